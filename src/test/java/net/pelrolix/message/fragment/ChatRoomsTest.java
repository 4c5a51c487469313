package net.pelrolix.message.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import java.time.Duration;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import net.pelrolix.AppDriver;
import net.pelrolix.R;
import net.pelrolix.activity.AdminMissionWorkActivity;
import net.pelrolix.activity.CommunityTest;
import net.pelrolix.activity.CustomFragment;
import net.pelrolix.activity.MissionRun;
import net.pelrolix.message.act.FriendListActivity;
import net.pelrolix.message.act.MessageActivity;
import net.pelrolix.message.act.MessageActivityTest;
import net.pelrolix.message.util.FriendLayout;
import net.pelrolix.server.BackendServer;
import net.pelrolix.server.Store;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import soldelix.apiclass.PelrolixConfig;

import static net.pelrolix.message.act.MessageActivityTest.count;
import static net.pelrolix.message.act.MessageActivityTest.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// 교육 채팅의 팀 방과 사람 방, 검색; 대화 상대를 골라 방 만들기; 방에서 글과 사진 주고받기;
// 교사가 채팅의 미션 말풍선에서 학생의 제출물을 연다. 시드: 이바다와 박소라의 사람 방 하나 (박소라의 메시지 1개)
@RunWith(RobolectricTestRunner.class)
public class ChatRoomsTest {
	private BackendServer server;

	@Before
	public void start() throws Exception {
		// Each test begins from a fresh app process, so config and session left by an earlier test
		// do not carry over.
		AppDriver.freshProcess();
		server = BackendServer.startForApp();
	}

	@After
	public void stop() {
		server.stop();
	}

	// CustomFragment 가 만들어만 두는 MessageBase 를 홈의 조각 자리(R.id.main)에 붙인다 (교육 안에 있으면 먼저 홈 단추)
	static MessageBase messagesOf(CustomFragment home) {
		if (home.findViewById(R.id.ib_go_home).getVisibility() == View.VISIBLE)
			home.findViewById(R.id.ib_go_home).performClick();
		MessageBase mb = home.getFragmentMessageBase();
		// The commit is asynchronous. The pump lets it run, so getView() is no longer null for the
		// caller.
		home.getSupportFragmentManager().beginTransaction().replace(R.id.main, mb).commit();
		AppDriver.pump(200);
		return mb;
	}

	// 목록이 올 때까지 기다려, 글 text 가 든 줄 (다른 묶음의 시드가 더한 방도 있을 수 있다)
	static View room(Activity home, int listId, String text) {
		// A one-slot array, so the lambda below can store the list it found.
		ListView[] l = new ListView[1];
		// Waits until the list exists, has an adapter and shows at least one row.
		assertTrue(AppDriver.pumpUntil(() -> (l[0] = home.findViewById(listId)) != null && l[0].getAdapter() != null && l[0].getAdapter().getCount() > 0));
		return CommunityTest.row(l[0], text);
	}

