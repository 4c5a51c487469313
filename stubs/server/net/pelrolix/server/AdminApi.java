// Part of the stand-in for the app's JSP backend (net.pelrolix.server, run in-process by the tests and the start).
package net.pelrolix.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 교사/관리자: 기본(카탈로그) 테마와 나의 테마(themes 의 th_kind "basic"/"my", 테마의 미션은 theme_missions),
 * 테마로 교육 만들기(educations, missions, mission_links, beacons, mission_beacons, beacon_links, worksheets 행: 학생이 읽는 모양),
 * 교육 목록/수정/삭제, 점수표, 기관의 비콘과 비콘 지도(beacon_manage, beacon_maps), 제출물 평가(submits 행의 pf_code 로).
 * 미션 코드는 theme_missions 와 missions 를 통틀어 새로 매긴다 (worksheets 가 mission_code 로 찾기 때문).
 */
public class AdminApi {
	public static void register(Map<String, Handler> m, Store store) {
		m.put("Category/getTheme", AdminApi::themes);
		m.put("Category/getThemeDetail", AdminApi::themeDetail);
		m.put("Category/viewMissionList", AdminApi::themeMissions);
		m.put("Category/getMyTheme", AdminApi::myThemes);
		m.put("Category/addMyTheme", AdminApi::addMyTheme);
		m.put("Category/addMyMission", AdminApi::addMyMission);
		m.put("Category/addMyWorkSheet", AdminApi::addMyWorkSheet);
		m.put("Category/delMyTheme", AdminApi::delMyTheme);
		m.put("user/getUserInfoList", AdminApi::userInfoList);
		m.put("Beacon/getBeaconManage", AdminApi::beaconManage);
		m.put("Education/addEducation", AdminApi::addEducation);
		m.put("Education/addMyEducation", AdminApi::addEducation);
		m.put("Education/getEducationList", AdminApi::educationList);
		m.put("Education/getEducationDetail", AdminApi::educationDetail);
		m.put("Education/modifyEducation", AdminApi::modifyEducation);
		m.put("Education/delEducation", AdminApi::delEducation);
		m.put("Education/getEducationScoreManagement", AdminApi::scoreTable);
		m.put("Education/educationStudentManagement", AdminApi::removeStudent);
		m.put("Category/getPortfolioList", AdminApi::portfolio);
		m.put("Education/submitPortfolio", AdminApi::assess);
		m.put("Push/pushSendAssessment", AdminApi::pushAssessment);
		// 비콘 지도 그림은 배치 비율이 보이도록 400x300 으로
		store.downloads.add(path -> path.matches("insuser/map/.*\\.png") ? S3.png(400, 300, path) : null);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	// 여러 표를 통틀어 key 의 가장 큰 숫자 + 1
	static String code(Store s, String key, String... tables) {
		long max = 0;
		for (String t : tables)
			max = Math.max(max, Long.parseLong(s.nextCode(t, key)) - 1);
		return Long.toString(max + 1);
	}

	static JSONObject copy(JSONObject o) throws JSONException {
		return new JSONObject(o.toString());
	}

	static JSONArray array(String json, String key) throws JSONException {
		JSONArray a = json == null ? null : new JSONObject(json).optJSONArray(key);
		return a == null ? new JSONArray() : a;
	}

	static Reply noSession(String type) throws JSONException {
		return Reply.json(Reply.result("100", "no session", type));
	}

	// H17: 기본 테마 목록 (카테고리 theme_cate 1 스마트 어드벤처, 2 교과, 3 창의인성)
	private static Reply themes(Request req, Store s) throws JSONException {
		if (req.user() == null)
			return noSession("themeList");
		JSONArray list = new JSONArray();
		for (JSONObject t : s.findAll("themes", "th_kind", "basic"))
			list.put(Store.row("theme_code", t.optString("th_code"), "theme_title", t.optString("th_name"), "theme_desc", t.optString("th_desc"),
					"theme_thumb", req.fileURL(t.optString("th_thum_img")), "theme_cate", t.optString("cat_code")));
		return Reply.json(Reply.ok("themeList").put("data", new JSONArray().put(new JSONObject().put("theme_list", list))));
	}

	// n18: 테마 하나 (theme_use_count 는 그 테마로 만든 교육 수)
	private static Reply themeDetail(Request req, Store s) throws JSONException {
		JSONObject t = s.find("themes", "th_code", req.param("theme_code"));
		if (req.user() == null || t == null)
			return Reply.json(Reply.result("101", "no session or theme", "themeDetail"));
		JSONObject d = Store.row("theme_thum_img", req.fileURL(t.optString("th_thum_img")), "theme_opt_link", t.optString("th_opt_link"),
				"theme_img", req.fileURL(t.optString("th_img")), "theme_type", t.optString("theme_type"), "theme_desc", t.optString("th_desc"),
				"theme_reg_org", t.optString("org_code"), "theme_reg_date", t.optString("th_date"), "theme_title", t.optString("th_name"),
				"theme_use_count", Integer.toString(s.findAll("educations", "th_code", t.optString("th_code")).size()),
				"theme_data_link", t.optString("th_data_link"), "theme_diff", t.optInt("th_diff", 1), "theme_cate", t.optInt("cat_code", 4));
		return Reply.json(Reply.ok("themeDetail").put("data", new JSONArray().put(d)));
	}

	// H101: 테마의 미션들과 그 링크 (앱은 mission_thumb 가 빈 미션을 건너뛴다)
	private static Reply themeMissions(Request req, Store s) throws JSONException {
		JSONObject t = s.find("themes", "th_code", req.param("theme_code"));
		if (req.user() == null || t == null)
			return Reply.json(Reply.result("101", "no session or theme", "viewMissionList"));
		JSONArray data = new JSONArray();
		for (JSONObject mi : s.findAll("theme_missions", "th_code", t.optString("th_code"))) {
			JSONArray links = new JSONArray(), files = new JSONArray();
			JSONArray l = mi.optJSONArray("link_data");
			for (int i = 0; l != null && i < l.length(); i++)
				("1".equals(l.getJSONObject(i).optString("link_type")) ? files : links).put(l.getJSONObject(i));
			data.put(Store.row("mission_code", mi.optString("mission_code"), "mission_title", mi.optString("mission_title"),
					"mission_desc", mi.optString("mission_desc"), "mission_level", mi.optString("mission_level"),
					"mission_thumb", req.fileURL(mi.optString("mission_thumb")), "link_data", links, "file_link_data", files));
		}
		return Reply.json(Reply.ok("viewMissionList").put("session_code", req.session()).put("cat_code", t.optString("cat_code"))
				.put("th_code", t.optString("th_code")).put("th_name", t.optString("th_name")).put("th_exp", t.optString("th_desc"))
				.put("th_img", req.fileURL(t.optString("th_img"))).put("th_reg_date", t.optString("th_date"))
				.put("theme_type", t.optString("theme_type")).put("data", data));
	}

	// H97: 소속의 나의 테마
	private static Reply myThemes(Request req, Store s) throws JSONException {
		if (req.user() == null)
			return noSession("getMyTheme");
		JSONArray list = new JSONArray();
		for (JSONObject t : s.findAll("themes", "th_kind", "my"))
			if (t.optString("org_code").equals(req.param("org_code")) && t.optString("party_code").equals(req.param("party_code")))
				list.put(Store.row("th_code", t.optString("th_code"), "th_title", t.optString("th_name"), "th_desc", t.optString("th_desc"),
						"th_img", req.fileURL(t.optString("th_img")), "th_thum_img", req.fileURL(t.optString("th_thum_img")),
						"org_code", t.optString("org_code"), "party_code", t.optString("party_code"), "cat_code", t.optString("cat_code"),
						"theme_type", t.optString("theme_type"), "th_date", t.optString("th_date")));
		return Reply.json(Reply.ok("getMyTheme").put("theme_list", list));
	}

	// n114: 나의 테마를 만들고 th_code 를 돌려준다
	private static Reply addMyTheme(Request req, Store s) throws JSONException {
		JSONObject u = req.user();
		if (u == null)
			return noSession("addMyTheme");
		String code = s.nextCode("themes", "th_code");
		s.insert("themes", Store.row("th_code", code, "th_kind", "my", "th_name", req.param("th_name", ""), "th_desc", req.param("th_exp", ""),
				"th_img", req.param("th_img", ""), "th_thum_img", req.param("th_thum_img", ""), "th_date", req.param("th_date", now()),
				"theme_type", req.param("theme_type", "1"), "cat_code", "4", "cat_name", "나의 테마",
				"org_code", req.param("org_code", ""), "party_code", req.param("party_code", ""), "user_code", u.optString("user_code")));
		return Reply.json(Reply.ok("addMyTheme").put("data", new JSONArray().put(Store.row("th_code", code))));
	}

	// n115: 나의 테마에 미션(보고서 미션)을 더하고, 보낸 차례대로 miss_code 를 돌려준다
	private static Reply addMyMission(Request req, Store s) throws JSONException {
		JSONObject t = s.find("themes", "th_code", req.param("th_code"));
		if (req.user() == null || t == null)
			return Reply.json(Reply.result("101", "no session or theme", "addMyMission"));
		JSONArray data = new JSONArray(), list = array(req.param("mission_data"), "mission_list");
		for (int i = 0; i < list.length(); i++) {
			String code = code(s, "mission_code", "theme_missions", "missions");
			s.insert("theme_missions", Store.row("mission_code", code, "th_code", t.optString("th_code"),
					"mission_title", list.getJSONObject(i).optString("miss_name"), "mission_desc", list.getJSONObject(i).optString("miss_exp"),
					"mission_type", "5", "miss_kind", "1", "mission_level", "1", "theme_type", t.optString("theme_type"),
					"mission_thumb", "insuser/mission/" + code + "/thumb.png"));
			data.put(Store.row("miss_code", code));
		}
		return Reply.json(Reply.ok("addMyMission").put("data", data));
	}

	// n116: 미션의 활동지 (학생의 보고서 미션이 H86 으로 읽는 worksheets 행)
	private static Reply addMyWorkSheet(Request req, Store s) throws JSONException {
		JSONObject mi = s.find("theme_missions", "mission_code", req.param("miss_code"));
		if (req.user() == null || mi == null)
			return Reply.json(Reply.result("101", "no session or mission", "addMyWorkSheet"));
		if (!req.param("miss_thum_img", "").isEmpty())
			mi.put("mission_thumb", req.param("miss_thum_img"));
		JSONArray works = array(req.param("work_data"), "work_list");
		for (int i = 0; i < works.length(); i++)
			s.insert("worksheets", Store.row("work_code", s.nextCode("worksheets", "work_code"), "mission_code", mi.optString("mission_code"),
					"work_title", mi.optString("mission_title"), "work_desc", mi.optString("mission_desc"), "work_level", Integer.toString(i + 1),
					"work_img", works.getJSONObject(i).optString("work_img")));
		return Reply.json(Reply.ok("addMyWorkSheet"));
	}

	// n120: 나의 테마 지우기 (그 테마로 이미 만든 교육은 남는다)
	private static Reply delMyTheme(Request req, Store s) throws JSONException {
		if (req.user() == null)
			return noSession("delMyTheme");
		JSONArray list = array(req.param("theme_code_data"), "theme_code_list");
		for (int i = 0; i < list.length(); i++) {
			JSONObject t = s.find("themes", "th_code", list.getJSONObject(i).optString("theme_code"));
			if (t != null && "my".equals(t.optString("th_kind"))) {
				s.table("themes").remove(t);
				s.table("theme_missions").removeAll(s.findAll("theme_missions", "th_code", t.optString("th_code")));
			}
		}
		return Reply.json(Reply.ok("delMyTheme"));
	}

	// H102: 사용자의 소속들
	private static Reply userInfoList(Request req, Store s) throws JSONException {
		JSONObject u = req.user();
		if (u == null)
			return noSession("getUserInfoList");
		JSONArray list = new JSONArray();
		for (JSONObject p : s.findAll("user_orgs", "user_code", u.optString("user_code")))
			list.put(Store.row("org_name", AccountApi.name(s, "orgs", "org_code", p.optString("org_code"), "org_name"), "party_code", p.optString("party_code"),
					"party_name", AccountApi.name(s, "parties", "party_code", p.optString("party_code"), "party_name"),
					"user_code", u.optString("user_code"), "user_org_code", p.optString("user_org_code")));
		return Reply.json(Reply.ok("getUserInfoList").put("user_code", u.optString("user_code")).put("org_info", list));
	}

	// n141: 기관의 비콘과 비콘 지도
	private static Reply beaconManage(Request req, Store s) throws JSONException {
		if (req.user() == null)
			return noSession("getBeaconManage");
		JSONArray beacons = new JSONArray(), maps = new JSONArray();
		for (JSONObject b : s.findAll("beacon_manage", "org_code", req.param("org_code")))
			beacons.put(Store.row("beacon_index", b.optString("beacon_index"), "beacon_tag", b.optString("beacon_tag")));
		for (JSONObject mp : s.findAll("beacon_maps", "org_code", req.param("org_code")))
			maps.put(Store.row("map_index", mp.optString("map_index"), "title", mp.optString("title"),
					"map_image_url", req.fileURL(mp.optString("map_image_url")), "map_thum_url", req.fileURL(mp.optString("map_thum_url"))));
		return Reply.json(Reply.ok("getBeaconManage").put("beacon_manage_list", beacons).put("beacon_map_list", maps));
	}

	/**
	 * 기본 테마(addEducation) 나 나의 테마(addMyEducation) 로 소속의 교육을 만든다: 고른 미션(mission_data), 미션 링크(edu_link_data),
	 * 미션마다 지도에 놓은 비콘과 그 링크(beacon_data). 학생은 findUserEducation, H109, H86, getLinkToMission 으로 읽는다.
	 */
	private static Reply addEducation(Request req, Store s) throws JSONException {
		JSONObject u = req.user(), t = s.find("themes", "th_code", req.param("th_code"));
		String type = req.param("type", "addEducation");
		if (u == null || t == null)
			return Reply.json(Reply.result("101", "no session or theme", type));
		String edu = s.nextCode("educations", "edu_code");
		JSONObject e = Store.row("edu_code", edu, "edu_name", req.param("edu_name", "").trim(), "edu_exp", req.param("edu_exp", ""),
				"edu_img", t.optString("th_img"), "edu_thum_img", t.optString("th_thum_img"), "explain_img", t.optString("th_img"),
				"th_code", t.optString("th_code"), "cat_code", req.param("cat_code", t.optString("cat_code")), "theme_type", req.param("theme_type", ""),
				"disp_yn", "Y", "login_security_code", "0", "is_course", "N", "event_exist", "N", "event_info", "",
				"file_address", "insuser/contents/" + edu + "/1/" + edu + ".zip", "file_version", "1", "a_dolbal_accuracy", "3", "a_audio_accuracy", "2",
				"audio_guide_yn", "N", "edu_price", "0", "team_type", "1".equals(req.param("team_type")) ? "personal" : "team",
				"team_total", req.param("team_total", "1"), "edu_order", req.param("edu_order", "0"), "map_img", "",
				"org_code", req.param("org_code", ""), "party_code", req.param("party_code", ""), "user_org_code", req.param("user_org_code", ""),
				"user_code", u.optString("user_code"), "edu_reg_date", now());
		JSONArray missions = array(req.param("mission_data"), "mission_list");
		List<JSONObject> made = new ArrayList<>();
		for (int i = 0; i < missions.length(); i++) {
			JSONObject tm = s.find("theme_missions", "mission_code", missions.getJSONObject(i).optString("miss_code"));
			if (tm == null || !tm.optString("th_code").equals(t.optString("th_code")))
				return Reply.json(Reply.result("102", "no mission " + missions.getJSONObject(i).optString("miss_code"), type));
			JSONObject mi = copy(tm);
			mi.remove("th_code");
			mi.remove("link_data");
			mi.put("th_miss_code", tm.optString("mission_code")).put("mission_code", code(s, "mission_code", "theme_missions", "missions"))
					.put("edu_miss_code", s.nextCode("missions", "edu_miss_code")).put("edu_code", edu).put("mission_sequence", Integer.toString(i + 1))
					.put("mission_title", missions.getJSONObject(i).optString("miss_name", tm.optString("mission_title")))
					.put("theme_type", e.optString("theme_type")).put("xpoint", String.format("%.2f", 0.1 + 0.8 * (i % 5) / 4))
					.put("ypoint", String.format("%.2f", 0.2 + 0.3 * (i / 5)));
			s.insert("missions", mi);
			made.add(mi);
			for (JSONObject w : s.findAll("worksheets", "mission_code", tm.optString("mission_code")))
				s.insert("worksheets", copy(w).put("work_code", s.nextCode("worksheets", "work_code")).put("mission_code", mi.optString("mission_code")));
		}
		JSONArray links = array(req.param("edu_link_data"), "link_data");
		for (int i = 0; i < links.length(); i++) {
			JSONObject mi = made(made, links.getJSONObject(i).optString("miss_code"));
			JSONArray l = links.getJSONObject(i).optJSONArray("link_list");
			for (int j = 0; mi != null && l != null && j < l.length(); j++)
				s.insert("mission_links", Store.row("edu_link_code", s.nextCode("mission_links", "edu_link_code"), "edu_miss_code", mi.optString("edu_miss_code"),
						"edu_link_title", l.getJSONObject(j).optString("edu_link_title"), "edu_link_type", l.getJSONObject(j).optString("edu_link_type", "0"),
						"edu_link", l.getJSONObject(j).optString("edu_link")));
		}
		JSONArray beacons = array(req.param("beacon_data"), "beacon_data");
		for (int i = 0; i < beacons.length(); i++) {
			JSONObject mi = made(made, beacons.getJSONObject(i).optString("miss_code"));
			JSONArray l = beacons.getJSONObject(i).optJSONArray("beacon_list");
			for (int j = 0; mi != null && l != null && j < l.length(); j++)
				placeBeacon(s, e, mi, l.getJSONObject(j));
		}
		s.insert("educations", e);
		return Reply.json(Reply.ok(type).put("edu_code", edu));
	}

	private static JSONObject made(List<JSONObject> made, String themeMissionCode) {
		for (JSONObject mi : made)
			if (mi.optString("th_miss_code").equals(themeMissionCode))
				return mi;
		return null;
	}

	// 기관 비콘 하나를 교육의 지도(x, y 는 지도 그림의 픽셀)에 놓고, 미션과 잇고, 비콘 링크를 단다
	private static void placeBeacon(Store s, JSONObject e, JSONObject mi, JSONObject b) throws JSONException {
		String edu = e.optString("edu_code"), index = b.optString("beacon_index");
		JSONObject org = null;
		for (JSONObject r : s.findAll("beacon_manage", "beacon_index", index))
			if (r.optString("org_code").equals(e.optString("org_code")))
				org = r;
		if (org == null)
			return;
		JSONObject placed = null;
		for (JSONObject r : s.findAll("beacons", "beacon_index", index))
			if (r.optString("edu_code").equals(edu))
				placed = r;
		if (placed == null)
			placed = s.insert("beacons", Store.row("beacon_index", index, "edu_code", edu, "uuid", org.optString("uuid"), "major", org.optString("major"),
					"minor", org.optString("minor"), "beacon_tag", org.optString("beacon_tag")));
		placed.put("x", b.optString("x")).put("y", b.optString("y")).put("map_index", b.optString("map_index"));
		JSONObject map = s.find("beacon_maps", "map_index", b.optString("map_index"));
		if (map != null && e.optString("map_img").isEmpty())
			e.put("map_img", map.optString("map_image_url"));
		s.insert("mission_beacons", Store.row("edu_miss_code", mi.optString("edu_miss_code"), "beacon_index", index));
		JSONArray l = b.optJSONArray("beacon_link_list");
		for (int k = 0; l != null && k < l.length(); k++)
			s.insert("beacon_links", Store.row("edu_code", edu, "beacon_index", index, "beacon_link_title", l.getJSONObject(k).optString("link_name"),
					"beacon_link_url", l.getJSONObject(k).optString("link_url")));
	}

	// 교육 관리 목록: 소속의 교육
	private static Reply educationList(Request req, Store s) throws JSONException {
		if (req.user() == null)
			return noSession("getEducationList");
		JSONArray data = new JSONArray();
		for (JSONObject e : EducationApi.educations(s, req.param("org_code"), req.param("party_code")))
			data.put(Store.row("edu_code", e.optString("edu_code"), "edu_name", e.optString("edu_name"), "edu_exp", e.optString("edu_exp"),
					"th_code", e.optString("th_code"), "edu_thum_img", req.fileURL(e.optString("edu_thum_img"))));
		return Reply.json(Reply.ok("getEducationList").put("data", data));
	}

	private static Reply educationDetail(Request req, Store s) throws JSONException {
		JSONObject e = s.find("educations", "edu_code", req.param("edu_code"));
		if (req.user() == null || e == null)
			return Reply.json(Reply.result("101", "no session or education", "getEducationDetail"));
		return Reply.json(Reply.ok("getEducationDetail").put("data", new JSONArray().put(EducationApi.education(req, s, e))));
	}

	private static Reply modifyEducation(Request req, Store s) throws JSONException {
		JSONObject e = s.find("educations", "edu_code", req.param("edu_code"));
		if (req.user() == null || e == null)
			return Reply.json(Reply.result("101", "no session or education", "modifyEducation"));
		e.put("edu_name", req.param("edu_name", e.optString("edu_name"))).put("edu_exp", req.param("edu_exp", e.optString("edu_exp")));
		return Reply.json(Reply.ok("modifyEducation"));
	}

	// n132: 교육과 그 미션을 지운다 (학생의 목록에서 빠진다)
	private static Reply delEducation(Request req, Store s) throws JSONException {
		if (req.user() == null)
			return noSession("DelEducation");
		JSONArray list = array(req.param("edu_code_data"), "edu_code_list");
		for (int i = 0; i < list.length(); i++) {
			String edu = list.getJSONObject(i).optString("edu_code");
			s.table("educations").removeAll(s.findAll("educations", "edu_code", edu));
			s.table("missions").removeAll(s.findAll("missions", "edu_code", edu));
		}
		return Reply.json(Reply.ok("DelEducation"));
	}

	// 학생의 이 교육 제출물 (mission_code 마다 하나)
	static List<JSONObject> submits(Store s, String edu, String user) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject r : s.findAll("submits", "edu_code", edu))
			if (r.optString("user_code").equals(user))
				out.add(r);
		return out;
	}

	/**
	 * 점수표 (ConnClientR: result/msg/table). 소속의 학생마다 미션별 점수(평가한 edu_miss_score)와 상태(제출 "4", 평가에서 다시 "3", 안 냄 "0"),
	 * 평균과 총점, 참가(joins 의 팀, teams 의 team_name; team_user_code 는 참가의 code_use_no), 참여 여부. team_type "2" 는 개인.
	 */
	static JSONObject table(Store s, String edu) throws JSONException {
		JSONObject e = s.find("educations", "edu_code", edu);
		List<JSONObject> missions = s.findAll("missions", "edu_code", edu);
		JSONArray names = new JSONArray(), students = new JSONArray();
		for (JSONObject mi : missions)
			names.put(mi.optString("mission_title"));
		for (JSONObject p : s.findAll("user_orgs", "party_code", e.optString("party_code"))) {
			if (!p.optString("user_type").equals("2") || !p.optString("org_code").equals(e.optString("org_code")))
				continue;
			List<JSONObject> subs = submits(s, edu, p.optString("user_code"));
			JSONObject join = EducationApi.join(s, p.optString("user_code"), edu);
			JSONArray score = new JSONArray(), state = new JSONArray();
			int sum = 0, n = 0;
			String team = join == null ? "" : join.optString("team_code");
			for (JSONObject mi : missions) {
				JSONObject sub = null;
				for (JSONObject r : subs)
					if (r.optString("mission_code").equals(mi.optString("mission_code")))
						sub = r;
				String sc = sub == null ? "" : sub.optString("edu_miss_score");
				score.put(sc);
				state.put(sub == null ? "0" : sub.optString("edu_miss_state", "4"));
				if (!sc.isEmpty()) {
					sum += (int) Float.parseFloat(sc);
					n++;
				}
				if (sub != null && team.isEmpty())
					team = sub.optString("team_code");
			}
			boolean in = join != null || !subs.isEmpty();
			JSONObject teamRow = s.find("teams", "team_code", team);
			students.put(Store.row("user_code", p.optString("user_code"), "user_name", s.user(p.optString("user_code")).optString("user_name"),
					"team_code", team, "team_user_code", join == null ? p.optString("user_code") : join.optString("code_use_no"),
					"team_name", !in ? "-" : teamRow == null ? "1팀" : teamRow.optString("team_name"),
					"team_type", "personal".equals(e.optString("team_type")) ? "2" : "1", "isParticipated", in ? "true" : "false",
					"avgScore", n == 0 ? "" : Integer.toString(sum / n), "totalScore", n == 0 ? "" : Integer.toString(sum), "score", score, "edu_miss_state", state));
		}
		return new JSONObject().put("mission", names).put("studentLists", students);
	}

	private static Reply scoreTable(Request req, Store s) throws JSONException {
		if (req.user() == null || s.find("educations", "edu_code", req.param("edu_code")) == null)
			return Reply.json(Store.row("result", "101", "msg", "no session or education", "result_desc", "no session or education"));
		return Reply.json(Store.row("result", "0", "msg", "success", "table", table(s, req.param("edu_code"))));
	}

	// 점수표에서 학생 빼기 (mgmtType 1): 그 학생의 이 교육 참가와 제출물을 지우고 점수표를 다시 준다
	private static Reply removeStudent(Request req, Store s) throws JSONException {
		if (req.user() == null || s.find("educations", "edu_code", req.param("edu_code")) == null)
			return Reply.json(Store.row("result", "101", "msg", "no session or education", "result_desc", "no session or education"));
		if ("1".equals(req.param("mgmtType"))) {
			s.table("submits").removeAll(submits(s, req.param("edu_code"), req.param("target_user_code")));
			s.table("joins").remove(EducationApi.join(s, req.param("target_user_code"), req.param("edu_code")));
		}
		return Reply.json(Store.row("result", "0", "msg", "success", "table", table(s, req.param("edu_code"))));
	}

	// H92 (sw 1 교사의 평가, sw 2 좋아요 받은 작품): 제출물(PortfolioApi 가 pf_code 를 매긴 submits 행)의 쪽마다 한 줄. 평가한 뒤에는 교사가 표시한 그림
	private static Reply portfolio(Request req, Store s) throws JSONException {
		JSONObject u = req.user(), sub = PortfolioApi.portfolio(s, req.param("pf_code"));
		if (u == null || sub == null)
			return Reply.json(Reply.result("101", "no session or portfolio", "getPortfolioList"));
		JSONArray pages = sub.optJSONArray("assess_imgs") != null ? sub.getJSONArray("assess_imgs") : new JSONArray();
		if (pages.length() == 0)
			for (int i = 0; sub.optJSONArray("work_list") != null && i < sub.getJSONArray("work_list").length(); i++)
				pages.put(sub.getJSONArray("work_list").getJSONObject(i).optString("work_img"));
		JSONArray info = new JSONArray();
		for (int i = 0; i < pages.length(); i++)
			info.put(Store.row("edu_code", sub.optString("edu_code"), "team_code", sub.optString("team_code"), "pf_code", sub.optString("pf_code"),
					"edu_miss_code", sub.optString("edu_miss_code"), "user_code", sub.optString("user_code"), "pf_count", Integer.toString(pages.length()),
					"pf_reg_date", sub.optString("submit_time"), "pf_group", Integer.toString(i), "miss_code", sub.optString("mission_code"),
					"pf_img", req.fileURL(pages.getString(i)), "theme_type", sub.optString("theme_type")));
		return Reply.json(Reply.ok("getPortfolioList").put("edu_miss_state", sub.optString("edu_miss_state", "1"))
				.put("user_type", s.user(sub.optString("user_code")).optString("user_type"))
				.put("user_type_name", s.user(sub.optString("user_code")).optString("user_type").equals("2") ? "학생" : "교사")
				.put("pf_confirm", sub.optString("pf_confirm", "N")).put("portfolio_info", info));
	}

	/**
	 * n93: 평가를 제출물(submits 행)에 적는다: edu_miss_state (4 통과, 3 다시), edu_miss_score, pf_desc (교사의 말),
	 * assess_imgs (교사가 표시해 올린 그림), pf_confirm "Y", assess_user_code, assess_time.
	 */
	private static Reply assess(Request req, Store s) throws JSONException {
		JSONObject u = req.user(), sub = PortfolioApi.portfolio(s, req.param("target_port_code"));
		if (u == null || sub == null)
			return Reply.json(Reply.result("101", "no session or portfolio", "submitPortfolio"));
		JSONArray imgs = new JSONArray(), list = array(req.param("pf_data"), "pf_list");
		for (int i = 0; i < list.length(); i++)
			imgs.put(list.getJSONObject(i).optString("pf_img"));
		sub.put("edu_miss_state", req.param("edu_miss_state", "4")).put("edu_miss_score", req.param("edu_miss_score", ""))
				.put("pf_desc", req.param("pf_desc", "")).put("assess_imgs", imgs).put("pf_confirm", "Y")
				.put("assess_user_code", u.optString("user_code")).put("assess_time", now());
		return Reply.json(Reply.ok("submitPortfolio"));
	}

	// n302: 평가를 학생에게 알린다 (대역은 보낼 알림을 pushes 에 남긴다)
	private static Reply pushAssessment(Request req, Store s) throws JSONException {
		JSONObject u = s.userOfSession(req.param("session_code"));
		if (u == null)
			return noSession("pushAsessment");
		for (JSONObject r : s.findAll("submits", "edu_code", req.param("edu_code")))
			if (r.optString("mission_code").equals(req.param("miss_code")) && r.optString("team_code").equals(req.param("team_code", "")))
				s.insert("pushes", Store.row("push_type", "assessment", "to_user_code", r.optString("user_code"), "from_user_code", u.optString("user_code"),
						"edu_code", req.param("edu_code"), "miss_code", req.param("miss_code"), "team_code", req.param("team_code", ""),
						"reply_index", req.param("reply_index", ""), "edu_miss_score", r.optString("edu_miss_score"), "push_time", now()));
		return Reply.json(Reply.ok("pushAsessment"));
	}
}
