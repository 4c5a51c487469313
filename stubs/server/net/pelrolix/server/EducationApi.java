package net.pelrolix.server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 교육: 사용자 소속(H104), 소속의 교육 목록(H105), 테마별 진도(n146)
public class EducationApi {
	public static void register(Map<String, Handler> m, Store store) {
		m.put("Education/findUserOrgParty", EducationApi::findUserParty);
		m.put("Education/findUserEducation", EducationApi::findUserEducation);
		m.put("Education/getProgressThemeAvg", EducationApi::progressThemeAvg);
	}

	// 소속, 부모 정보, 오늘(device_time 의 날짜)의 등원/하원, 기관의 출결 비콘
	private static Reply findUserParty(Request req, Store s) throws JSONException {
		JSONObject u = req.user();
		if (u == null)
			return Reply.json(Reply.result("100", "no session", "findUserParty"));
		JSONObject o = AccountApi.userInfo(s, u, Reply.ok("findUserParty"));
		String today = req.param("device_time", "");
		today = today.length() >= 10 ? today.substring(0, 10) : today;
		for (JSONObject c : s.findAll("commutes", "user_code", u.optString("user_code")))
			if (!today.isEmpty() && c.optString("commute_time").startsWith(today)) {
				String side = c.optString("commute_type").equals("0") ? "attendance_go" : "attendance_leave";
				o.put(side, "1").put(side + "_time", c.optString("commute_time"));
			}
		JSONArray beacons = new JSONArray();
		for (JSONObject b : s.findAll("attendance_beacons", "org_code", o.optString("org_code")))
			beacons.put(Store.row("uuid", b.optString("uuid"), "major", b.optString("major"), "minor", b.optString("minor"), "tag", b.optString("tag")));
		if (beacons.length() > 0)
			o.put("attendance_list", beacons);
		return Reply.json(o);
	}

	static List<JSONObject> educations(Store s, String org, String party) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject e : s.findAll("educations", "org_code", org))
			if (e.optString("party_code").equals(party))
				out.add(e);
		return out;
	}

	// 교육 행 + 그 테마의 값, 그림/파일 경로는 다운로드 주소로
	static JSONObject education(Request req, Store s, JSONObject e) throws JSONException {
		JSONObject o = new JSONObject(e.toString());
		JSONObject th = s.find("themes", "th_code", e.optString("th_code"));
		for (Iterator<String> it = th == null ? new JSONObject().keys() : th.keys(); it.hasNext(); ) {
			String k = it.next();
			if (!o.has(k))
				o.put(k, th.get(k));
		}
		for (Iterator<String> it = new JSONObject(o.toString()).keys(); it.hasNext(); ) {
			String k = it.next();
			if (k.endsWith("img") || k.equals("file_address"))
				o.put(k, req.fileURL(o.optString(k)));
		}
		return o;
	}

	private static Reply findUserEducation(Request req, Store s) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject e : educations(s, req.param("org_code"), req.param("party_code")))
			list.put(education(req, s, e));
		return Reply.json(Reply.ok("findUserEducation").put("edu_codes", list));
	}

	// 사용자가 푼 미션의 비율(%)과, 그 교육에 제출한 사람들의 평균(%)
	private static Reply progressThemeAvg(Request req, Store s) throws JSONException {
		JSONObject u = req.user();
		JSONArray data = new JSONArray();
		if (u == null)
			return Reply.json(Reply.result("100", "no session", "getProgressThemeAvg").put("data", data));
		for (JSONObject e : educations(s, req.param("org"), req.param("party"))) {
			JSONObject o = education(req, s, e);
			String edu = e.optString("edu_code");
			int total = s.findAll("missions", "edu_code", edu).size();
			Set<String> users = new HashSet<>();
			for (JSONObject sub : s.findAll("submits", "edu_code", edu))
				users.add(sub.optString("user_code"));
			int sum = 0;
			for (String user : users)
				sum += percent(s, edu, user, total);
			data.put(Store.row("th_name", o.optString("th_name"), "th_thum_img", o.optString("th_thum_img"),
					"my_score", Integer.toString(percent(s, edu, u.optString("user_code"), total)),
					"all_score", Integer.toString(users.isEmpty() ? 0 : sum / users.size())));
		}
		return Reply.json(Reply.ok("getProgressThemeAvg").put("data", data));
	}

	static int percent(Store s, String edu, String user, int total) {
		Set<String> done = new HashSet<>();
		for (JSONObject sub : s.findAll("submits", "user_code", user))
			if (sub.optString("edu_code").equals(edu))
				done.add(sub.optString("mission_code"));
		return total == 0 ? 0 : Math.min(100, done.size() * 100 / total);
	}
}
