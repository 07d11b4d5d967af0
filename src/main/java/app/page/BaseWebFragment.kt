/*
 * Base for web-content fragments: it keeps the attached Context and reads type, position, code and
 * video type from its arguments in onCreate, while subclasses supply the view, URL loading,
 * scrolling, visibility and refresh handling.
 */
package app.page

import android.content.Context
import android.os.BaseBundle
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.application.logErrorMessage
import com.velravio.presentation.web.jsinterface.WebScrollView

abstract class BaseWebFragment : Fragment() {
    var attachedContext: Context? = null
        private set

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.attachedContext = context
    }
    abstract fun initView()
    abstract fun loadUrl(url: String)
    abstract fun clearWebView()
    abstract val webScrollView: WebScrollView?

    abstract fun onScrollChanged(x: Int, y: Int)

    var isLoaded = false
    /**
     * Stays -1 only when the fragment has no arguments Bundle.
     */
    var position: Int = -1
        private set

    abstract val contentView: View?

    var type: Int = 0
        private set
    var videoType: Int = 0
        private set
    private var code: String? = null

    abstract fun onVisibilityChanged(isLoaded: Boolean)
    abstract fun onRefresh()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = this.arguments
        if (args != null) {
            // getInt returns 0 for a missing key, so once a Bundle exists an absent "pos" sets
            // position to 0, not -1.
            this.type = args.getInt("type")
            this.position = args.getInt("pos")
            this.code = args.getString("code")
            this.videoType = args.getInt("videotype")
            logErrorMessage(this, "Fragment OnCreate : " + this.position)
        }
    }

    companion object
}
