// Part of the stand-in for the app's JSP backend (net.pelrolix.server, run in-process by the tests and the start).
package net.pelrolix.server;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// 백엔드 대역의 응답: 상태 코드, 내용 형식, 본문, 헤더
public class Reply {
	public final int status;
	public final String type;
	public final byte[] body;
	public final Map<String, String> headers = new LinkedHashMap<>();

	public Reply(int status, String type, byte[] body) {
		this.status = status;
		this.type = type;
		this.body = body;
	}

	public static Reply status(int code) {
		return new Reply(code, null, new byte[0]);
	}

	public static Reply bytes(byte[] body, String type) {
		return new Reply(200, type, body);
	}

	public static Reply json(JSONObject o) {
		return new Reply(200, "application/json; charset=UTF-8", o.toString().getBytes(StandardCharsets.UTF_8));
	}

	public Reply header(String name, String value) {
		headers.put(name, value);
		return this;
	}

	// 앱이 읽는 봉투 {result, result_desc, type}; result "0" 이 성공
	public static JSONObject result(String result, String desc, String type) throws JSONException {
		return new JSONObject().put("result", result).put("result_desc", desc).put("type", type);
	}

	public static JSONObject ok(String type) throws JSONException {
		return result("0", "success", type);
	}
}
