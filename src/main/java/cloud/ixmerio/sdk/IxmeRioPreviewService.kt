/*
 * Shows a draggable floating preview window over other apps while the host process is in the
 * foreground, and reports taps and close gestures to a bound client. onCreate inflates the layout,
 * adds it as an overlay anchored at the bottom-right corner, and subscribes to process lifecycle
 * events, local broadcasts and the close-button LiveData; onDestroy undoes each of these. A client
 * binds, takes the instance from PreviewBinder, registers callbacks with
 * setOnPreviewTouchListener, then calls start to load a URL. Touch handling shares the window
 * params and bounds fields: a drag moves the window, and release either closes, taps or snaps it
 * to a side edge.
 */
package cloud.ixmerio.sdk

import android.annotation.SuppressLint
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.PixelFormat
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cloud.ixmerio.sdk.R as AppResources
import cloud.ixmerio.sdk.utils.KeyboardHeightProviderForPreview

internal class IxmeRioPreviewService() : Service() {
    /**
     * Callbacks for the client; the only implementation is the wrapper built in
     * setOnPreviewTouchListener, and nothing is reported before that call.
     */
    internal interface Listener {
        fun onTouched(context: Context, campaignKey: String)
        fun onClose()
    }

    private var windowManager: WindowManager? = null
    private var windowParam: WindowManager.LayoutParams? = null
    private var view: View? = null
    private var preview: IxmeRioPreview? = null
    /**
     * Raw screen coordinates of the finger at ACTION_DOWN; each move is measured from here, not
     * from the previous event.
     */
    private var startX = 0.0F
    private var startY = 0.0F
    /**
     * Window offsets at ACTION_DOWN, to which each move's finger distance is applied.
     */
    private var prevX = 0
    private var prevY = 0
    private var listener: Listener? = null
    /**
     * Largest x and y offsets that keep the whole window on screen; -1 means not yet measured for
     * the current configuration.
     */
    private var maxX = -1
    private var maxY = -1
    /**
     * Set once a drag passes the horizontal threshold and cleared on ACTION_UP, so it decides
     * whether a release counts as a tap.
     */
    private var isMoved = false
    private lateinit var keyboardHeightProvider: KeyboardHeightProviderForPreview
    /**
     * Non-null from construction until onDestroy clears it, which is what isBind reports.
     */
    private var binder: IBinder? = PreviewBinder()
    companion object {
        const val ACTION_CLOSE = "cloud.ixmerio.sdk.ACTION_CLOSE"
        const val ACTION_RESUME = "cloud.ixmerio.sdk.PREVIEW_RESUME"
        const val ACTION_HIDE = "cloud.ixmerio.sdk.PREVIEW_HIDE"
    }
    inner class PreviewBinder : Binder() {
        fun service(): IxmeRioPreviewService {
            return this@IxmeRioPreviewService
        }
    }
    private val lifecycleObserver = LifecycleEventObserver { _, event ->
        when(event){
            Lifecycle.Event.ON_START -> {
                // The show is delayed 500 ms on the main looper after the process returns to the
                // foreground.
                Handler(Looper.getMainLooper()).postDelayed({
                    show()
                }, 500)
            }
            Lifecycle.Event.ON_STOP -> {
                hide()
            }
            Lifecycle.Event.ON_DESTROY ->{
                // Frees the preview player when the process lifecycle reports destruction;
                // onDestroy also releases it.
                preview?.release()
            }
            else -> {

            }
        }
    }
    /**
     * Also called directly by show, so the preview gets the current value even without a LiveData
     * change.
     */
    private val closeObserve = Observer<Boolean> {
        preview?.useCloseButton(it)
    }
    fun show(){
        // A null LiveData value is treated as false, so the close button is not used.
        closeObserve.onChanged(IxmeRio.isUsedCloseButton.value ?: false)
        this.view?.visibility = View.VISIBLE
        preview?.retry()
    }
    fun hide(){
        this.view?.visibility = View.GONE
        preview?.stop()
    }
    val isBind:Boolean
        get() = binder != null
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The screen size may have changed, so the bounds are computed again on the next touch.
        maxX = -1
        maxY = -1
    }
    /**
     * The campaign key comes from the "ck" extra; a missing extra stores an empty string, while a
     * null intent keeps the previous key.
     */
    override fun onBind(intent: Intent?): IBinder? {
        if(intent != null){
            val campaignKey = intent.getStringExtra("ck")
            IxmeRio.setCampaignKey(campaignKey ?: "")
        }
        return binder
    }
    override fun onCreate() {
        super.onCreate()
        ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)
        registerReceiver()
        IxmeRio.isUsedCloseButton.observeForever(closeObserve)
        val inflater: LayoutInflater = this.getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        windowManager = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Not focusable and not touch-modal, so key input and touches outside the window reach
        // whatever is beneath it; FLAG_SECURE is added only when player screen capture is
        // disabled.
        windowParam = WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                } else {
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
                },
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH or (if(!IxmeRio.isPlayerScreenCaptureEnabled()) WindowManager.LayoutParams.FLAG_SECURE else 0),
                PixelFormat.TRANSLUCENT
        )

        // With this gravity, x and y are distances from the right and bottom edges, so x = 0
        // places the window flush against the right side.
        windowParam?.gravity = Gravity.BOTTOM or Gravity.RIGHT

        view = inflater.inflate(AppResources.layout.view_preview_service_ixmerio, null)
        view?.let {
            it.setOnTouchListener(touchListener)

                preview = it.findViewById<IxmeRioPreview>(AppResources.id.ixmerioPlayerView)

        }
        preview?.setOnCloseListener(object : IxmeRioPreview.OnCloseListener {
            override fun onClosed(view: IxmeRioPreview) {
                listener?.onClose()
            }
        })
        windowManager?.addView(view,windowParam)
        // Created after addView because the provider is given the overlay view; its show and hide
        // callbacks do nothing.
        initKeyboardHeightProvider()
        keyboardHeightProvider.onResume()
    }
    private fun initKeyboardHeightProvider() {
        keyboardHeightProvider = KeyboardHeightProviderForPreview(applicationContext,view)
        keyboardHeightProvider.listener = object: KeyboardHeightProviderForPreview.OnKeyboardListener{
            override fun onShow(height: Int, orientation: Int) {
            }

            override fun onHide() {
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ProcessLifecycleOwner.get().lifecycle.removeObserver(lifecycleObserver)
        LocalBroadcastManager.getInstance(this@IxmeRioPreviewService).unregisterReceiver(receiver)
        IxmeRio.isUsedCloseButton.removeObserver(closeObserve)
        // keyboardHeightProvider is lateinit and set only in onCreate, so these calls assume
        // onCreate has finished.
        keyboardHeightProvider.onPause()
        keyboardHeightProvider.onDestroy()
        preview?.release()
        // The view is removed only while both the manager and view are still set.
        windowManager?.let { manager ->
            view?.let {
                manager.removeView(it)
                view = null
            }
            windowManager = null
        }
        binder = null
    }

    @SuppressLint("ClickableViewAccessibility")
    private val touchListener = View.OnTouchListener { p0, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Bounds are measured lazily on the first touch because the view's width and
                // height are only known after layout.
                if(maxX == -1)
                    setMaxPosition()

                startX = event.rawX
                startY = event.rawY

                windowParam?.let {
                    prevX = it.x
                    prevY = it.y
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // Because x counts from the right edge, the distance is subtracted: prevX 100 and
                // a finger moving 30 px right give x = 70, which moves the window right.
                val distanceX = event.rawX - startX
                val distanceY = event.rawY - startY
                windowParam?.let {
                    it.x = (prevX - (distanceX)).toInt()
                    it.y = (prevY - (distanceY)).toInt()
                }
                // Updates the flags and alpha before the new position is applied.
                checkOutSide()
                windowManager?.updateViewLayout(view,windowParam)
                if(isMoved)
                    return@OnTouchListener true

                // Only horizontal travel counts: a rawX delta of 12 sets isMoved, while a delta of
                // 9 with a 200 px vertical drag leaves it false, so that release is a tap.
                isMoved = !((event.rawX - startX < 10) && (event.rawX - startX > -10))
            }
            MotionEvent.ACTION_UP -> {
                // Half alpha is set only by checkOutSide, so releasing while the window is out of
                // bounds closes it.
                if(view?.alpha != 1f){
                    listener?.onClose()
                } else if (!isMoved) {
                    // With no campaign key, the tap is consumed and no callback runs.
                    listener?.onTouched(this@IxmeRioPreviewService, IxmeRio.getCampaignKey() ?: return@OnTouchListener true)
                } else {
                    // Clamps to the screen, then snaps. With a 200 px preview width on a 1080 px
                    // screen, x = 500 gives 600, which is not below 540, so x becomes maxX and the
                    // window goes to the left edge.
                    windowParam?.apply {
                        if (x > maxX) {
                            x = maxX
                        }
                        if (y > maxY) {
                            y = maxY
                        }
                        if (x < 0) {
                            x = 0
                        }
                        if (y < 0) {
                            y = 0
                        }
                        val displayMetrics = DisplayMetrics()
                        windowManager?.defaultDisplay?.getMetrics(displayMetrics)
                        // 화면 중앙을 기준으로 가까운 쪽 가장자리에 붙인다
                        if (x + (resources.getDimensionPixelOffset(AppResources.dimen.ixmerio_preview_width) / 2) < (displayMetrics.widthPixels / 2)) {
                            x = 0
                        } else {
                            x = maxX
                        }
                    }
                    windowManager?.updateViewLayout(view, windowParam)
                }
                isMoved = false
            }
            else -> {}
        }
        true
    }
    /**
     * Tolerates overshoot of one tenth of the preview size: with a 200 px width, x may go down to
     * -20 or up to maxX + 20 before it counts as outside.
     */
    private fun checkOutSide(){
        var isOutSide = false
        windowParam?.let {
            if(it.x > maxX + resources.getDimensionPixelOffset(AppResources.dimen.ixmerio_preview_width) / 10){
                isOutSide = true
            }
            if(it.y > maxY + resources.getDimensionPixelOffset(AppResources.dimen.ixmerio_preview_height) / 10){
                isOutSide = true
            }
            if(it.x < 0 - resources.getDimensionPixelOffset(AppResources.dimen.ixmerio_preview_width) / 10){
                isOutSide = true
            }
            if(it.y < 0 - resources.getDimensionPixelOffset(AppResources.dimen.ixmerio_preview_height) / 10){
                isOutSide = true
            }

            // 화면 밖으로 벗어나면 반투명으로 표시한다
            view?.let { view ->
                if(isOutSide){
                    // FLAG_LAYOUT_NO_LIMITS is added only while out of bounds, so the window can
                    // be drawn past the screen edge.
                    windowParam?.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL  or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH or (if(!IxmeRio.isPlayerScreenCaptureEnabled()) WindowManager.LayoutParams.FLAG_SECURE else 0)
                    windowManager?.updateViewLayout(view,windowParam)
                    view.alpha = 0.5f
                }else{
                    windowParam?.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL  or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH or (if(!IxmeRio.isPlayerScreenCaptureEnabled()) WindowManager.LayoutParams.FLAG_SECURE else 0)
                    windowManager?.updateViewLayout(view,windowParam)
                    view.alpha = 1f
                }
            }
        }

    }
    /**
     * If the view is null, both bounds stay -1 and are measured again on the next ACTION_DOWN.
     */
    private fun setMaxPosition() {
        val displayMetrics = DisplayMetrics()
        windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        view?.let {
            maxX = (displayMetrics.widthPixels - it.width)
            maxY = (displayMetrics.heightPixels - it.height)
        }
    }

    /**
     * Registered through LocalBroadcastManager, so only broadcasts sent in this process with these
     * actions arrive here.
     */
    private val receiver = object: BroadcastReceiver(){
        override fun onReceive(p0: Context?, intent: Intent?) {
            intent?.let {
                when (it.action) {
                    ACTION_CLOSE -> {
                        listener?.onClose()
                    }
                    ACTION_RESUME -> {
                        show()
                    }
                    ACTION_HIDE -> {
                        hide()
                    }
                }
            }
        }
    }
    private fun registerReceiver(){
        val intentFilter = IntentFilter()
        intentFilter.addAction(ACTION_CLOSE)
        intentFilter.addAction(ACTION_RESUME)
        intentFilter.addAction(ACTION_HIDE)
        LocalBroadcastManager.getInstance(this@IxmeRioPreviewService).registerReceiver(receiver, intentFilter)
    }

    /**
     * Wraps the two lambdas in a Listener, replacing any earlier pair.
     */
    fun setOnPreviewTouchListener(touchCallback: (Context, String) -> Unit, closeCallback: () -> Unit) {
        this.listener = object : Listener {
            override fun onTouched(context: Context, campaignKey: String) {
                touchCallback(context, campaignKey)
            }

            override fun onClose() {
                closeCallback()
            }
        }
    }

    fun start(url: String?) {
        // The flag is appended with '&', so the URL is expected to already contain a query string.
        preview?.start(url+"&preview=1")
    }

    /**
     * Calls that pass only a URL resolve to the one-argument overload above, so this one runs only
     * when a referrer argument is given; a null referrer gives the same URL as that overload.
     */
    fun start(url: String?, referrer: String? = null) {
        if(referrer != null){
            preview?.start(url+"&referrer="+referrer+"&preview=1")
        }else{
            preview?.start(url+"&preview=1")
        }

    }
}
