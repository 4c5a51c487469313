package net.pelrolix.join;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import net.pelrolix.AppDriver;
import net.pelrolix.R;
import net.pelrolix.activity.CustomFragment;
import net.pelrolix.activity.OrgNameListActivity;
import net.pelrolix.activity.StudentNameListActivity;
import net.pelrolix.activity.TeacherNameListActivity;
import net.pelrolix.login.Login;
import net.pelrolix.policy.Policy;
import net.pelrolix.server.BackendServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static net.pelrolix.login.AccountScreens.*;
import static org.junit.Assert.*;

// 약관 동의(Policy) 뒤 가입(Join, user/addNewUser): 교사는 기관을, 학생은 선생님을, 학부모는 자녀를 검색해 고른다
@RunWith(RobolectricTestRunner.class)
public class JoinTest {
	private BackendServer server;

	@Before
	public void start() throws Exception {
		server = BackendServer.startForApp();
	}

	@After
	public void stop() {
		server.stop();
	}

	private Login login;
	private Policy policy;

	// 손님의 Login 에서 회원가입 → 약관 (결과를 기다린다)
	private Policy policy() throws Exception {
		guestHome();
		login = AppDriver.launch(Login.class, new Intent(RuntimeEnvironment.getApplication(), Login.class));
		click(login, R.id.login_btn_join);
		// login and policy are kept in fields so returnTo can later hand results back to them.
		return policy = open(login, Policy.class);
	}

	// 약관 모두 동의 → 가입 화면 (결과를 기다린다)
	private Join join() throws Exception {
		// Clicking cb_agree_04 alone lets confirm pass, while cb_agree_01 alone is refused (see
		// policyAndJoinChecks).
		click(policy(), R.id.cb_agree_04);
		click(policy, R.id.btn_confirm);
		return open(policy, Join.class);
	}

	private static void fill(Join join, String name, String email, String pw) {
		type(join, R.id.et_join_name, name);
		type(join, R.id.et_join_email, email);
		type(join, R.id.et_join_pass_first, pw);
		// Both password fields get the same value, so the confirmation check passes.
		type(join, R.id.et_join_pass_first_2nd, pw);
	}

	// 교사로 가입하면 가입 화면과 약관이 닫히며 Login 에 아이디/비밀번호가 채워지고, 그대로 로그인하면 교사의 홈이 열린다
	@Test
	public void teacherJoinsASchoolAndLogsIn() throws Exception {
		Join join = join();
		click(join, R.id.rb_teacher);
		type(join, R.id.et_org_search, "한림");
		click(join, R.id.btn_newuser_org_search_edit);
		OrgNameListActivity orgs = open(join, OrgNameListActivity.class);
		clickRow(orgs, R.id.lv_newuser_org_select, 0);
		// The picked row reaches Join only through onActivityResult. Without this the selected
		// organisation field stays empty.
		returnTo(orgs, join);
		assertEquals("한림초등학교", ((TextView) join.findViewById(R.id.et_join_selected_org_name)).getText().toString());
		type(join, R.id.et_join_subgroup_name, "3학년 2반");
		fill(join, "고은별", "star@haenyeo.example", "haenyeo77");
		click(join, R.id.rl_confirm_btn);
		// Results go back child first: Policy only finishes after it gets Join's result, and Login
		// only gets the id after that.
		returnTo(join, policy);
		returnTo(policy, login);
		assertEquals("star@haenyeo.example", ((TextView) login.findViewById(R.id.login_et_id)).getText().toString());
		JSONObject teacher = server.store.find("users", "user_id", "star@haenyeo.example");
		// profileNow gives the user's current profile, which is where org_code and party_code are
		// read.
		JSONObject profile = server.store.profileNow(teacher);
		assertEquals("1", teacher.getString("user_type"));
		assertEquals("361", profile.getString("org_code"));
		assertEquals("3학년 2반", server.store.find("parties", "party_code", profile.getString("party_code")).getString("party_name"));

		click(login, R.id.login_btn_login);
		CustomFragment home = open(login, CustomFragment.class);
		assertEquals(View.VISIBLE, home.findViewById(R.id.rl_btn_box_teacher).getVisibility());
	}

