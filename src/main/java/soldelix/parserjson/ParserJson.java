package soldelix.parserjson;

import java.nio.charset.Charset;
import java.util.ArrayList;

import net.pelrolix.util.CLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 서버 응답(JSON) 읽기: 현재 객체 하나를 들고 있고, chgJson 으로 하위 객체/배열 원소로 옮겨간다.
public class ParserJson {

	private JSONObject mJson;

	public ParserJson() {
	}

	// 응답 바이트(UTF-8)를 JSON 객체로 읽는다. JSON 객체가 아니면 false
	public boolean convJson(byte[] data) {
		mJson = null;
		if (data == null)
			return false;
		try {
			mJson = new JSONObject(new String(data, Charset.forName("UTF-8")).trim());
			return true;
		} catch (JSONException e) {
			CLog.e("ParserJson", "convJson : " + e.getMessage());
			return false;
		}
	}

	// 현재 객체를 주어진 JSON 텍스트(parsingObject 결과, parsingArray 원소)로 바꾼다. 객체가 아니면 빈 상태(모든 키 null)
	public void chgJson(String json) {
		mJson = null;
		if (json == null)
			return;
		try {
			mJson = new JSONObject(json);
		} catch (JSONException e) {
			CLog.e("ParserJson", "chgJson : " + e.getMessage());
		}
	}

	// 키의 값을 문자열로: 숫자/불린은 그 글자, 객체/배열은 JSON 텍스트, JSON null 은 "null", 키가 없으면 null
	public String parsingObject(String key) {
		if (mJson == null || key == null)
			return null;
		try {
			return mJson.getString(key);
		} catch (JSONException e) {
			return null;
		}
	}

	// JSON 배열 텍스트(parsingObject 결과)의 원소들: 객체는 JSON 텍스트로. 배열이 아니면(null 포함) null
	public ArrayList<String> parsingArray(String json) {
		if (json == null)
			return null;
		try {
			JSONArray arr = new JSONArray(json);
			ArrayList<String> list = new ArrayList<String>();
			for (int i = 0; i < arr.length(); i++)
				list.add(arr.getString(i));
			return list;
		} catch (JSONException e) {
			return null;
		}
	}
}
