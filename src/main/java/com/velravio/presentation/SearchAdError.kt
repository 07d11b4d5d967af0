/*
 * On error, calls setSearch on the view with two empty strings.
 */
package com.velravio.presentation

import com.velravio.presentation.main.search.MainGNBSearchView

class SearchAdError(
    private val view: MainGNBSearchView,
) {
    fun handleError(code: Int, message: String) {
        view.setSearch("", "")
    }
}
