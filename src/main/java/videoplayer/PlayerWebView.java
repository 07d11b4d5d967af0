/*
 * A web view that ignores touch input. onTouchEvent returns false without calling super, so
 * touches neither scroll nor click the page and are left unconsumed for the parent views.
 */
package videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class PlayerWebView extends WebView {

    public PlayerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
