/*
 * Reads values out of org.json objects and arrays and turns each handled failure into a default
 * instead of an exception: an empty string, zero or null. parseString URL-decodes each value and
 * maps JSON null to an empty string. logJsonObj and logJsonArr use it together with
 * parseJSONObject to write each key and value through ALog.p, so nothing appears when ALog
 * printing is switched off.
 */
package android.autil.v1;

import java.net.URLDecoder;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json과 관련된 기본 처리 기능 제공 
 * - json parse, 데이터 가져오기
 * 
 */
public class AJson {

    /** JSONObject 로그 */
    public static void logJsonObj(JSONObject jsonObj) {
        ALog.p(ALog.TAG, "---------- pJsonObj start log ----------");
        logJsonObj1(jsonObj);
        ALog.p(ALog.TAG, "---------- pJsonObj end log ----------");
    }

    private static void logJsonObj1(JSONObject jsonObj) {
        if (jsonObj == null) {
            ALog.p(ALog.TAG, "--- pJsonObj == null ----");
            return;
        }

        // Each value goes through parseString, so it shows URL-decoded, nested objects and arrays
        // appear as their JSON text, and null values show as blank.
        Iterator<?> iter = jsonObj.keys();

        String key;
        String value;
        while (iter.hasNext()) {
            key = String.valueOf(iter.next());
            value = parseString(jsonObj, key);
            ALog.p(ALog.TAG, key + " : " + value);
        }
    }

    /** JSONArray 로그 */
    public static void logJsonArr(JSONArray jsonArr) {
        ALog.p(ALog.TAG, "---------- logJsonArr start log ----------");
        logJsonArr1(jsonArr);
        ALog.p(ALog.TAG, "---------- logJsonArr end log ----------");
    }

    private static void logJsonArr1(JSONArray jsonArr) {
        if (jsonArr == null) {
            ALog.p(ALog.TAG, "---------- logJsonArr == null ----------");
            return;
        }
        ALog.p(ALog.TAG, "---------- logJsonArr count : " + jsonArr.length() + " ----------");
        // Each element is fetched with parseJSONObject and logged between its own index markers.
        for (int i = 0; i < jsonArr.length(); i++) {
            ALog.p(ALog.TAG, "---------- logJsonArr index : " + i + " start ----------");
            logJsonObj1(parseJSONObject(jsonArr, i));
            ALog.p(ALog.TAG, "---------- logJsonArr index : " + i + " end ----------");
        }
    }

    /*
     * JSONObject 에서 파라미터 이름에 대응하는 데이터값을 String 형태로 반환 
     */
    public static String parseString(JSONObject m_json, String param) {
        String result = "";
        // A null object, null key or empty key yields ""; a missing key also yields "", because
        // JSONObject.get throws JSONException.
        if (m_json == null || param == null || param.equals("")) {
            return result;
        }
      
        try {
            // URLDecoder.decode turns %XX escapes and '+' into characters using the platform
            // default charset, e.g. "a%20b+c" becomes "a b c".
            result = URLDecoder.decode(m_json.get(param).toString());
        }
        catch (JSONException e) {
            return result;
        }
        
        // JSONObject.NULL prints as "null"; a stored string "null" is mapped to empty in the same
        // way.
        if (result.equals("null")) {
            return "";
        }
        
        return result;
    }

    /** 
     *  JSONObject 에서 파라미터 이름에 대응하는 데이터값을 int 형태로 반환
     */
    public static int parseInt(JSONObject m_json, String param) {
        int result = 0;

        if (m_json == null || param == null || param.equals("")) {
            return result;
        }
        
        try {
            // A numeric value 7 gives "7" and then 7; text like "1.5" or "abc" fails parsing and
            // gives 0, as does a missing key.
            result = Integer.parseInt(m_json.get(param).toString());
        }
        catch (JSONException e) {
            return result;
        }
        catch (NumberFormatException e) {
            return 0;
        }

        return result;
    }

    /** 
     *  JSONObject 에서 접근자에 대응하는 JSONArray 반환
     */ 
    public static JSONArray parseJSONArray(JSONObject p_json, String param) {
        if (p_json == null || param == null || param.equals("")) {
            return null;
        }
        
        JSONArray result = null;
        try {
            // A missing key returns null.
            result = (JSONArray) p_json.get(param);
        }
        catch (JSONException e) {
            return null;
        }
        
        return result;
    }

    /** 
     *  JSONArray 에서 인덱스 번호에 대응하는 JSONObject 반환
     */
    public static JSONObject parseJSONObject(JSONArray jArr, int index) {
        if (jArr == null || jArr.length() == 0) {
            return null;
        }
        
        JSONObject result = null;
        try {
            // An index outside 0 to length-1 makes get throw JSONException, so null is returned.
            result = (JSONObject) jArr.get(index);
        }
        catch (JSONException e) {
            return null;
        }
        
        return result;
    }

    /** 
     *  JSONArray 에서 인덱스 번호에 대응하는 JSONArray 반환
     */
    public static JSONArray parseJSONArray(JSONArray jArr, int index) {
        if (jArr == null || jArr.length() == 0) {
            return null;
        }
        
        JSONArray result = null;
        try {
            // Same rule as parseJSONObject: an empty array or an out-of-range index gives null.
            result = (JSONArray) jArr.get(index);
        }
        catch (JSONException e) {
            return null;
        }
        
        return result;
    }
}
