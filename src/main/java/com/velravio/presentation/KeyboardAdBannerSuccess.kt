/*
 * Forwards a non-null banner to the callback; when the banner is null, the callback is never
 * invoked.
 */
package com.velravio.presentation

import com.velravio.data.entity.response.ApiResponseKeyboardAdBanner

class KeyboardAdBannerSuccess(
    private val onResult: (ApiResponseKeyboardAdBanner) -> Unit,
) {
    fun handleResponse(banner: ApiResponseKeyboardAdBanner?) {
        if (banner != null) {
            onResult(banner)
        }
    }
}
