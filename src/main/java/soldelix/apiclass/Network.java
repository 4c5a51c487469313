/*
 * Sends form requests by GET or POST and turns a successful JSON reply into a short colon-joined
 * string chosen by nAPI. Both constructors install the same response handler, which reads nAPI
 * when a response arrives, not when the handler is built. So the value set right after it, or
 * later through the public field, decides the parsing. Non-200 replies raise a
 * ClientProtocolException, which the request methods catch, print and turn into null. Callers
 * therefore see null for HTTP errors, transport failures, unparsable bodies and unhandled nAPI
 * values alike.
 */
package soldelix.apiclass;

import soldelix.parserjson.ParserJson;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Network {
	
	public ResponseHandler<String> responseHandler;
	public int nAPI;
	public ArrayList<Object> mObjList; 
	
	public Network() {
		// Decodes the body to a string, re-encodes it as UTF-8 bytes and hands them to ParserJson.
		// If convJson fails, the handler skips the switch and returns null.
		responseHandler = new ResponseHandler<String>() {
			public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
				int status = response.getStatusLine().getStatusCode();
				if (status == HttpStatus.SC_OK) {
					HttpEntity entity = response.getEntity();
					if(entity != null) {
						byte[] b = EntityUtils.toString(entity).getBytes(Charset.forName("UTF-8"));
						ParserJson parserJson = new ParserJson();
						if(parserJson.convJson(b) == true) {
							switch(nAPI) {
								// Returns "theme_title:theme_desc" from the first element of the
								// data array only, e.g. "Sea:Waves". An empty or null array breaks
								// out and yields null.
								case 18:
									String result = parserJson.parsingObject("result");
									String strResultDesc = parserJson.parsingObject("result_desc");
									String strType = parserJson.parsingObject("type");
									String strData = parserJson.parsingObject("data");
									
									ArrayList<String> themearray = parserJson.parsingArray(strData);
									if(themearray != null) {
										if(themearray.size() > 0) {
											String strResult = "";
											parserJson.chgJson(themearray.get(0));
											strResult = parserJson.parsingObject("theme_title") + ":";
											strResult += parserJson.parsingObject("theme_desc");
											
											return strResult;
										}
									}
									
									break;
									
								// Joins three fields of every element, each followed by a colon;
								// two missions give "M1:1:E1:M2:0:E2:". An empty array returns an
								// empty string, while a null array yields null.
								case 123:
									result = parserJson.parsingObject("result");
									strResultDesc = parserJson.parsingObject("result_desc");
									strType = parserJson.parsingObject("type");
									strData = parserJson.parsingObject("data");								
									
									ArrayList<String> missionarray = parserJson.parsingArray(strData);
									if(missionarray != null) {
										String strResult = "";
										String strMissionData = "";
										
										for(int i=0; i<missionarray.size(); i++) {
											parserJson.chgJson(missionarray.get(i));
											String strMissionCode = parserJson.parsingObject("miss_code");
											// Starting from strResult carries the earlier elements
											// forward, so the string grows with each element
											// rather than being replaced.
											strMissionData = strResult + strMissionCode + ":";
											strMissionCode = parserJson.parsingObject("edu_miss_state");
											strMissionData += strMissionCode + ":";
											strMissionCode = parserJson.parsingObject("edu_miss_code");
											strMissionData += strMissionCode + ":";
											strResult = strMissionData;
										}
										return strResult;
									}
									break;
								default:
									break;
							}
						}						
					}
					return null;
				} else {
					// Thrown inside execute and caught by requestGet or requestPost, which print
					// it and return null.
					throw new ClientProtocolException("Unexpected response status: " + status);
				}
			}
		};
		
		nAPI = 0;
	}
	
	public Network(int api) {
		// Same handler as the no-argument constructor; any change to one must be repeated here so
		// both paths parse alike.
		responseHandler = new ResponseHandler<String>() {
			public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
				int status = response.getStatusLine().getStatusCode();
				if (status == HttpStatus.SC_OK) {
					HttpEntity entity = response.getEntity();
					if(entity != null) {
						byte[] b = EntityUtils.toString(entity).getBytes(Charset.forName("UTF-8"));
						ParserJson parserJson = new ParserJson();
						if(parserJson.convJson(b) == true) {
							switch(nAPI) {
								case 18:
									String result = parserJson.parsingObject("result");
									String strResultDesc = parserJson.parsingObject("result_desc");
									String strType = parserJson.parsingObject("type");
									String strData = parserJson.parsingObject("data");
									
									ArrayList<String> themearray = parserJson.parsingArray(strData);
									if(themearray != null) {
										if(themearray.size() > 0) {
											String strResult = "";
											parserJson.chgJson(themearray.get(0));
											strResult = parserJson.parsingObject("theme_title") + ":";
											strResult += parserJson.parsingObject("theme_desc");
											
											return strResult;
										}
									}
									
									break;
									
								case 123:
									result = parserJson.parsingObject("result");
									strResultDesc = parserJson.parsingObject("result_desc");
									strType = parserJson.parsingObject("type");
									strData = parserJson.parsingObject("data");								
									
									ArrayList<String> missionarray = parserJson.parsingArray(strData);
									if(missionarray != null) {
										String strResult = "";
										String strMissionData = "";
										
										for(int i=0; i<missionarray.size(); i++) {
											parserJson.chgJson(missionarray.get(i));
											String strMissionCode = parserJson.parsingObject("miss_code");
											strMissionData = strResult + strMissionCode + ":";
											strMissionCode = parserJson.parsingObject("edu_miss_state");
											strMissionData += strMissionCode + ":";
											strMissionCode = parserJson.parsingObject("edu_miss_code");
											strMissionData += strMissionCode + ":";
											strResult = strMissionData;
										}
										return strResult;
									}
									break;
								default:
									break;
							}
						}						
					}
					return null;
				} else {
					throw new ClientProtocolException("Unexpected response status: " + status);
				}
			}
		};
		
		nAPI = api;
	}
	
	/**
	 * Appends the UTF-8 form-encoded pairs after a '?'. Any failure, including a malformed URI,
	 * prints a stack trace and returns null.
	 */
	public String requestGet(String url, List<NameValuePair> nvps) {
		HttpClient httpClient = new DefaultHttpClient();  
		try {  
			String param = URLEncodedUtils.format(nvps, "UTF-8");  
			URI uri = new URI(url + "?" + param);  
			return httpClient.execute(new HttpGet(uri), this.responseHandler);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}  
		return null;
	}
	
	/**
	 * Sends the pairs as a UTF-8 form body with the client's default timeouts; failures return
	 * null.
	 */
	public String requestPost(String url, List<NameValuePair> nvps) {
		HttpClient httpClient = new DefaultHttpClient();  
		try {  
			HttpPost httpPost = new HttpPost(url);
			 
			 httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			
			return httpClient.execute(httpPost, this.responseHandler);
			  
		} catch (ClientProtocolException e) {  
			e.printStackTrace();
		} catch (IOException e) {  
			e.printStackTrace();
		}
		return null;
	}
}
