package net.pelrolix.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.s3.transfermanager.TransferManager;

import org.apache.http.NameValuePair;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import soldelix.apiclass.HTTP_Network;
import soldelix.apiclass.PelrolixConfig;
import soldelix.parserjson.ParserJson;

import java.io.File;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.pelrolix.R;
import net.pelrolix.activity.AdminMyWorkSheetActivity;
import net.pelrolix.message.util.CUUtil;
import net.pelrolix.util.CLog;
import net.pelrolix.util.PelrolixUtil;

/**
 * 마이테마 만들기/수정(미션 추가) 화면.
 * 미션(제목, 설명)을 추가할 때마다 배경 사진을 골라 AdminMyWorkSheetActivity 에서 작성지를 만들고(결과는 전역 MyThemeConf),
 * 등록하면 작성지 이미지를 S3 에 올린 뒤 Category/addMyTheme(새 테마일 때), addMyMission, addMyWorkSheet 를 차례로 보낸다.
 * 시작 인텐트: type("new"/"modify"), 수정이면 themeCode, themeTitle, themeDesc.
 */
public class FrgCreateMyMission extends Fragment implements View.OnClickListener {
	private static final String TAG = "FrgCreateMyMission";
	/**
	 * Request code for the gallery pick that starts each new mission.
	 */
	private static final int REQ_PICK_WORKSHEET_IMAGE = 1;

