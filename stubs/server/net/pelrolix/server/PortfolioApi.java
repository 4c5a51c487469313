// Part of the stand-in for the app's JSP backend (net.pelrolix.server, run in-process by the tests and the start).
package net.pelrolix.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 포트폴리오: 제출(submits 의 한 행)이 포트폴리오 하나다. 작품 그림은 그 행의 work_list([{work_img, work_thum_img}]).
 * 읽는 submits 의 값: user_code, edu_code, mission_code, edu_miss_code, team_code, work_list, submit_time, pf_confirm(평가가 남기면).
 * 이 묶음이 submits 행에 더하는 값: pf_code(처음 읽을 때 제출 순서대로 매긴다), share_yn(공개, 처음엔 N).
 * 표: portfolio_goods(pf_code, user_code: 좋아요), mission_links(edu_miss_code 의 첨부 링크/파일, 미션 묶음의 표).
 * 좋아요 목록(H100)과 순위는 공개(share_yn Y)한 포트폴리오만 보인다 (좋아요 목록은 그 교육의 기관/소속과 테마로 고른다).
 */
public class PortfolioApi {
	public static void register(Map<String, Handler> m, Store store) {
		m.put("Category/getTeamPortfolioListForSelfGuide", PortfolioApi::teamList);
		m.put("Category/getPortfolioListForSelfGuide", PortfolioApi::detail);
		m.put("Education/getPortfolioAttachment", PortfolioApi::attachments);
		m.put("Category/setPortfolioShare", PortfolioApi::share);
		m.put("Category/getGoodPortfolioListForSelfGuide", PortfolioApi::goodList);
		m.put("Category/setPortfolioGood", PortfolioApi::good);
		m.put("Education/getPortfolioRanking", PortfolioApi::ranking);
		m.put("user/getUserPartyCode", PortfolioApi::userParties);
	}

	// 모든 제출 (pf_code 가 없는 행에는 표의 순서대로 매기고, 공개 여부가 없으면 N)
	static List<JSONObject> portfolios(Store s) throws JSONException {
		List<JSONObject> l = new ArrayList<>(s.table("submits"));
		for (JSONObject r : l) {
			if (!r.has("pf_code"))
				r.put("pf_code", s.nextCode("submits", "pf_code"));
			if (!r.has("share_yn"))
				r.put("share_yn", "N");
		}
		return l;
	}

	static JSONObject portfolio(Store s, String pfCode) throws JSONException {
		for (JSONObject r : portfolios(s))
			if (r.optString("pf_code").equals(pfCode))
				return r;
		return null;
	}

	static JSONArray works(JSONObject pf) {
		return pf.optJSONArray("work_list") == null ? new JSONArray() : pf.optJSONArray("work_list");
	}

	// 첫 작품의 그림 (thumb 이면 작은 그림, 없으면 큰 그림)
	static String firstImg(Request req, JSONObject pf, boolean thumb) throws JSONException {
		JSONObject w = works(pf).optJSONObject(0);
		if (w == null)
			return "";
		String img = thumb ? w.optString("work_thum_img", "") : "";
		return req.fileURL(img.isEmpty() ? w.optString("work_img") : img);
	}

	static String field(Store s, String table, String key, String value, String field) {
		return AccountApi.name(s, table, key, value, field);
	}

	static String date(JSONObject pf) {
		String t = pf.optString("submit_time");
		return t.length() > 10 ? t.substring(0, 10) : t;
	}

	static int goods(Store s, String pfCode) {
		return s.findAll("portfolio_goods", "pf_code", pfCode).size();
	}

	static boolean liked(Store s, String pfCode, String user) {
		for (JSONObject g : s.findAll("portfolio_goods", "pf_code", pfCode))
			if (g.optString("user_code").equals(user))
				return true;
		return false;
	}

