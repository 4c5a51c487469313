package net.pelrolix.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import net.pelrolix.AppDriver;
import net.pelrolix.R;
import net.pelrolix.fragment.MissionWorkFragment;
import net.pelrolix.server.BackendServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// 보고서 미션(MissionWorkActivity + MissionWorkFragment + PhotoSortrView → SubmitActivity: S3, 제출), 쓰던 것은 MissionData.db 에 남아
// 다시 열면 보인다. 미션 목록 보기(ViewPagerMissionlListAdapter)와 미션 비콘의 링크(BeaconDeployConfirmActivity),
// 목록에서 연 보고서의 활동지(H86)와 링크(Education/getLinkToMission).
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MissionRun.ArgbBitmapFactory.class)
public class MissionReportTest {
	BackendServer server;

	@Before
	public void start() throws Exception {
		server = BackendServer.startForApp();
	}

	@After
	public void stop() {
		server.stop();
	}

	// 대역에 올라간 제출 그림
	void assertUploaded(JSONObject submit) throws Exception {
		String url = submit.getJSONArray("work_list").getJSONObject(0).getString("work_img");
		// substring throws if the URL has no "insuser/".
		assertNotNull(url, server.store.files.get(url.substring(url.indexOf("insuser/"))));
	}

	@Test
	public void reportDraftIsShownAgainOnReturnAndThenSubmitted() throws Exception {
		MissionRun.submitted(server, "3", "2001", "2002", "2003", "2004");
		CustomFragment map = MissionRun.openMap("student1@haenyeo.example", "student1");
		Activity m = MissionRun.tap(map, 5);
		m.findViewById(R.id.war_btn_next).performClick();
		m.findViewById(R.id.vp_btn_war_input_photo).performClick();
		EduEntry.choose(1);
		MissionRun.handBackPicture(m);
		// Once a picture is set, the add-photo button hides.
		assertEquals(View.INVISIBLE, m.findViewById(R.id.vp_btn_war_input_photo).getVisibility());
		((EditText) m.findViewById(R.id.new_report_gui_text)).setText("해녀는 새벽에 물질을 나간다.");
		// Cancelling and closing leaves no submit, but the draft is kept.
		m.findViewById(R.id.btn_cancel).performClick();
		MissionRun.close(m);
		EduEntry.returnResult(m, map);
		assertEquals(null, MissionRun.submitOf(server, "3", "2005"));

		Activity again = MissionRun.tap(map, 5);
		again.findViewById(R.id.war_btn_next).performClick();
		// Reopening restores the draft's text and its picture state.
		assertEquals("해녀는 새벽에 물질을 나간다.", ((EditText) again.findViewById(R.id.new_report_gui_text)).getText().toString());
		assertEquals(View.INVISIBLE, again.findViewById(R.id.vp_btn_war_input_photo).getVisibility());
		again.findViewById(R.id.war_btn_next).performClick();
		Activity submit = AppDriver.follow(again);
		assertTrue(submit instanceof SubmitActivity);
		// The submit screen finishes only after the upload and the submit, so the test waits for
		// both.
		assertTrue(AppDriver.pumpUntil(() -> MissionRun.submitOf(server, "3", "2005") != null && submit.isFinishing()));
		assertUploaded(MissionRun.submitOf(server, "3", "2005"));
		// The submit result goes back to the report screen, which then finishes and passes its own
		// result to the map.
		EduEntry.returnResult(submit, again);
		assertTrue(again.isFinishing());
		EduEntry.returnResult(again, map);
		assertEquals("나의 해녀 보고서 미션을 완료했습니다!", EduEntry.toast());
		assertEquals("6", MissionRun.number(map, 6));
	}

	@Test
	public void listViewOpensAMissionsWorksheetWithItsLinksAndBeaconLinks() throws Exception {
		CustomFragment map = MissionRun.openMap("student1@haenyeo.example", "student1");
		ListView list = (ListView) map.findViewById(R.id.SchMissionList);
		// Nine rows, one per mission, including the surprise mission.
		assertEquals(9, list.getAdapter().getCount());
		assertTrue(AppDriver.texts(list).contains("▶ 해녀의 도구"));
		// 아직 열리지 않은 돌발 미션: 블루투스가 켜져 있으면 그 비콘이 놓인 지도를 보인다
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
		// Position 8 is the ninth row, the surprise mission, which is not opened yet.
		click(list, 8);
		Activity beacons = AppDriver.follow(map);
		assertTrue(beacons instanceof BeaconDeployConfirmActivity);
		beacons.findViewById(R.id.btn_map_dp_cancel).performClick();
		assertTrue(beacons.isFinishing());

		// Position 4 (0-based) is the report mission.
		click(list, 4);
		Activity work = AppDriver.follow(map);
		// The worksheet and its links load asynchronously, so the test waits for the edit-link
		// button.
		assertTrue(AppDriver.pumpUntil(() -> work.findViewById(R.id.btn_edit_link).getVisibility() == View.VISIBLE));
		assertEquals(1, ((MissionWorkActivity) work).getArrMssionWorkSheetInfos().size());
		assertEquals("4001", ((MissionWorkActivity) work).getArrMssionWorkSheetInfos().get(0).getWorkCode());
		work.findViewById(R.id.btn_edit_link).performClick();
		ListView links = (ListView) work.findViewById(R.id.lv_link);
		// The row view is built directly from the adapter, because no layout pass runs.
		View link = links.getAdapter().getView(0, null, links);
		assertTrue(AppDriver.texts(link).contains("해녀박물관 누리집"));
		link.findViewById(R.id.btn_preview).performClick();
		assertEquals("http://www.service.example/haenyeo", AppDriver.nextStarted(work).getDataString());

		work.findViewById(R.id.btn_beacon_link).performClick();
		Activity confirm = AppDriver.follow(work);
		AdapterView<?> beaconLinks = (AdapterView<?>) confirm.findViewById(R.id.lv_beacon_link);
		View beaconLink = beaconLinks.getAdapter().getView(0, null, beaconLinks);
		assertTrue(AppDriver.texts(beaconLink).contains("테왁과 망사리 이야기"));
		beaconLink.findViewById(R.id.btn_preview).performClick();
		Intent view = AppDriver.nextStarted(confirm);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.service.example/haenyeo/tewak", view.getDataString());
	}

