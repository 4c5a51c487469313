/*
 * Turns a response string into a Parser.Data that holds a status value, a message, the top-level
 * fields and an optional list of items. json() parses the string as one JSON object and reads the
 * status and message from its top-level keys. It takes the list from the top-level key that
 * AString.isLastWith matches against the list tag. xml() walks the document with a pull parser and
 * stores each leaf element's text either in a flat map or, inside a matching list element, in a
 * per-item map. Both methods return null when the input is empty or parsing throws.
 */
package android.autil.v1;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * @brief xml 또는 json 파싱
 *
 */
public class Parser {
    public static final String TAG = "l_sw";

    // 원본 데이터
    private String strData;

    // 키 값
    private String keyState, keyMsg, keyListTag;

    /**
     * Key names that AString.isEmpty rejects are stored as "" rather than kept as given, so later
     * lookups get a string key.
     */
    public Parser(String strData, String keyState, String keyMsg, String keyListTag) {
        this.strData = strData;
        this.keyState = (AString.isEmpty(keyState) ? "" : keyState);
        this.keyMsg = (AString.isEmpty(keyMsg) ? "" : keyMsg);
        this.keyListTag = (AString.isEmpty(keyListTag) ? "" : keyListTag);
    }

    /**
     * Json 파싱 처리
     *
     * @return 파싱한 데이터
     */
    public Data json() {
        if (AString.isEmpty(strData)) {
            return null;
        }

        JSONObject data = null;
        JSONArray listData = null;

        try {
            data = new JSONObject(strData);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        try {
            // A failure here is only logged, and the Data is still built with a null list, which
            // leaves listCnt at 0.
            listData = parseJSONArrayOfLastWith(data, keyListTag);
        } catch (Exception e) {
            Log.v("", "eeeeeeeeeeeeee:" + e);
        }

        // State and message come from the top-level object only, not from inside the list.
        Data rData = new Data(AJson.parseString(data, keyState), AJson.parseString(data, keyMsg), data, listData);

        ALog.p(TAG, "rState : " + rData.getState());
        ALog.p(TAG, "rMsg : " + rData.getMsg());
        ALog.p(TAG, "rListCnt : " + rData.getListCnt());

        return rData;
    }

    /**
     * 키 태그의 마지막 글자와 일치하는 배열로 변환
     *
     * @param joData 파싱할 JSONObject
     * @param keyTag 키 태그
     * @return 파싱한 JSONArray 파일
     */
    //
    // {
    //      "items":[
    //          {
    //              "key_list_tag" :    [  ],
    //              "xxx_list_tag" :    [  ],
    //              "1_list_tag" :      [  ]
    //      }]
    // }
    //
    private JSONArray parseJSONArrayOfLastWith(JSONObject joData, String keyTag) {
        JSONArray retJA = null;

        if (joData != null) {
            Iterator<String> keys = joData.keys();

            // Each matching key overwrites retJA, so when several keys match, the array of the one
            // the iterator yields last is returned.
            while (keys.hasNext()) {
                String keyStr = String.valueOf(keys.next());
                if (AString.isLastWith(keyStr, keyTag)) {
                    ALog.p(TAG, "key : " + keyStr + " / tag : " + keyTag);
                    retJA = AJson.parseJSONArray(joData, keyStr);
                }
            }
        }
        // Returns null when joData is null or no key matches.
        return retJA;

    }

    /**
     * XML 파싱 처리
     *
     * @return 파싱한 데이터
     */
    public Data xml() {
        if (AString.isEmpty(strData)) {
            return null;
        }

        Map<String, String> rData = new HashMap<String, String>();
        List<Map<String, String>> rList = new ArrayList<Map<String, String>>();
        // Non-null only between the start and end of a list element; leaf values seen while it is
        // set go into this item instead of the flat map.
        Map<String, String> rItem = null;

        InputStream is = new ByteArrayInputStream(strData.getBytes());

        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();

            parser.setInput(is, "UTF-8");

            String tag = "";
            String txt = "";

            boolean isList = false;

            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                    case XmlPullParser.END_DOCUMENT:

                        break;

                    case XmlPullParser.START_TAG:
                        // Holds the most recent start tag, which the END_TAG case uses to tell
                        // leaf elements from parents.
                        tag = parser.getName().toString();

                        if (AString.isLastWith(tag, keyListTag)) {
                            rItem = new HashMap<String, String>();

                            isList = true;
                        }

                        break;

                    case XmlPullParser.TEXT:
                        // Whitespace between elements also arrives as TEXT and overwrites txt, but
                        // txt is reset at every end tag.
                        txt = parser.getText().toString();

                        break;

                    case XmlPullParser.END_TAG:
                        String endTag = parser.getName().toString();

                        // Only leaf elements match here. For <res><state>OK</state></res>, the end
                        // of state stores state=OK and resets tag to "". The end of res then
                        // compares "" with "res" and stores nothing.
                        if (tag.equals(endTag)) {
                            if (!isList) {
                                rData.put(tag, txt);
                            } else {
                                rItem.put(tag, txt);
                            }
                        }

                        // Closing a list element adds the current item to rList and returns to
                        // filling the flat map.
                        if (AString.isLastWith(endTag, keyListTag)) {
                            rList.add(rItem);

                            rItem = null;

                            isList = false;
                        }

                        tag = "";
                        txt = "";

                        break;
                }
                eventType = parser.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                is.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }

        // The status and message are read from the flat map by key name. An empty item list is
        // passed as null, so listCnt stays 0.
        return new Data(rData.get(keyState), rData.get(keyMsg), rData, rList.isEmpty() ? null : rList);
    }

    /**
     * 파싱한 데이터의 속성 제어 클래스
     *
     */
    public static class Data {
        // 상태코드
        private String state = "";
        // 상태 메세지
        private String msg = "";
        // 총 리스트 수
        private int listCnt;

        // 데이터
        private JSONObject data;
        /**
         * Set only by the JSON constructor; Data built by xml() leaves it null.
         */
        private JSONArray listData;

        /**
         * Set only by the map constructor used by xml(); JSON results leave both map fields null.
         */
        private Map<String, String> mapData;
        private List<Map<String, String>> mapList;

        /**
         * Blank status or message becomes "", so getState() and getMsg() return non-null values.
         */
        public Data(String state, String msg) {
            this.state = (AString.isEmpty(state) ? "" : state);
            this.msg = (AString.isEmpty(msg) ? "" : msg);
        }

        public Data(String state, String msg, JSONObject data, JSONArray listData) {
            this(state, msg);
            this.data = data;
            this.listData = listData;

            // With no list, listCnt keeps its default of 0.
            if (this.listData != null) {
                this.listCnt = this.listData.length();
            }
        }

        public Data(String state, String msg, Map<String, String> data, List<Map<String, String>> list) {
            this(state, msg);
            this.mapData = data;
            this.mapList = list;

            // With no list, listCnt keeps its default of 0.
            if (this.mapList != null) {
                this.listCnt = this.mapList.size();
            }
        }

        public String getState() {
            return state;
        }

        public String getMsg() {
            return msg;
        }

        public int getListCnt() {
            return listCnt;
        }

        public JSONObject getData() {
            return this.data;
        }

        public JSONArray getListData() {
            return this.listData;
        }

        public Map<String, String> getMapData() {
            return this.mapData;
        }

        public List<Map<String, String>> getMapList() {
            return this.mapList;
        }
    }
}
