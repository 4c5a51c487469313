// Part of the stand-in for the app's JSP backend (net.pelrolix.server, run in-process by the tests and the start).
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

// 교육: 사용자 소속(H104), 소속의 교육 목록(H105), 테마별 진도(n146), 교육 참가(H106, H107, H108)와 미션 지도(H109), 코스의 미션(n91)
// 참가는 joins(code_use_no, user_code, edu_code, team_code, edu_join_code, course_custom_yn/sequence, ticket_confirm_yn),
// 팀은 teams(team_code, edu_code, team_name, user_code: 개인 교육에서 혼자 쓰는 팀의 주인)
public class EducationApi {
	public static void register(Map<String, Handler> m, Store store) {
		m.put("Education/findUserOrgParty", EducationApi::findUserParty);
		m.put("Education/findUserEducation", EducationApi::findUserEducation);
		m.put("Education/getProgressThemeAvg", EducationApi::progressThemeAvg);
		m.put("Education/takePartEducation", EducationApi::takePart);
		m.put("Education/takePartTeamForSelfGuide", EducationApi::takePartTeam);
		m.put("Education/choiceEduTeam", EducationApi::teams);
		m.put("Education/choiceEduMissionListForSelfGuide", EducationApi::missionMap);
		m.put("Category/getMyMission", EducationApi::courseMissions);
		ContentPackage.register(store);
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
			if (k.endsWith("img") || k.equals("file_address") || k.equals("course_db"))
				o.put(k, req.fileURL(o.optString(k)));
		}
		JSONObject u = req.user(), j = u == null ? null : join(s, u.optString("user_code"), e.optString("edu_code"));
		if (j != null && e.optString("is_course").equals("Y") && "Y".equals(j.optString("course_custom_yn")))
			o.put("course_custom_yn", "Y").put("course_custom_sequence", new JSONArray(j.optString("course_custom_sequence").split(",")));
		else if (e.optString("is_course").equals("Y"))
			o.put("course_custom_yn", "N");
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

	static JSONObject join(Store s, String user, String edu) {
		for (JSONObject j : s.findAll("joins", "user_code", user))
			if (j.optString("edu_code").equals(edu))
				return j;
		return null;
	}

	// 참가 여부: 팀, 가입(단체) 코드, 그 코드의 유효 기간(isExpiration "2" 가 지남), 묶음 입장권
	private static Reply takePart(Request req, Store s) throws JSONException {
		JSONObject u = req.user(), e = s.find("educations", "edu_code", req.param("edu_code"));
		if (u == null || e == null)
			return Reply.json(Reply.result("100", "no session or education", "takePartEducation"));
		JSONObject j = join(s, u.optString("user_code"), e.optString("edu_code"));
		JSONObject o = Reply.ok("takePartEducation").put("team_type", e.optString("team_type", "personal")).put("gift_receive_yn", "N");
		JSONObject gc = j == null ? null : s.find("group_codes", "edu_join_code", j.optString("edu_join_code"));
		o.put("isteam", j != null && !j.optString("team_code").isEmpty() ? "1" : "0").put("edu_join_code", j == null ? "0" : j.optString("edu_join_code", "0"))
				.put("isExpiration", gc != null && gc.optString("valid_until", "9999").compareTo(MissionApi.now()) < 0 ? "2" : "0")
				.put("ticket_code", gc == null ? "0" : gc.optString("ticket_code", "0")).put("ticket_confirm_yn", j == null ? "N" : j.optString("ticket_confirm_yn", "N"))
				.put("code_use_no", j == null ? "" : j.optString("code_use_no"));
		JSONObject t = j == null ? null : s.find("teams", "team_code", j.optString("team_code"));
		if (t != null)
			o.put("team_code", t.optString("team_code")).put("team_name", t.optString("team_name"));
		return Reply.json(o);
	}

	// 단체 코드로 들어온 사람 수 (그 코드를 쓴 참가)
	static int used(Store s, String code) {
		return s.findAll("joins", "edu_join_code", code).size();
	}