	// 학생/학부모는 팀(team_code)의, 교사는 그 교육의 모든 포트폴리오 (최근 제출이 앞)
	private static Reply teamList(Request req, Store s) throws JSONException {
		JSONObject u = req.user();
		if (u == null)
			return Reply.json(Reply.result("100", "no session", "getTeamPortfolioListForSelfGuide"));
		if (s.find("educations", "edu_code", req.param("edu_code")) == null)
			return Reply.json(Reply.result("2005", "no education", "getTeamPortfolioListForSelfGuide"));
		String team = req.param("team_code");
		JSONArray list = new JSONArray();
		for (JSONObject pf : latestFirst(portfolios(s))) {
			if (!pf.optString("edu_code").equals(req.param("edu_code")) || team != null && !pf.optString("team_code").equals(team))
				continue;
			list.put(new JSONObject().put("user_name", field(s, "users", "user_code", pf.optString("user_code"), "user_name"))
					.put("miss_name", field(s, "missions", "mission_code", pf.optString("mission_code"), "mission_title"))
					.put("pf_reg_date", date(pf)).put("team_name", ProgressApi.teamName(s, pf.optString("team_code")))
					.put("pf_thum_img", firstImg(req, pf, true)).put("pf_code", pf.optString("pf_code"))
					.put("share_yn", pf.optString("share_yn")).put("team_code", pf.optString("team_code")));
		}
		return Reply.json(Reply.ok("getTeamPortfolioListForSelfGuide").put("portfolio_info", list));
	}

	static List<JSONObject> latestFirst(List<JSONObject> l) {
		l.sort(Comparator.comparing((JSONObject p) -> p.optString("submit_time")).thenComparing(p -> Long.parseLong(p.optString("pf_code"))).reversed());
		return l;
	}

	// H92 (sw 3): 포트폴리오 하나의 쪽마다 한 항목 (평가한 뒤에는 교사가 표시한 그림, AdminApi 의 H92 sw 1/2 와 같은 모양)
	private static Reply detail(Request req, Store s) throws JSONException {
		JSONObject pf = portfolio(s, req.param("pf_code"));
		if (req.user() == null || pf == null)
			return Reply.json(Reply.result("101", "no session or portfolio", "getPortfolioListForSelfGuide"));
		JSONObject owner = s.user(pf.optString("user_code"));
		JSONArray pages = new JSONArray(), ws = works(pf), assessed = pf.optJSONArray("assess_imgs");
		for (int i = 0; i < ws.length(); i++)
			pages.put(ws.getJSONObject(i).optString("work_img"));
		JSONArray shown = assessed != null && assessed.length() > 0 ? assessed : pages, list = new JSONArray();
		for (int i = 0; i < shown.length(); i++)
			list.put(new JSONObject().put("edu_code", pf.optString("edu_code")).put("team_code", pf.optString("team_code"))
					.put("pf_code", pf.optString("pf_code")).put("edu_miss_code", pf.optString("edu_miss_code"))
					.put("user_code", pf.optString("user_code")).put("pf_count", Integer.toString(pages.length())).put("pf_reg_date", pf.optString("submit_time"))
					.put("pf_group", Integer.toString(i)).put("miss_code", pf.optString("mission_code"))
					.put("pf_img", req.fileURL(shown.getString(i)))
					.put("theme_type", pf.optString("theme_type")).put("share_yn", pf.optString("share_yn")));
		String type = owner == null ? "" : owner.optString("user_type");
		return Reply.json(Reply.ok("getPortfolioListForSelfGuide").put("edu_miss_state", pf.optString("edu_miss_state", "1")).put("user_type", type)
				.put("user_type_name", type.equals("2") ? "학생" : "교사").put("pf_confirm", pf.optString("pf_confirm", "N")).put("portfolio_info", list));
	}

