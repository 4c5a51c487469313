// Part of the stand-in for the app's JSP backend (net.pelrolix.server, run in-process by the tests and the start).
package net.pelrolix.server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 교육 채팅: 팀 대화방(room_type 0, 교육의 팀(teams)마다 하나: 그 팀에 참가한(joins) 학생과 반의 교사)과 사람 대화방(room_type 1, Chat/addRoom 으로 만든다),
 * 대화 상대, 방의 사람들, 메시지 목록(새것부터 20개씩, last_index 보다 오래된 것)과 보내기, 첨부 등록(upload/addAttachment).
 * 표: chat_rooms(room_code, edu_code, room_type, team_code, room_name, users "3,4", teams),
 * chat_messages(msg_code, room_code, user_code, msg_type 0 글 1 미션 2 첨부, msg_data, attach_code, datetime 유닉스 초, submit_key),
 * chat_reads(room_code, user_code, msg_code), attachments(attach_code, server_path, server_thumb_path, file_type, file_size, state, duration, upload_time, user_code).
 * 팀 학생이 제출한 미션(submits)은 그 팀 방의 미션 메시지(msg_type 1; system_msg_type 2 제출, 3 평가됨, 5 평가됨과 교사의 말)가 된다.
 */
public class ChatApi {
	static final int PAGE = 20;

	public static void register(Map<String, Handler> m, Store store) {
		m.put("Chat/getRoomList", ChatApi::roomList);
		m.put("Chat/getEduUser", ChatApi::eduUsers);
		m.put("Chat/addRoom", ChatApi::addRoom);
		m.put("Chat/getRoomUser", ChatApi::roomUsers);
		m.put("Chat/addUserRoom", ChatApi::addUsers);
		m.put("Chat/getMessageList", ChatApi::messageList);
		m.put("Chat/SendMessage", ChatApi::send);
		m.put("upload/addAttachment", (req, s) -> attach(req, s, "file_type"));
	}

	static String now() {
		return Long.toString(System.currentTimeMillis() / 1000);
	}

	// 첨부 등록: 처음(올리는 중)에는 새 attach_code 를, 같은 server_path 가 다시 오면(올리기를 마친 뒤) 그 행의 상태를 고친다
	static Reply attach(Request req, Store s, String typeParam) throws JSONException {
		JSONObject u = req.user();
		if (u == null)
			return Reply.json(Reply.result("100", "no session", "addAttachment"));
		JSONObject a = s.find("attachments", "server_path", req.param("server_path", ""));
		if (a == null)
			a = s.insert("attachments", Store.row("attach_code", s.nextCode("attachments", "attach_code"), "server_path", req.param("server_path", ""),
					"user_code", u.optString("user_code"), "upload_time", req.param("upload_time", now())));
		a.put("server_thumb_path", req.param("server_thumb_path", "")).put("file_type", req.param(typeParam, "")).put("file_size", req.param("file_size", ""))
				.put("state", req.param("state", "")).put("duration", req.param("duration", "0"));
		return Reply.json(Reply.ok("addAttachment").put("attach_code", a.optString("attach_code")));
	}

	// 읽음 표(reads)에 그 사람이 이 방에서 읽은 마지막 msg_code 를 남긴다
	static void read(Store s, String reads, String room, String user, List<JSONObject> msgs) throws JSONException {
		long last = unreadFrom(s, reads, room, user);
		for (JSONObject m : msgs)
			last = Math.max(last, Long.parseLong(m.optString("msg_code")));
		JSONObject r = null;
		for (JSONObject x : s.findAll(reads, "room_code", room))
			if (x.optString("user_code").equals(user))
				r = x;
		if (r == null)
			r = s.insert(reads, Store.row("room_code", room, "user_code", user));
		r.put("msg_code", Long.toString(last));
	}

	private static long unreadFrom(Store s, String reads, String room, String user) {
		long seen = 0;
		for (JSONObject x : s.findAll(reads, "room_code", room))
			if (x.optString("user_code").equals(user))
				seen = Long.parseLong(x.optString("msg_code"));
		return seen;
	}

	// 읽은 뒤에 남이 보낸 메시지 수
	static int unread(Store s, String reads, List<JSONObject> msgs, String room, String user) {
		long seen = unreadFrom(s, reads, room, user);
		int n = 0;
		for (JSONObject m : msgs)
			if (Long.parseLong(m.optString("msg_code")) > seen && !m.optString("user_code").equals(user))
				n++;
		return n;
	}

	static boolean teacher(JSONObject u) {
		return u.optString("user_type").matches("[014]");
	}

