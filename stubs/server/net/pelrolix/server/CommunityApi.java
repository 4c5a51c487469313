// Part of the stand-in for the app's JSP backend (net.pelrolix.server, run in-process by the tests and the start).
package net.pelrolix.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 커뮤니티(학부모-교사 대화방): 방 목록, 초대할 사람, 방 만들기, 메시지 목록/보내기, 첨부 등록.
 * 표: community_rooms(room_code, room_type, room_owner, users "2,5"),
 * community_messages(msg_code, room_code, user_code 보낸 사람, msg_type 0 글 1 사진 2 동영상, msg_data, attach_code, datetime 유닉스 초),
 * community_reads(room_code, user_code, msg_code: 그 사람이 읽은 마지막 메시지, ChatApi.read), attachments(ChatApi.attach, 교육 채팅과 같은 표).
 */
public class CommunityApi {
	public static void register(Map<String, Handler> m, Store store) {
		m.put("community/getRoomList", CommunityApi::roomList);
		m.put("community/getRelationUserList", CommunityApi::relationUsers);
		m.put("community/createMessageRoom", CommunityApi::createRoom);
		m.put("community/getMessageList", CommunityApi::messageList);
		m.put("community/sendMessage", CommunityApi::send);
		m.put("community/addAttachment", (req, s) -> ChatApi.attach(req, s, "content_type"));
	}

	static List<String> users(JSONObject room) {
		return Arrays.asList(room.optString("users").split(","));
	}

	// 세션 사용자가 들어 있는 방 (없으면 null)
	static JSONObject room(Request req, Store s, JSONObject u) {
		JSONObject r = s.find("community_rooms", "room_code", req.param("room_code"));
		return r != null && u != null && users(r).contains(u.optString("user_code")) ? r : null;
	}

	// 방 제목: 나 말고 참여한 사람들의 이름
	static String title(Store s, JSONObject room, String me) {
		List<String> names = new ArrayList<>();
		for (String c : users(room))
			if (!c.equals(me) && s.user(c) != null)
				names.add(s.user(c).optString("user_name"));
		return String.join(", ", names);
	}

	private static Reply roomList(Request req, Store s) throws JSONException {
		JSONObject u = req.user();
		if (u == null)
			return Reply.json(Reply.result("100", "no session", "getRoomList"));
		String me = u.optString("user_code");
		List<JSONObject> rooms = new ArrayList<>();
		for (JSONObject r : s.table("community_rooms"))
			if (users(r).contains(me) && r.optString("room_type").equals(req.param("room_type", "1"))) {
				List<JSONObject> msgs = s.findAll("community_messages", "room_code", r.optString("room_code"));
				JSONObject last = msgs.isEmpty() ? null : msgs.get(msgs.size() - 1);
				rooms.add(Store.row("room_code", r.optString("room_code"), "room_type", r.optString("room_type"), "room_owner", r.optString("room_owner"),
						"room_user_list", title(s, r, me), "last_msg_text", last == null ? "" : last.optString("msg_data"),
						"last_msg_time", last == null ? "0" : last.optString("datetime"),
						"read_count", Integer.toString(ChatApi.unread(s, "community_reads", msgs, r.optString("room_code"), me))));
			}
		rooms.sort((a, b) -> Long.compare(Long.parseLong(b.optString("last_msg_time")), Long.parseLong(a.optString("last_msg_time"))));
		return Reply.json(Reply.ok("getRoomList").put("room_list", new JSONArray(rooms)));
	}

	// 같은 반(party)의 다른 사람들: 교사(관리자 포함), 학생, 학부모(자녀 이름들). 빈 목록은 보내지 않는다
	private static Reply relationUsers(Request req, Store s) throws JSONException {
		JSONObject u = req.user();
		JSONObject p = u == null ? null : s.profileNow(u);
		if (p == null)
			return Reply.json(Reply.result("100", "no session", "getRelationUserList"));
		JSONObject o = Reply.ok("getRelationUserList");
		for (JSONObject q : s.findAll("user_orgs", "party_code", p.optString("party_code"))) {
			JSONObject f = s.user(q.optString("user_code"));
			if (f == null || f.optString("user_code").equals(u.optString("user_code")) || !"1".equals(q.optString("user_org_now", "1")))
				continue;
			String type = f.optString("user_type");
			JSONObject item = Store.row("user_code", f.optString("user_code"), "user_type", type, "user_name", f.optString("user_name"),
					"user_email", f.optString("user_id"));
			if (type.equals("3")) {
				List<String> children = new ArrayList<>();
				for (JSONObject l : s.findAll("parent_links", "parent_code", f.optString("user_code")))
					if (l.optString("status").equals("1") && s.user(l.optString("student_code")) != null)
						children.add(s.user(l.optString("student_code")).optString("user_name"));
				item.put("child_list", String.join(", ", children));
			} else
				item.put("org_name", AccountApi.name(s, "orgs", "org_code", q.optString("org_code"), "org_name"))
						.put("party_name", AccountApi.name(s, "parties", "party_code", q.optString("party_code"), "party_name"));
			String list = type.equals("3") ? "parent_list" : type.equals("2") ? "student_list" : "teacher_list";
			if (!o.has(list))
				o.put(list, new JSONArray());
			o.getJSONArray(list).put(item);
		}
		return Reply.json(o);
	}

