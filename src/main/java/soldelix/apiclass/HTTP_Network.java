/*
 * Sends a form request to a URL and returns the body string produced by responseHandler. request()
 * picks GET or POST from the shared PelrolixConfig.mMethodType setting, and nAPI only tags log
 * lines. The two paths report failure differently: GET returns null, while POST returns the string
 * "http_error".
 */
package soldelix.apiclass;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import net.pelrolix.util.CLog;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

public class HTTP_Network {

	/**
	 * Not set anywhere in this class, yet both request methods pass it to execute. It must
	 * therefore be assigned before any request, and whatever it returns becomes the request
	 * result.
	 */
	public ResponseHandler<String> responseHandler;
	public int nAPI;
	public ArrayList<Object> mObjList;

	public HTTP_Network() {
		nAPI = 0;
	}

	public HTTP_Network(int api) {
		nAPI = api;
	}

	/**
	 * Returns null without sending anything when mMethodType is neither GET nor POST.
	 */
	public String request(String url, List<? extends NameValuePair> nvps) {
		String requestUrl = url;

		if (PelrolixConfig.mMethodType == PelrolixConfig.MethodType.GET) {
			return requestGet(requestUrl, nvps);
		}
		else if (PelrolixConfig.mMethodType == PelrolixConfig.MethodType.POST) {
			return requestPost(requestUrl, nvps);
		}

		return null;
	}
	
	/**
	 * Builds the URI by appending the UTF-8 form-encoded pairs after a '?'; for example, url
	 * "base" with pair id=7 gives "base?id=7". This path keeps the client's default timeouts.
	 */
	public String requestGet(String requestUrl, List<? extends NameValuePair> nvps) {
		HttpClient httpClient = new DefaultHttpClient();  
		try {  
			String param = URLEncodedUtils.format(nvps, "UTF-8");  
			URI uri = new URI(requestUrl + "?" + param);  
			CLog.d("kcn", "Http_Network.requestGet() uri=" + URLDecoder.decode(uri.toString(), "euc-kr"));
			return httpClient.execute(new HttpGet(uri), this.responseHandler);
		} catch (ClientProtocolException e) {
			CLog.e("kcn", "ClientProtocolException   : nAPI:" + nAPI + ", " + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			CLog.e("kcn", "ConnectTimeoutException   : nAPI:" + nAPI + ", " + e.getMessage());
			e.printStackTrace();
		} catch (URISyntaxException e) {
			CLog.e("kcn", "IOException   : nAPI:" + nAPI + ", " + e.getMessage());
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * Starts as the fallback result, returned whenever the request throws one of the caught
	 * exceptions.
	 */
	public String requestPost(String requestUrl, List<? extends NameValuePair> nvps) {

		String strResponseFromServer = "http_error";
		HttpClient httpClient = new DefaultHttpClient();  
		try {  
			HttpPost httpPost = new HttpPost(requestUrl);
			httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			HttpParams params = httpClient.getParams();

			// Turns off Expect: 100-continue so the body is sent without waiting for an interim
			// reply. Connect and socket waits are each capped at 10000 ms.
			params.setParameter("http.protocol.expect-continue", false);
			//Set timeout 10seconds
			params.setParameter("http.connection.timeout", 10000);
			params.setParameter("http.socket.timeout", 10000);
			
			return httpClient.execute(httpPost, this.responseHandler);

		} catch (ClientProtocolException e) {
			CLog.e("kcn", "ClientProtocolException   : nAPI:" + nAPI + ", " + e.getMessage());
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			CLog.e("kcn", "ConnectTimeoutException   : nAPI:" + nAPI + ", " + e.getMessage());
		} catch (IOException e) {
			CLog.e("kcn", "IOException   : nAPI:" + nAPI + ", " + e.getMessage());
			e.printStackTrace();
		}

		return strResponseFromServer;
		
	}
}
