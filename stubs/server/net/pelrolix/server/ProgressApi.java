// Part of the stand-in for the app's JSP backend (net.pelrolix.server, run in-process by the tests and the start).
package net.pelrolix.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 진도: 팀별 진도(H34, 쪽 단위), 한 팀의 미션별 진도(H35), 지금 교육 목록(getNowEdu), 교육의 내 팀(getTeamInfo), 교사의 교육별 진도(n148).
 * 팀의 진도 = 그 팀(submits.team_code)이 제출한 서로 다른 미션 수 / 교육의 미션 수 (EducationApi.percent 와 같은 셈).
 * 팀: teams(team_code, edu_code, team_name, user_code: 개인 교육의 주인), 팀원: 그 주인, joins(user_code, edu_code, team_code), 그 팀으로 제출한 사람.
 */
public class ProgressApi {
	public static void register(Map<String, Handler> m, Store store) {
		m.put("Education/TeamProgressForSelfGuide", ProgressApi::teamProgress);
		m.put("Education/TeamProgressDetail", ProgressApi::teamDetail);
		m.put("Education/getNowEdu", ProgressApi::nowEdu);
		m.put("Education/getTeamInfo", ProgressApi::teamInfo);
		m.put("Education/getProgressMissionAvg", ProgressApi::missionAvg);
	}

	// 교육의 팀들 (teams 표의 것, 참가한 것, 제출한 것)
	static Set<String> teams(Store s, String edu) {
		Set<String> out = new LinkedHashSet<>();
		for (String t : new String[] { "teams", "joins", "submits" })
			for (JSONObject r : s.findAll(t, "edu_code", edu))
				if (!r.optString("team_code").isEmpty())
					out.add(r.optString("team_code"));
		return out;
	}

	static Set<String> members(Store s, String edu, String team) {
		Set<String> out = new LinkedHashSet<>();
		for (String t : new String[] { "teams", "joins", "submits" })
			for (JSONObject r : s.findAll(t, "team_code", team))
				if (r.optString("edu_code").equals(edu) && !r.optString("user_code").isEmpty())
					out.add(r.optString("user_code"));
		return out;
	}

	// 사용자의 그 교육 팀 (학부모는 자녀의 팀)
	static String teamOf(Store s, String edu, String user) {
		JSONObject u = s.user(user), p = u == null ? null : s.profileNow(u);
		if (u != null && u.optString("user_type").equals("3") && p != null)
			user = p.optString("student_code");
		for (String t : teams(s, edu))
			if (members(s, edu, t).contains(user))
				return t;
		return null;
	}

	// 팀 이름 (teams 표, 없으면 그 팀으로 제출한 사람의 이름)
	static String teamName(Store s, String team) {
		JSONObject t = s.find("teams", "team_code", team), r = s.find("submits", "team_code", team);
		return t != null ? t.optString("team_name") : r == null ? "" : AccountApi.name(s, "users", "user_code", r.optString("user_code"), "user_name");
	}

	static int percent(Store s, String edu, String team) {
		Set<String> done = new LinkedHashSet<>();
		for (JSONObject r : s.findAll("submits", "team_code", team))
			if (r.optString("edu_code").equals(edu))
				done.add(r.optString("mission_code"));
		int total = s.findAll("missions", "edu_code", edu).size();
		return total == 0 ? 0 : Math.min(100, done.size() * 100 / total);
	}

	// H34: 교육의 팀들을 진도 높은 순(같으면 팀 코드 순)으로, page(0 부터)의 length 개
	private static Reply teamProgress(Request req, Store s) throws JSONException {
		if (req.user() == null)
			return Reply.json(Reply.result("100", "no session", "TeamProgressForSelfGuide"));
		String edu = req.param("edu_code");
		List<String> l = new ArrayList<>(teams(s, edu));
		l.sort(Comparator.comparing((String t) -> -percent(s, edu, t)).thenComparing(String::length).thenComparing(t -> t));
		int length = Integer.parseInt(req.param("length", "").isEmpty() ? "25" : req.param("length"));
		int from = Integer.parseInt(req.param("page", "").isEmpty() ? "0" : req.param("page")) * length;
		JSONArray data = new JSONArray();
		for (String t : l.subList(Math.min(from, l.size()), Math.min(from + length, l.size())))
			data.put(Store.row("team_code", t, "team_title", teamName(s, t), "progress_rate", Integer.toString(percent(s, edu, t))));
		return Reply.json(Reply.ok("TeamProgressForSelfGuide").put("last_index", Integer.toString(from + data.length())).put("data", data));
	}

