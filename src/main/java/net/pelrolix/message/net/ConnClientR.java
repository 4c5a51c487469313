/*
 * Runs one HTTP request per background thread and hands the parsed result to a CallBack. The
 * static connGetJson, connPostJson, connJson and connXml entry points all lead to conn, which
 * builds a ConnClientR and starts it. run then picks a cookie-holding HttpContext: the static
 * HTTP_CONTEXT when set, otherwise a fresh one. It sends a GET with the parameters in the query
 * string, or a POST with a form or multipart body, reads the reply as UTF-8 text and parses it as
 * JSON or XML into a Data. The outcome, including network failures, is posted through a Handler
 * made at construction, so callbacks, toasts and the progress dialog run on the thread that
 * created the instance.
 */
package net.pelrolix.message.net;

import android.app.ProgressDialog;
import android.autil.v1.AString;
import android.autil.v1.Parser;
import android.autil.v1.Parser.Data;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.pelrolix.R;
import net.pelrolix.util.CLog;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Each instance serves one request: the constructor and conn fill the fields and run reads them.
 * Because a Thread can be started only once, a new instance is needed per request.
 */
public class ConnClientR extends Thread{
    ////////////////////////////////////////////////////////////
    // 서버 접속 전용 사항

    private Context 		context = null;
    /**
     * Used for URL-encoding GET values, for the POST form body in the overload that takes a tag,
     * for multipart file bodies and for decoding the response stream.
     */
    public static final String    CONN_ENCODING          = "utf-8";
    /**
     * Resolves to "application/x-www-form-urlencoded;charset=utf-8".
     */
    public static final String    CONN_CONTENTYPE        = "application/x-www-form-urlencoded;charset="+CONN_ENCODING;
    private boolean         	isShowDialog		= false;
    /**
     * Both timeouts are in milliseconds and are applied to the new DefaultHttpClient that run
     * creates for each request.
     */
    private final static int       CONN_TIMEOUT        = 20000;            // 접속 타임아웃 20초
    private final static int       READ_TIMEOUT          = 20000;                    // 읽기 타임아웃 20초
    private ProgressDialog pDialog;

    //결과 Resource

    public static final String KEY_RETURNYPE = "return_type";
    /**
     * These three names are handed to Parser in run: the response field holding the status code,
     * the one holding the message, and the default name of the list; callers can override only the
     * list name, through listDivider.
     */
    public static final String KEY_RESULT_STATUS = "result";
    public static final String KEY_RESULT_RMSG= "msg";
    public static final String KEY_RESULT_LIST_DIVIDER= "data";

    /**
     * The dispatch in run compares the parsed state with these codes: "0" goes to onSuccess and
     * "1" to onFail. isConnFail also tests for "1".
     */
    public static final String RS_FAIL = "1";			// 실패
    public static final String RS_SUCCESS = "0";			// 성공
    /**
     * Stored as the message together with RS_ERROR_NET when the request throws.
     */
    public static final String RM_ERROR_NET = "네트워크가 원활하지 않습니다.\n 네트워크 연결 상택를 확인 후 다시 시도해 주십시오.";
    public static final String RM_ERROR_PARSE = "데이터 분석에 실패 하였습니다.\n 관리자에 문의 해주세요.";
    /**
     * Because this state is neither "0" nor "1", a failed request reaches CallBack.onError rather
     * than onFail.
     */
    public static final String RS_ERROR_NET	= "ERROR_NET";
    public static final String RS_ERROR_PARSE	= "ERROR_PARSE";

    /**
     * Created in the constructor with the no-argument Handler, so it is bound to the looper of the
     * constructing thread, and that thread must have one.
     */
    private Handler handler;
    /**
     * reqType is compared only with RT_XML: XML selects Parser.xml(), and any other value,
     * including the empty default, selects json().
     */
    public static final String RT_JSON = "json";
    public static final String RT_XML = "xml";



    //Call Back
    private CallBack callBack;
    /**
     * When run ends with a non-null resultData, exactly one of these methods is called, on the
     * handler's thread. An exception thrown by onError is swallowed, but one thrown by onSuccess
     * or onFail is not.
     */
    public interface CallBack{
        /**
         * 실패/성공 이외의 결과 코드를 받았을 때
         */
        public void onError(String msg, Data resultData);

