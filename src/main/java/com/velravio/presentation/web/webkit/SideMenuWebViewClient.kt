/*
 * Handles page events and link routing for the side menu web view, and registers itself with the
 * base class as its URL handler. Both shouldOverrideUrlLoading overloads first pass the URL
 * through replaceReturnUrl and then to handleUrls. isLoaded is false from page start until page
 * finish. viewPagerChange sends main links to the view pager and popup-style links to
 * sideMenuAction. When the front view type matches, sideMenuAction can hold the load behind a
 * Quavifen check and loads only after a Success event.
 */
package com.velravio.presentation.web.webkit

import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.annotation.RequiresApi
import com.velravio.MainApplication
import com.velravio.common.extension.isNotNullEmpty
import app.application.loge
import com.velravio.presentation.MainActivity
import com.quavifen.api.Quavifen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SideMenuWebViewClient(
	override val activity: MainActivity
) : BaseWebViewClient(activity, SideMenuWebViewClient::class.java.simpleName, "sideMenu", activity.binding.loadingView), OverrideUrlLoadingInterface {

	init {
		setUrlHandler(this)
	}

	/**
	 * Set to false in onPageStarted and to true in onPageFinished.
	 */
	var isLoaded = false

	private fun replaceReturnUrl(url: String?): String? {
		if (null == url) {
			return null
		}

		val uri: Uri? = try {
			Uri.parse(url)
		} catch (e: Exception) {
			loge("::replaceReturnUrl + url: $url, exception -> $e")
			null
		}

		if (null == uri) {
			return null
		}

		return if ("/customer/login" != uri.path) {
			uri.toString()
		} else {
			val builder = Uri.Builder()
			builder.scheme(uri.scheme)
			builder.authority(uri.authority)
			builder.path(uri.path)

			// queryParameterNames has no duplicates and getQueryParameter returns the first value,
			// so a repeated key keeps only its first value.
			for (paramKey in uri.queryParameterNames) {
				val paramValue = uri.getQueryParameter(paramKey)

				if ("return_url" == paramKey && null != paramValue && paramValue.contains("appsidenav")) {
					builder.appendQueryParameter(paramKey, "")
				} else {
					builder.appendQueryParameter(paramKey, paramValue)
				}
			}

			builder.build().toString()
		}
	}

	/**
	 * If the type is the current front view, the URL loads in that view's web view. If there is no
	 * such web view, nothing happens and the menu stays open. For any other type, the menu closes
	 * and a typed view opens.
	 */
	private fun sideMenuAction(url: String, type: String) {
		if (MainApplication.instance().frontViewType == type) {
			val webView = activity.mainContainer.getWebViewForViewType(type)
			if (null == webView) {
				return
			}

			// Quavifen key of the first target whose path is in the url
			val targetKey = QuavifenTarget.values().find { url.contains(it.path) }
			val targetCcdKey = if (null == targetKey) "" else targetKey.key

			// Quavifen gates only a URL that differs from the current page and matches a target.
			// Without a Success event, nothing loads.
			if (webView.url != url && targetCcdKey.isNotEmpty()) {
				// A finishing activity ignores the event. On Success, the close and the load are
				// launched on Dispatchers.Main.
				activity.beginQuavifen(targetCcdKey, activity.libViewModel.onQuavifenListener {
					when (activity.isFinishing) {
						true -> {
							//exit this action
						}
						else -> {
							if (it == Quavifen.EvnetCode.Success) {
								CoroutineScope(Dispatchers.Main).launch {
									activity.sideMenuView.close()
									webView.loadUrl(url)
								}
							}
						}
					}
				})
			} else {
				// A URL that is already loaded, or one with no matching target, loads right away
				// without the check.
				activity.sideMenuView.close()
				webView.loadUrl(url)
			}
		} else {
			activity.sideMenuView.close()
			moveTypeViewAction(url, type)
		}
	}

	override fun handleWebViewControl(view: WebView, url: String, uri: Uri) {
		val action: String? = try {
			uri.getQueryParameter("action")
		} catch (e: Exception) {
			loge("::handleWebViewControl + url: $url, exception -> $e")
			null
		}

		// A null action, whether missing or from a parse failure, ends in the unsupported log. For
		// swipe, the menu is closed before the swipe is handled.
		when (action) {
			"swipe" -> {
				activity.sideMenuView.close()
				handleSwipe(uri)
			}
			"pushBadgeClean" -> {
				activity.resetBadgeCountUI("N")
			}
			else -> loge("::handleWebViewControl + webcontrol - unsupported action : $action")
		}
	}

	override fun onPageFinished(view: WebView?, url: String?) {
		super.onPageFinished(view, url)
		cookieSync()
		// Clears the activity's created flag after each finished side menu page.
		activity.created = false
		isLoaded = true
	}

	override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
		super.onPageStarted(view, url, favicon)
		activity.checkNetwork()
		cookieSync()
		isLoaded = false
	}

	@Suppress("OverridingDeprecatedMember")
	override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean = handleUrls(view, replaceReturnUrl(url))

	override fun viewPagerChange(view: WebView, url: String, uri: Uri): Boolean =
		when (val type = MainApplication.instance().resolveTypeView(uri)) {
			"BrowserType" -> {
				activity.moveUrlToBrowser(url)
				true
			}
			"main" -> {
				activity.sideMenuView.close()
				// The front view type is used, or "main" when it is null or empty. If the view
				// pager does not take the URL, a preloaded refresh runs. If it does, every stacked
				// view is removed.
				if (!activity.viewPager.handleUrlOrSideMenu(url, MainApplication.instance().frontViewType.let { frontViewType -> if (frontViewType.isNotNullEmpty()) frontViewType else "main" }, view, true)) {
					activity.refreshAfterSendPreLoad(true)
				} else {
					activity.mainContainer.allRemoveView()
				}
				true
			}
			"popupType", "closePopupType", "bType", "cType", "goodsType" -> {
				sideMenuAction(url, type)
				true
			}
			else -> false
		}

	@RequiresApi(Build.VERSION_CODES.N)
	override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest?): Boolean = handleUrls(view, replaceReturnUrl(request?.url.toString()))
}
