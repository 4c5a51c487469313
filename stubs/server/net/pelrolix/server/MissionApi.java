// Part of the stand-in for the app's JSP backend (net.pelrolix.server, run in-process by the tests and the start).
package net.pelrolix.server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 미션: 제출(n30 submitMissionForSelfGuide, 앱은 본문을 읽지 않고 상태 코드만 본다), 보고서 미션의 활동지(H86)와 링크(n139),
 * 제출 알림(n301), 돌발 미션의 비콘 열림(n241), 교육을 마친 뒤의 이벤트 전화번호.
 * 표: submits(user_code, edu_code, mission_code, edu_miss_code, ... 같은 사람의 같은 미션은 새 제출로 바꾼다),
 * worksheets(mission_code, work_code, ...), mission_links(edu_miss_code, ...), beacon_links(edu_code, beacon_index, ...),
 * mission_beacons(edu_miss_code, beacon_index), beacon_opens(user_code, edu_miss_code), pushes.
 */
public class MissionApi {
	public static void register(Map<String, Handler> m, Store store) {
		m.put("Education/submitMissionForSelfGuide", MissionApi::submit);
		m.put("Category/getWorkSheetList", MissionApi::workSheets);
		m.put("Education/getLinkToMission", MissionApi::links);
		m.put("Push/pushSendSubmit", MissionApi::pushSubmit);
		m.put("Education/setActivateEduBeaconStatus", MissionApi::openBeacon);
		m.put("user/setUserPhoneNum", MissionApi::phone);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	// 교육의 미션 행 (mission_code 또는 edu_miss_code 로)
	static JSONObject mission(Store s, String key, String value) {
		return s.find("missions", key, value);
	}

	private static Reply submit(Request req, Store s) throws JSONException {
		JSONObject u = req.user();
		JSONObject mi = mission(s, "mission_code", req.param("mission_code"));
		if (u == null)
			return Reply.json(Reply.result("100", "no session", "submitMissionForSelfGuide"));
		if (mi == null || !mi.optString("edu_code").equals(req.param("edu_code")))
			return Reply.json(Reply.result("101", "no mission", "submitMissionForSelfGuide"));
		JSONObject data = new JSONObject(req.param("mission_data", "{}"));
		JSONObject row = null;
		for (JSONObject r : s.findAll("submits", "user_code", u.optString("user_code")))
			if (r.optString("mission_code").equals(mi.optString("mission_code")))
				row = r;
		if (row == null)
			row = s.insert("submits", new JSONObject());
		row.put("user_code", u.optString("user_code")).put("edu_code", mi.optString("edu_code")).put("mission_code", mi.optString("mission_code"))
				.put("edu_miss_code", mi.optString("edu_miss_code")).put("team_code", req.param("team_code", "")).put("edu_join_code", req.param("edu_join_code", ""))
				.put("theme_type", req.param("theme_type", "")).put("mission_desc", req.param("mission_desc", ""))
				.put("work_list", data.optJSONArray("work_list") == null ? new JSONArray() : data.getJSONArray("work_list"))
				.put("is_last_mission", req.param("is_last_mission_without_point", "N")).put("submit_time", now());
		return Reply.json(Reply.ok("submitMissionForSelfGuide"));
	}

	// H86: 미션의 활동지와, 미션에 놓인 비콘(링크, 비콘 지도)
	private static Reply workSheets(Request req, Store s) throws JSONException {
		JSONObject mi = mission(s, "edu_miss_code", req.param("edu_miss_code"));
		if (req.user() == null || mi == null)
			return Reply.json(Reply.result("100", "no session or mission", "getWorkSheetlist"));
		JSONArray data = new JSONArray();
		for (JSONObject w : s.findAll("worksheets", "mission_code", mi.optString("mission_code")))
			data.put(Store.row("work_code", w.optString("work_code"), "work_title", w.optString("work_title"), "work_desc", w.optString("work_desc"),
					"work_level", w.optString("work_level"), "work_img", req.fileURL(w.optString("work_img"))));
		JSONObject o = Reply.ok("getWorkSheetlist").put("data", data);
		JSONObject edu = s.find("educations", "edu_code", mi.optString("edu_code"));
		JSONArray beacons = new JSONArray();
		for (JSONObject mb : s.findAll("mission_beacons", "edu_miss_code", mi.optString("edu_miss_code")))
			for (JSONObject b : s.findAll("beacons", "beacon_index", mb.optString("beacon_index")))
				if (b.optString("edu_code").equals(mi.optString("edu_code")))
					beacons.put(Store.row("beacon_index", b.optString("beacon_index"), "beacon_tag", b.optString("beacon_tag"),
							"x", mapPixel(b.optString("x")), "y", mapPixel(b.optString("y")), "map_index", b.optString("map_index"),
							"map_url", req.fileURL(edu == null ? "" : edu.optString("map_img")), "beacon_link", beaconLinks(s, b)));
		if (beacons.length() > 0)
			o.put("beacon_data", beacons);
		return Reply.json(o);
	}

	// 비콘 지도의 자리: 표의 값이 지도 너비에 대한 비율(0.50)이면 100 픽셀 지도의 픽셀로
	static String mapPixel(String v) {
		return v.contains(".") ? Long.toString(Math.round(Double.parseDouble(v) * 100)) : v;
	}

	static JSONArray beaconLinks(Store s, JSONObject b) {
		JSONArray links = new JSONArray();
		for (JSONObject l : s.findAll("beacon_links", "beacon_index", b.optString("beacon_index")))
			if (l.optString("edu_code").equals(b.optString("edu_code")))
				links.put(Store.row("beacon_link_title", l.optString("beacon_link_title"), "beacon_link_url", l.optString("beacon_link_url")));
		return links;
	}

	// n139: 미션에 붙은 링크 (edu_link_type 0 웹 주소, 1 파일)
	private static Reply links(Request req, Store s) throws JSONException {
		if (req.user() == null)
			return Reply.json(Reply.result("100", "no session", "getLinkToMission"));
		JSONArray data = new JSONArray();
		for (JSONObject l : s.findAll("mission_links", "edu_miss_code", req.param("edu_miss_code")))
			data.put(Store.row("edu_miss_code", l.optString("edu_miss_code"), "edu_link_code", l.optString("edu_link_code"),
					"edu_link_title", l.optString("edu_link_title"), "edu_link_type", l.optString("edu_link_type"),
					"edu_link", l.optString("edu_link_type").equals("1") ? req.fileURL(l.optString("edu_link")) : l.optString("edu_link")));
		JSONObject o = Reply.ok("getLinkToMission");
		if (data.length() > 0)
			o.put("data", data);
		return Reply.json(o);
	}

	// n301: 제출을 교사에게 알린다 (대역은 보낼 알림을 pushes 에 남긴다)
	private static Reply pushSubmit(Request req, Store s) throws JSONException {
		JSONObject u = s.userOfSession(req.param("session_code"));
		if (u == null)
			return Reply.json(Reply.result("100", "no session", "pushSendSubmit"));
		JSONObject p = s.profileNow(u);
		List<JSONObject> teachers = s.findAll("user_orgs", "party_code", p == null ? null : p.optString("party_code"));
		for (JSONObject t : teachers)
			if (t.optString("user_type").equals("1"))
				s.insert("pushes", Store.row("push_type", "submit", "to_user_code", t.optString("user_code"), "from_user_code", u.optString("user_code"),
						"edu_code", req.param("edu_code", ""), "miss_code", req.param("miss_code", ""), "team_code", req.param("team_code", ""), "push_time", now()));
		return Reply.json(Reply.ok("pushSendSubmit"));
	}

	// n241: 비콘 가까이 온 학생에게 돌발 미션을 연다 (H109 의 beacon_status)
	private static Reply openBeacon(Request req, Store s) throws JSONException {
		JSONObject u = req.user();
		if (u == null)
			return Reply.json(Reply.result("100", "no session", "setActivateEduBeaconStatus"));
		if (mission(s, "edu_miss_code", req.param("edu_miss_code")) == null)
			return Reply.json(Reply.result("101", "no edu mission", "setActivateEduBeaconStatus"));
		for (JSONObject r : s.findAll("beacon_opens", "user_code", u.optString("user_code")))
			if (r.optString("edu_miss_code").equals(req.param("edu_miss_code")))
				return Reply.json(Reply.ok("setActivateEduBeaconStatus"));
		s.insert("beacon_opens", Store.row("user_code", u.optString("user_code"), "edu_miss_code", req.param("edu_miss_code"), "open_time", now()));
		return Reply.json(Reply.ok("setActivateEduBeaconStatus"));
	}

	// 교육을 마친 학생의 이벤트 참여 전화번호
	private static Reply phone(Request req, Store s) throws JSONException {
		JSONObject u = req.user();
		if (u == null)
			return Reply.json(Reply.result("100", "no session", "setUserPhoneNum"));
		String phone = req.param("user_phone_num", "").trim();
		if (!phone.matches("[0-9+\\- ]+"))
			return Reply.json(Reply.result("999", "user_phone_num", "setUserPhoneNum"));
		u.put("user_phone_num", phone);
		return Reply.json(Reply.ok("setUserPhoneNum"));
	}
}
