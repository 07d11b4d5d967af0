package com.velravio

import android.net.Uri
import android.view.View
import app.application.AppState
import app.resources2.HiltApplication
import cloud.ixmerio.sdk.IxmeRio
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker
import com.pridalio.android.paycologin.EnvType
import com.pridalio.android.paycologin.LangType
import com.pridalio.android.paycologin.PaycoLoginManager
import com.pridalio.android.paycologin.PaycoLoginManagerConfiguration
import com.tms.sdk.common.util.DataKeyUtil
import com.tms.sdk.common.util.TMSUtil
import com.velravio.data.entity.response.ApiResponseGnbData
import com.velravio.domain.model.gnb.GnbListData
import com.velravio.presentation.web.jsinterface.bridge.GASender
import com.velravio.push.PushSilentMsgReceiver
import splitties.init.injectAsAppCtx

/**
 * The application. HiltApplication builds the DI graph before onCreate; this class holds what the
 * screens share for the whole process: the overlay views stacked over the tab pager, the current
 * GNB tab set and its popup links.
 */
class MainApplication : HiltApplication() {

    /** Overlay views open over the tab pager, the last one on top: AppState's layer stack. */
    val viewStack: ArrayList<View> get() = AppState.instance().layerList

    /** The GA tracker the web bridges share (client id, screen and event hits). */
    val tracker: Tracker? by lazy { GoogleAnalytics.getInstance(this).newTracker(GASender.CUSTOM_ID_RELEASE) }

    /** Set while the main page keeps its scroll position. */
    var sticky = false

    /** The app info response the tabs were built from; its cache mode applies to every web view. */
    var gnbData: ApiResponseGnbData? = null

    val gnbResponse: ApiResponseGnbData?
        @JvmName("gnbResponse") get() = gnbData

    fun getGnbResponse(): ApiResponseGnbData? = gnbData

    /** The GNB tab set shown now. */
    var currentGnb: GnbListData? = null

    /** Link URLs of the tabs' popups, by tab position. */
    val popupList = ArrayList<String>()

    /** Offset of the first tab in the tab strip. */
    var startOffset = 0

    override fun onCreate() {
        // The prefs layer and AppState read the application context through splitties' appCtx.
        injectAsAppCtx()
        super.onCreate()
        app = this
        // The live player SDK plays links (MainViewModel.startIxmeRioUrl) only once it has the application.
        IxmeRio.init(this)
        // The Payco sign-in SDK's configuration, from the settings in res/values/payco_login.xml; it is read from the first use on.
        PaycoLoginManager.getInstance().init(this, PaycoLoginManagerConfiguration(getString(R.string.payco_service_provider_code),
            getString(R.string.payco_client_id), getString(R.string.payco_client_secret), getString(R.string.app_name),
            EnvType.REAL, LangType.KOREAN, Constants.isDebugMode))
        // The push SDK takes FCM messages from the app's sender id and hands silent pushes to the badge receiver.
        TMSUtil.setGcmProjectId(this, Constants.PROJECT_ID)
        DataKeyUtil.setDBKey(this, "push_silent_receiver_class", PushSilentMsgReceiver::class.java.name)
    }

    fun pushView(view: View) = AppState.instance().pushView(view)

    fun popView(view: View) = AppState.instance().popView(view)

    fun getTopView(): View? = AppState.instance().getTopView()

    /** The tag of the top overlay view, "" when none is open. */
    fun peekViewTag(): String = AppState.instance().peekViewTag()

    fun hasViewWithTag(tag: String): Boolean = AppState.instance().hasViewWithTag(tag)

    /** The path of the page in front, as the tab pager and overlays record it. */
    fun getCurrentPath(): String = AppState.instance().currentPath

    /** Which view a link opens in (tab pager, one of the overlay types, browser, ...). */
    fun resolveViewType(uri: Uri) = AppState.current().resolveViewType(uri)

    fun resolveTypeView(uri: Uri) = resolveViewType(uri)

    /** The type of the overlay view on top ("" when the tab pager is in front). */
    val frontViewType: String
        get() = peekViewTag()

    /** Set once the app info (GNB) has been read and the first page may load. */
    var appInfoCompleted = false

    companion object {
        private var app: MainApplication? = null

        val instance: MainApplication
            @JvmName("requireInstance") get() = app!!

        val appContext: MainApplication
            @JvmName("appContext") get() = instance

        @JvmStatic
        fun getAppContext(): MainApplication = instance

        @JvmStatic
        fun getInstance2(): MainApplication = instance

        @JvmStatic
        fun getInstance(): MainApplication = instance

        fun instance(): MainApplication = instance

        @JvmStatic
        fun getApplication(): MainApplication = instance
    }
}
