/*
 * Pushes a received ad's text contents and link URL into the search view; a null ad leaves the
 * view unchanged.
 */
package com.velravio.presentation

import com.velravio.data.entity.response.ApiResponseSearchAd
import com.velravio.presentation.main.search.MainGNBSearchView

class SearchAdSuccess(
    private val view: MainGNBSearchView,
) {
    fun handleResponse(ad: ApiResponseSearchAd?) {
        if (ad != null) {
            view.setSearch(ad.textContents, ad.linkUrl)
        }
    }
}
