// Part of the stand-in for the app's JSP backend (net.pelrolix.server, run in-process by the tests and the start).
package net.pelrolix.server;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 계정: 가입(user/addNewUser)과 가입 화면의 검색(기관, 선생님, 학생), 로그인/로그아웃, 비밀번호 찾기(토큰),
 * 프로필(목록, 바꾸기, 더하기, 승인 대기 중의 목록/바꾸기), 학부모-자녀 연결(자녀의 승인/거절).
 * 프로필(user_orgs)의 auth_status "1" 이 승인. 학부모의 프로필은 자녀 하나(student_code)이고, 그 승인은 parent_links 의 status 와 같다.
 * 비밀번호 찾기의 토큰은 표 pwd_tokens(user_email, token, state made/checked/used)에 둔다 (메일로 보낼 값).
 */
public class AccountApi {
	public static void register(Map<String, Handler> m, Store store) {
		if (store.setting("aes_key") == null)
			store.setSetting("aes_key", appKey());
		m.put("user/addNewUser", AccountApi::addNewUser);
		m.put("user/getSchoolInfo", AccountApi::schoolInfo);
		m.put("user/getTeacherInfo", AccountApi::teacherInfo);
		m.put("user/searchStudentList", AccountApi::searchStudents);
		m.put("login/login", AccountApi::login);
		m.put("login/logout", (req, s) -> {
			s.logoutDevice(req.param("device_id"));
			return Reply.json(Reply.ok("logout"));
		});
		m.put("user/makeFindPwdToken", AccountApi::makeToken);
		m.put("user/checkFindPwdToken", AccountApi::checkToken);
		m.put("user/changePwdWithToken", AccountApi::changePwd);
		m.put("user/getProfileList", (req, s) -> profileList(s, req.param("parent_code") != null ? s.user(req.session()) : req.user(), "getProfileList"));
		m.put("user/getProfileListWhenPendingApproval", (req, s) -> profileList(s, s.user(req.session()), "getProfileListWhenPendingApproval"));
		m.put("user/changeProfile", (req, s) -> Reply.json(Reply.result(switchProfile(s, req.user(), req.param("user_org_code")), "", "changeProfile")));
		m.put("user/changeProfileWhenPendingApproval", (req, s) -> Reply.json(Reply.result(switchProfile(s, s.user(req.session()), req.param("user_org_code")), "", "changeProfileWhenPendingApproval")));
		m.put("user/addNewProfile", AccountApi::addNewProfile);
		m.put("user/getCurrentStudentListOfParent", AccountApi::childrenOfParent);
		m.put("user/getParentList", AccountApi::parentList);
		m.put("user/setParentStatus", AccountApi::setParentStatus);
	}