	// n139: 포트폴리오가 답한 미션에 붙은 링크(pf_link_type 0)와 파일(2)
	private static Reply attachments(Request req, Store s) throws JSONException {
		JSONObject pf = portfolio(s, req.param("pf_code"));
		if (req.user() == null || pf == null)
			return Reply.json(Reply.result("100", "no session or portfolio", "getPortfolioAttachment"));
		JSONArray data = new JSONArray();
		for (JSONObject l : s.findAll("mission_links", "edu_miss_code", pf.optString("edu_miss_code"))) {
			boolean file = l.optString("edu_link_type").equals("1");
			data.put(Store.row("attach_code", l.optString("edu_link_code"), "pf_link", file ? req.fileURL(l.optString("edu_link")) : l.optString("edu_link"),
					"pf_link_title", l.optString("edu_link_title"), "pf_group", "0", "pf_link_type", file ? "2" : "0"));
		}
		JSONObject o = Reply.ok("getPortfolioAttachment");
		if (data.length() > 0)
			o.put("data", data);
		return Reply.json(o);
	}

	// n139: 자기(또는 같은 팀) 포트폴리오를 공개한다
	private static Reply share(Request req, Store s) throws JSONException {
		JSONObject u = req.user(), pf = portfolio(s, req.param("pf_code"));
		if (u == null || pf == null)
			return Reply.json(Reply.result("100", "no session or portfolio", "setPortfolioShare"));
		if (!pf.optString("user_code").equals(u.optString("user_code"))
				&& !pf.optString("team_code").equals(ProgressApi.teamOf(s, pf.optString("edu_code"), u.optString("user_code"))))
			return Reply.json(Reply.result("101", "not your portfolio", "setPortfolioShare"));
		pf.put("share_yn", req.param("share_yn", "Y").equals("Y") ? "Y" : "N");
		return Reply.json(Reply.ok("setPortfolioShare"));
	}

