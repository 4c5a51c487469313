// Part of the stand-in for the app's JSP backend (net.pelrolix.server, run in-process by the tests and the start).
package net.pelrolix.server;

import java.util.Map;

import org.json.JSONObject;

// 출결: 출결 비콘을 만난 학생의 등원(commute_type 0)/하원(1)을 commutes 에 남긴다 (findUserParty 가 그날의 출결로 읽는다)
public class AttendApi {
	public static void register(Map<String, Handler> m, Store store) {
		m.put("attend/sendCommute", AttendApi::sendCommute);
	}

	// 앱은 result 0 성공, 100 학생이 아님, 101 이미 등록됨 을 읽는다. commute_time 은 앱의 기기 시각(yyyy_MM_dd_HH_mm_ss) 그대로
	private static Reply sendCommute(Request req, Store s) throws Exception {
		JSONObject u = req.user();
		if (u == null || !u.optString("user_type").equals("2"))
			return Reply.json(Reply.result("100", "not a student", "sendCommute"));
		String type = req.param("commute_type", ""), time = req.param("commute_time", "");
		if (!type.matches("[01]") || time.length() < 10)
			return Reply.json(Reply.result("1", "commute_type / commute_time", "sendCommute"));
		for (JSONObject c : s.findAll("commutes", "user_code", u.optString("user_code")))
			if (c.optString("commute_type").equals(type) && c.optString("commute_time").startsWith(time.substring(0, 10)))
				return Reply.json(Reply.result("101", "already registered", "sendCommute"));
		s.insert("commutes", Store.row("user_code", u.optString("user_code"), "commute_type", type, "commute_time", time, "org_code", req.param("org_code", "")));
		return Reply.json(Reply.ok("sendCommute"));
	}
}
