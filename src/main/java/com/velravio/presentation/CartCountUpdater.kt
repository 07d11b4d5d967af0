package com.velravio.presentation

import databinding.MainBinding

/** 장바구니 개수를 헤더와 푸터에 동시에 갱신 */
internal class CartCountUpdater(
    private val binding: MainBinding,
) : (String?) -> Unit {
    override fun invoke(count: String?) {
        binding.headerBinding.cartCountView.text = count
        // The count must be non-null here. A null count throws after the header text was already
        // set.
        binding.mainContainerView.setCartCount(count!!)
    }
}