	// 그 교육과 같은 테마로, 기관/소속(org_code, party_code)의 교육에서 공개된 포트폴리오
	static List<JSONObject> shared(Store s, String eduCode, String org, String party) throws JSONException {
		JSONObject edu = s.find("educations", "edu_code", eduCode);
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject pf : portfolios(s)) {
			JSONObject e = s.find("educations", "edu_code", pf.optString("edu_code"));
			if (edu != null && e != null && pf.optString("share_yn").equals("Y") && e.optString("th_code").equals(edu.optString("th_code"))
					&& (org == null || e.optString("org_code").equals(org)) && (party == null || e.optString("party_code").equals(party)))
				out.add(pf);
		}
		return out;
	}

	// H100: flag 1 은 내 것만. sort_order 1 인기순(좋아요 많은 순, 같으면 최근), 2 최신순. page 는 0 부터, length 개씩
	private static Reply goodList(Request req, Store s) throws JSONException {
		JSONObject u = req.user();
		if (u == null)
			return Reply.json(Reply.result("100", "no session", "getGoodPortfolioListForSelfGuide"));
		List<JSONObject> l = latestFirst(shared(s, req.param("edu_code"), req.param("org_code"), req.param("party_code")));
		if (req.param("flag", "0").equals("1"))
			l.removeIf(pf -> !pf.optString("user_code").equals(u.optString("user_code")));
		if (!req.param("sort_order", "1").equals("2"))
			l.sort(Comparator.comparing((JSONObject pf) -> -goods(s, pf.optString("pf_code"))));
		int length = Integer.parseInt(req.param("length", "25")), from = Integer.parseInt(req.param("page", "0")) * length;
		JSONArray list = new JSONArray();
		for (JSONObject pf : l.subList(Math.min(from, l.size()), Math.min(from + length, l.size()))) {
			JSONObject e = s.find("educations", "edu_code", pf.optString("edu_code"));
			list.put(new JSONObject().put("pf_thum_img", firstImg(req, pf, true))
					.put("miss_name", field(s, "missions", "mission_code", pf.optString("mission_code"), "mission_title"))
					.put("party_name", field(s, "parties", "party_code", e.optString("party_code"), "party_name"))
					.put("user_name", field(s, "users", "user_code", pf.optString("user_code"), "user_name"))
					.put("pf_good_cnt", Integer.toString(goods(s, pf.optString("pf_code")))).put("pf_code", pf.optString("pf_code"))
					.put("good_yn", liked(s, pf.optString("pf_code"), u.optString("user_code")) ? "Y" : "N"));
		}
		return Reply.json(Reply.ok("getGoodPortfolioListForSelfGuide").put("portfolio_info", list));
	}

	// 좋아요 (한 사람이 한 번, 학부모는 못 한다)
	private static Reply good(Request req, Store s) throws JSONException {
		JSONObject u = req.user(), pf = portfolio(s, req.param("pf_code"));
		if (u == null || pf == null)
			return Reply.json(Reply.result("100", "no session or portfolio", "setPortfolioGood"));
		if (u.optString("user_type").equals("3"))
			return Reply.json(Reply.result("102", "parent", "setPortfolioGood"));
		if (liked(s, pf.optString("pf_code"), u.optString("user_code")))
			return Reply.json(Reply.result("101", "already", "setPortfolioGood"));
		s.insert("portfolio_goods", Store.row("pf_code", pf.optString("pf_code"), "user_code", u.optString("user_code"), "good_time", MissionApi.now()));
		return Reply.json(Reply.ok("setPortfolioGood").put("pf_good_cnt", Integer.toString(goods(s, pf.optString("pf_code")))));
	}

	// n147: 교육의 좋아요 상위 3 (좋아요가 있는 공개 포트폴리오, 같으면 먼저 낸 것)
	private static Reply ranking(Request req, Store s) throws JSONException {
		if (req.user() == null)
			return Reply.json(Reply.result("100", "no session", "getPortfolioRanking"));
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject pf : portfolios(s))
			if (pf.optString("edu_code").equals(req.param("edu_code")) && pf.optString("share_yn").equals("Y") && goods(s, pf.optString("pf_code")) > 0)
				l.add(pf);
		l.sort(Comparator.comparing((JSONObject pf) -> -goods(s, pf.optString("pf_code"))).thenComparing(pf -> Long.parseLong(pf.optString("pf_code"))));
		JSONArray data = new JSONArray();
		for (JSONObject pf : l.subList(0, Math.min(3, l.size()))) {
			JSONObject e = s.find("educations", "edu_code", pf.optString("edu_code"));
			data.put(Store.row("pf_img", firstImg(req, pf, false), "org_name", field(s, "orgs", "org_code", e.optString("org_code"), "org_name"),
					"party_name", field(s, "parties", "party_code", e.optString("party_code"), "party_name"),
					"user_name", field(s, "users", "user_code", pf.optString("user_code"), "user_name"),
					"miss_name", field(s, "missions", "mission_code", pf.optString("mission_code"), "mission_title"),
					"edu_miss_good", Integer.toString(goods(s, pf.optString("pf_code")))));
		}
		return Reply.json(Reply.ok("getPortfolioRanking").put("data", data));
	}

	// 좋아요 목록을 볼 기관/소속: 사용자의 프로필들 (ConnClientR 봉투: result, msg)
	private static Reply userParties(Request req, Store s) throws JSONException {
		JSONObject u = req.user();
		if (u == null)
			return Reply.json(Reply.result("100", "no session", "getUserOrganization").put("msg", "no session"));
		JSONArray list = new JSONArray();
		for (JSONObject p : s.findAll("user_orgs", "user_code", u.optString("user_code"))) {
			JSONObject org = s.find("orgs", "org_code", p.optString("org_code"));
			list.put(Store.row("org_code", p.optString("org_code"), "org_name", org == null ? "" : org.optString("org_name"),
					"org_exp", org == null ? "" : org.optString("org_exp"), "org_thum_img", org == null ? "" : req.fileURL(org.optString("org_thum_img")),
					"party_code", p.optString("party_code"), "party_name", field(s, "parties", "party_code", p.optString("party_code"), "party_name"),
					"teacher_user_name", AccountApi.teacherName(s, p.optString("party_code")), "auth_status", p.optString("auth_status", "1")));
		}
		return Reply.json(Reply.ok("getUserOrganization").put("msg", "success").put("profile_info", list));
	}
}