	// 목록에서 보고서 미션(4번째)을 열고 편집 단추들을 펼쳐 도구 하나를 고른다
	private Activity reportWithTool(int toolId) throws Exception {
		CustomFragment map = MissionRun.openMap("student1@haenyeo.example", "student1");
		click((ListView) map.findViewById(R.id.SchMissionList), 4);
		Activity work = AppDriver.follow(map);
		// Waits for the drawing page dv. The result is not asserted.
		AppDriver.pumpUntil(() -> work.findViewById(R.id.dv) != null);
		work.findViewById(R.id.btn_imagepopup).performClick();
		work.findViewById(toolId).performClick();
		return work;
	}

	@Test
	public void reportFromTheListWithADrawnLineIsSentFromTheSubmitScreen() throws Exception {
		Activity work = reportWithTool(R.id.btn_edit03);
		View page = work.findViewById(R.id.dv);
		drag(page, 20, 20, 120, 80);
		MissionWorkFragment sheet = (MissionWorkFragment) ((MissionWorkActivity) work).getArrMissionWorkFrgments().get(0);
		// The drag below records a path with more than two points: one down, five moves and one
		// up.
		assertNotNull(sheet.getDrawView().getmData().get(0).getPathData());
		assertTrue(sheet.getDrawView().getmData().get(0).getPoint().size() > 2);
		work.findViewById(R.id.btn_send).performClick();
		Activity submit = AppDriver.follow(work);
		assertTrue(submit instanceof SubmitActivity);
		// Lets the submit screen finish loading before the text is typed.
		AppDriver.pump(500);
		((EditText) submit.findViewById(R.id.et_result_submit_explain)).setText("해녀의 하루를 그렸습니다.");
		submit.findViewById(R.id.btn_result_submit_send).performClick();
		assertTrue(AppDriver.pumpUntil(() -> MissionRun.submitOf(server, "3", "2005") != null && submit.isFinishing()));
		JSONObject sent = MissionRun.submitOf(server, "3", "2005");
		assertEquals("해녀의 하루를 그렸습니다.", sent.getString("mission_desc"));
		assertUploaded(sent);
	}

	// 글자 도구에 줄바꿈만 쓰고 확인해도 보고서에 글자 조각이 붙는다
	@Test
	public void textOfOnlyALineBreakIsPutOnTheReport() throws Exception {
		Activity work = reportWithTool(R.id.btn_edit01);
		MissionWorkFragment sheet = (MissionWorkFragment) ((MissionWorkActivity) work).getArrMissionWorkFrgments().get(0);
		sheet.getDrawView().getEditText().setText("\n");
		work.findViewById(R.id.btn).performClick();
		// The text piece is added as image data on the last entry of the page.
		assertNotNull(sheet.getDrawView().getmData().get(sheet.getDrawView().getmData().size() - 1).getImageData());
	}

	// 첫 미션을 끝낸 학생이 목록에서 연 보고서: 보내기는 그 보고서 미션을 보고 (끝낸 첫 미션이 아니라) 제출 화면을 연다
	@Test
	public void reportFromTheListIsSentAfterTheFirstMissionIsCleared() throws Exception {
		AppDriver.freshProcess();
		MissionRun.submitted(server, "3", "2001");
		Activity work = reportWithTool(R.id.btn_edit03);
		drag(work.findViewById(R.id.dv), 20, 20, 120, 80);
		work.findViewById(R.id.btn_send).performClick();
		Activity submit = AppDriver.follow(work);
		// The toast is used as the failure message, to show why no submit screen opened.
		assertTrue(EduEntry.toast(), submit instanceof SubmitActivity);
	}

	static void click(ListView list, int position) {
		// The position is passed as both the position and the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	// 손가락으로 (x1,y1) 에서 (x2,y2) 까지 긋는다
	static void drag(View v, float x1, float y1, float x2, float y2) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		// Five moves 20 ms apart, each one fifth of the way. For (20,20) to (120,80) they land at
		// (40,32), (60,44), (80,56), (100,68) and (120,80).
		for (int i = 1; i <= 5; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, 0));
		// All events share the down time t. The up event comes 20 ms after the last move.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x2, y2, 0));
		// Lets the handlers posted by the touch events run before the caller checks the drawing.
		AppDriver.pump(100);
	}
}