	// 학생은 선생님을 골라 그 반으로, 학부모는 자녀를 골라 그 자녀의 승인을 기다리는 프로필로 가입한다
	@Test
	public void studentPicksATeacherAndParentPicksAChild() throws Exception {
		Join join = join();
		// No role button is clicked for the student; only the teacher search is used.
		type(join, R.id.et_teacher_search, "김해");
		click(join, R.id.btn_newuser_teacher_search_edit);
		TeacherNameListActivity teachers = open(join, TeacherNameListActivity.class);
		clickRow(teachers, R.id.lv_newuser_teacher_select, 0);
		returnTo(teachers, join);
		assertEquals("jejuhaenyeo, 김해녀", ((TextView) join.findViewById(R.id.et_join_selected_org_name)).getText().toString());
		fill(join, "문바다", "sea@haenyeo.example", "haenyeo77");
		click(join, R.id.rl_confirm_btn);
		returnTo(join, policy);
		assertEquals("1007", server.store.profileNow(server.store.find("users", "user_id", "sea@haenyeo.example")).getString("party_code"));

		// A second join() goes through policy() again, which restarts from guestHome and replaces
		// the login and policy fields.
		join = join();
		click(join, R.id.rb_parent);
		type(join, R.id.et_student_search, "이바");
		click(join, R.id.btn_newuser_student_search_edit);
		StudentNameListActivity students = open(join, StudentNameListActivity.class);
		// The result of the wait is ignored; the assert below fails with the row text as its
		// message.
		AppDriver.pumpUntil(() -> rows(students, R.id.lv_newuser_student_select).contains("student1@haenyeo.example"));
		assertTrue(rows(students, R.id.lv_newuser_student_select), rows(students, R.id.lv_newuser_student_select).contains("student1@haenyeo.example"));
		clickRow(students, R.id.lv_newuser_student_select, 0);
		returnTo(students, join);
		fill(join, "문파도", "wave@haenyeo.example", "haenyeo77");
		click(join, R.id.rl_confirm_btn);
		returnTo(join, policy);
		JSONObject parent = server.store.find("users", "user_id", "wave@haenyeo.example");
		assertEquals("3", server.store.profileNow(parent).getString("student_code"));
		assertEquals("0", server.store.find("parent_links", "parent_code", parent.getString("user_code")).getString("status"));
	}

	// 약관 셋에 모두 동의해야 하고, 가입 화면은 비밀번호(영문+숫자, 확인 일치)를 검사하며, 이미 있는 아이디는 서버가 거절한다
	@Test
	public void policyAndJoinChecks() throws Exception {
		click(policy(), R.id.cb_agree_01);
		click(policy, R.id.btn_confirm);
		assertEquals("필수 약관에 모두 동의해 주세요.", ShadowToast.getTextOfLatestToast());
		// 200 ms is enough to show that confirm did not start Join; open returns null when nothing
		// matches in time.
		assertNull(open(policy, Join.class, 200));
		click(policy, R.id.cb_agree_04);
		click(policy, R.id.btn_confirm);
		Join join = open(policy, Join.class);
		type(join, R.id.et_teacher_search, "김해");
		click(join, R.id.btn_newuser_teacher_search_edit);
		TeacherNameListActivity teachers = open(join, TeacherNameListActivity.class);
		clickRow(teachers, R.id.lv_newuser_teacher_select, 0);
		returnTo(teachers, join);
		// "haenyeoo" has no digit, so the app refuses it. The id belongs to an existing user, so
		// the later attempt reaches the server's duplicate check.
		fill(join, "문바다", "student1@haenyeo.example", "haenyeoo");
		click(join, R.id.rl_confirm_btn);
		assertEquals("비밀번호는 영문과 숫자를 함께 사용해야 합니다.", ShadowToast.getTextOfLatestToast());
		// Only the first field changes, so the two passwords no longer match.
		type(join, R.id.et_join_pass_first, "haenyeo77");
		click(join, R.id.rl_confirm_btn);
		assertEquals("비밀번호가 일치하지 않습니다.", ShadowToast.getTextOfLatestToast());
		type(join, R.id.et_join_pass_first_2nd, "haenyeo77");
		click(join, R.id.rl_confirm_btn);
		AppDriver.pumpUntil(() -> "회원가입에 실패했습니다. 입력한 정보를 확인해 주세요.".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(join.isFinishing());
		// The existing user's password is unchanged, so the refused join overwrote nothing.
		assertEquals("student1", server.store.find("users", "user_id", "student1@haenyeo.example").getString("user_pass"));
	}
}