	// 같은 기기의 다음 사용자: 로그인해 홈의 교육을 누르면 (콘텐츠는 이미 받아 두었으므로) 곧바로 미션 지도가 열린다
	static CustomFragment enterAgain(String id, String pw) throws Exception {
		AppDriver.freshProcess();
		CustomFragment home = (CustomFragment) AppDriver.loginAs(id, pw);
		// Waits for getGlobalEC to fill, then lets home's delayed work run for 3 s. Only after
		// that does the education icon open the map.
		assertTrue(AppDriver.pumpUntil(() -> !PelrolixConfig.instance().getGlobalEC().isEmpty()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		AppDriver.pump(300);
		home.findViewById(R.id.iv_sch_mission).performClick();
		// The map is ready once getGloablEMC holds entries.
		assertTrue(AppDriver.pumpUntil(() -> PelrolixConfig.instance().getGloablEMC().size() > 0));
		return home;
	}

	// 교육에 들어간 학생의 사람 방 목록에서 시드의 방
	static View personRoom(CustomFragment home) {
		messagesOf(home).getView().findViewById(R.id.btn_person).performClick();
		return room(home, R.id.listv_person, "이바다, 박소라");
	}

	static MessageActivity open(CustomFragment home, View row, int n) throws Exception {
		ListView rooms = (ListView) row.getParent();
		// Goes through the list's own item-click path with the row's position, as a tap would.
		rooms.performItemClick(row, rooms.getPositionForView(row), 0);
		MessageActivity room = (MessageActivity) AppDriver.follow(home);
		// n is the number of messages the room must have loaded before it is returned.
		assertTrue(AppDriver.pumpUntil(() -> count(room) == n));
		return room;
	}

	@Test
	public void teamAndPersonRoomsAndSearch() throws Exception {
		CustomFragment home = MissionRun.openMap("student1@haenyeo.example", "student1");
		MessageBase mb = messagesOf(home);
		mb.getView().findViewById(R.id.btn_reload).performClick();
		String team = AppDriver.texts(room(home, R.id.listv_mission, "이바다 조"));
		assertTrue(team, team.contains("선생님 김해녀"));
		View person = personRoom(home);
		assertTrue(AppDriver.texts(person).contains("3번 미션 같이 풀자!"));
		// The seed room has one unread message.
		assertEquals("1", ((TextView) person.findViewById(R.id.txt_count)).getText().toString());
		ListView persons = (ListView) person.getParent();
		int all = persons.getAdapter().getCount();
		((EditText) mb.getView().findViewById(R.id.et_search)).setText("소라");
		// Filtering is asserted without pumping, so it must apply as soon as the text changes. An
		// unmatched query empties the list, and an empty query restores every row.
		assertTrue(persons.getAdapter().getCount() >= 1);
		((EditText) mb.getView().findViewById(R.id.et_search)).setText("없는 방");
		assertEquals(0, persons.getAdapter().getCount());
		((EditText) mb.getView().findViewById(R.id.et_search)).setText("");
		assertEquals(all, persons.getAdapter().getCount());
	}

	@Test
	public void friendListCreatesPersonRoom() throws Exception {
		CustomFragment home = MissionRun.openMap("student1@haenyeo.example", "student1");
		MessageBase mb = messagesOf(home);
		// 숨은 추가 단추(btn_add)가 하는 대로
		mb.startActivityForResult(new Intent(home, FriendListActivity.class).putExtra("type", true), 500);
		Activity friends = AppDriver.follow(home);
		ListView users = friends.findViewById(R.id.listv_chatting);
		assertTrue(AppDriver.pumpUntil(() -> users.getAdapter() != null && users.getAdapter().getCount() > 0));
		CommunityTest.row(users, "김해녀").performClick();
		friends.findViewById(R.id.btn_start).performClick();
		assertTrue(AppDriver.pumpUntil(friends::isFinishing));
		// The friend list must finish with RESULT_BTN_ADD for MessageBase to act on the result.
		assertEquals(MessageBase.RESULT_BTN_ADD, shadowOf(friends).getResultCode());
		CommunityTest.returnResult(friends, home);
		room(home, R.id.listv_person, "김해녀");
		// The newest chat_rooms row is the room just made, so rooms seeded or made earlier do not
		// affect the check.
		List<JSONObject> made = server.store.table("chat_rooms");
		assertEquals("3,2", made.get(made.size() - 1).getString("users"));
	}

	// 방에 사람 더하기: 앱에서 여는 곳이 없는 FriendLayout(false, 방)을 방 화면의 밀려 나오는 자리(ll_fr)에 연다.
	// 방의 박소라는 이미 골라져 있고, 고해랑을 골라 확인하면 고해랑의 사람 방 목록에 그 방과 메시지가 보인다
	@Test
	public void friendLayoutAddsMemberToRoom() throws Exception {
		CustomFragment home = MissionRun.openMap("student1@haenyeo.example", "student1");
		MessageActivity room = open(home, personRoom(home), 1);
		List<Integer> said = new ArrayList<>();
		// Records every msg.what the layout posts. The test waits for what 3.
		FriendLayout add = new FriendLayout(room, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				said.add(msg.what);
			}
		}, false, room.getMessageRoomCode());
		LinearLayout panel = room.findViewById(R.id.ll_fr);
		panel.addView(add);
		panel.setVisibility(View.VISIBLE);
		room.findViewById(R.id.ll_full).setVisibility(View.VISIBLE);
		LinearLayout chosen = add.findViewById(R.id.area_chat_group);
		// The room's existing member is preselected, so the chosen strip starts with one entry.
		assertTrue(AppDriver.pumpUntil(() -> chosen.getChildCount() == 1));
		assertTrue(AppDriver.texts(chosen).contains("박소라"));
		CommunityTest.row(add.findViewById(R.id.listv_chatting), "고해랑").performClick();
		assertTrue(AppDriver.texts(chosen).contains("고해랑"));
		add.findViewById(R.id.btn_start).performClick();
		assertTrue(AppDriver.pumpUntil(() -> said.contains(3)));
		// The added user's code is appended to the users of room 1.
		assertEquals("4,3,71", server.store.find("chat_rooms", "room_code", "1").getString("users"));

		// The added student, logging in on the same device, sees the room and its one seeded
		// message.
		CustomFragment other = enterAgain("student7@haenyeo.example", "student7");
		MessageActivity seen = open(other, personRoom(other), 1);
		assertEquals("3번 미션 같이 풀자!", message(seen, 0).getMsg_data());
	}

	@Test
	public void personRoomChatReachesClassmate() throws Exception {
		CustomFragment home = MissionRun.openMap("student1@haenyeo.example", "student1");
		MessageActivity room = open(home, personRoom(home), 1);
		((EditText) room.findViewById(R.id.msg_send)).setText("좋아, 3번 미션 앞에서 보자.");
		room.findViewById(R.id.msg_btn_send).performClick();
		assertTrue(AppDriver.pumpUntil(() -> count(room) == 2));
		MessageActivityTest.takePicture(room);
		MessageActivityTest.runTransferService();
		// The picture becomes the third message. The test waits until its attach state reaches 300
		// after the transfer service has run.
		assertTrue(AppDriver.pumpUntil(() -> count(room) == 3 && message(room, 2).getAttach().getState() == 300));

		CustomFragment other = enterAgain("student2@haenyeo.example", "student2");
		View person = personRoom(other);
		// The other student's unread count is 2: the text and the picture sent above.
		assertEquals("2", ((TextView) person.findViewById(R.id.txt_count)).getText().toString());
		MessageActivity seen = open(other, person, 3);
		assertEquals("좋아, 3번 미션 앞에서 보자.", message(seen, 1).getMsg_data());
		assertEquals("image", message(seen, 2).getAttach().getFile_type());
		assertTrue(MessageActivityTest.lastBubble(seen).findViewById(R.id.mIvThumb) != null);
	}

