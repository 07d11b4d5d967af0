/*
 * Placeholder tab page that shows a large centered label with its type and position instead of web
 * content; it exposes no scroll view, and its load, clear, scroll, visibility and refresh hooks do
 * nothing.
 */
package app.web.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.page.BaseWebFragment
import com.velravio.presentation.web.jsinterface.WebScrollView

class TextFragment : BaseWebFragment() {
    override val webScrollView: WebScrollView? get() {
        return null
    }

    companion object {
        /**
         * Stores the values in the arguments bundle under the keys "type", "pos" and "code", the
         * same keys WebPageFragment uses.
         */
        fun newInstance(type: Int, pos: Int, trackingCode: String): TextFragment {
            val webPageFragment = TextFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putInt("pos", pos)
            bundle.putString("code", trackingCode)
            webPageFragment.arguments = bundle
            return webPageFragment
        }
    }

    /**
     * Created in onCreate, so a single TextView serves the whole fragment and is what both
     * contentView and onCreateView return.
     */
    private lateinit var mText: TextView

    override val contentView: View? get() {
        return mText
    }

    override fun initView() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireContext throws IllegalStateException if the fragment is not attached.
        mText = TextView(requireContext())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The isLoaded guard styles the label only while that flag is false; later calls return
        // the same TextView. Example: type 3 at position 1 shows "mType : 3 , pos : 1".
        if (!isLoaded) {
            mText.gravity = Gravity.CENTER
            mText.setTextColor(Color.BLACK)
            mText.textSize = 40.0f
            mText.setBackgroundColor(Color.WHITE)
            mText.text = "mType : " + type + " , pos : " + position
            isLoaded = true
        }
        return mText
    }

    override fun loadUrl(url: String) {

    }

    override fun clearWebView() {
    }

    override fun onScrollChanged(x: Int, y: Int) {
    }

    override fun onVisibilityChanged(isLoaded: Boolean) {
    }

    override fun onRefresh() {
    }
}