        /**
         * 실패 결과 코드를 받았을 때
         */
        public void onFail(String msg);

        /**
         * 성공 결과 코드를 받았을 때
         */
        public void onSuccess(Data resultData);
    }

    /**
     * With GET the parameters go into the URL through getUrl. With POST they go into the request
     * body.
     */
    public static enum Method{GET,POST}
    private Method method = Method.GET;
    private HttpContext httpContext = null;
    /**
     * Instances made through conn always get a non-null map. run calls paramMap.get before its try
     * block, so a null map passed straight to the constructor ends the thread with an exception
     * and no callback.
     */
    private Map<String, String> paramMap = null;
    /**
     * Any non-null fileMap, even an empty one, makes a POST use getMultipartEntity instead of the
     * url-encoded form.
     */
    private Map<String, FileBody> fileMap = null;
    private String listDivider = KEY_RESULT_LIST_DIVIDER;
    /**
     * conn sets this after construction and before start, so the thread sees the value.
     */
    private String reqType = "";
    /**
     * Stays null when the response has no entity or no content stream; run then shows the
     * response_error toast instead of calling back.
     */
    private Data resultData = null;

    /**
     * For GET, getUrl overwrites this with the query string appended, so the later log lines show
     * the full URL.
     */
    private String url_Addr;
    private String tag = "";

    //interface---------------------------------------------------------------------------------------------------

    public static void connGetJson(String tag, Context context, String url_Addr, Map<String, String> paramMap, CallBack callBack){

        // Shows the progress dialog and uses the default list key "data".
        CLog.d("kcn", "ConnClientR.connGetJson()  url_Addr:" + url_Addr);
        connJson(tag, context, Method.GET, url_Addr, paramMap, null, KEY_RESULT_LIST_DIVIDER, true, callBack);
    }

    /**
     * Same as above, but the caller decides whether the progress dialog is shown.
     */
    public static void connGetJson(String tag, Context context, String url_Addr, Map<String, String> paramMap, boolean isShowDialog, CallBack callBack){
        connJson(tag, context, Method.GET, url_Addr, paramMap, null, KEY_RESULT_LIST_DIVIDER, isShowDialog, callBack);
    }

    /**
     * With no parameter map, conn substitutes an empty one, so the URL is requested unchanged.
     */
    public static void connGetJson(String tag, Context context, String url_Addr, boolean isShowDialog, CallBack callBack){
        connJson(tag, context, Method.GET, url_Addr, null, null, KEY_RESULT_LIST_DIVIDER, isShowDialog, callBack);
    }

    /**
     * Sends the parameters as a url-encoded POST body with the dialog shown.
     */
    public static void connPostJson(String tag, Context context, String url_Addr, Map<String, String> paramMap, CallBack callBack){
        connJson(tag, context, Method.POST, url_Addr, paramMap, null, KEY_RESULT_LIST_DIVIDER, true, callBack);
    }

    public static void connPostJson(String tag, Context context, String url_Addr, Map<String, String> paramMap, boolean isShowDialog, CallBack callBack){
        connJson(tag, context, Method.POST, url_Addr, paramMap, null, KEY_RESULT_LIST_DIVIDER, isShowDialog, callBack);
    }

    /**
     * Lets the caller name the response field that Parser treats as the list; an empty name falls
     * back to "data" in the constructor.
     */
    public static void connPostJson(String tag, Context context, String url_Addr, Map<String, String> paramMap, String listDivider, CallBack callBack){
        connJson(tag, context, Method.POST, url_Addr, paramMap, null, listDivider, true, callBack);
    }

    /**
     * Passing fileMap switches the POST to a multipart body carrying both the parameters and the
     * files.
     */
    public static void connPostJson(String tag, Context context, String url_Addr, Map<String, String> paramMap, Map<String, FileBody> fileMap, CallBack callBack){
        connJson(tag, context, Method.POST, url_Addr, paramMap, fileMap, KEY_RESULT_LIST_DIVIDER, true, callBack);
    }


