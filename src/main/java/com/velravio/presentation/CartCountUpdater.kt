/*
 * Writes the cart count to the header text, then to the main container.
 */
package com.velravio.presentation

import app.databinding.MainLayoutBinding

/** 장바구니 개수를 헤더와 푸터에 동시에 갱신 */
internal class CartCountUpdater(
    private val binding: MainLayoutBinding,
) : (String?) -> Unit {
    override fun invoke(count: String?) {
        binding.countText.text = count
        // A null count throws here, after the header text has already been updated.
        binding.mainContainer.setCartCount(count!!)
    }
}