	private EditText mThemeTitle, mThemeDesc, mMissionTitle, mMissionDesc;
	private ArrayAdapter<String> mMissionAdapter;
	private String mThemeCode; // 수정할 테마, 새 테마면 등록 후에 받는다
	private ProgressDialog mProgress;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frg_create_my_mission, container, false);
		mThemeTitle = (EditText) v.findViewById(R.id.et_theme_title);
		mThemeDesc = (EditText) v.findViewById(R.id.et_theme_desc);
		mMissionTitle = (EditText) v.findViewById(R.id.et_mission_title);
		mMissionDesc = (EditText) v.findViewById(R.id.et_mission_desc);
		v.findViewById(R.id.btn_add_mission).setOnClickListener(this);
		v.findViewById(R.id.btn_my_theme_register).setOnClickListener(this);
		v.findViewById(R.id.btn_my_theme_cancel).setOnClickListener(this);

		mMissionAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
		((ListView) v.findViewById(R.id.lv_my_missions)).setAdapter(mMissionAdapter);

		Intent intent = getActivity().getIntent();
		PelrolixConfig.MyThemeConf mtc = PelrolixConfig.instance().getGlobalMTC();
		// The global MyThemeConf outlives this screen, so the modify flag is set again each time
		// the view is created.
		mtc.g_isFromModify = "modify".equals(intent.getStringExtra("type"));
		if (mtc.g_isFromModify) {
			// 기존 테마에는 미션만 더한다
			mThemeCode = intent.getStringExtra("themeCode");
			mThemeTitle.setText(intent.getStringExtra("themeTitle"));
			mThemeDesc.setText(intent.getStringExtra("themeDesc"));
			mThemeTitle.setEnabled(false);
			mThemeDesc.setEnabled(false);
		}
		// A list that already exists is kept, so missions still in it from an earlier visit are
		// registered too.
		if (mtc.g_MyMissionList == null) {
			mtc.g_MyMissionList = new ArrayList<PelrolixConfig.MyMissionClass>();
		}
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 작성지 화면에서 취소하면 그 미션은 목록에서 빠져 있다
		mMissionAdapter.clear();
		for (PelrolixConfig.MyMissionClass m : PelrolixConfig.instance().getGlobalMTC().g_MyMissionList) {
			mMissionAdapter.add(m.g_MyMissionTitle);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_mission:
			addMission();
			break;
		case R.id.btn_my_theme_register:
			if (mThemeTitle.getText().toString().trim().length() == 0) {
				Toast.makeText(getActivity(), R.string.my_theme_title_empty, Toast.LENGTH_SHORT).show();
			} else if (PelrolixConfig.instance().getGlobalMTC().g_MyMissionList.isEmpty()) {
				Toast.makeText(getActivity(), R.string.my_mission_empty, Toast.LENGTH_SHORT).show();
			} else {
				register();
			}
			break;
		case R.id.btn_my_theme_cancel:
			getActivity().finish();
			break;
		}
	}

	/** 새 미션을 전역 목록에 넣고, 작성지 배경으로 쓸 사진을 고르게 한다. */
	private void addMission() {
		String title = mMissionTitle.getText().toString().trim();
		if (title.length() == 0) {
			Toast.makeText(getActivity(), R.string.my_mission_title_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		PelrolixConfig.MyThemeConf mtc = PelrolixConfig.instance().getGlobalMTC();
		PelrolixConfig.MyMissionClass mission = new PelrolixConfig.MyMissionClass();
		mission.g_MyMissionTitle = title;
		mission.g_MyMissionDesc = mMissionDesc.getText().toString();
		mission.g_MyWorkSheetGalleryPaths = new ArrayList<String>();
		mission.g_MyWorkThumGalleryPaths = new ArrayList<String>();
		// The mission is added before a picture is chosen, and its index is stored, so
		// onActivityResult can remove it if the pick is cancelled.
		mtc.g_MyMissionList.add(mission);
		mtc.g_MyMissionListIndex = mtc.g_MyMissionList.size() - 1;

		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
		startActivityForResult(intent, REQ_PICK_WORKSHEET_IMAGE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQ_PICK_WORKSHEET_IMAGE) {
			return;
		}
		PelrolixConfig.MyThemeConf mtc = PelrolixConfig.instance().getGlobalMTC();
		// A cancel, missing data or an unresolvable path removes the pending mission at
		// g_MyMissionListIndex.
		String path = (resultCode == Activity.RESULT_OK && data != null) ? CUUtil.getPath(getActivity(), data.getData()) : null;
		if (path == null) {
			mtc.g_MyMissionList.remove(mtc.g_MyMissionListIndex);
			return;
		}
		// The fields are cleared only after a picture is chosen, so a cancel keeps the typed title
		// and description.
		mMissionTitle.setText("");
		mMissionDesc.setText("");
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(path);
		Intent intent = new Intent(getActivity(), AdminMyWorkSheetActivity.class);
		intent.putStringArrayListExtra("gallery_uri", paths);
		startActivity(intent);
	}

	private void register() {
		final Activity activity = getActivity();
		final String title = mThemeTitle.getText().toString().trim();
		final String desc = mThemeDesc.getText().toString();
		// The dialog is dismissed on the UI thread when registerAll returns or throws an
		// Exception.
		mProgress = ProgressDialog.show(activity, null, getString(R.string.my_theme_registering));
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok;
				try {
					// A failure keeps the screen open, so register can be pressed again.
					ok = registerAll(activity.getApplicationContext(), title, desc);
				} catch (Exception e) {
					CLog.e(TAG, "register failed " + e);
					ok = false;
				}
				final boolean success = ok;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mProgress.dismiss();
						if (success) {
							Toast.makeText(activity, R.string.my_theme_registered, Toast.LENGTH_SHORT).show();
							activity.setResult(Activity.RESULT_OK);
							activity.finish();
						} else {
							Toast.makeText(activity, R.string.my_theme_register_fail, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}

	/** 작성지 이미지를 올리고 테마, 미션, 작성지를 등록한다. (작업 스레드) */
	private boolean registerAll(Context context, String title, String desc) throws InterruptedException, JSONException {
		PelrolixConfig.MyThemeConf mtc = PelrolixConfig.instance().getGlobalMTC();
		List<PelrolixConfig.MyMissionClass> missions = mtc.g_MyMissionList;
		String session = PelrolixConfig.instance().getGlobalUC().g_session_code;
		// yyyyMMddHHmmss gives 14 digits, so keys look like session/mytheme/<stamp>_photo.jpg. Two
		// files with the same name in one run get the same key.
		String stamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA).format(new Date());

		// 1. 작성지와 썸네일을 S3 에 올린다
		TransferManager manager = PelrolixUtil.AWSUtil.getAWSTransferManager(context);
		try {
			for (PelrolixConfig.MyMissionClass m : missions) {
				m.g_MyAWS3Urls = new ArrayList<String>();
				m.g_MyAWS3ThumUrls = new ArrayList<String>();
				for (String path : m.g_MyWorkSheetGalleryPaths) {
					m.g_MyAWS3Urls.add(upload(manager, session + "/mytheme/" + stamp + "_", path));
				}
				// Only each mission's first thumbnail is uploaded. The list must hold at least one
				// path, or get(0) throws.
				m.g_MyAWS3ThumUrls.add(upload(manager, session + "/mytheme_thumb/" + stamp + "_", m.g_MyWorkThumGalleryPaths.get(0)));
			}
		} finally {
			// Runs even when an upload throws. Each successful upload has already been awaited.
			manager.shutdownNow();
		}

		// 2. 새 테마면 테마를 만든다 (대표 이미지는 첫 미션의 첫 작성지)
		if (mThemeCode == null) {
			ArrayList<NameValuePair> params = baseParams("addMyTheme", session);
			params.add(new BasicNameValuePair("th_date", new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.KOREA).format(new Date())));
			params.add(new BasicNameValuePair("th_name", title));
			params.add(new BasicNameValuePair("th_exp", desc));
			// Uses the first worksheet of the first mission, so that mission needs at least one
			// worksheet.
			params.add(new BasicNameValuePair("th_img", missions.get(0).g_MyAWS3Urls.get(0)));
			params.add(new BasicNameValuePair("th_thum_img", missions.get(0).g_MyAWS3ThumUrls.get(0)));
			ArrayList<String> data = dataOf(postForJson("Category/addMyTheme.jsp", params));
			if (data == null || data.isEmpty()) {
				return false;
			}
			ParserJson pj = new ParserJson();
			pj.chgJson(data.get(0));
			mThemeCode = pj.parsingObject("th_code");
		}
		mtc.g_MyThemeCode = mThemeCode;

		// 3. 미션을 만들고 미션 코드를 받는다
		JSONArray missionList = new JSONArray();
		for (PelrolixConfig.MyMissionClass m : missions) {
			missionList.put(new JSONObject().put("miss_name", m.g_MyMissionTitle).put("miss_exp", m.g_MyMissionDesc));
		}
		ArrayList<NameValuePair> params = baseParams("addMyMission", session);
		params.add(new BasicNameValuePair("th_code", mThemeCode));
		params.add(new BasicNameValuePair("mission_data", new JSONObject().put("mission_list", missionList).toString()));
		ArrayList<String> data = dataOf(postForJson("Category/addMyMission.jsp", params));
		// Mission codes are matched by position, so replies must follow the order sent. Fewer
		// entries than missions counts as failure.
		if (data == null || data.size() < missions.size()) {
			return false;
		}
		ParserJson pj = new ParserJson();
		for (int i = 0; i < missions.size(); i++) {
			pj.chgJson(data.get(i));
			missions.get(i).g_MyMissionCode = pj.parsingObject("miss_code");
		}

		// 4. 미션마다 작성지를 등록한다
		for (PelrolixConfig.MyMissionClass m : missions) {
			JSONArray works = new JSONArray();
			for (String url : m.g_MyAWS3Urls) {
				works.put(new JSONObject().put("work_img", url));
			}
			params = baseParams("addMyWorkSheet", session);
			params.add(new BasicNameValuePair("th_code", mThemeCode));
			params.add(new BasicNameValuePair("miss_code", m.g_MyMissionCode));
			params.add(new BasicNameValuePair("work_data", new JSONObject().put("work_list", works).toString()));
			params.add(new BasicNameValuePair("miss_thum_img", m.g_MyAWS3ThumUrls.get(0)));
			// Any JSON reply counts as success. If a later mission fails, the worksheets
			// registered before it stay registered.
			if (postForJson("Category/addMyWorkSheet.jsp", params) == null) {
				return false;
			}
		}
		return true;
	}

	/** 파일을 insuser 버킷의 keyPrefix+파일이름 으로 올리고 내려받을 주소를 돌려준다. */
	private static String upload(TransferManager manager, String keyPrefix, String path) throws InterruptedException {
		File file = new File(path);
		String key = keyPrefix + file.getName();
		// Blocks until the upload ends. The returned URL is the download prefix + "insuser/" +
		// key.
		manager.upload("insuser", key, file).waitForCompletion();
		return PelrolixConfig.instance().getDownloadPrefixURL() + "insuser/" + key;
	}

	private static ArrayList<NameValuePair> baseParams(String type, String session) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("type", type));
		params.add(new BasicNameValuePair("session", session));
		// Organisation and party come from the current user config, not from this screen.
		params.add(new BasicNameValuePair("org_code", PelrolixConfig.instance().getGlobalUC().g_org_code));
		params.add(new BasicNameValuePair("party_code", PelrolixConfig.instance().getGlobalUC().g_party_code));
		params.add(new BasicNameValuePair("theme_type", "1")); // 마이테마
		return params;
	}

	private static ArrayList<String> dataOf(ParserJson pj) {
		// A null parser passes through as null, which callers treat as failure.
		return pj == null ? null : pj.parsingArray(pj.parsingObject("data"));
	}

	/** prefix URL + path 로 폼 POST 를 보내고 JSON 응답을 읽은 파서를 돌려준다. 실패하거나 JSON 이 아니면 null. (작업 스레드) */
	static ParserJson postForJson(String path, List<NameValuePair> params) {
		HTTP_Network network = new HTTP_Network();
		network.responseHandler = new BasicResponseHandler();
		String response = network.request(PelrolixConfig.instance().getPrefixURL() + path, params);
		ParserJson pj = new ParserJson();
		// A null response or a body that does not parse as JSON returns null.
		return (response != null && pj.convJson(response.getBytes(Charset.forName("UTF-8")))) ? pj : null;
	}
}