	// 팀에 들어간다: H107 1(팀 교육에서 고른 팀), H107 2(개인 교육: 자기만의 팀), 단체 코드 입력 뒤(edu_join_code); 코스 교육은 고른 경로도 적는다
	// result 101 없는 단체 코드(유료 교육에 코드도 결제도 없음), 103 인원 초과
	private static Reply takePartTeam(Request req, Store s) throws JSONException {
		JSONObject u = req.user(), e = s.find("educations", "edu_code", req.param("edu_code"));
		if (u == null || e == null)
			return Reply.json(Reply.result("104", "no session or education", "takePartTeamForSelfGuide"));
		String user = u.optString("user_code"), edu = e.optString("edu_code"), code = req.param("edu_join_code", "");
		JSONObject j = join(s, user, edu);
		// 유료 교육: 단체 코드 없이는 등록된 결제(또는 앞서 쓴 코드)로 들어온 참가만
		if (!e.optString("edu_price").equals("0") && code.isEmpty() && (j == null || j.optString("edu_join_code").isEmpty()))
			return Reply.json(Reply.result("101", "no group code or payment", "takePartTeamForSelfGuide"));
		if (!e.optString("edu_price").equals("0") && !code.isEmpty() && (j == null || !code.equals(j.optString("edu_join_code")))) {
			JSONObject gc = s.find("group_codes", "edu_join_code", code);
			if (gc == null || !gc.optString("edu_code").equals(edu))
				return Reply.json(Reply.result("101", "invalid group code", "takePartTeamForSelfGuide"));
			if (used(s, code) >= gc.optInt("use_limit_amt"))
				return Reply.json(Reply.result("103", "group code is full", "takePartTeamForSelfGuide"));
		}
		if (j == null)
			j = s.insert("joins", Store.row("code_use_no", s.nextCode("joins", "code_use_no"), "user_code", user, "edu_code", edu, "ticket_confirm_yn", "N"));
		if (!code.isEmpty() && !e.optString("edu_price").equals("0"))
			j.put("edu_join_code", code);
		JSONObject t = s.find("teams", "team_code", req.param("team_code", j.optString("team_code")));
		if (t == null || !t.optString("edu_code").equals(edu))
			for (JSONObject x : s.findAll("teams", "user_code", user))
				if (x.optString("edu_code").equals(edu))
					t = x;
		if (t == null || !t.optString("edu_code").equals(edu))
			t = s.insert("teams", Store.row("team_code", s.nextCode("teams", "team_code"), "edu_code", edu, "team_name", u.optString("user_name") + " 팀", "user_code", user));
		j.put("team_code", t.optString("team_code")).put("join_time", MissionApi.now());
		if (e.optString("is_course").equals("Y"))
			j.put("course_custom_yn", req.param("course_custom_yn", "N")).put("course_custom_sequence", req.param("course_custom_sequence", ""));
		return Reply.json(Reply.ok("takePartTeamForSelfGuide").put("team_code", t.optString("team_code")).put("team_name", t.optString("team_name")));
	}

	// H108: 팀 교육에서 고를 수 있는 팀
	private static Reply teams(Request req, Store s) throws JSONException {
		if (req.user() == null)
			return Reply.json(Reply.result("100", "no session", "choiceEduTeam"));
		JSONArray list = new JSONArray();
		for (JSONObject t : s.findAll("teams", "edu_code", req.param("edu_code")))
			if (!t.has("user_code"))
				list.put(Store.row("edu_code", t.optString("edu_code"), "team_code", t.optString("team_code"), "team_name", t.optString("team_name")));
		return Reply.json(Reply.ok("choiceEduTeam").put("edu_codes", list));
	}

