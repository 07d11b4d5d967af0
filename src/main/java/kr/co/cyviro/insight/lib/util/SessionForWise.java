/*
 * Keeps session state in a lazily created shared instance: a bounded queue of recently noted
 * exhibit id/name pairs and a map of initial session values. noteExhibit appends pairs and
 * getExhibit looks up a name for each requested id, giving one string per id. putInitSessionData
 * collects values that applySessionData later copies into the Profiler. init must run first,
 * because exhibitData starts null and both exhibit methods read it.
 */
package kr.co.cyviro.insight.lib.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import kr.co.cyviro.insight.lib.tracker.Profiler;

/**
 * Description 세션 상태를 관리하는 클래스
 */

public class SessionForWise {

    // singleton
    private static SessionForWise sharedInstance = null;

    /**
     * Creates the instance on the first call, so every caller shares the same exhibit queue and
     * initial data.
     */
    public static SessionForWise getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new SessionForWise();
        }
        return sharedInstance;
    }

    Profiler profiler = null;

    //세션 정보를 담을 맵
    private Map<String, Object> exhibitData = null;            //전시 정보
    private final String exhibitKey = "exhibit";
    private final int exhibitLimit = 40;

    //초기 세션 데이터를 위한 맵
    private Map<String, Object> initSessionData = null;

    /**
     * 초기화
     */
    public void init() {
        // Clearing the existing map, rather than replacing it, empties the recorded exhibit
        // history.
        if (exhibitData != null) {
            exhibitData.clear();
        } else {
            exhibitData = new HashMap<String, Object>();
        }

    }

    /**
     * 전시 기록하기(Queue형태)
     */
    public void noteExhibit(String id, String name) {
        try {

            // The queue is created on the first note after init. If init was never called, the
            // resulting exception is caught and the pair is dropped.
            if (!exhibitData.containsKey(exhibitKey)) {
                exhibitData.put(exhibitKey, new LinkedList<String[]>());
            }
            Queue queue = (Queue) exhibitData.get(exhibitKey);
            String[] temp = {id, name};
            queue.offer(temp);

            //최대 개수 40개를 넘으면 poll
            if (queue.size() > exhibitLimit) {
                // Removes the oldest pair from the head: the 41st offer makes the size 41, and
                // this brings it back to 40.
                queue.poll();
            }
        } catch (Exception e) {

        }
    }

    /**
     * 전시 정보 가져오기
     */
    public String[] getExhibit(List<String> sessionSocketNames) {
        String[] exhibitInfoArray;

        try {
            List array = new ArrayList();

            if (sessionSocketNames != null && sessionSocketNames.size() > 0) {

                Queue queue = (Queue) exhibitData.get(exhibitKey);

                //중복값 제거한 것 Map에 담기
                Map<String, String> queueToMap = new HashMap<String, String>();

                if (queue != null && queue.size() > 0) {

                    //Queue의 기준으로 Map에 중복여부를 판단하고 넣어주는 작업
                    Object[] objArray = queue.toArray();
                    if (objArray != null && objArray.length > 0) {


                        // The queue yields pairs oldest first, so a later pair with the same id
                        // overwrites an earlier one, and the newest name wins.
                        for (Object obj : objArray) {
                            try {
                                String[] arr = (String[]) obj;
                                //0 : exhibitId, 1 : exhibitName
                                queueToMap.put(arr[0], arr[1]);
                            } catch (Exception e) {

                            }
                        }
                    }
                }

                //response에 넣어줄 데이터 담기
                if (queueToMap != null) {
                    // Output follows the order of the requested ids: for ["a","b"] with only a→X
                    // recorded, the result is ["X",""].
                    for (String sessionName : sessionSocketNames) {
                        if (queueToMap.containsKey(sessionName)) {
                            array.add(queueToMap.get(sessionName));
                        } else {
                            array.add("");
                        }
                    }
                }
            }
            BSDebugger.log("DEBUG_CYVIRO_EXHIBIT", "EXHIBIT DATA : " + array.toString());

            //returning array
            exhibitInfoArray = new String[array.size()];
            for (int i = 0; i < array.size(); i++) {
                exhibitInfoArray[i] = (String) array.get(i);
            }

        } catch (Exception e) {
            // On any failure, returns one empty string per requested id, so callers still get an
            // array of the requested length.
            exhibitInfoArray = new String[sessionSocketNames.size()];
            for (int i = 0; i < sessionSocketNames.size(); i++) {
                exhibitInfoArray[i] = "";
            }
        }
        return exhibitInfoArray;
    }

    /**
     * 저장해 둔 초기 세션 데이터를 Profiler에 넣기
     */
    public void applySessionData(Context context) {

        // The Profiler is fetched again for the given context on each call.
        profiler = Profiler.getInstance(context);

        // initSessionData 저장해놓은거 Profiler에 넣기
        if (initSessionData != null && initSessionData.size() > 0) {
            for (String key : initSessionData.keySet()) {
                // The cast holds because putInitSessionData stores only String values.
                profiler.putSessionData(key, (String) initSessionData.get(key));
            }


        }
        BSDebugger.log("DEBUG_CYVIRO_INIT_DATA", "APPLY_SESSION_DATA END");
    }

    //초기값 저장하기
    public void putInitSessionData(String key, String data) {
        //map 초기화
        if (initSessionData == null) {
            initSessionData = new HashMap<String, Object>();
        }
        // A repeated key replaces its earlier value, so only the last value is applied.
        initSessionData.put(key, data);
    }
}