    //Connect Json-------------------------------------------------------------------------------------------------------------
    public static void connJson(String tag, Context context, Method method, String url_Addr, Map<String, String> paramMap, Map<String, FileBody> fileMap, String listDivider, boolean isShowDialog, CallBack callBack){
        // Fixes the response type to JSON, so run parses with Parser.json().
        conn(tag, context, method, RT_JSON, url_Addr, paramMap, fileMap, listDivider, isShowDialog, callBack);
    }

    //Connect Xml-------------------------------------------------------------------------------------------------------------
    public static void connXml(String tag, Context context, Method method, String url_Addr, Map<String, String> paramMap, Map<String, FileBody> fileMap, String listDivider, boolean isShowDialog, CallBack callBack){
        // Fixes the response type to XML, so run parses with Parser.xml().
        conn(tag, context, method, RT_XML, url_Addr, paramMap, fileMap, listDivider, isShowDialog, callBack);
    }

    //Connect Common-------------------------------------------------------------------------------------------------------------
    private static void conn(String tag, Context context, Method method, String reqType, String url_Addr, Map<String, String> paramMap, Map<String, FileBody> fileMap, String listDivider, boolean isShowDialog, CallBack callBack){
        // Replaces a null map with an empty HashMap because run and getUrl read paramMap without a
        // null check.
        Map<String, String> rParamMap = paramMap;
        if(rParamMap == null){
            rParamMap = new HashMap<String, String>();
        }
        ConnClientR  connClientR = new ConnClientR(tag, context, method, url_Addr, rParamMap, fileMap, listDivider, isShowDialog, callBack);
        connClientR.reqType = reqType;
        // start returns at once; the result arrives later through the callback.
        connClientR.start();
    }

    /**
     * Returns true only when the state equals "1" exactly. context is not read, and a null state
     * throws NullPointerException.
     */
    public static boolean isConnFail(Context context, String state){
        if(state.equals(RS_FAIL)){
            return true;
        }else{
            return false;
        }
    }

    //-------------------------------------------------------------------------------------------------------------


    public ConnClientR(String tag, Context context, Method method, String url_Addr, Map<String, String> paramMap, Map<String, FileBody> fileMap, String listDivider, boolean isShowDialog, CallBack callBack){
        this.tag = tag;
        this.context = context;
        // The Handler is made here, on the caller's thread, not in run; this is what lets run's
        // posted work reach the caller's thread.
        this.handler = new Handler();
        this.callBack = callBack;

        CLog.v("kcn", "================ HttpConnThread start ====================");

        this.method = method;
        this.url_Addr = url_Addr;
        this.paramMap = paramMap;
        this.fileMap = fileMap;

        // Null or empty, as judged by AString.isEmpty, becomes "data".
        if(AString.isEmpty(listDivider)){
            listDivider = KEY_RESULT_LIST_DIVIDER;
        }
        this.listDivider = listDivider;
        this.isShowDialog = isShowDialog;
    }

    // web으로 접속
    @Override
    public void run() {

        // Progress 보여주기
        try {
            // The dialog is only posted, not shown yet. Errors are ignored so that a dialog
            // failure cannot stop the request.
            showDialog();
        } catch (Exception e) {
        }

        CLog.v("kcn", "=================== "+paramMap.get(KEY_RETURNYPE)+" =======================");
        InputStream is = null;
        try {
            // 공유 세션이 없으면 새 쿠키 저장소를 만든다.
            if(HTTP_CONTEXT == null){
                // A fresh context with its own cookie store keeps cookies for this request only.
                httpContext = new BasicHttpContext();
                CookieStore cookieStore = new BasicCookieStore();
                httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
            }else{
                // A shared context reuses one cookie store across requests. It must hold a
                // COOKIE_STORE attribute, because the next line casts it and readCookies calls
                // getCookies on it.
                httpContext = HTTP_CONTEXT;
            }
            CookieStore cookieStore = (CookieStore)httpContext.getAttribute(ClientContext.COOKIE_STORE);

            // Logs the cookies held before the request, for comparison with the log taken after
            // the response.
            readCookies(tag, cookieStore);

            // A new client is created for each request, so only the HttpContext carries state
            // between requests.
            HttpClient 		httpClient=new DefaultHttpClient();
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), CONN_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpClient.getParams(), READ_TIMEOUT);

