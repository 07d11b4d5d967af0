/*
 * Builds the collectLog.m upload from locally stored logs and, after a "000" reply, deletes the
 * uploaded days and moves the start date forward. getParam walks each day from the given start
 * date up to today, once for API logs ("A") and once for private logs ("P"). It returns null when
 * no cursor had a row, and then request sends nothing. requiredResultProc walks the same range
 * from the "yesterday" DB key, which DeviceCert passes in as the start date. getMaxTime and
 * setHashMapDate track the largest time gap within an hour, keyed by the previous private-log
 * value.
 */
package com.tms.sdk.api.request;

import android.content.Context;
import android.database.Cursor;

import com.tms.sdk.api.APIManager;
import com.tms.sdk.bean.Logs;
import com.tms.sdk.common.util.DataKeyUtil;
import com.tms.sdk.common.util.DateUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * 로그 수집 API 
 * </pre>
 */
public class CollectLog extends BaseRequest {
	
	/**
	 * <pre>
	 * CollectLog constructor
	 * </pre>
	 * @param context context
	 */
	public CollectLog(Context context) {
		super(context);
	}

	/**
	 * <pre>
	 * Network Response proc 
	 * </pre>
	 * @param response response data
	 * @return result
	 */
	private boolean requiredResultProc(JSONObject response){
		// Deletes one day of logs per elapsed day, matching the days getParam sent, then makes
		// today the next start date; any exception returns false, which request ignores.
		try{
			String yesterday = DataKeyUtil.getDBKey(mContext, "yesterday");
			long diff = DateUtil.diffOfDate(yesterday, DateUtil.getNowDateMo());
			for(int i = 0 ; i < diff; i++) {
				mDB.deleteLog(yesterday);
				yesterday = DateUtil.getTomorrowDate(yesterday);
			}
			DataKeyUtil.setDBKey(mContext, "yesterday", DateUtil.getNowDateMo());
			// Setting "oneday_log" to "Y" marks today's collection as done; the next day's device cert sets it to "N".
			DataKeyUtil.setDBKey(mContext, "oneday_log", "Y");
			return true;
		}catch (Exception ex){
			return false;
		}
	}

	
	/**
	 * <pre>
	 * 파라미터 생성 
	 * </pre>
	 * @param yesterday 시작일자 String
	 * @return result 파라미터
	 */
	public JSONObject getParam(String yesterday){
        try {
        	HashMap<String, Long> hmap = new HashMap<String, Long>();

        	JSONObject jsonMainData	= new JSONObject();
        	String	FIELD_NAME		= "";
        	// Pass 0 fills apiLogs and pass 1 fills privateLogs; yesterday is reset after each
        	// pass, so both passes cover the same days.
        	int[]	LOG_TYPE		= { 0, 1 };
        	// Hourly private text is cut to its last 10 characters, e.g. the joined text
        	// "abcdefghijkl" is sent as "cdefghijkl".
        	int		TEN_DATA_CNT	= 10;
        	
        	String datetime = DateUtil.getNowDateMo();
        	String orgYesterday = yesterday;
        	long diff = DateUtil.diffOfDate(yesterday, datetime);
        	
        	// Set by any row, even one the log flags then skip; if it stays false the method
        	// returns null.
        	Boolean returnFlag = false;
	        for (int nIndex = 0; nIndex < LOG_TYPE.length; nIndex++) {
		        int nIndexValue = LOG_TYPE[nIndex];
		        
	    		JSONObject jsonLogDate	= new JSONObject();
		        JSONObject subLogItem	= new JSONObject();
		        JSONArray apiLogItemArry	= new JSONArray();
		         
		        StringBuilder sbdPrivateLog	= new StringBuilder(1024);
	    		StringBuilder sbdMaxTime = new StringBuilder(1024);
	    		
	    		// logs holds the previous row's privateLog ("-1" before any row), beforeHour and
	    		// maxTime hold its hour and time, and cnt counts the private rows handled.
	    		String logs = "-1";
	    		String beforeHour = "00";
	    		String maxTime = "000000";
	    		int cnt = 0;	
	    		Cursor selectCursor = null;

	    		for(int i = 0 ; i < diff; i++){
	    			logs = "-1";
	    			beforeHour = "00";
	    			maxTime = "000000";
	    			cnt = 0;
	    			sbdPrivateLog.setLength(0);
	    			sbdMaxTime.setLength(0);
	    			hmap.clear();
	    			if(nIndexValue == 0){
        				selectCursor = mDB.selectLog("A", yesterday);
        				FIELD_NAME = "apiLogs";
			             
	    			}else if(nIndexValue == 1){
	    				selectCursor = mDB.selectLog("P", yesterday);
	    				FIELD_NAME = "privateLogs";
        			}
	    			while (selectCursor.moveToNext() ) {
	    				returnFlag = true;
	    				Logs log = new Logs(selectCursor);
	    				// Rows are kept only while "api_log_flag" or "private_log_flag" is "Y",
	    				// values that DeviceCert stores from its reply.
	    				if("A".equals(log.logFlag)  && "Y".equals(DataKeyUtil.getDBKey(mContext, "api_log_flag"))){
							subLogItem.put("time", log.time);
							subLogItem.put("api", log.api);
							subLogItem.put("param", log.param);
							subLogItem.put("result", log.result);
							apiLogItemArry.put(subLogItem);
							subLogItem = new JSONObject();
								
						}else if("P".equals(log.logFlag)  && "Y".equals(DataKeyUtil.getDBKey(mContext, "private_log_flag"))){
							String time = log.time;
							String hour = time.substring(0, 2);
							long dateDiff = DateUtil.diffOfTime(maxTime, time, yesterday);
							// Same hour: join the text and store the gap under the previous row's
							// value, keeping the larger one; a first row at hour "00" also lands
							// here, but the "-1" check keeps it out of the map.
							if(hour.equals(beforeHour)){
								sbdPrivateLog.append(log.privateLog);
								if(!logs.equals("-1"))
									setHashMapDate(hmap , dateDiff , logs);
							}else if(cnt == 0){
								sbdPrivateLog.append(log.privateLog);
							}else{
								// Hour changed: the finished hour gets its cut text, the gap into
								// the new hour still counts for it, and its largest-gap key is
								// added to the "S" list before the map is cleared.
								String strLastLog = sbdPrivateLog.toString();
				    			if(strLastLog.length() >= TEN_DATA_CNT){					    			
					    			strLastLog = strLastLog.substring(strLastLog.length() - 10 , strLastLog.length());
					    		}
				    			setHashMapDate(hmap , dateDiff , logs);
					    		subLogItem.put(beforeHour, strLastLog);	
					    			
					    		sbdPrivateLog.delete(0, sbdPrivateLog.length());	
					    		sbdPrivateLog.append(log.privateLog);
					    		sbdMaxTime.append(getMaxTime(hmap) + "|");	
					    		hmap.clear();
							}
								
							// The last row closes the current hour the same way, and "S" gets the
							// "|"-joined keys without the trailing "|", e.g. "x|y".
							if(selectCursor.getCount() - 1 == cnt){
								String strLastPrvLog = sbdPrivateLog.toString();
				    			if(strLastPrvLog.length() >= TEN_DATA_CNT){					    			
				    				strLastPrvLog = strLastPrvLog.substring(strLastPrvLog.length() - 10 , strLastPrvLog.length());
					    		}
								sbdMaxTime.append(getMaxTime(hmap) + "|");
								subLogItem.put(hour, strLastPrvLog);
								subLogItem.put("S", sbdMaxTime.toString().substring(0, sbdMaxTime.length() - 1));
							}
								
							logs = log.privateLog;
							cnt++;
							beforeHour = hour;
							maxTime = time;
						}	
					} 
					selectCursor.close();
					if (nIndexValue == 0){
						jsonLogDate.put(yesterday, apiLogItemArry);
						yesterday = DateUtil.getTomorrowDate(yesterday);
						
					}else if(nIndexValue == 1){
						jsonLogDate.put(yesterday, subLogItem);
						subLogItem = new JSONObject();
						yesterday = DateUtil.getTomorrowDate(yesterday);
					}
	    		}	
	    		yesterday = orgYesterday;
	    		jsonMainData.put(FIELD_NAME, jsonLogDate);
	        }

	        if(returnFlag)
	        	return jsonMainData;
	        
	        return null;
	    } catch (JSONException e) {
	    	return null;
	    }
	}