	// 나와 user_list 의 사람들이 든 방. 같은 사람들의 방이 이미 있으면 result 100 으로 그 방을, 없는 사람이 있으면 101
	private static Reply createRoom(Request req, Store s) throws JSONException {
		JSONObject u = req.user();
		if (u == null)
			return Reply.json(Reply.result("1", "no session", "createMessageRoom"));
		TreeSet<String> members = new TreeSet<>(Arrays.asList(req.param("user_list", "").split(",")));
		members.add(u.optString("user_code"));
		for (String c : members)
			if (s.user(c) == null)
				return Reply.json(Reply.result("101", "no user " + c, "createMessageRoom"));
		String type = req.param("room_type", "1");
		for (JSONObject r : s.table("community_rooms"))
			if (r.optString("room_type").equals(type) && new TreeSet<>(users(r)).equals(members))
				return Reply.json(Reply.result("100", "already exists", "createMessageRoom").put("room_code", r.optString("room_code"))
						.put("room_user_list", title(s, r, u.optString("user_code"))));
		JSONObject r = s.insert("community_rooms", Store.row("room_code", s.nextCode("community_rooms", "room_code"), "room_type", type,
				"room_owner", u.optString("user_code"), "users", String.join(",", members)));
		return Reply.json(Reply.ok("createMessageRoom").put("room_code", r.optString("room_code")).put("room_user_list", title(s, r, u.optString("user_code"))));
	}

	// 오래된 것부터. 받은 사람은 여기까지 읽은 것으로 한다
	private static Reply messageList(Request req, Store s) throws JSONException {
		JSONObject u = req.user();
		JSONObject r = room(req, s, u);
		if (r == null)
			return Reply.json(Reply.result("100", "no session or room", "messageList"));
		JSONArray list = new JSONArray();
		for (JSONObject m : s.findAll("community_messages", "room_code", r.optString("room_code"))) {
			JSONObject from = s.user(m.optString("user_code"));
			JSONObject o = Store.row("message_code", m.optString("msg_code"), "send_user_code", m.optString("user_code"),
					"send_user_name", from.optString("user_name"), "send_user_email", from.optString("user_id"), "send_user_type", from.optString("user_type"),
					"message_type", m.optString("msg_type"), "message", m.optString("msg_data"), "message_date", m.optString("datetime"));
			JSONObject a = s.find("attachments", "attach_code", m.optString("attach_code"));
			if (a != null)
				o.put("attachments", new JSONArray().put(Store.row("attach_code", a.optString("attach_code"), "server_path", a.optString("server_path"),
						"server_thumb_path", a.optString("server_thumb_path"), "content_type", a.optString("file_type"), "size", a.optString("file_size"),
						"state", a.optString("state"), "duration", a.optString("duration"), "upload_time", a.optString("upload_time"))));
			list.put(o);
		}
		ChatApi.read(s, "community_reads", r.optString("room_code"), u.optString("user_code"), s.findAll("community_messages", "room_code", r.optString("room_code")));
		return Reply.json(Reply.ok("messageList").put("message_list", list));
	}

	// 글(MessageActivity: message) 또는 첨부 메시지(TransferService: message, attachment = attach_code)
	private static Reply send(Request req, Store s) throws JSONException {
		JSONObject u = req.user();
		JSONObject r = room(req, s, u);
		if (r == null)
			return Reply.json(Reply.result("100", "no session or room", "sendMessage"));
		String code = s.nextCode("community_messages", "msg_code");
		s.insert("community_messages", Store.row("msg_code", code, "room_code", r.optString("room_code"), "user_code", u.optString("user_code"),
				"msg_type", req.param("msg_type", "0"), "msg_data", req.param("message", ""), "attach_code", req.param("attachment", "0"),
				"datetime", Long.toString(System.currentTimeMillis() / 1000)));
		return Reply.json(Reply.ok("sendMessage").put("message_code", code));
	}
}
