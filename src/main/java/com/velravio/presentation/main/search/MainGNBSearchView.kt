/*
 * A row inflated from ImageTextBinding that holds a search message and its target URL, and shows
 * the message as its label.
 */
package com.velravio.presentation.main.search

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.databinding.ImageTextBinding

class MainGNBSearchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    LinearLayout(context, attrs, defStyle) {

    private val binding: ImageTextBinding = ImageTextBinding.inflate(LayoutInflater.from(context), this, true)
    private var message: String? = ""
    private var url: String? = ""

    /**
     * Ready only when the message is non-empty and the URL has non-whitespace text.
     */
    val isSearchReady: Boolean
        get() = !(message.isNullOrEmpty() || url.isNullOrBlank())

    fun setSearch(message: String?, url: String?) {
        this.message = message
        this.url = url
        binding.labelText.text = message.orEmpty()
    }

    fun getUrl(): String {
        // Returns the trimmed URL, or an empty string when no message is set or the URL is null.
        return if (message.isNullOrEmpty() || url == null) "" else url!!.trim()
    }
}
