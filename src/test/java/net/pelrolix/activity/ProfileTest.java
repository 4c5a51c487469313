package net.pelrolix.activity;

import android.widget.TextView;

import net.pelrolix.AppDriver;
import net.pelrolix.R;
import net.pelrolix.login.Login;
import net.pelrolix.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import soldelix.apiclass.PelrolixConfig;

import static net.pelrolix.login.AccountScreens.*;
import static org.junit.Assert.*;

// 프로필 (ProfileActvity: 홈의 profile_area, 서랍의 '프로필'): 소속 더하기(user/addNewProfile)와 바꾸기(getProfileList, changeProfile)
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	private BackendServer server;

	@Before
	public void start() throws Exception {
		server = BackendServer.startForApp();
	}

	@After
	public void stop() {
		server.stop();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// 교사가 기관(OrgAddActivity → OrgNameListActivity)과 반을 더하고, 그 소속으로 바꾸면(ProfileOrgListDialogActivity) 홈이 새 소속의 교육을 보인다
	@Test
	public void teacherAddsAnOrgAndSwitchesToIt() throws Exception {
		CustomFragment home = homeOf("teacher@haenyeo.example", "teacher1");
		click(home, R.id.profile_area);
		ProfileActvity profile = open(home, ProfileActvity.class);
		// The profile loads asynchronously. A non-empty email shows it has been filled before the
		// other fields are read.
		AppDriver.pumpUntil(() -> text(profile, R.id.tv_profile_email).length() > 0);
		// Org, class and name are joined with single spaces so that one assertion checks all
		// three.
		assertEquals("jejuhaenyeo 해녀박물관 김해녀", text(profile, R.id.tv_profile_selected_org) + " " + text(profile, R.id.tv_profile_selected_party) + " " + text(profile, R.id.tv_profile_name));

		click(profile, R.id.rl_add_org);
		OrgAddActivity add = open(profile, OrgAddActivity.class);
		type(add, R.id.et_org, "한림");
		click(add, R.id.rl_search);
		OrgNameListActivity orgs = open(add, OrgNameListActivity.class);
		clickRow(orgs, R.id.lv_newuser_org_select, 0);
		returnTo(orgs, add);
		type(add, R.id.et_party, "3학년 3반");
		click(add, R.id.rl_confirm);
		returnTo(add, profile);
		assertEquals("프로필이 추가되었습니다.", ShadowToast.getTextOfLatestToast());

		click(profile, R.id.rl_userinfor_icon_change);
		ProfileOrgListDialogActivity choose = open(profile, ProfileOrgListDialogActivity.class);
		// Row 1 is expected to be the org just added, and the assertion below confirms the switch.
		clickRow(choose, R.id.lv_newuser_org_select, 1);
		returnTo(choose, profile);
		assertEquals("한림초등학교 3학년 3반", text(profile, R.id.tv_profile_selected_org) + " " + text(profile, R.id.tv_profile_selected_party));
		click(profile, R.id.bt_profile_ok);
		returnTo(profile, home);
		// Wait for the global org to change first. Only then does home reload the new org's
		// educations, which number zero.
		AppDriver.pumpUntil(() -> "361".equals(PelrolixConfig.instance().getGlobalUC().g_org_code));
		AppDriver.pumpUntil(() -> AppDriver.screen(home).contains("교육 (0)"));
		// This is repeated as an assertion, with the screen text as the message, because the
		// result of pumpUntil is ignored.
		assertTrue(AppDriver.screen(home), AppDriver.screen(home).contains("교육 (0)"));
		assertEquals("3학년 3반", PelrolixConfig.instance().getGlobalUC().g_party_name);
	}

	// 학생은 선생님을 찾아(TeacherAddActivity → TeacherNameListActivity) 그 반을 프로필로 더한다
	@Test
	public void studentAddsATeachersClass() throws Exception {
		CustomFragment home = homeOf("student1@haenyeo.example", "student1");
		click(home, R.id.profile_area);
		ProfileActvity profile = open(home, ProfileActvity.class);
		click(profile, R.id.rl_add_org);
		TeacherAddActivity add = open(profile, TeacherAddActivity.class);
		type(add, R.id.et_teacher, "고바");
		click(add, R.id.rl_teacher_search);
		TeacherNameListActivity teachers = open(add, TeacherNameListActivity.class);
		clickRow(teachers, R.id.lv_newuser_teacher_select, 0);
		returnTo(teachers, add);
		// Picking a teacher fills in that teacher's org and class.
		assertEquals("한림초등학교 3학년 1반", text(add, R.id.et_org) + " " + text(add, R.id.et_party));
		click(add, R.id.rl_confirm);
		returnTo(add, profile);
		assertEquals("프로필이 추가되었습니다.", ShadowToast.getTextOfLatestToast());

		click(profile, R.id.rl_userinfor_icon_change);
		ProfileOrgListDialogActivity choose = open(profile, ProfileOrgListDialogActivity.class);
		AppDriver.pumpUntil(() -> rows(choose, R.id.lv_newuser_org_select).contains("고바다"));
		assertTrue(rows(choose, R.id.lv_newuser_org_select), rows(choose, R.id.lv_newuser_org_select).contains("이름: 고바다 기관: 한림초등학교 소속: 3학년 1반"));
	}

	// 현재 소속이 승인 전인 회원의 로그인은 거절되고, 승인된 소속을 고르면(getProfileListWhenPendingApproval, changeProfileWhenPendingApproval) 다시 로그인된다
	@Test
	public void memberWithPendingOrgPicksAnApprovedOneAndLogsIn() throws Exception {
		guestHome();
		Login login = logIn("haneul@haenyeo.example", "haneul62");
		ProfileOrgListDialogActivity pick = open(login, ProfileOrgListDialogActivity.class);
		AppDriver.pumpUntil(() -> rows(pick, R.id.lv_newuser_org_select).contains("3학년 1반"));
		String rows = rows(pick, R.id.lv_newuser_org_select);
		// The pending class is listed and marked 미승인, so it must not be the row picked.
		assertTrue(rows, rows.contains("소속: 3학년 1반 미승인"));
		// Row order is not fixed. The approved class's row has an empty name, so its text starts
		// with the bare name label.
		clickRow(pick, R.id.lv_newuser_org_select, rows.startsWith("이름: 기관: 한림초등학교 소속: 3학년 2반") ? 0 : 1);
		returnTo(pick, login);
		assertNotNull(open(login, CustomFragment.class));
		// After the new login, the global class is the approved one that was picked.
		assertEquals("3학년 2반", PelrolixConfig.instance().getGlobalUC().g_party_name);
	}
}
