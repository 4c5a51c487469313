package net.pelrolix.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import net.pelrolix.AppDriver;
import net.pelrolix.Host;
import net.pelrolix.R;
import net.pelrolix.activity.CustomFragment;

import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.message.BasicNameValuePair;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import soldelix.apiclass.HTTP_Network;
import soldelix.apiclass.PelrolixConfig;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

// 진도/포트폴리오/좋아요 테스트의 도우미: 로그인한 뒤 교육의 탭(진행률, 포트폴리오, 미션 작품)을 연다
public class PortfolioTabs {

	// 로그인해서 홈(교육 목록이 오고 3초 뒤 준비 대화상자가 닫힌 뒤: 그 전에는 홈의 단추가 듣지 않는다)을 연다.
	// 앞 테스트가 남긴 교육 목록(정적 값)은 새 프로세스처럼 비운다: 남아 있으면 Login 뒤의 CustomFragment 가 그 교육에 곧바로 들어간다
	static CustomFragment home(String id, String pw) throws Exception {
		PelrolixConfig.instance().getGlobalEC().clear();
		// 사용자가 앞서 허락해 둔 저장소
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		CustomFragment home = (CustomFragment) AppDriver.loginAs(id, pw);
		// The order matters: the list arrives, then 3 s pass, and only then does the ready dialog
		// close.
		AppDriver.pumpUntil(() -> !PelrolixConfig.instance().getGlobalEC().isEmpty());
		elapse(3);
		AppDriver.pumpUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		return home;
	}

	// 로그인하고, 홈에서 교육 그림을 눌러 들어간다: 참가 → 콘텐츠 내려받기(DownloadContents, 기기의 몫은 Host) → 미션 지도와 위 탭이 있는 CustomFragment
	static CustomFragment enter(String id, String pw) throws Exception {
		CustomFragment home = home(id, pw);
		home.findViewById(R.id.iv_sch_mission).performClick();
		Activity download = AppDriver.follow(home);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Downloads run off the main looper. Wait for them before advancing the clock.
		Host.awaitDownloads();
		elapse(1); // 내려받기 진행을 1초마다 본다
		CustomFragment map = (CustomFragment) AppDriver.follow(download);
		AppDriver.pumpUntil(() -> map.findViewById(R.id.ib_go_home).getVisibility() == View.VISIBLE
				&& !"-1".equals(PelrolixConfig.instance().getGlobalTC().g_team_code));
		return map;
	}

	// 가상 시계를 seconds 초 당긴다
	static void elapse(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	// 위 메뉴의 탭을 눌러, 그 탭이 done 할 때까지
	static void tab(CustomFragment home, int menuId, BooleanSupplier done) {
		home.findViewById(menuId).performClick();
		AppDriver.pumpUntil(done);
	}

	static int count(AdapterView<?> v) {
		Adapter a = v.getAdapter();
		// Returns -1 without an adapter, so "count > 0" keeps waiting both before the load and on
		// an empty list.
		return a == null ? -1 : a.getCount();
	}

	// 목록의 항목 하나를 누른다
	static void click(AdapterView<?> v, int position) {
		// Uses the row view from the adapter, with id equal to position.
		v.performItemClick(v.getAdapter().getView(position, null, v), position, position);
	}

	// 띄운 화면이 끝나며 남긴 결과를 띄운 화면(의 조각)에 돌려준다
	static void giveBack(Activity from, Activity child) {
		// A new intent naming the child's class stands in for the request that started it.
		Intent request = new Intent(RuntimeEnvironment.getApplication(), child.getClass());
		shadowOf(from).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	// GoodMissionFragment.sendAPI 가 보내는 좋아요 (Category/setPortfolioGood)
	static void like(String pfCode) {
		HTTP_Network net = new HTTP_Network();
		net.responseHandler = new BasicResponseHandler();
		List<BasicNameValuePair> p = new ArrayList<>();
		p.add(new BasicNameValuePair("type", "setPortfolioGood"));
		p.add(new BasicNameValuePair("session", PelrolixConfig.instance().getGlobalUC().g_session_code));
		p.add(new BasicNameValuePair("pf_code", pfCode));
		net.requestPost(PelrolixConfig.instance().getPrefixURL() + "Category/setPortfolioGood.jsp", p);
	}

	// 미션 화면이 하는 제출 (n30 submitMissionForSelfGuide): 그 학생 팀의 작품 그림 하나
	static void submit(String missionCode, String img) {
		PelrolixConfig c = PelrolixConfig.instance();
		HTTP_Network net = new HTTP_Network();
		net.responseHandler = new BasicResponseHandler();
		List<BasicNameValuePair> p = new ArrayList<>();
		p.add(new BasicNameValuePair("session", c.getGlobalUC().g_session_code));
		// Fixed education 101, the one the tests enter.
		p.add(new BasicNameValuePair("edu_code", "101"));
		p.add(new BasicNameValuePair("team_code", c.getGlobalTC().g_team_code));
		// The JSON is built by string concatenation, so img must not contain quotes or
		// backslashes.
		p.add(new BasicNameValuePair("mission_data", "{\"work_list\":[{\"work_img\":\"" + img + "\",\"work_thum_img\":\"" + img + "\"}]}"));
		p.add(new BasicNameValuePair("mission_desc", "제출"));
		p.add(new BasicNameValuePair("mission_code", missionCode));
		p.add(new BasicNameValuePair("theme_type", "1"));
		p.add(new BasicNameValuePair("edu_join_code", c.getGlobalTC().g_edu_join_code));
		p.add(new BasicNameValuePair("all_mission_open", "N"));
		net.requestPost(c.getPrefixURL() + "Education/submitMissionForSelfGuide.jsp", p);
	}
}
