/*
 * Static entry points that send SDK setup and page start/end events to the shared BSTracker
 * instance, and also to FaceBookWrapper when the context is an Activity. init runs initStart then
 * initEnd, so callers can use init alone or call the two steps in that order before tracking
 * pages. Every init and page method first checks FLAG_CONTEXT_STATUS, and the page methods also
 * check FLAG_SDK_LOCK_STATE, returning null or doing nothing when either is set.
 */
package kr.co.cyviro.tracker;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

import kr.co.cyviro.fbsupport.FaceBookWrapper;
import kr.co.cyviro.insight.BSTracker;
import kr.co.cyviro.insight.CyviRoCore;
import kr.co.cyviro.insight.lib.util.BSMap;

public class CyviRo extends CyviRoCore {
	/**
	 * Created on the first getTracker call and reused after that.
	 */
	private static CyviRo instance;

	protected CyviRo() { }

	public static CyviRo getTracker() {
		if (instance == null) {
			instance = new CyviRo();
		}
		return instance;
	}

	@JavascriptInterface
	public static BSTracker init(Context context) {
		if (context == null || context.getApplicationContext() == null) {
			// Setting this flag makes initStart, initEnd and every page method return null or do
			// nothing from then on.
			FLAG_CONTEXT_STATUS = true;
			Log.i("DEBUG_CYVIRO_CONTEXT", "CyviRoCore.FLAG_CONTEXT_STATUS : " + FLAG_CONTEXT_STATUS);
			return null;
		}

		loadMetaFlags(context);
		 
		BSTracker tracker = initStart(context);
		
		// initStart returns null once the context status flag has been set
		if (tracker != null) {
			tracker.initEnd();
		}
		return tracker;
	}

	@JavascriptInterface
	public static BSTracker initStart(Context context) {
		if (FLAG_CONTEXT_STATUS) {
			return null;
		}
		
		loadMetaFlags(context);

		BSTracker tracker = BSTracker.getInstance().initStart(context);

		if( context instanceof Activity )
		{
			// Facebook is set up only for an Activity with a non-empty Facebook id meta value, and
			// only while getFlagInit() is false.
			if( !tracker.getFacebookIdMeta().equals("") )
			{
				if( !tracker.getFlagInit() )
				{
					FaceBookWrapper.Initialize(context);
					FaceBookWrapper.initFacebookSdkReferrer(context.getApplicationContext());
				}
			}
		}

		return tracker;
	}

	@JavascriptInterface
	public static void initEnd() {
		if (FLAG_CONTEXT_STATUS) {
			return;
		}
		BSTracker.getInstance().initEnd();
	}

	public static BSMap startPage(Object context) {
		if (FLAG_CONTEXT_STATUS) {
			return null;
		}

		// When the SDK is locked, iamLocked runs and no page is recorded.
		if (FLAG_SDK_LOCK_STATE) {
			iamLocked();
			return null;
		}
		
		// Non-Activity objects are tracked by BSTracker only.
		if (context instanceof Activity) {
			FaceBookWrapper.startPage(context);
		}
		
		return BSTracker.getInstance().startPage(context);
	}
	
	@JavascriptInterface
	public static BSMap startPage(String str) {
		if (FLAG_CONTEXT_STATUS) {
			return null;
		}
		
		if (FLAG_SDK_LOCK_STATE) {
			iamLocked();
			return null;
		}
		
		return BSTracker.getInstance().startPage(str);
	}

	public static void endPage(Object context) {
		if (FLAG_CONTEXT_STATUS) {
			return;
		}
		if( FLAG_SDK_LOCK_STATE )
		{
			iamLocked();
			return;
		}
		
		if( context instanceof Activity )
		{	
			FaceBookWrapper.endPage(context);
		}		
		
		BSTracker.getInstance().endPage(context);
	}

	@JavascriptInterface
	public static void endPage(String requestKey) {
		if (FLAG_CONTEXT_STATUS) {
			return;
		}

		if (FLAG_SDK_LOCK_STATE) {
			iamLocked();
			return;
		}

		BSTracker.getInstance().endPage(requestKey);
	}
	
	public static void initFacebookSdkReferrer(Context context)
	{
		// A null context is ignored.
		if( context != null )
		{
			FaceBookWrapper.initFacebookSdkReferrer(context);
		}
	}
}