	/**
	 * <pre>
	 * 로그 수집 API 요청
	 * </pre>
	 * @param yesterday 시작일자 String
	 * @param listener APICallback
	 */
	public void request(String yesterday, final APIManager.APICallback listener){
		try{
			JSONObject jsonParamData = getParam(yesterday);
			// With nothing sent, requiredResultProc never runs, so the start date and oneday_log
			// stay unchanged.
			if (jsonParamData == null){
				return;
			}
			mApiManager.call("collectLog.m", jsonParamData, new APIManager.APICallback(){
				@Override
				public void response(String code, JSONObject json) {
					if ("000".equals(code)) {
						requiredResultProc(json);
					}
					if (listener != null){
						listener.response(code,json);						
					}
				}
			});
		}catch (Exception e){
		}
	}

	/**
	 * <pre>
	 * 메세지 MAX TIME 생성
	 * </pre>
	 * 
	 * @param map 키별 시간 값
	 * @return 가장 큰 값을 가진 키
	 */
	private String getMaxTime(HashMap<String, Long> map){
		// Returns the key with the largest value, e.g. {a=5, b=9} gives "b"; ties go to the key
		// iterated later, and since oldValue starts at 0 an empty or all-negative map gives "".
		String key = "";
		long oldValue =0;
		for(Iterator<String> itr = map.keySet().iterator();itr.hasNext();){
			String mapKey = itr.next();
			long mapValue = map.get(mapKey);
			if(oldValue <= mapValue){
				oldValue = mapValue;
				key = mapKey;
			}
		}
		return key;
	}

	/**
	 * <pre>
	 * 키에 저장된 값과 비교해 더 큰 값을 저장
	 * </pre>
	 * 
	 * @param map 키별 시간 값
	 * @param data 저장할 값
	 * @param key 키
	 */
	private void setHashMapDate( HashMap<String, Long> map, long data, String key){
		// Keeps the larger value per key: if the key holds 30 and data is 10, 30 stays.
		if(map.containsKey(key)){
			Long lValue = map.get(key);
			long lNextData = ((long) lValue);
			if(data < lNextData){
				data = lNextData;
			}
		}
		map.put(key, data);
	}
}
