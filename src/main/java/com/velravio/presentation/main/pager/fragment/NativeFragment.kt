/*
 * Shows a plain black-on-white TextView labelled with the page's type and pos instead of web
 * content. The companion factory puts type, pos and the tracking code into the arguments bundle.
 * The TextView is built once in onCreate and styled on the first onCreateView, and every later
 * call returns that same view. Most of the web-related BaseFragment hooks do nothing here, and
 * getWebView returns null.
 */
package com.velravio.presentation.main.pager.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.velravio.base.BaseFragment
import com.velravio.presentation.web.jsinterface.WebScrollView

import kotlin.jvm.JvmStatic

class NativeFragment : BaseFragment() {
    companion object NativeFragmentFactory {
        @JvmStatic
        fun newInstance(type: Int,pos: Int,code:String): NativeFragment {
            return create(type,pos,code)
        }

        @JvmStatic
        fun create(type: Int,pos: Int,trackingCode:String): NativeFragment {
            val fragment = NativeFragment()
            val args = Bundle()
            args.putInt("type",type)
            args.putInt("pos",pos)
            args.putString("code",trackingCode)
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var mText : TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view is made here rather than in onCreateView, so it outlives view recreation and
        // keeps the styling applied behind the isInit guard.
        mText = TextView(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // isInit stops the view from being restyled and relabelled each time the fragment's view
        // is recreated.
        if(!isInit) {
            mText.gravity = Gravity.CENTER
            mText.setTextColor(Color.BLACK)
            mText.textSize = 40f
            mText.setBackgroundColor(Color.WHITE)
            mText.text = "mType : $type , pos : $pos"
            isInit = true
        }
        return mText
    }

    override fun onLoad(url:String) {

    }

    override fun getRootView(): View {
        return mText
    }

    override fun showMainPopup() {

    }

    override fun onBlank() {

    }

    override fun scrollTo(x: Int, y: Int) {

    }

    /**
     * Callers must handle null, because no web view backs this page.
     */
    override fun getWebView(): WebScrollView? {
        return null
    }

    override fun restoreLoadUrl() {

    }

    override fun setIsLoaded(isLoaded: Boolean) {

    }
}