	static String partyOf(Store s, String edu) {
		JSONObject e = s.find("educations", "edu_code", edu);
		return e == null ? null : e.optString("party_code");
	}

	static String teamName(Store s, JSONObject room) {
		return AccountApi.name(s, "teams", "team_code", room.optString("team_code"), "team_name");
	}

	// 방의 사람들: 적힌 사람(users)과 적힌 팀(teams)에 참가한(joins) 학생, 팀 방이면 그 팀의 학생과 반의 교사
	static Set<String> members(Store s, JSONObject room) {
		Set<String> out = new LinkedHashSet<>();
		for (String c : room.optString("users").split(","))
			if (s.user(c) != null)
				out.add(c);
		List<String> teams = new ArrayList<>(Arrays.asList(room.optString("teams").split(",")));
		if (room.optString("room_type").equals("0")) {
			teams.add(room.optString("team_code"));
			for (JSONObject p : s.findAll("user_orgs", "party_code", partyOf(s, room.optString("edu_code"))))
				if (p.optString("user_type").equals("1"))
					out.add(p.optString("user_code"));
		}
		for (JSONObject j : s.findAll("joins", "edu_code", room.optString("edu_code")))
			if (!j.optString("team_code").isEmpty() && teams.contains(j.optString("team_code")))
				out.add(j.optString("user_code"));
		return out;
	}

	static JSONObject teamRoom(Store s, String edu, String team) {
		for (JSONObject r : s.findAll("chat_rooms", "edu_code", edu))
			if (r.optString("room_type").equals("0") && r.optString("team_code").equals(team))
				return r;
		return s.insert("chat_rooms", Store.row("room_code", s.nextCode("chat_rooms", "room_code"), "edu_code", edu, "room_type", "0", "team_code", team));
	}

	// 세션 사용자가 든 방
	static JSONObject room(Request req, Store s, JSONObject u) throws JSONException {
		JSONObject r = s.find("chat_rooms", "room_code", req.param("room_code"));
		if (r == null || u == null || !members(s, r).contains(u.optString("user_code")))
			return null;
		return sync(s, r);
	}

	// 팀 방이면 그 팀의 제출 가운데 아직 메시지가 아닌 것을 미션 메시지로 옮긴다
	static JSONObject sync(Store s, JSONObject r) {
		if (r.optString("room_type").equals("0"))
			for (JSONObject sub : s.findAll("submits", "edu_code", r.optString("edu_code")))
				if (sub.optString("team_code").equals(r.optString("team_code"))) {
					String key = sub.optString("user_code") + "/" + sub.optString("mission_code") + "/" + sub.optString("submit_time");
					if (s.find("chat_messages", "submit_key", key) == null)
						s.insert("chat_messages", Store.row("msg_code", s.nextCode("chat_messages", "msg_code"), "room_code", r.optString("room_code"),
								"user_code", sub.optString("user_code"), "msg_type", "1", "attach_code", "0", "submit_key", key, "datetime", seconds(sub.optString("submit_time")),
								"msg_data", AccountApi.name(s, "missions", "mission_code", sub.optString("mission_code"), "mission_title")));
				}
		return r;
	}

	static String seconds(String time) {
		try {
			return Long.toString(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() / 1000);
		} catch (ParseException e) {
			return now();
		}
	}

	// 미션 메시지(submit_key)의 제출 행 (PortfolioApi 가 pf_code 를 매긴다). 평가(AdminApi: edu_miss_score, pf_desc)가 있으면 평가됨
	static JSONObject submitOf(Store s, JSONObject m) throws JSONException {
		String[] k = m.optString("submit_key").split("/");
		PortfolioApi.portfolios(s);
		for (JSONObject sub : s.findAll("submits", "user_code", k[0]))
			if (k.length > 1 && sub.optString("mission_code").equals(k[1]))
				return sub;
		return new JSONObject();
	}

	// 시스템 메시지 종류: 글은 0, 미션은 2 제출(평가 기다림), 3 평가됨, 5 평가됨과 교사의 말(message_exp)
	static String system(Store s, JSONObject m) throws JSONException {
		if (!m.has("submit_key"))
			return "0";
		JSONObject sub = submitOf(s, m);
		return sub.optString("edu_miss_score").isEmpty() ? "2" : sub.optString("pf_desc").isEmpty() ? "3" : "5";
	}

