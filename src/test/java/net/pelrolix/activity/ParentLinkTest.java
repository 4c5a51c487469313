package net.pelrolix.activity;

import net.pelrolix.AppDriver;
import net.pelrolix.R;
import net.pelrolix.login.Login;
import net.pelrolix.server.BackendServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import soldelix.apiclass.PelrolixConfig;

import static net.pelrolix.login.AccountScreens.*;
import static org.junit.Assert.*;

// 학부모-자녀 연결: 승인된 자녀가 없어 로그인이 거절된 학부모가 자녀를 더하고, 학생이 학부모의 요청을 승인하거나 거절한다
// (대역의 seed-accounts.json: 박바람(baram@) 은 student2 의 승인을 기다리고, 강한결(hangyeol@) 은 강하늘(haneul@) 에게는 승인됐지만 현재 프로필(student2)이 대기 중)
@RunWith(RobolectricTestRunner.class)
public class ParentLinkTest {
	private BackendServer server;

	@Before
	public void start() throws Exception {
		server = BackendServer.startForApp();
	}

	@After
	public void stop() {
		server.stop();
	}

	// 학생의 홈에서 서랍의 '학부모 승인'(7번째 줄)이 여는 화면
	private ParentNameListActivity parentRequestsOf(String id, String pw) throws Exception {
		CustomFragment home = homeOf(id, pw);
		clickRow(home, R.id.drawer_list, 6);
		return open(home, ParentNameListActivity.class);
	}

	// 거절된 로그인 → 자녀 목록(승인 대기) → 자녀 더하기(StudentAddActivity, user/addNewProfile) → 목록에 새 자녀가 대기로 보인다
	@Test
	public void refusedParentSeesChildrenAndAddsOne() throws Exception {
		guestHome();
		StudentNameListActivityAfterLogInFail children = open(logIn("baram@haenyeo.example", "baram61"), StudentNameListActivityAfterLogInFail.class);
		// The list arrives asynchronously. The exact match below then shows that only one child is
		// linked at the start.
		AppDriver.pumpUntil(() -> rows(children, R.id.lv_newuser_student_select).contains("박소라"));
		assertEquals("이름: 박소라 미승인 이메일: student2@haenyeo.example\n", rows(children, R.id.lv_newuser_student_select));

		click(children, R.id.rl_add_student);
		StudentAddActivity add = open(children, StudentAddActivity.class);
		type(add, R.id.student_add_et_name, "이바");
		click(add, R.id.student_add_btn_search);
		StudentNameListActivity found = open(add, StudentNameListActivity.class);
		clickRow(found, R.id.lv_newuser_student_select, 0);
		returnTo(found, add);
		click(add, R.id.student_add_btn_confirm);
		returnTo(add, children);
		AppDriver.pumpUntil(() -> rows(children, R.id.lv_newuser_student_select).contains("이바다"));
		assertTrue(rows(children, R.id.lv_newuser_student_select).contains("이름: 이바다 미승인 이메일: student1@haenyeo.example"));
		// The new link is stored as pending with status "0", which the list shows as 미승인.
		assertEquals("0", statusOf("61", "3"));
	}

	/**
	 * Returns the first link from this parent to this student, or null when there is none; the
	 * refusal test reads null as deleted.
	 */
	private String statusOf(String parent, String student) throws Exception {
		for (JSONObject l : server.store.findAll("parent_links", "parent_code", parent))
			if (l.getString("student_code").equals(student))
				return l.getString("status");
		return null;
	}

	// 학생이 학부모의 연결 요청을 승인하면 그 학부모는 로그인된다
	@Test
	public void studentApprovesParentWhoThenLogsIn() throws Exception {
		ParentNameListActivity requests = parentRequestsOf("student2@haenyeo.example", "student2");
		// The row is selected first, and the approve and refuse buttons below act on it.
		clickRow(requests, R.id.lv_newuser_student_select, 0);
		assertTrue(rows(requests, R.id.lv_newuser_student_select).startsWith("이름: 박바람 미승인 이메일: baram@haenyeo.example"));
		click(requests, R.id.btn_approve);
		AppDriver.pumpUntil(requests::isFinishing);
		// Approval sets the status to "1".
		assertEquals("1", statusOf("61", "4"));

		// A non-null home means this login is no longer refused.
		assertNotNull(homeOf("baram@haenyeo.example", "baram61"));
		assertEquals("3", PelrolixConfig.instance().getGlobalUC().g_user_type);
		// The global user name is the linked child's, not the parent's.
		assertEquals("박소라", PelrolixConfig.instance().getGlobalUC().g_user_name);
	}

	// 거절하면 요청이 지워지고, 그 학부모의 로그인은 여전히 거절된다 (승인된 자녀가 없다)
	@Test
	public void refusedRequestIsRemoved() throws Exception {
		ParentNameListActivity requests = parentRequestsOf("student2@haenyeo.example", "student2");
		clickRow(requests, R.id.lv_newuser_student_select, 0);
		click(requests, R.id.btn_refuse);
		AppDriver.pumpUntil(requests::isFinishing);
		// Refusal deletes the link row rather than changing its status.
		assertNull(statusOf("61", "4"));

		guestHome();
		assertNotNull(open(logIn("baram@haenyeo.example", "baram61"), StudentNameListActivityAfterLogInFail.class));
	}

	// 현재 자녀는 대기 중이지만 승인된 자녀가 있는 학부모: 그 자녀와 소속을 고르면(changeProfileWhenPendingApproval) Login 이 다시 로그인한다
	@Test
	public void refusedParentWithApprovedChildPicksItAndLogsIn() throws Exception {
		guestHome();
		Login login = logIn("hangyeol@haenyeo.example", "hangyeol63");
		ProfileStudentListDialogActivity pick = open(login, ProfileStudentListDialogActivity.class);
		AppDriver.pumpUntil(() -> rows(pick, R.id.lv_newuser_student_select).contains("강하늘"));
		// Row order is not fixed, so the index depends on which row comes first. Exactly two rows
		// are assumed.
		int row = rows(pick, R.id.lv_newuser_student_select).startsWith("이름: 강하늘") ? 0 : 1;
		clickRow(pick, R.id.lv_newuser_student_select, row);
		clickRow(pick, R.id.lv_newuser_org_select, 0);
		returnTo(pick, login);
		// After the pick returns, Login logs in again and opens home.
		assertNotNull(open(login, CustomFragment.class));
		assertEquals("강하늘", PelrolixConfig.instance().getGlobalUC().g_user_name);
		assertEquals("361", PelrolixConfig.instance().getGlobalUC().g_org_code);
	}
}
