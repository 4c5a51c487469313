package net.pelrolix.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import net.pelrolix.AppDriver;
import net.pelrolix.R;
import net.pelrolix.item.EduManage_Item;
import net.pelrolix.item.EduManage_Item_View;
import net.pelrolix.server.BackendServer;
import net.pelrolix.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import scrolltable.CustomTableView;
import scrolltable.ScrollTableView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

// 교육 목록과 삭제, 교육 수정, 점수표 (교사 홈의 교육 관리 단추에서)
@RunWith(RobolectricTestRunner.class)
public class ScoreManageTest {
	BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = BackendServer.startForApp();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	// 교육 관리 목록에서 seed 의 교육 101 (목록을 그 자리로 옮겨서)
	private static EduManage_Item_View item(Activity manage) {
		ListView list = manage.findViewById(R.id.manage_list);
		AppDriver.pumpUntil(() -> list.getChildCount() > 0);
		for (int i = 0; i < list.getCount(); i++)
			if (((EduManage_Item) list.getItemAtPosition(i)).getEduManages_eduCode().equals("101"))
				list.setSelection(i);
		AppDriver.pump(100);
		return (EduManage_Item_View) AdminTestSupport.itemWithText(list, "해녀의 물질 체험");
	}

	@Test
	public void deleteEducation() throws Exception {
		Activity manage = AdminTestSupport.open(AdminTestSupport.teacherHome(), R.id.btn_edumanage);
		ListView list = manage.findViewById(R.id.manage_list);
		EduManage_Item_View item = item(manage);
		int before = list.getCount();
		item.get_btn_edu_del().performClick();
		AdminTestSupport.clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(AppDriver.pumpUntil(() -> list.getCount() == before - 1));
		assertTrue(server.store.findAll("educations", "edu_code", "101").isEmpty());
		assertFalse(AdminTestSupport.studentEducations().contains("해녀의 물질 체험"));
	}

	// 교육 관리 목록에서 교육 101 의 수정 화면을 열고 제목이 올 때까지
	private static Activity openModify() throws Exception {
		Activity manage = AdminTestSupport.open(AdminTestSupport.teacherHome(), R.id.btn_edumanage);
		item(manage).get_btn_edu_edit().performClick();
		Activity modify = AppDriver.follow(manage);
		EditText title = modify.findViewById(R.id.edu_modify_title);
		assertTrue(AppDriver.pumpUntil(() -> title.getText().toString().equals("해녀의 물질 체험")));
		return modify;
	}

	@Test
	public void modifyEducation() throws Exception {
		Activity modify = openModify();
		EditText title = modify.findViewById(R.id.edu_modify_title);
		title.setText("해녀의 물질 체험 (봄)");
		modify.findViewById(R.id.edu_modify_ok).performClick();
		AdminTestSupport.clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(AppDriver.pumpUntil(modify::isFinishing));
		assertTrue(AdminTestSupport.studentEducations().contains("해녀의 물질 체험 (봄)"));
	}

	// 고치는 사이 교육이 지워졌다: 서버가 실패로 답하면 알리고 화면을 닫지 않는다
	@Test
	public void modifyRefusedByServerKeepsScreen() throws Exception {
		Activity modify = openModify();
		EditText title = modify.findViewById(R.id.edu_modify_title);
		server.store.table("educations").remove(server.store.find("educations", "edu_code", "101"));
		title.setText("해녀의 물질 체험 (봄)");
		modify.findViewById(R.id.edu_modify_ok).performClick();
		AdminTestSupport.clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(AppDriver.pumpUntil(() -> "Error".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(modify.isFinishing());
	}

	// 학생의 이전 제출 (평가한 것은 점수와 상태 4)
	private void submitted(String user, String mission, String editMissCode, String score) {
		server.store.insert("submits", Store.row("user_code", user, "edu_code", "101", "mission_code", mission, "edu_miss_code", editMissCode,
				"team_code", "", "submit_time", "2024-05-01 10:00:00", "edu_miss_state", score.isEmpty() ? "1" : "4", "edu_miss_score", score));
	}

	// 표 조각의 한 열 (칸은 그려지기만 하므로 그 뷰가 가진 칸을 읽는다)
	@SuppressWarnings("unchecked")
	private static ArrayList<String> column(CustomTableView v) throws Exception {
		java.lang.reflect.Field f = CustomTableView.class.getDeclaredField("mCells");
		f.setAccessible(true);
		ArrayList<String> col = new ArrayList<String>();
		for (ArrayList<String> row : (ArrayList<ArrayList<String>>) f.get(v))
			col.add(row.get(0));
		return col;
	}

	private static CustomTableView totalColumn(ScrollTableView table) throws Exception {
		java.lang.reflect.Field f = ScrollTableView.class.getDeclaredField("mViews");
		f.setAccessible(true);
		return ((CustomTableView[][]) f.get(table))[1][5];
	}

	private static void tap(CustomTableView v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	@Test
	public void scoreTableSortAndDelete() throws Exception {
		submitted("3", "2005", "3005", "90");
		submitted("3", "2001", "3001", "");
		submitted("4", "2005", "3005", "70");
		Activity manage = AdminTestSupport.open(AdminTestSupport.teacherHome(), R.id.btn_edumanage);
		item(manage).get_btn_edu_score().performClick();
		Activity score = AppDriver.follow(manage);
		ScrollTableView table = score.findViewById(R.id.scroll_table_view);
		AppDriver.pumpUntil(() -> table.isShown());
		CustomTableView names = table.getLeftTitleView2(), total = table.getRightTitleViewTop2();
		assertTrue(column(names).containsAll(Arrays.asList("이바다", "박소라")));
		// 총점 순: 오름차순은 점수 없는 학생("-")을 뒤에, 내림차순은 앞에 둔다
		tap(total, 5, 5);
		assertEquals("[박소라, 이바다]", column(names).subList(0, 2).toString());
		assertEquals("[70, 90]", column(totalColumn(table)).subList(0, 2).toString());
		tap(total, 5, 5);
		int n = column(names).size();
		assertEquals("[이바다, 박소라]", column(names).subList(n - 2, n).toString());
		assertEquals("-", column(totalColumn(table)).get(0));

		// 삭제 모드: 참여한 학생 줄을 누르면 그 학생을 교육에서 뺀다
		score.findViewById(R.id.btn_del).performClick();
		assertTrue(table.getLeftTitleViewDelete().getShowDeleteIcon());
		float rowH = 40 * score.getResources().getDisplayMetrics().density;
		tap(table.getLeftTitleViewDelete(), 5, column(names).indexOf("이바다") * rowH + 5);
		AdminTestSupport.clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(AppDriver.pumpUntil(() -> ShadowToast.getTextOfLatestToast() != null));
		assertTrue(AppDriver.pumpUntil(() -> {
			try {
				return column(table.getLeftTitleViewDelete()).get(column(names).indexOf("이바다")).equals("false");
			} catch (Exception e) {
				return false;
			}
		}));
		assertTrue(server.store.findAll("submits", "user_code", "3").isEmpty());
		assertEquals("70", server.store.findAll("submits", "user_code", "4").get(server.store.findAll("submits", "user_code", "4").size() - 1).getString("edu_miss_score"));
	}
}