	// H35: 한 팀의 미션별 진도 = 그 미션을 제출한 팀원의 비율
	private static Reply teamDetail(Request req, Store s) throws JSONException {
		if (req.user() == null)
			return Reply.json(Reply.result("100", "no session", "teamProgressDetail"));
		String edu = req.param("edu_code"), team = req.param("team_code");
		Set<String> members = members(s, edu, team);
		JSONArray data = new JSONArray();
		List<JSONObject> missions = s.findAll("missions", "edu_code", edu);
		missions.sort(Comparator.comparing(mi -> Integer.parseInt(mi.optString("mission_sequence", "0"))));
		for (JSONObject mi : missions) {
			int done = 0;
			for (JSONObject r : s.findAll("submits", "mission_code", mi.optString("mission_code")))
				if (r.optString("team_code").equals(team))
					done++;
			data.put(Store.row("mission_code", mi.optString("mission_code"), "mission_title", mi.optString("mission_title"),
					"mission_thumb", req.fileURL(mi.optString("mission_thumb")), "progress_rate", Integer.toString(members.isEmpty() ? 0 : done * 100 / members.size())));
		}
		return Reply.json(Reply.ok("teamProgressDetail").put("last_index", Integer.toString(data.length())).put("data", data));
	}

	// 지금 열린 교육 (기관/소속의 교육; ConnClientR 과 ParserJson 이 함께 읽는 봉투)
	private static Reply nowEdu(Request req, Store s) throws JSONException {
		JSONObject u = req.user();
		if (u == null)
			return Reply.json(Reply.result("100", "no session", "getNowEdu").put("msg", "no session"));
		JSONArray data = new JSONArray();
		for (JSONObject e : EducationApi.educations(s, req.param("org_code"), req.param("party_code"))) {
			if (e.optString("disp_yn").equals("N"))
				continue;
			JSONObject o = EducationApi.education(req, s, e);
			data.put(new JSONObject().put("edu_code", o.optString("edu_code")).put("edu_cate", o.optString("cat_code")).put("edu_title", o.optString("edu_name"))
					.put("edu_desc", o.optString("edu_exp")).put("edu_thumb", o.optString("edu_thum_img")).put("theme_type", o.optString("theme_type")));
		}
		return Reply.json(Reply.ok("getNowEdu").put("msg", "success").put("last_index", Integer.toString(data.length())).put("data", data));
	}

	// n133: 그 교육에서 사용자의 팀 (없으면 data 없이)
	private static Reply teamInfo(Request req, Store s) throws JSONException {
		JSONObject u = req.user();
		if (u == null)
			return Reply.json(Reply.result("100", "no session", "getTeamInfo"));
		String team = teamOf(s, req.param("edu_code"), u.optString("user_code"));
		JSONObject o = Reply.ok("getTeamInfo");
		if (team != null)
			o.put("data", new JSONArray().put(Store.row("team_code", team, "team_name", teamName(s, team))));
		return Reply.json(o);
	}

	// n148: 교사 소속의 교육마다 참가 팀 수, 평균 진도 이상/미만인 팀 수
	private static Reply missionAvg(Request req, Store s) throws JSONException {
		JSONObject u = req.user(), p = u == null ? null : s.profileNow(u);
		if (p == null)
			return Reply.json(Reply.result("100", "no session", "getProgressMissionAvg").put("data", new JSONArray()));
		JSONArray data = new JSONArray();
		for (JSONObject e : EducationApi.educations(s, p.optString("org_code"), p.optString("party_code"))) {
			JSONObject o = EducationApi.education(req, s, e);
			List<Integer> rates = new ArrayList<>();
			for (String t : teams(s, e.optString("edu_code")))
				rates.add(percent(s, e.optString("edu_code"), t));
			double avg = rates.stream().mapToInt(Integer::intValue).average().orElse(0);
			long high = rates.stream().filter(r -> r >= avg).count();
			data.put(Store.row("th_name", o.optString("th_name"), "th_thum_img", o.optString("th_thum_img"), "miss_name", o.optString("edu_name"),
					"team_count", Integer.toString(rates.size()), "avg_High_Count", Long.toString(high), "avg_Low_Count", Long.toString(rates.size() - high)));
		}
		return Reply.json(Reply.ok("getProgressMissionAvg").put("data", data));
	}
}