	// 메시지는 새것부터 20개씩 오고 화면에는 오래된 것부터; 맨 위에서 멈추면 그 앞의 것을 더 부르고, 더 없으면 목록을 그대로 둔다
	@Test
	public void olderMessagesLoadWhenScrolledToTop() throws Exception {
		// Inserts msg_codes 2..26 (25 messages) next to the seeded one, giving 26 in room 1, with
		// datetime rising by one per code.
		for (int i = 2; i <= 26; i++)
			server.store.insert("chat_messages", Store.row("msg_code", Integer.toString(i), "room_code", "1", "user_code", i % 2 == 0 ? "3" : "4",
					"msg_type", "0", "msg_data", "메시지 " + i, "attach_code", "0", "datetime", Integer.toString(1714521600 + i)));
		Activity home = AppDriver.loginAs("student1@haenyeo.example", "student1");
		MessageActivity room = AppDriver.launch(MessageActivity.class, new Intent(home, MessageActivity.class).putExtra("room_code", "1")
				.putExtra("room_title", "이바다, 박소라").putExtra("type", "true"));
		// The first page is the newest 20. Since 26 - 20 + 1 = 7, messages 7..26 show, oldest
		// first.
		assertTrue(AppDriver.pumpUntil(() -> count(room) == 20));
		assertEquals("메시지 7", message(room, 0).getMsg_data());
		assertEquals("메시지 26", message(room, 19).getMsg_data());
		ListView l = room.findViewById(R.id.listv_message);
		// First visible 0 with total 20 marks the top, and the idle scroll state then asks for the
		// older page.
		room.onScroll(l, 0, 5, 20);
		room.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(AppDriver.pumpUntil(() -> count(room) == 26));
		// The older page holds the seeded message and messages 2..6, making 26 in all.
		assertEquals("3번 미션 같이 풀자!", message(room, 0).getMsg_data());
		assertEquals("메시지 26", message(room, 25).getMsg_data());
		room.onScroll(l, 0, 5, 26);
		room.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Nothing older is left, so a toast appears and the count stays at 26.
		assertTrue(AppDriver.pumpUntil(() -> "메시지가 없습니다.".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(26, count(room));
	}

	@Test
	public void teacherOpensSubmittedMissionFromBubble() throws Exception {
		CustomFragment map = MissionRun.openMap("student1@haenyeo.example", "student1");
		Activity mission = MissionRun.tap(map, 1);
		mission.findViewById(R.id.war_btn_next).performClick();
		mission.findViewById(R.id.war_rb_answer_1_text).performClick();
		// Waits until the server holds the student's submission for this mission.
		assertTrue(AppDriver.pumpUntil(() -> MissionRun.submitOf(server, "3", "2001") != null));

		// The teacher logs in from a fresh process against the same server.
		AppDriver.freshProcess();
		CustomFragment home = (CustomFragment) AppDriver.loginAs("teacher@haenyeo.example", "teacher1");
		// Waits for the first education to be selected before reloading the rooms.
		assertTrue(AppDriver.pumpUntil(() -> PelrolixConfig.instance().getSelectedEduIndex() == 0));
		messagesOf(home).getView().findViewById(R.id.btn_reload).performClick();
		View team = room(home, R.id.listv_mission, "이바다 조");
		assertTrue(AppDriver.texts(team), AppDriver.texts(team).contains("미션이 제출되었습니다."));
		MessageActivity room = open(home, team, 1);
		View bubble = MessageActivityTest.lastBubble(room);
		assertTrue(AppDriver.texts(bubble), AppDriver.texts(bubble).contains("평가를 기다리고 있습니다."));
		bubble.performClick();
		// The bubble starts AdminMissionWorkActivity with the submission's pf_code passed as
		// pfcode.
		Intent work = shadowOf(room).getNextStartedActivity();
		assertEquals(AdminMissionWorkActivity.class.getName(), work.getComponent().getClassName());
		assertEquals(MissionRun.submitOf(server, "3", "2001").getString("pf_code"), work.getStringExtra("pfcode"));
		AdminMissionWorkActivity admin = AppDriver.launch(AdminMissionWorkActivity.class, work);
		assertTrue(AppDriver.pumpUntil(() -> admin.getPFList() != null && !admin.getPFList().isEmpty()));
		// The first listed submission comes from user code 3, the same user passed to submitOf.
		assertEquals("3", admin.getPFList().get(0).getUserCode());
	}
}