	// 앱은 비밀번호를 PelrolixUtil.encAES(R.string.ct_string_encode) 로 보낸다. 서버처럼 같은 키로 푼다 (키가 없으면 받은 그대로)
	static String plain(Store s, String enc) {
		String key = s.setting("aes_key");
		if (key == null || enc == null)
			return enc;
		try {
			byte[] k = new byte[16];
			byte[] kb = key.getBytes(StandardCharsets.UTF_8);
			System.arraycopy(kb, 0, k, 0, Math.min(16, kb.length));
			Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(key.substring(0, 16).getBytes()));
			return new String(c.doFinal(Base64.getDecoder().decode(enc)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return enc;
		}
	}

	private static String appKey() {
		try {
			String xml = new String(Files.readAllBytes(Paths.get("src/main/res/values/strings.xml")), StandardCharsets.UTF_8);
			Matcher m = Pattern.compile("name=\"ct_string_encode\"[^>]*>([^<]*)<").matcher(xml);
			return m.find() ? m.group(1) : null;
		} catch (Exception e) {
			return null;
		}
	}

	// type 1 교사(school_code 학교에 party_name 반), 2 학생(org_code/party_code), 3 학부모(child_code 자녀, 자녀 승인 대기)
	private static Reply addNewUser(Request req, Store s) throws JSONException {
		String id = req.param("user_id", ""), type = req.param("user_type", "");
		if (id.isEmpty() || !type.matches("[123]"))
			return Reply.json(Reply.result("1", "user_id / user_type", "addNewUser"));
		if (s.find("users", "user_id", id) != null)
			return Reply.json(Reply.result("1104", "이미 가입된 아이디입니다.", "addNewUser"));
		String orgCode = req.param("org_code"), partyCode = req.param("party_code");
		JSONObject child = null;
		if (type.equals("1")) {
			orgCode = req.param("school_code", "");
			if (s.find("orgs", "org_code", orgCode) == null)
				s.insert("orgs", Store.row("org_code", orgCode, "org_name", req.param("org_name", "")));
			partyCode = party(s, orgCode, req.param("party_name", "")).getString("party_code");
		} else if (type.equals("3")) {
			child = s.user(req.param("child_code"));
			JSONObject cp = child == null ? null : s.profileNow(child);
			if (cp == null)
				return Reply.json(Reply.result("1", "child_code", "addNewUser"));
			orgCode = cp.optString("org_code");
			partyCode = cp.optString("party_code");
		} else if (s.find("parties", "party_code", partyCode) == null)
			return Reply.json(Reply.result("1", "party_code", "addNewUser"));
		String code = s.nextCode("users", "user_code");
		s.insert("users", Store.row("user_code", code, "user_id", id, "user_pass", plain(s, req.param("user_pass")), "user_name", req.param("user_name", ""), "user_type", type));
		addProfile(s, code, type, orgCode, partyCode, child).put("user_org_now", "1");
		return Reply.json(Reply.ok("addNewUser").put("user_code", code));
	}

	// 기관의 반(party_name), 없으면 새로 만든다
	static JSONObject party(Store s, String orgCode, String partyName) {
		for (JSONObject p : s.findAll("parties", "org_code", orgCode))
			if (p.optString("party_name").equals(partyName))
				return p;
		return s.insert("parties", Store.row("party_code", s.nextCode("parties", "party_code"), "party_name", partyName, "org_code", orgCode));
	}

	// 새 프로필 (현재 프로필은 그대로). 학부모(child)는 그 자녀의 기관/반으로, 자녀의 승인을 기다린다
	static JSONObject addProfile(Store s, String userCode, String type, String org, String party, JSONObject child) throws JSONException {
		JSONObject p = Store.row("user_org_code", s.nextCode("user_orgs", "user_org_code"), "user_code", userCode, "org_code", org,
				"party_code", party, "user_type", type, "user_org_now", "0", "auth_status", child == null ? "1" : "0");
		if (child != null) {
			p.put("student_code", child.getString("user_code"));
			s.insert("parent_links", Store.row("parent_code", userCode, "student_code", child.getString("user_code"), "status", "0"));
		}
		return s.insert("user_orgs", p);
	}

	// 기관 이름 검색 (가입/기관 추가). 찾은 것이 없으면 목록을 싣지 않는다 (앱은 그때 '없음'을 보인다)
	private static Reply schoolInfo(Request req, Store s) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject o : s.table("orgs"))
			if (o.optString("org_name").contains(req.param("school_name", "")))
				list.put(Store.row("school_code", o.optString("org_code"), "school_name", o.optString("org_name"), "school_address", o.optString("org_address")));
		return Reply.json(listed(Reply.ok("getSchoolInfo"), "school_info", list));
	}

	private static JSONObject listed(JSONObject o, String key, JSONArray list) throws JSONException {
		return list.length() == 0 ? o : o.put(key, list);
	}

	// 선생님 이름 검색: 선생님의 프로필(기관/반)마다 한 줄
	private static Reply teacherInfo(Request req, Store s) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject u : s.findAll("users", "user_type", "1"))
			if (u.optString("user_name").contains(req.param("teacher_name", "")))
				for (JSONObject p : s.findAll("user_orgs", "user_code", u.optString("user_code")))
					list.put(Store.row("org_code", p.optString("org_code"), "party_code", p.optString("party_code"), "teacher_name", u.optString("user_name"),
							"org_name", name(s, "orgs", "org_code", p.optString("org_code"), "org_name"),
							"party_name", name(s, "parties", "party_code", p.optString("party_code"), "party_name")));
		return Reply.json(listed(Reply.ok("getTeacherInfo"), "teacher_info", list));
	}

	// 학생 이름 검색. status 는 요청한 학부모(parent_code 의 세션)와의 연결: 0 없음, 1 승인 대기, 2 승인
	private static Reply searchStudents(Request req, Store s) throws JSONException {
		JSONObject parent = userOf(s, req.param("parent_code"));
		JSONArray list = new JSONArray();
		for (JSONObject u : s.findAll("users", "user_type", "2"))
			if (u.optString("user_name").contains(req.param("child_name", ""))) {
				List<String> orgs = new ArrayList<>();
				for (JSONObject p : s.findAll("user_orgs", "user_code", u.optString("user_code")))
					orgs.add(name(s, "orgs", "org_code", p.optString("org_code"), "org_name") + " " + name(s, "parties", "party_code", p.optString("party_code"), "party_name"));
				JSONObject link = parent == null ? null : link(s, parent.optString("user_code"), u.optString("user_code"));
				list.put(Store.row("user_code", u.optString("user_code"), "user_email", u.optString("user_id"), "user_name", u.optString("user_name"),
						"org_name_list", String.join(", ", orgs), "status", link == null ? "0" : link.optString("status").equals("1") ? "2" : "1"));
			}
		return Reply.json(listed(Reply.ok("searchStudentList"), "user_list", list));
	}

	static JSONObject link(Store s, String parentCode, String studentCode) {
		for (JSONObject l : s.findAll("parent_links", "parent_code", parentCode))
			if (l.optString("student_code").equals(studentCode))
				return l;
		return null;
	}

	// session 자리의 값: 세션 코드, 아니면 (세션이 없는 승인 대기 중의 화면들이 보내는) user_code
	static JSONObject userOf(Store s, String code) {
		JSONObject u = s.userOfSession(code);
		return u != null ? u : s.user(code);
	}

	// 현재 프로필이 승인 전이면(자녀가 없는 학부모도) 거절한다: 학부모는 session_parent_code(승인된 자녀가 없으면 1103, 있으면 1106), 그 밖은 session_user_code(1105)
	private static Reply login(Request req, Store s) throws JSONException {
		JSONObject u = s.find("users", "user_id", req.param("user_id"));
		if (u == null)
			return Reply.json(Reply.result("1101", "등록되지 않은 아이디입니다.", "login"));
		if (!u.optString("user_pass").equals(plain(s, req.param("user_pw"))))
			return Reply.json(Reply.result("1102", "비밀번호가 맞지 않습니다.", "login"));
		JSONObject now = s.profileNow(u);
		if (now == null ? u.optString("user_type").equals("3") : !now.optString("auth_status", "1").equals("1")) {
			if (!u.optString("user_type").equals("3"))
				return Reply.json(Reply.result("1105", "소속 승인을 기다리고 있습니다.", "login").put("session_user_code", u.getString("user_code")));
			boolean approved = false;
			for (JSONObject p : s.findAll("user_orgs", "user_code", u.optString("user_code")))
				approved |= p.optString("auth_status", "1").equals("1");
			return Reply.json(Reply.result(approved ? "1106" : "1103", "자녀 연결 승인을 기다리고 있습니다.", "login").put("session_parent_code", u.getString("user_code")));
		}
		JSONObject data = userInfo(s, u, new JSONObject()).put("session", s.login(u, req.param("device_id"))).put("user_type", u.optString("user_type"))
				.put("user_email", u.optString("user_id")).put("has_group_code", s.findAll("group_codes", "user_code", u.optString("user_code")).isEmpty() ? "N" : "Y");
		return Reply.json(Reply.ok("login").put("data", data));
	}

	private static JSONObject approvedLink(Store s, JSONObject u, String side) {
		for (JSONObject l : s.findAll("parent_links", side, u.optString("user_code")))
			if ("1".equals(l.optString("status")))
				return l;
		return null;
	}

	// 로그인과 findUserParty 가 주는 소속 정보. 학부모는 현재 프로필의 자녀가 user_name, 자기 자신이 parent_*
	static JSONObject userInfo(Store s, JSONObject u, JSONObject o) throws JSONException {
		JSONObject p = s.profileNow(u);
		o.put("user_name", u.optString("user_name"));
		if (p != null) {
			o.put("user_org_code", p.optString("user_org_code")).put("org_code", p.optString("org_code")).put("party_code", p.optString("party_code"))
					.put("org_name", name(s, "orgs", "org_code", p.optString("org_code"), "org_name"))
					.put("party_name", name(s, "parties", "party_code", p.optString("party_code"), "party_name"));
		}
		JSONObject parent = null;
		if (u.optString("user_type").equals("3")) {
			parent = u;
			if (p != null && s.user(p.optString("student_code")) != null)
				o.put("user_name", s.user(p.optString("student_code")).optString("user_name"));
		} else if (approvedLink(s, u, "student_code") != null)
			parent = s.user(approvedLink(s, u, "student_code").optString("parent_code"));
		if (parent != null)
			o.put("parent_code", parent.optString("user_code")).put("parent_user_name", parent.optString("user_name"))
					.put("parent_user_email", parent.optString("user_id"));
		return o;
	}

	static String name(Store s, String table, String key, String value, String field) {
		JSONObject r = s.find(table, key, value);
		return r == null ? "" : r.optString(field);
	}

	// 가입한 이메일이면 새 토큰(6자리)을 만들어 둔다 (그 이메일의 이전 토큰은 버린다). 35: 가입되지 않은 이메일
	private static Reply makeToken(Request req, Store s) throws JSONException {
		String email = req.param("user_email", "");
		if (s.find("users", "user_id", email) == null)
			return Reply.json(Reply.result("35", "no user", "makeFindPwdToken"));
		s.table("pwd_tokens").removeAll(s.findAll("pwd_tokens", "user_email", email));
		s.insert("pwd_tokens", Store.row("user_email", email, "token", String.format("%06d", new Random().nextInt(1000000)), "state", "made"));
		return Reply.json(Reply.ok("makeFindPwdToken"));
	}

	// 500: 맞지 않는 토큰, 2500: 이미 쓴 토큰
	private static Reply checkToken(Request req, Store s) throws JSONException {
		JSONObject t = token(s, req);
		if (t == null)
			return Reply.json(Reply.result("500", "wrong token", "checkFindPwdToken"));
		if (t.optString("state").equals("used"))
			return Reply.json(Reply.result("2500", "used token", "checkFindPwdToken"));
		t.put("state", "checked");
		return Reply.json(Reply.ok("checkFindPwdToken"));
	}

	// 확인을 거친 토큰으로만 바꾼다. 1000: 확인된 토큰이 아님, 2500: 이미 쓴 토큰
	private static Reply changePwd(Request req, Store s) throws JSONException {
		JSONObject t = token(s, req);
		if (t == null || t.optString("state").equals("made"))
			return Reply.json(Reply.result("1000", "not checked", "changePwdWithToken"));
		if (t.optString("state").equals("used"))
			return Reply.json(Reply.result("2500", "used token", "changePwdWithToken"));
		s.find("users", "user_id", t.optString("user_email")).put("user_pass", plain(s, req.param("new_password")));
		t.put("state", "used");
		return Reply.json(Reply.ok("changePwdWithToken"));
	}

	private static JSONObject token(Store s, Request req) {
		JSONObject t = s.find("pwd_tokens", "user_email", req.param("user_email"));
		return t != null && t.optString("token").equals(req.param("user_token")) ? t : null;
	}

	// 사용자의 프로필들 (부모 화면에서는 session 자리에 온 자녀 user_code 의 프로필)
	private static Reply profileList(Store s, JSONObject u, String type) throws JSONException {
		if (u == null)
			return Reply.json(Reply.result("100", "no user", type));
		JSONArray list = new JSONArray();
		for (JSONObject p : s.findAll("user_orgs", "user_code", u.optString("user_code"))) {
			JSONObject student = s.user(p.optString("student_code"));
			JSONObject link = approvedLink(s, u, "student_code");
			JSONObject parent = link == null ? null : s.user(link.optString("parent_code"));
			list.put(new JSONObject().put("user_type", p.optString("user_type")).put("user_code", u.optString("user_code"))
					.put("org_code", p.optString("org_code")).put("org_name", name(s, "orgs", "org_code", p.optString("org_code"), "org_name"))
					.put("party_code", p.optString("party_code")).put("party_name", name(s, "parties", "party_code", p.optString("party_code"), "party_name"))
					.put("user_name", u.optString("user_name")).put("user_email", u.optString("user_id"))
					.put("user_org_code", p.optString("user_org_code")).put("user_org_now", p.optString("user_org_now", "0"))
					.put("teacher_name", teacherName(s, p.optString("party_code"))).put("student_name", student == null ? "" : student.optString("user_name"))
					.put("parent_name", parent == null ? "" : parent.optString("user_name"))
					.put("auth_status", p.optString("auth_status", "1")).put("payment", p.optString("payment", "1")));
		}
		return Reply.json(Reply.ok(type).put("profile_info", list));
	}

	static String teacherName(Store s, String partyCode) {
		for (JSONObject p : s.findAll("user_orgs", "party_code", partyCode))
			if (p.optString("user_type").equals("1"))
				return s.user(p.optString("user_code")).optString("user_name");
		return "";
	}

	// user_org_code 의 프로필을 현재 프로필로. 학부모가 자녀의 프로필을 고르면 그 자녀에 대한 자기 프로필. 100: 승인 전, 1: 없음
	static String switchProfile(Store s, JSONObject u, String userOrgCode) throws JSONException {
		JSONObject p = s.find("user_orgs", "user_org_code", userOrgCode);
		if (u == null || p == null)
			return "1";
		List<JSONObject> own = s.findAll("user_orgs", "user_code", u.optString("user_code"));
		if (!own.contains(p))
			for (JSONObject q : own)
				if (q.optString("student_code").equals(p.optString("user_code")))
					p = q;
		if (!own.contains(p))
			return "1";
		if (!p.optString("auth_status", "1").equals("1"))
			return "100";
		for (JSONObject q : own)
			q.put("user_org_now", q == p ? "1" : "0");
		return "0";
	}

	// 프로필 더하기: 학부모는 child_code 자녀(승인 대기), 학생은 선생님의 org_code/party_code, 교사/관리자는 school_code 기관의 party_name 반.
	// 2001: 기관/반을 찾지 못함, 1205: 이미 있는 프로필
	private static Reply addNewProfile(Request req, Store s) throws JSONException {
		JSONObject u = userOf(s, req.session());
		if (u == null)
			return Reply.json(Reply.result("100", "no user", "addNewProfile"));
		String type = u.optString("user_type"), org, party;
		JSONObject child = null;
		if (type.equals("3")) {
			child = s.user(req.param("child_code"));
			JSONObject cp = child == null ? null : s.profileNow(child);
			if (cp == null)
				return Reply.json(Reply.result("2001", "child_code", "addNewProfile"));
			if (link(s, u.optString("user_code"), child.optString("user_code")) != null)
				return Reply.json(Reply.result("1205", "이미 연결을 요청한 학생입니다.", "addNewProfile"));
			org = cp.optString("org_code");
			party = cp.optString("party_code");
		} else if (type.equals("2")) {
			JSONObject pr = s.find("parties", "party_code", req.param("party_code"));
			if (pr == null)
				return Reply.json(Reply.result("2001", "party_code", "addNewProfile"));
			org = pr.optString("org_code");
			party = pr.optString("party_code");
		} else {
			org = req.param("school_code");
			if (s.find("orgs", "org_code", org) == null)
				return Reply.json(Reply.result("2001", "school_code", "addNewProfile"));
			party = party(s, org, req.param("party_name", "")).getString("party_code");
		}
		for (JSONObject q : s.findAll("user_orgs", "user_code", u.optString("user_code")))
			if (child == null && q.optString("party_code").equals(party))
				return Reply.json(Reply.result("1205", "이미 있는 소속입니다.", "addNewProfile"));
		addProfile(s, u.getString("user_code"), type, org, party, child);
		return Reply.json(Reply.ok("addNewProfile"));
	}

	// 학부모(parent_code: 세션 또는 user_code)의 자녀들. status 는 연결의 승인: 1 승인, 0 대기
	private static Reply childrenOfParent(Request req, Store s) throws JSONException {
		JSONObject parent = userOf(s, req.param("parent_code"));
		JSONArray list = new JSONArray();
		for (JSONObject l : parent == null ? new ArrayList<JSONObject>() : s.findAll("parent_links", "parent_code", parent.optString("user_code"))) {
			JSONObject c = s.user(l.optString("student_code"));
			list.put(Store.row("user_code", c.optString("user_code"), "user_name", c.optString("user_name"), "user_email", c.optString("user_id"), "status", l.optString("status")));
		}
		return Reply.json(listed(Reply.ok("getCurrentStudentListOfParent"), "student_list", list));
	}

	// 세션의 학생에게 연결을 요청한 학부모들 (parent_status 1 승인, 0 대기)
	private static Reply parentList(Request req, Store s) throws JSONException {
		JSONObject u = req.user();
		JSONArray list = new JSONArray();
		for (JSONObject l : u == null ? new ArrayList<JSONObject>() : s.findAll("parent_links", "student_code", u.optString("user_code"))) {
			JSONObject p = s.user(l.optString("parent_code"));
			list.put(Store.row("user_code", p.optString("user_code"), "user_name", p.optString("user_name"), "user_email", p.optString("user_id"), "parent_status", l.optString("status")));
		}
		return Reply.json(listed(Reply.ok("getParentList"), "parent_list", list));
	}

	// 학생이 학부모(parent)의 요청을 승인(check 1)하거나 거절(check 0: 요청과 그 프로필을 지운다). 100: 요청 없음, 101: 이미 승인
	private static Reply setParentStatus(Request req, Store s) throws JSONException {
		JSONObject u = req.user();
		JSONObject l = u == null ? null : link(s, req.param("parent"), u.optString("user_code"));
		if (l == null)
			return Reply.json(Reply.result("100", "no request", "setParentStatus"));
		if (l.optString("status").equals("1"))
			return Reply.json(Reply.result("101", "already approved", "setParentStatus"));
		for (JSONObject p : s.findAll("user_orgs", "user_code", req.param("parent")))
			if (p.optString("student_code").equals(u.optString("user_code"))) {
				if (req.param("check", "").equals("1"))
					p.put("auth_status", "1");
				else
					s.table("user_orgs").remove(p);
			}
		if (req.param("check", "").equals("1"))
			l.put("status", "1");
		else
			s.table("parent_links").remove(l);
		return Reply.json(Reply.ok("setParentStatus"));
	}
}