	private static Reply roomList(Request req, Store s) throws JSONException {
		JSONObject u = req.user();
		if (u == null)
			return Reply.json(Reply.result("100", "no session", "roomList"));
		String me = u.optString("user_code"), edu = req.param("edu_code", "");
		List<JSONObject> rooms = new ArrayList<>();
		if (req.param("room_type", "0").equals("0")) {
			Set<String> teams = new LinkedHashSet<>();
			for (JSONObject t : s.findAll("teams", "edu_code", edu))
				if (teacher(u) || t.optString("team_code").equals(req.param("team_code")))
					teams.add(t.optString("team_code"));
			for (String t : teams) {
				JSONObject r = teamRoom(s, edu, t);
				if (members(s, r).contains(me))
					rooms.add(sync(s, r));
			}
		} else
			for (JSONObject r : s.findAll("chat_rooms", "edu_code", edu))
				if (r.optString("room_type").equals("1") && members(s, r).contains(me))
					rooms.add(r);
		JSONArray data = new JSONArray();
		for (JSONObject r : rooms) {
			List<JSONObject> msgs = s.findAll("chat_messages", "room_code", r.optString("room_code"));
			JSONObject last = msgs.isEmpty() ? new JSONObject() : msgs.get(msgs.size() - 1);
			JSONObject from = s.user(last.optString("user_code"));
			JSONObject e = s.find("educations", "edu_code", edu);
			String title = r.optString("room_type").equals("0") ? AccountApi.teacherName(s, partyOf(s, edu)) + "(" + teamName(s, r) + ")" : r.optString("room_name");
			JSONObject o = Store.row("room_code", r.optString("room_code"), "room_type", r.optString("room_type"), "room_title", title,
					"remain_count", Integer.toString(unread(s, "chat_reads", msgs, r.optString("room_code"), me)),
					"datetime", last.optString("datetime", "0"), "system_msg_type", system(s, last),
					"last_text", system(s, last).equals("5") ? submitOf(s, last).optString("pf_desc") : last.optString("msg_data"),
					"last_user", from == null ? "" : from.optString("user_name"), "last_user_type", from == null ? "" : from.optString("user_type"),
					"miss_score", submitOf(s, last).optString("edu_miss_score"), "thumb_img", e == null ? "" : req.fileURL(e.optString("edu_thum_img")));
			if (r.optString("room_type").equals("0"))
				o.put("team_code", r.optString("team_code")).put("team_name", teamName(s, r));
			data.put(o);
		}
		return Reply.json(Reply.ok("roomList").put("data", data));
	}

	static JSONObject person(Store s, String code) {
		JSONObject f = s.user(code);
		return Store.row("user_code", code, "user_name", f.optString("user_name"));
	}

	// 대화 상대: 교육의 반에 있는 교사와 학생(나 빼고), 교육의 팀들
	private static Reply eduUsers(Request req, Store s) throws JSONException {
		JSONObject u = req.user();
		if (u == null)
			return Reply.json(Reply.result("100", "no session", "msgSenderList"));
		JSONArray users = new JSONArray(), teams = new JSONArray();
		for (JSONObject p : s.findAll("user_orgs", "party_code", partyOf(s, req.param("edu_code"))))
			if (p.optString("user_type").matches("[12]") && !p.optString("user_code").equals(u.optString("user_code")))
				users.put(person(s, p.optString("user_code")));
		for (JSONObject t : s.findAll("teams", "edu_code", req.param("edu_code")))
			teams.put(Store.row("team_code", t.optString("team_code"), "team_name", t.optString("team_name")));
		return Reply.json(Reply.ok("msgSenderList").put("user_data", users).put("team_data", teams));
	}

	private static Reply addRoom(Request req, Store s) throws JSONException {
		JSONObject u = req.user();
		if (u == null || s.find("educations", "edu_code", req.param("edu_code")) == null)
			return Reply.json(Reply.result("100", "no session or education", "addRoom"));
		String code = s.nextCode("chat_rooms", "room_code");
		s.insert("chat_rooms", Store.row("room_code", code, "edu_code", req.param("edu_code"), "room_type", req.param("room_type", "1"),
				"room_name", req.param("room_name", ""), "users", u.optString("user_code") + "," + req.param("user_code", ""), "teams", req.param("team_code", "")));
		return Reply.json(Reply.ok("addRoom").put("room_code", code));
	}