            CLog.d("kcn", "ConnClientR.ConnClientR.run()  method:"+method);
            HttpResponse response = null;
            if(this.method == Method.GET){
                // getUrl appends the encoded parameters and also overwrites url_Addr.
                HttpGet request = new HttpGet(getUrl(tag));
                CLog.d("kcn", "ConnClientR.ConnClientR.run()  uri:"+request.getURI().toString());
                response = httpClient.execute(request, httpContext);
            }else{
                HttpPost request = new HttpPost(url_Addr); // URL 주소
                CLog.d("kcn", "run()  url_Addr : "+url_Addr);
                // The choice depends only on whether fileMap is null, not on whether it has
                // entries.
                if (fileMap != null){
                    request.setEntity(getMultipartEntity());
                }else{
                    // With an empty paramMap the entity is null, so the POST has no form body.
                    request.setEntity(getEntityForPost());
                }
                response = httpClient.execute(request, httpContext); // 서버로 요청
            }

            HttpEntity resEntity=response.getEntity();

            if(resEntity != null){

                // Logged again after the response to show any cookies the server set into the
                // store.
                readCookies(tag, cookieStore);

                is = resEntity.getContent();
                if(is != null){
                    CLog.d("kcn", "ConnClientR.run() is!=null");
                    // The reply's lines are joined without separators before parsing.
                    String readData = aStreamRead(tag, is);
                    CLog.d("kcn", "ConnClientR.run() tag : "+tag);
                    CLog.d("kcn", "ConnClientR.run() readData : "+readData);

                    // An empty body becomes state "1" with the message "resultData == null", which
                    // the dispatch sends to onFail.
                    if(!AString.isEmpty(readData)){
                        CLog.d("kcn", "ConnClientR.run() is!=null  &&  !AString.isEmpty(readData)");
                        Parser p = new Parser(readData, KEY_RESULT_STATUS, KEY_RESULT_RMSG, this.listDivider);
                        // The status, message and list field names are fixed here; only the list
                        // name comes from the caller.
                        resultData = RT_XML.equals(reqType) ? p.xml() : p.json();
                    }else{
                        resultData = new Data(RS_FAIL, "resultData == null");
                    }
                }else{

                    // Leaving resultData null here leads to the response_error toast and no
                    // callback.
                    CLog.d("kcn", "ConnClientR.run() is==null");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception thrown in this try block, whether from connecting, reading or Parser,
            // becomes a network error: the user sees a timeout toast, and the callback's onError
            // receives RM_ERROR_NET.
            resultData = new Data(RS_ERROR_NET, RM_ERROR_NET);
            Log.e("ijk", "timeout error!!! "+R.string.network_timeout_error);
            handler.post(new Runnable() {        // UI 처리는 메인 스레드에서 해야 한다.
                @Override
                public void run() {
                    Toast.makeText(context, R.string.network_timeout_error, Toast.LENGTH_SHORT).show();
                }

            });
        } finally {
            try{
                // Closes the response stream on every path, including after an exception.
                if(is != null) is.close();
            }catch(Exception e1){
                e1.printStackTrace();
            }
        }
        if(resultData != null){
            CLog.v("kcn", "rState : "+resultData.getState());
            CLog.v("kcn", "rMsg : "+resultData.getMsg());
            CLog.v("kcn", "rListCnt : "+resultData.getListCnt());
        }
        CLog.v("kcn", "=====================  HttpConnThread end =======================");

        // All callback work is posted to the handler's thread so that it runs after the dialog is
        // dismissed and off this worker thread.
        handler.post(new Runnable() {        // UI 처리는 메인 스레드에서 해야 한다.
            @Override
            public void run() {
                try {
                    // The dialog is dismissed whether or not it was shown, and any error from that
                    // is ignored.
                    dismissDialog();
                } catch (Exception e) {
                }
                // 데이터 파싱살패 가 되었을때나 네트워크 에러처리가 되었을때 , resultData == null 처리를 주의해야 한다.
                if(resultData != null){

                    String state = resultData.getState();
                    // Besides "0", the state "1201" is also routed to onSuccess.
                    if(state.equals(RS_SUCCESS)  || state.equals("1201")){//result:0 은 성공부분이다.
                        callBack.onSuccess(resultData);
                    }else if(state.equals(RS_FAIL)){
                        callBack.onFail(resultData.getMsg());
                    }else{	//에러
                        // Only onError is guarded, so an exception from a caller's onError does
                        // not propagate out of the posted Runnable.
                        try{
                            callBack.onError(resultData.getMsg(), resultData);
                        }catch(Exception dg){}
                    }

                }else{
                    // With no result the caller gets no callback at all, only this toast, so it
                    // should not wait on a callback to end its own loading state.
                    Toast.makeText(context, R.string.response_error, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    //----------------------------------------------------------------------------
    // 웹뷰 업데이트를 위해 로그인 세션 항목을 받아온다.
    public static HttpContext HTTP_CONTEXT = null;
    /**
     * Stops CookieSyncManager syncing and clears all cookies from the given CookieManager; context
     * is not read, and HTTP_CONTEXT and its cookie store are left untouched.
     */
    public static void releaseSessionToWebkit(Context context, CookieManager cookieManager){
        if(CookieSyncManager.getInstance() != null){
            CookieSyncManager.getInstance().stopSync();

        }
        if(cookieManager != null){
            cookieManager.removeAllCookie();
        }
    }

    /**
     * Only writes the name and value of each cookie to the log; it changes nothing, and tag is not
     * read.
     */
    private void readCookies(String tag, CookieStore cookieStore){

        // Cookie Effect Check Start ---------------------------------------
        CLog.v("kcn", "=================== readCookies start ===========================");
        List<Cookie> cookies = cookieStore.getCookies();
        if(cookies.isEmpty()){
        }else{
            for(Cookie c : cookies){
                String cookieString = c.getName() + " : " + c.getValue();
                CLog.v("kcn", "cookieString : "+cookieString);
            }
        }
        CLog.v("kcn", "=================== readCookies end ===========================");
    }


    //포스트에서 사용
    private HttpEntity getEntityForPost() throws Exception{

        // Delegates to the no-argument overload, so the entity is null when there are no
        // parameters.
        HttpEntity httpEntity = getUrlEncodedFormEntity();

        return httpEntity;
    }

    private UrlEncodedFormEntity getUrlEncodedFormEntity(String tag) throws UnsupportedEncodingException{
        // parameter set.
        UrlEncodedFormEntity		formEntity=null;
        StringBuffer urlStringBuffer = new StringBuffer();

        if(paramMap!=null && !paramMap.isEmpty()){
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            Set<String> keySet = paramMap.keySet();
            Iterator<String> iterator = keySet.iterator();

            String key;
            String value;
            BasicNameValuePair basicNameVaue;
            int idx = 0;
            while(iterator.hasNext()){
                key = iterator.next();
                value = paramMap.get(key) == null? "" : paramMap.get(key).toString();
                // 앞뒤 공백을 제거한다.
                if(key.equals("cmd_mode")){
                    value = value.trim();
                }
                basicNameVaue= new BasicNameValuePair(key, value);
                nameValuePair.add(basicNameVaue);
                if(idx != 0){
                    urlStringBuffer.append("&");
                }else{
                    urlStringBuffer.append("?");
                }
                urlStringBuffer.append(basicNameVaue.getName());
                urlStringBuffer.append("=");
                urlStringBuffer.append(basicNameVaue.getValue());
                idx ++;
            }
            formEntity=new UrlEncodedFormEntity(nameValuePair, CONN_ENCODING);
            formEntity.setContentEncoding(CONN_ENCODING);
            formEntity.setContentType(CONN_CONTENTYPE);

            CLog.v("kcn", "UrlEncodedFormEntity url : "+url_Addr+urlStringBuffer.toString() );
        }else{
            CLog.v("kcn", "UrlEncodedFormEntity url : "+url_Addr);
        }
        return formEntity;
    }


    //포스트에서 사용
    private UrlEncodedFormEntity getUrlEncodedFormEntity() throws UnsupportedEncodingException{
        // Builds the POST body from paramMap with null values sent as empty strings.
        UrlEncodedFormEntity 	formEntity = null;
        StringBuffer 			urlStringBuffer = new StringBuffer();

        if(paramMap != null && !paramMap.isEmpty()){
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

            for(String key : paramMap.keySet()){
                String value = paramMap.get(key) == null? "" : paramMap.get(key).toString();
                BasicNameValuePair basicNameVaue= new BasicNameValuePair(key, value);
                nameValuePair.add(basicNameVaue);
                // The entity is rebuilt on each pass from the growing list, so the one left after
                // the loop holds every pair; for keys a then b, the first pass yields [a] and the
                // second [a, b].
                formEntity = new UrlEncodedFormEntity(nameValuePair, "UTF-8");
            }

            // Logs the URL followed by the pair list's toString, not by a real query string.
            CLog.v("kcn", "UrlEncodedFormEntity url : "+url_Addr+nameValuePair.toString());


        }

        return formEntity;
    }


    //포스트에서 사용 (파일 첨부)
    private MultipartEntity getMultipartEntity() throws  UnsupportedEncodingException{

        MultipartEntity 		formEntity = null;
        StringBuffer 			urlStringBuffer = new StringBuffer();

        // parameter set
        int idx = 0;
        if(paramMap!=null && !paramMap.isEmpty()){
            // BROWSER_COMPATIBLE mode is used whether the entity is made here or in the file
            // section below.
            formEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            String key;

            for(String value : paramMap.keySet()){
                key = value;
                // A null parameter value is sent as an empty text part.
                String strValue = paramMap.get(value)==null?"":paramMap.get(value).toString();
                StringBody strBody = new StringBody(strValue);
                formEntity.addPart(key, strBody);

                // idx is shared with the file loop, so the logged string has a single '?'; for
                // {a=1} and a file "x.jpg" under key f it reads "?a=1&f=x.jpg".
                if(idx != 0){
                    urlStringBuffer.append("&");
                }else{
                    urlStringBuffer.append("?");
                }
                urlStringBuffer.append(key);
                urlStringBuffer.append("=");
                urlStringBuffer.append(strValue.toString());
                idx ++;
            }
        }

        // file set
        if (fileMap != null && !fileMap.isEmpty()){
            // Creates the entity here when there were no parameters, so a files-only request still
            // gets a multipart body.
            if(formEntity == null){
                formEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            }
            for(String value : fileMap.keySet()){
                String filekey = value;
                FileBody fileBody = fileMap.get(value);
                formEntity.addPart(filekey, fileBody);
                if(idx != 0){
                    urlStringBuffer.append("&");
                }else{
                    urlStringBuffer.append("?");
                }
                urlStringBuffer.append(filekey);
                urlStringBuffer.append("=");
                urlStringBuffer.append(fileBody==null?"null":fileBody.getFilename());
                idx ++;
            }
        }

        CLog.v("kcn", "MultipartEntity url : "+url_Addr+urlStringBuffer.toString() );

        // Returns null when both maps are empty; run passes that to setEntity all the same.
        return formEntity;
    }

    private BasicHttpParams getHttpParams() throws UnsupportedEncodingException{
        BasicHttpParams params = null;
        StringBuffer urlStringBuffer = new StringBuffer();

        if(paramMap!=null && !paramMap.isEmpty()){
            params = new BasicHttpParams();
            String key;
            String value;
            int idx = 0;
            for(String tempKey : paramMap.keySet()){
                key = tempKey;
                value = paramMap.get(tempKey)==null?"":paramMap.get(tempKey).toString();
                params.setParameter(key, URLEncoder.encode(value, CONN_ENCODING));

                if(idx != 0){
                    urlStringBuffer.append("&");
                }else{
                    urlStringBuffer.append("?");
                }
                urlStringBuffer.append(key);
                urlStringBuffer.append("=");
                urlStringBuffer.append(value);
                idx ++;
            }
        }

        CLog.v("kcn", "url_Addr : "+url_Addr+urlStringBuffer.toString() );

        return params;

    }

    // get 방식만 사용
    private String getUrl(String tag) throws Exception {
        // Overwriting url_Addr means a second call would append the parameters again; run calls it
        // once per request.
        this.url_Addr = getUrlWidthParam(tag, this.url_Addr, this.paramMap);
        CLog.v("kcn", "ConnClientR.getUrl() url_Addr : "+url_Addr);
        return this.url_Addr;
    }
    /**
     * For base "U" and params {cmd_mode=" list ", q="a b"}, the result is "U?cmd_mode=list&q=a+b",
     * with the pairs in the map's iteration order, which a HashMap does not fix.
     */
    public static String getUrlWidthParam(String tag, String url_Addr, Map<String, String> paramMap) throws Exception {
        StringBuffer urlStringBuffer = new StringBuffer();

        // 1. parameter set
        if(paramMap!=null && !paramMap.isEmpty()){
            int idx = 0;
            for(String tempKey : paramMap.keySet()){
                String key = tempKey;
                String value = paramMap.get(tempKey)==null?"":paramMap.get(tempKey).toString();

                // 앞뒤 공백을 제거한다.
                if(key.equals("cmd_mode")){
                    // Only the value of the cmd_mode key is trimmed; all other values keep their
                    // spaces, which are then encoded.
                    value = value.trim();
                }

                // Only values are URL-encoded; keys are appended as given.
                value = URLEncoder.encode(value, CONN_ENCODING);

                if(idx != 0){
                    urlStringBuffer.append("&");
                }else{
                    urlStringBuffer.append("?");
                }
                urlStringBuffer.append(key);
                urlStringBuffer.append("=");
                urlStringBuffer.append(value);
                idx ++;
            }
        }

        // The query always starts with '?', whether or not url_Addr already contains one, and an
        // empty map leaves the URL unchanged.
        url_Addr += urlStringBuffer.toString();
        CLog.v("kcn", "url : "+url_Addr);
        return url_Addr;
    }

    /**
     * Posts Helper.showDialog to the handler's thread so that the dialog is created there rather
     * than on this worker thread.
     */
    private void showDialog(){
        if(isShowDialog){
            if (pDialog == null) {

                handler.post(new Runnable() {        // UI 처리는 메인 스레드에서 해야 한다.
                    @Override
                    public void run() {
                        Helper.showDialog(context);
                    }

                });
            }

        }
    }
    /**
     * Called without checking isShowDialog, so the dismissal runs even when no dialog was
     * requested.
     */
    private void dismissDialog(){
        Helper.dismissDialog();
    }

    //----------------------------------------------------------------------------

    public static boolean putFileMap(Map<String, FileBody> postSendFileMap, String sendKey, String sendFilePath){
        // An empty path counts as success and adds nothing. An existing file is added under
        // sendKey and returns true, and a path to a missing file returns false.
        if(AString.isEmpty(sendFilePath)){
            return true;
        }else{
            File sendFile = new File(sendFilePath);
            if(sendFile.exists()){
                // Takes the text after the last '/'; "/dir/b.jpg" gives "b.jpg", and a path
                // without '/' is used whole, because lastIndexOf gives -1 and the substring starts
                // at 0.
                String sendFileName = sendFilePath.substring(sendFilePath.lastIndexOf('/')+1);
                String ext = sendFilePath.lastIndexOf('.') < 0 ? "" : sendFilePath.substring(sendFilePath.lastIndexOf('.'));
                // The file is sent with an empty MIME type string and utf-8 as its charset.
                FileBody fileBody = new FileBody(sendFile, sendFileName, "", CONN_ENCODING);
                postSendFileMap.put(sendKey, fileBody);
                return true;
            }
        }
        return false;
    }
    //----------------------------------------------------------------------------
    public static String aStreamRead(String tag, InputStream is){
        // A null stream yields an empty string, which run treats as an empty reply.
        if(is == null) return "";
        BufferedReader in = null;
        StringBuffer inputString = new StringBuffer();
        String tempString = null;
        try {
            in = new BufferedReader(new InputStreamReader(is, CONN_ENCODING));
            // readLine strips line terminators, so "a\nb" comes back as "ab".
            while((tempString = in.readLine()) != null){
                inputString.append(tempString);
            }

        } catch (Exception e) {
            // A read error is only printed, and the text read up to that point is still returned.
            e.printStackTrace();
        } finally {
            try { if (in  != null){ in.close(); }}    catch (Exception e) { e.printStackTrace(); }
        }
        return inputString.toString();
    }



}
