package net.pelrolix.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.pelrolix.AppDriver;
import net.pelrolix.R;
import net.pelrolix.message.act.MessageActivity;
import net.pelrolix.server.BackendServer;

import org.json.JSONObject;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// 커뮤니티 방 목록과 검색, 초대해서 방 만들기. 교사와 학부모(시드의 방 하나: 메시지 2개)가 같은 저장소를 본다
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
	private BackendServer server;

	@Before
	public void start() throws Exception {
		// Starts from a fresh app state, since the tests here log in as different users.
		AppDriver.freshProcess();
		server = BackendServer.startForApp();
	}

	@After
	public void stop() {
		server.stop();
	}

	// 홈의 (숨은) 커뮤니티 단추가 하는 대로 CommunityActivity 를 띄우고 방 목록이 올 때까지 기다린다
	public static CommunityActivity openCommunity(String id, String pw) throws Exception {
		Activity home = AppDriver.loginAs(id, pw);
		CommunityActivity c = AppDriver.launch(CommunityActivity.class, new Intent(home, CommunityActivity.class));
		ListView list = c.findViewById(R.id.listv_edu);
		// Waits for an adapter and at least one drawn row, so an empty room list times out here.
		assertTrue(AppDriver.pumpUntil(() -> list.getAdapter() != null && list.getChildCount() > 0));
		return c;
	}

	// 열린 화면이 끝나며 남긴 결과를 연 화면에 돌려준다 (시스템의 몫)
	public static void returnResult(Activity child, Activity parent) {
		// Robolectric does not deliver a started screen's result by itself. This hands the child's
		// result code and intent to the parent.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	// 목록을 내려 가며 글이 든 줄을 찾는다
	public static View row(ListView list, String text) {
		for (int p = 0; p < list.getAdapter().getCount(); p++) {
			// Only drawn children can be searched. Each position is selected and pumped so rows
			// beyond the screen get views before the scan.
			list.setSelection(p);
			AppDriver.pump(40);
			for (int i = 0; i < list.getChildCount(); i++)
				if (AppDriver.texts(list.getChildAt(i)).contains(text))
					return list.getChildAt(i);
		}
		throw new AssertionError(text + " not in list");
	}

	@Test
	public void roomListShowsRoomsAndFiltersByMember() throws Exception {
		CommunityActivity c = openCommunity("teacher@haenyeo.example", "teacher1");
		String screen = AppDriver.screen(c);
		assertTrue(screen, screen.contains("이물결") && screen.contains("편한 신발과 필기도구만 챙겨 주세요."));
		ListView list = c.findViewById(R.id.listv_edu);
		((EditText) c.findViewById(R.id.et_search)).setText("박소라");
		// The search matches member names: an unknown name gives no rooms, and the partial name
		// "물결" gives one.
		assertEquals(0, list.getAdapter().getCount());
		((EditText) c.findViewById(R.id.et_search)).setText("물결");
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void invitingCreatesRoomAndOpensIt() throws Exception {
		CommunityActivity c = openCommunity("teacher@haenyeo.example", "teacher1");
		c.findViewById(R.id.btn_add).performClick();
		Activity invite = AppDriver.follow(c);
		ListView users = invite.findViewById(R.id.lv_newuser_student_select);
		assertTrue(AppDriver.pumpUntil(() -> users.getAdapter() != null && users.getChildCount() > 0));
		// Scrolls to "이물결" first so that row's text is on screen for the check below.
		row(users, "이물결");
		String screen = AppDriver.screen(invite);
		// Parents are listed with their child's name, and 김해녀 must not be listed.
		assertTrue(screen, screen.contains("자녀: 이바다") && !screen.contains("김해녀"));
		row(users, "이바다").findViewById(R.id.cb_check).performClick();
		invite.findViewById(R.id.btn_approve).performClick();
		assertTrue(AppDriver.pumpUntil(invite::isFinishing));
		returnResult(invite, c);
		Activity room = AppDriver.follow(c);
		assertTrue(room instanceof MessageActivity);
		assertEquals("이바다", ((TextView) room.findViewById(R.id.txt_message_title)).getText().toString());
		JSONObject created = server.store.find("community_rooms", "room_code", room.getIntent().getStringExtra("room_code"));
		// Room members are stored as comma-joined user codes, "2,3" here.
		assertEquals("2,3", created.getString("users"));
	}

	// 이미 같은 사람들의 방이 있으면 새로 만들지 않고 그 방을 연다 (result 100)
	@Test
	public void invitingExistingMembersOpensTheirRoom() throws Exception {
		CommunityActivity c = openCommunity("teacher@haenyeo.example", "teacher1");
		c.findViewById(R.id.btn_add).performClick();
		Activity invite = AppDriver.follow(c);
		ListView users = invite.findViewById(R.id.lv_newuser_student_select);
		assertTrue(AppDriver.pumpUntil(() -> users.getChildCount() > 0));
		row(users, "이물결").findViewById(R.id.cb_check).performClick();
		invite.findViewById(R.id.btn_approve).performClick();
		assertTrue(AppDriver.pumpUntil(invite::isFinishing));
		// When a room with the same members already exists, the invite screen finishes with 902
		// and the list opens that room.
		assertEquals(902, shadowOf(invite).getResultCode());
		returnResult(invite, c);
		Activity room = AppDriver.follow(c);
		assertEquals("1", room.getIntent().getStringExtra("room_code"));
		// There is still only one room, so nothing was created.
		assertEquals(1, server.store.table("community_rooms").size());
	}

	// 새 메시지 수: 읽은 뒤에 남이 보낸 메시지 수가 목록에 보이고, 방을 열어 읽으면 사라진다
	@Test
	public void unreadCountFollowsWhatWasRead() throws Exception {
		CommunityActivity c = openCommunity("parent@haenyeo.example", "parent1");
		ListView list = c.findViewById(R.id.listv_edu);
		TextView count = list.getChildAt(0).findViewById(R.id.txt_count);
		assertEquals(View.VISIBLE, count.getVisibility());
		assertEquals("1", count.getText().toString());
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity room = AppDriver.follow(c);
		ListView msgs = room.findViewById(R.id.listv_message);
		assertTrue(AppDriver.pumpUntil(() -> msgs.getAdapter() != null && msgs.getAdapter().getCount() == 2));
		// Going back and returning the result makes the list reload, and the unread badge hides.
		room.findViewById(R.id.btn_back).performClick();
		returnResult(room, c);
		assertTrue(AppDriver.pumpUntil(() -> list.getChildCount() > 0
				&& list.getChildAt(0).findViewById(R.id.txt_count).getVisibility() != View.VISIBLE));
	}
}