	// 방에 사람(user_code)과 팀(team_code)을 더한다 (FriendLayout). 이미 적힌 것은 다시 적지 않는다
	private static Reply addUsers(Request req, Store s) throws JSONException {
		JSONObject r = room(req, s, req.user());
		if (r == null)
			return Reply.json(Reply.result("100", "no session or room", "addRoomUser"));
		r.put("users", joined(r.optString("users"), req.param("user_code", ""))).put("teams", joined(r.optString("teams"), req.param("team_code", "")));
		return Reply.json(Reply.ok("addRoomUser").put("room_code", r.optString("room_code")));
	}

	static String joined(String have, String add) {
		Set<String> all = new LinkedHashSet<>(Arrays.asList((have + "," + add).split(",")));
		all.remove("");
		return String.join(",", all);
	}

	// 방의 다른 사람들 (MessageActivity 가 보낼 때 받는 사람으로 쓴다)과 방의 팀들 (FriendLayout 이 이미 든 것으로 표시한다)
	private static Reply roomUsers(Request req, Store s) throws JSONException {
		JSONObject u = req.user();
		JSONObject r = room(req, s, u);
		if (r == null)
			return Reply.json(Reply.result("100", "no session or room", "roomUserList"));
		JSONArray users = new JSONArray();
		for (String c : members(s, r))
			if (!c.equals(u.optString("user_code")))
				users.put(person(s, c));
		JSONArray teams = new JSONArray();
		for (String t : (r.optString("teams") + "," + r.optString("team_code")).split(","))
			if (s.find("teams", "team_code", t) != null)
				teams.put(Store.row("team_code", t, "team_name", AccountApi.name(s, "teams", "team_code", t, "team_name")));
		return Reply.json(Reply.ok("roomUserList").put("user_data", users).put("team_data", teams));
	}

	// 새것부터 20개. last_index(앞서 받은 가장 오래된 msg_code)가 오면 그보다 오래된 것. 더 없으면 result 1998
	private static Reply messageList(Request req, Store s) throws JSONException {
		JSONObject u = req.user();
		JSONObject r = room(req, s, u);
		if (r == null)
			return Reply.json(Reply.result("100", "no session or room", "messageList"));
		long before = Long.parseLong(req.param("last_index", "0"));
		List<JSONObject> all = s.findAll("chat_messages", "room_code", r.optString("room_code")), page = new ArrayList<>();
		for (int i = all.size() - 1; i >= 0 && page.size() < PAGE; i--)
			if (before == 0 || Long.parseLong(all.get(i).optString("msg_code")) < before)
				page.add(all.get(i));
		read(s, "chat_reads", r.optString("room_code"), u.optString("user_code"), page);
		if (page.isEmpty())
			return Reply.json(Reply.result("1998", "no message", "messageList"));
		JSONArray data = new JSONArray();
		for (JSONObject m : page) {
			JSONObject from = s.user(m.optString("user_code"));
			JSONObject o = Store.row("msg_code", m.optString("msg_code"), "user_code", m.optString("user_code"), "user_name", from.optString("user_name"),
					"msg_type", m.optString("msg_type"), "system_msg_type", system(s, m), "msg_data", m.optString("msg_data"), "datetime", m.optString("datetime"));
			JSONObject a = s.find("attachments", "attach_code", m.optString("attach_code"));
			if (a != null)
				o.put("attach", a);
			if (m.has("submit_key")) {
				JSONObject sub = submitOf(s, m);
				JSONArray works = sub.optJSONArray("work_list");
				o.put("pf_code", sub.optString("pf_code")).put("pf_score", sub.optString("edu_miss_score")).put("message_exp", sub.optString("pf_desc"))
						.put("message_img", works == null || works.length() == 0 ? "" : req.fileURL(works.getJSONObject(0).optString("work_thum_img")));
			}
			data.put(o);
		}
		return Reply.json(Reply.ok("messageList").put("last_index", page.get(page.size() - 1).optString("msg_code")).put("data", data));
	}

	// 글(msg_type 0) 또는 첨부(msg_type 2, attach_code). 받는 사람(user_code, team_code)은 방의 사람들이다
	private static Reply send(Request req, Store s) throws JSONException {
		JSONObject u = req.user();
		JSONObject r = room(req, s, u);
		if (r == null)
			return Reply.json(Reply.result("100", "no session or room", "sendMsg"));
		String code = s.nextCode("chat_messages", "msg_code");
		s.insert("chat_messages", Store.row("msg_code", code, "room_code", r.optString("room_code"), "user_code", u.optString("user_code"),
				"msg_type", req.param("msg_type", "0"), "msg_data", req.param("msg_data", ""), "attach_code", req.param("attach_code", "0"), "datetime", now()));
		return Reply.json(Reply.ok("sendMsg").put("msg_code", code));
	}
}
