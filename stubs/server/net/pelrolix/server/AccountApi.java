package net.pelrolix.server;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 계정: 가입(user/addNewUser), 로그인/로그아웃, 프로필 목록
public class AccountApi {
	public static void register(Map<String, Handler> m, Store store) {
		if (store.setting("aes_key") == null)
			store.setSetting("aes_key", appKey());
		m.put("user/addNewUser", AccountApi::addNewUser);
		m.put("login/login", AccountApi::login);
		m.put("login/logout", (req, s) -> {
			s.logoutDevice(req.param("device_id"));
			return Reply.json(Reply.ok("logout"));
		});
		m.put("user/getProfileList", AccountApi::profileList);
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
			JSONObject party = null;
			for (JSONObject p : s.findAll("parties", "org_code", orgCode))
				if (p.optString("party_name").equals(req.param("party_name", "")))
					party = p;
			if (party == null)
				party = s.insert("parties", Store.row("party_code", s.nextCode("parties", "party_code"), "party_name", req.param("party_name", ""), "org_code", orgCode));
			partyCode = party.getString("party_code");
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
		JSONObject profile = Store.row("user_org_code", s.nextCode("user_orgs", "user_org_code"), "user_code", code, "org_code", orgCode,
				"party_code", partyCode, "user_type", type, "user_org_now", "1", "auth_status", child == null ? "1" : "0");
		if (child != null) {
			profile.put("student_code", child.getString("user_code"));
			s.insert("parent_links", Store.row("parent_code", code, "student_code", child.getString("user_code"), "status", "0"));
		}
		s.insert("user_orgs", profile);
		return Reply.json(Reply.ok("addNewUser").put("user_code", code));
	}

	private static Reply login(Request req, Store s) throws JSONException {
		JSONObject u = s.find("users", "user_id", req.param("user_id"));
		if (u == null)
			return Reply.json(Reply.result("1101", "등록되지 않은 아이디입니다.", "login"));
		if (!u.optString("user_pass").equals(plain(s, req.param("user_pw"))))
			return Reply.json(Reply.result("1102", "비밀번호가 맞지 않습니다.", "login"));
		if (u.optString("user_type").equals("3") && approvedLink(s, u, "parent_code") == null)
			return Reply.json(Reply.result("1103", "자녀 연결 승인을 기다리고 있습니다.", "login").put("session_parent_code", u.getString("user_code")));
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

	// 세션의 사용자(parent_code 가 오면 session 자리에 온 자녀 user_code)의 프로필들
	private static Reply profileList(Request req, Store s) throws JSONException {
		JSONObject u = req.param("parent_code") != null ? s.user(req.session()) : req.user();
		if (u == null)
			return Reply.json(Reply.result("100", "no user", "getProfileList"));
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
		return Reply.json(Reply.ok("getProfileList").put("profile_info", list));
	}

	static String teacherName(Store s, String partyCode) {
		for (JSONObject p : s.findAll("user_orgs", "party_code", partyCode))
			if (p.optString("user_type").equals("1"))
				return s.user(p.optString("user_code")).optString("user_name");
		return "";
	}
}
