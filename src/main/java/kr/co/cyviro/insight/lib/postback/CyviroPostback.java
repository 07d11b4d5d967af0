/*
 * Keeps postback data taken from incoming URLs in a key-value store named "postbackDB". parseUrl
 * saves the URL's query under the referrer key when it contains "_wtpst". It also stores postv
 * with an expiry seven days ahead under the key named by postm, records postm as the current
 * method, and then purges expired entries. getPostbackJosn returns the stored entries as JSON, and
 * removePostbackReferrer deletes the saved query. getInstance lazily creates a shared instance
 * over that store.
 */
package kr.co.cyviro.insight.lib.postback;

import android.content.Context;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;

import kr.co.cyviro.insight.lib.util.BSDebugger;
import kr.co.cyviro.insight.lib.util.BSUtils;
import kr.co.cyviro.insight.lib.util.TinyDB;

import org.json.JSONException;
import org.json.JSONObject;

public class CyviroPostback {

	private TinyDB db;
	
	private static CyviroPostback instance;
	/**
	 * The first call builds the instance; later calls return it and ignore the context they pass.
	 */
	public static CyviroPostback getInstance(Context context) {
		
		if(instance == null) {
			instance = new CyviroPostback(context);
		}
		
		return instance;
	}

	public static final int MAX_EXPIRE_DAYS_FOR_POSTBACK = 7;
	public static final String REFERRER = "referrer";
	public static final String CURRENT_POSTBACK_METHOD = "postback";
	
	public CyviroPostback(Context context) {
		db = new TinyDB(context, "postbackDB");
		BSDebugger.log("DEBUG_CYVIRO_POSTBACK", "CyviroPostback init.");
	}
	
	public void removePostbackReferrer(){
		try {
			if(db.getString(CyviroPostback.REFERRER) != null && db.getString(CyviroPostback.REFERRER).length() > 0){
				db.remove(CyviroPostback.REFERRER);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void parseUrl(String url){
		try {
			BSDebugger.log("DEBUG_CYVIRO_POSTBACK", "URL : " + url + " / EXPIRE : " + MAX_EXPIRE_DAYS_FOR_POSTBACK);
			
			if(url != null && url.length() > 0){
				String query = null;
				if(url.indexOf("?") >= 0){
					// Takes the text after the last '?', so "a?b?c" yields "c".
					query = url.substring(url.lastIndexOf("?") + 1, url.length());
				}else{
					// A URL with no '?' is taken whole as the query.
					query = url;
				}
				if(query.matches(".*(_wtpst).*")){
					db.putString(REFERRER, query);
				}
			}

			String postm = BSUtils.getParameter(url, "postm");
			String postv = BSUtils.getParameter(url, "postv");

			if(postm == null || postm.equals("") || postv == null || postv.equals("")){
				BSDebugger.log("DEBUG_CYVIRO_POSTBACK", "postm & postv is null.");
			}else{
				Calendar c = Calendar.getInstance();
				c.add(Calendar.DAY_OF_YEAR, MAX_EXPIRE_DAYS_FOR_POSTBACK);
				// Example: postv "abc" is stored as "abc;" followed by the time seven days from
				// now in millis, the form the purge loop below splits.
				postv = postv + ";" +c.getTimeInMillis();
				db.putString(postm, postv);
				db.putString(CURRENT_POSTBACK_METHOD, postm);
				BSDebugger.log("DEBUG_CYVIRO_POSTBACK", "postm : " + postm + " / postv : " + postv);
			}
			
			Calendar c = Calendar.getInstance();
			
			Map<String, ?> map = db.getAll();

			Iterator<String> iter = map.keySet().iterator();

			String expiredTmValue = null;
			long nextExpire = 0;

			// stored values have the form "<value>;<expiry millis>"; drop expired entries
			while (iter.hasNext()) {
				String key = (String) iter.next();
				String val = (String) map.get(key);
				BSDebugger.log("DEBUG_CYVIRO_POSTBACK", "CyviroPostback key : " + key + " / " + val);
				// These two keys hold values with no expiry suffix, so they are kept.
				if (!key.equals(CURRENT_POSTBACK_METHOD) && !key.equals(REFERRER)) {
					if (key != null && val != null) {
						// A value with no ';' makes the substring on the next line throw, and the
						// outer catch then ends the purge.
						expiredTmValue = val.substring(val.lastIndexOf(';') + 1, val.length());
						val = val.substring(0, val.lastIndexOf(';'));
						nextExpire = Long.parseLong(expiredTmValue);
					}
					if (c.getTimeInMillis() > nextExpire) {
						db.remove(key);
						BSDebugger.log("DEBUG_CYVIRO_POSTBACK", "CyviroPostback.removePostbackItem : " + key);
					}
				}
			}
			
			map = db.getAll();
			BSDebugger.log("DEBUG_CYVIRO_POSTBACK", "CyviroPostback.parseUrl : " + map.toString());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns an empty object when the store is null or empty.
	 */
	public JSONObject getPostbackJosn(){
		
		JSONObject obj = new JSONObject();
		
		if(db == null)
			return obj;
		
		Map<String, ?> map = db.getAll();

		if (map == null || map.size() <= 0)
			return obj;

		Iterator<String> it = map.keySet().iterator();
		
		while(it.hasNext()){
			String key = it.next();
			
			try {
				BSDebugger.log("DEBUG_CYVIRO_POSTBACK", "CyviroPostback.getPostbackJosn : key = " + key + " / map.get(key) = " + map.get(key));
				// Values go out as stored, so postback entries keep their ";expiry" suffix; an
				// entry that put rejects is skipped.
				obj.put(key, map.get(key));
			} catch (JSONException e) {
			}
		}

		return obj;
	}

}