	// H109: 교육의 미션을 순서대로(코스 교육은 참가 때 보낸 경로의 순서로); 제출한 미션은 edu_miss_state "4", 비콘으로 열린 돌발 미션은 beacon_status "1"
	private static Reply missionMap(Request req, Store s) throws JSONException {
		JSONObject u = req.user();
		if (u == null)
			return Reply.json(Reply.result("100", "no session", "choiceEduMissionListForSelfGuide"));
		String user = u.optString("user_code"), edu = req.param("edu_code");
		List<JSONObject> missions = s.findAll("missions", "edu_code", edu);
		missions.sort((a, b) -> Integer.compare(a.optInt("mission_sequence"), b.optInt("mission_sequence")));
		JSONObject j = join(s, user, edu);
		if (j != null && "Y".equals(j.optString("course_custom_yn")) && s.find("educations", "edu_code", edu).optString("is_course").equals("Y")) {
			List<JSONObject> route = new ArrayList<>();
			for (String seq : j.optString("course_custom_sequence").split(","))
				route.add(missions.get(Integer.parseInt(seq.trim()) - 1));
			missions = route;
		}
		JSONArray data = new JSONArray();
		for (JSONObject mi : missions) {
			boolean done = false, open = false;
			for (JSONObject sub : s.findAll("submits", "user_code", user))
				done |= sub.optString("mission_code").equals(mi.optString("mission_code"));
			for (JSONObject b : s.findAll("beacon_opens", "user_code", user))
				open |= b.optString("edu_miss_code").equals(mi.optString("edu_miss_code"));
			JSONObject o = Store.row("edu_miss_state", done ? "4" : "1", "mission_level", mi.optString("mission_level"), "mission_thumb", req.fileURL(mi.optString("mission_thumb")),
					"mission_title", mi.optString("mission_title"), "mission_code", mi.optString("mission_code"), "mission_percent", done ? "100" : "0",
					"theme_type", mi.optString("theme_type"), "mission_desc", mi.optString("mission_desc"), "beacon_status", open ? "1" : "0",
					"miss_kind", mi.optString("miss_kind"), "edu_miss_code", mi.optString("edu_miss_code"));
			JSONArray beacons = new JSONArray();
			for (JSONObject b : s.findAll("beacons", "beacon_index", mi.optString("beacon_index", null)))
				if (b.optString("edu_code").equals(edu))
					beacons.put(Store.row("uuid", b.optString("uuid"), "major", b.optString("major"), "minor", b.optString("minor"), "beacon_index", b.optString("beacon_index"),
							"beacon_tag", b.optString("beacon_tag"), "map_index", b.optString("map_index"), "x", MissionApi.mapPixel(b.optString("x")),
							"y", MissionApi.mapPixel(b.optString("y")), "beacon_link", MissionApi.beaconLinks(s, b)));
			if (beacons.length() > 0)
				o.put("beacon_list", beacons);
			data.put(o);
		}
		return Reply.json(Reply.ok("choiceEduMissionListForSelfGuide").put("data", data));
	}

	// n91: 코스 교육의 테마(th_code)에 든 미션을 순번대로 (마지막이 출구)
	private static Reply courseMissions(Request req, Store s) throws JSONException {
		if (req.user() == null)
			return Reply.json(Reply.result("100", "no session", "getMyMission"));
		List<JSONObject> missions = new ArrayList<>();
		for (JSONObject e : s.findAll("educations", "th_code", req.param("th_code")))
			missions.addAll(s.findAll("missions", "edu_code", e.optString("edu_code")));
		missions.sort((a, b) -> Integer.compare(a.optInt("mission_sequence"), b.optInt("mission_sequence")));
		JSONArray list = new JSONArray();
		for (JSONObject mi : missions)
			list.put(Store.row("miss_title", mi.optString("mission_title"), "miss_desc", mi.optString("mission_desc"),
					"miss_thum_img", req.fileURL(mi.optString("mission_thumb")), "miss_img", req.fileURL(mi.optString("mission_thumb"))));
		return Reply.json(Reply.ok("getMyMission").put("mission_list", list));
	}
}
