/*
 * Shows the missions fetched from a server as a checkable list and lets the user choose how many
 * to visit. It then downloads a SQLite database with DownloadManager, copies it into internal
 * storage and works out a visiting order for the checked missions, which it writes into
 * PelrolixConfig's shortest-path list before finishing. Control runs from onCreate to a background
 * request, whose handler posts to the UI handler to build the list. After selection, the OK button
 * and confirm dialog send message 3, which leads through the permission check to startDownload.
 * The polling handler and the completion receiver then lead to copyDB, findShortestPath and the
 * recursive callGroup. The query methods return their results through the shared mDBA* fields, and
 * the recursion shares the visited-group lists and the findShortestP output list.
 */
package net.pelrolix.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import soldelix.apiclass.PelrolixConfig;
import soldelix.apiclass.HTTP_Network;
import soldelix.parserjson.ParserJson;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.pelrolix.R;
import net.pelrolix.adapter.PortEdu_AdapterWarShortestPathList;
import net.pelrolix.adapter.WarShortestPathDBAdapter;
import net.pelrolix.item.PortEdu_ItemWarShortestPathList;
import net.pelrolix.util.CLog;
import net.pelrolix.util.PelrolixUtil;
import net.pelrolix.util.Permutation;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 미션 리스트(Custom List 포함)를 보여주는 UI
 * Custom 순서는 SharedPreference에 저장
 */
public class PortEduListActivityWarShortestPathList extends Activity implements View.OnClickListener{

	
	private Context mContext;
	public ImageView mPortEdu_backBtn;
	public ListView mPortEdu_ListView;
	private ArrayList<PortEdu_ItemWarShortestPathList> mPortEduItem;
	private PortEdu_AdapterWarShortestPathList adapter;
	private ProgressBar LoadingProgressBar;
	private Button btn_edu_reg_ok;
	private TextView tv_title;
	
	/**
	 * Zero means the user-built custom list, restored from SharedPreferences. A value n above zero
	 * marks the preset pattern missionSequence.get(n - 1). -1 means the extra was missing.
	 */
	private int war_shortest_path_list_index;
	/**
	 * Keeps the one-second polling loop in han alive. downloadDB sets it, and completion, low
	 * memory or the broadcast clear it.
	 */
	private boolean isExit;
	
	// Shortest Path DB Copy File Name and Path
	public static final String DB_COPY_FILE_NAME = "SC_ShortestPath.sqlite";
	/**
	 * Together these form the relative path ShortestPath/SC_ShortestPath.sqlite, used both under
	 * external storage (download target) and under getFilesDir() (working copy).
	 */
	public static final String DB_COPY_PATH = "ShortestPath";
	
	// Download File
	private String urlStr;
	/**
	 * Relative to external storage root: the configured download path plus "/ShortestPath/", so
	 * the download lands at <root>/<downloadPath>/ShortestPath/SC_ShortestPath.sqlite, which is
	 * the path copyDB reads.
	 */
	private String externalDirPath;
	private String zipFileName;
	private DownloadManager downloadManager;
	private DownloadManager.Query query;
	
	/**
	 * Set once the free-space check has passed, so han does not repeat it on every poll while the
	 * download runs.
	 */
	private boolean memoryIsEnough = false;
	/**
	 * Id of the enqueued download, kept so han can remove it when there is not enough free space.
	 */
	private long latestId = -1;
	
	private long startT, endT, runT;
	
	// Progress Dialog
	private ProgressDialog HProgressDialog;
	
	// SQL LITE
	private WarShortestPathDBAdapter WarShortestDBA;
	/**
	 * Output fields written by querySPNodeAllInfo and querySPGroupInfo. Callers read them right
	 * after each query, so the values are only valid until the next query call.
	 */
	private int mDBANumber,
				mDBANode1,
				mDBANode2,
				mDBADistance,
				mDBAGroupA,
				mDBAGroupB,
				mDBAGroupC,
				mDBALevel,
				mDBAGrade;
		
	// Group
	private final int GROUP_A_NO = 1;
	private final int GROUP_B_NO = 2;
	private final int GROUP_C_NO = 3;
	/**
	 * Group D has no column of its own. callGroup at this level gathers the group C values of
	 * every selected node, making it the top of the A < B < C < D hierarchy.
	 */
	private final int GROUP_D_NO = 4;
	
	// Shortest Path
	private int shortestDistance = Integer.MAX_VALUE;
	/**
	 * Index into selectedPath and selectedNodeInfo of the node with the smallest stored distance,
	 * used as the fixed start of the route.
	 */
	private int firstIndex;
	private ArrayList<Integer> selectedPath;
	private ArrayList<SPNodeInfo> selectedNodeInfo;
	/**
	 * Group numbers already expanded at each level. callGroup returns early for any number found
	 * here, so each group is visited once.
	 */
	private ArrayList<Integer> selectedGroupA;
	private ArrayList<Integer> selectedGroupB;
	private ArrayList<Integer> selectedGroupC;
	/**
	 * Route being built: 1-based mission numbers appended in visiting order by callGroup, later
	 * copied into PelrolixConfig.
	 */
	private ArrayList<Integer> findShortestP;

	/**
	 * Sort record for the level/grade ordering modes: nodeNo is the index into selectedNodeInfo,
	 * used as the tie-breaker.
	 */
	private class levelAndGrade {
		private int level;
		private int grade;
		private int nodeNo;
	}
	
	/**
	 * Per-node row from the database for one selected mission, in the same order as selectedPath.
	 */
	private class SPNodeInfo {
		private int distance;
		private int groupA;
		private int groupB;
		private int groupC;
		private int level;
		private int grade;
		private boolean isChecked;
	}
	
	// 선정된 미션 정보
	private ArrayList<ArrayList<Integer>> missionSequence;
	
	// 선정 가능한 미션수
	private int missionCount;
	private int studyingEduIndex;
	
	// signal
	private final int REQ_WAR_SHORTEST_PATH_LIST_DETAIL = 249;
	/**
	 * Result codes the detail activity returns to say the item was checked or unchecked; the
	 * request code above tags that launch.
	 */
	private final int RES_WAR_SHORTEST_PATH_LIST_CHECKED = 250;
	private final int RES_WAR_SHORTEST_PATH_LIST_UNCHECKED = 251;
	
	// return_result_code
	private final int RES_WAR_SHORTEST_PATH_MISSION_LIST_OK = 921;
	private final int RES_WAR_SHORTEST_PATH_MISSION_LIST_FAIL = 922;
	
	// Algorithm Way Index
	private int algorithmWayIndex;
	
	/**
	 * Registers the download-complete receiver first, then resolves which edu entry and which list
	 * variant to show. The list setup only runs when both the list index and the edu index are
	 * valid.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CLog.d("dev_msg", "PortEduListActivityWarShortestPathList.onCreate()");
		
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.portedu_main_war_shortest_path_list);
		
		selectedNodeInfo = new ArrayList<SPNodeInfo>();
		selectedGroupA = new ArrayList<Integer>();
		selectedGroupB = new ArrayList<Integer>();
		selectedGroupC = new ArrayList<Integer>();
		findShortestP = new ArrayList<Integer>();
		
		selectedPath = new ArrayList<Integer>();
		
		// Broadcast 등록
		registerBraodcastDM();
		
		war_shortest_path_list_index = getIntent().getIntExtra("war_shortest_path_list_index", -1);

		studyingEduIndex = PelrolixConfig.instance().getSelectedEduIndex();
		String missC = PelrolixConfig.instance().getGlobalEC().get(studyingEduIndex).g_shortest_path_mission_count;
		try{
			missionCount = Integer.parseInt(missC);
			// The configured count includes the start point, so "6" from the server allows 5
			// selectable missions.
			missionCount = missionCount - 1;			// 시작점을 제외한 선정 가능 미션수
		}catch(Exception e){
			Toast.makeText(getApplicationContext(), R.string.war_84, Toast.LENGTH_SHORT).show();
			setResult(RES_WAR_SHORTEST_PATH_MISSION_LIST_FAIL);
			finish();
		}
		
		if((war_shortest_path_list_index == -1) || (studyingEduIndex == -1)){
			Toast.makeText(getApplicationContext(), R.string.war_84, Toast.LENGTH_SHORT).show();
			setResult(RES_WAR_SHORTEST_PATH_MISSION_LIST_FAIL);
			finish();
		}else{
			init();
			setupData();
			callGetMyMission();
			showInfoPopup();
		}
	}
	
	/**
	 * Tells the user how many missions may be selected, using the adjusted missionCount.
	 */
	private void showInfoPopup(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.inslogo100);
		builder.setTitle(R.string.com_03);
		String strPart1 = getString(R.string.war_144);
		String strPart2 = String.format(strPart1, missionCount);
		builder.setMessage(strPart2)
			.setPositiveButton(R.string.log_op3, new AlertDialog.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which){
			}
		}).show();		
	}
	
	/**
	 * Turns each JSON array of 1-based mission numbers into a list of 0-based list positions, e.g.
	 * [1,4,7] becomes [0,3,6]. The result is stored in missionSequence in the same order.
	 */
	private void setupData(){
		missionSequence = new ArrayList<ArrayList<Integer>>();
		ArrayList<JSONArray> arrJarr = PelrolixConfig.instance().getGlobalEC().get(studyingEduIndex).g_shortest_path_list_index_json;
		
		for(int i=0;i<arrJarr.size();i++){
			ArrayList<Integer> onePattern = new ArrayList<Integer>();
			JSONArray jarr = arrJarr.get(i);
			if((jarr != null) && (jarr.length() > 0)){
				for(int j=0;j<jarr.length();j++){
					try {
						// An element that fails to read as an int is skipped, so that pattern
						// simply has fewer entries.
						onePattern.add(jarr.getInt(j) - 1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			// Null or empty arrays still add an empty list, so pattern positions keep lining up
			// with list indices.
			missionSequence.add(onePattern);
		}
	}
	
	public void init(){
		setContext(getApplicationContext());
		mPortEdu_backBtn = (ImageView)findViewById(R.id.portedu_backbtn);
		mPortEdu_backBtn.setOnClickListener(this);
		mPortEdu_ListView = (ListView)findViewById(R.id.portedu_listv);
		LoadingProgressBar = (ProgressBar)findViewById(R.id.LoadingProgressBar);
		tv_title = (TextView)findViewById(R.id.tv_title);
				
		btn_edu_reg_ok = (Button)findViewById(R.id.btn_edu_reg_ok);
		btn_edu_reg_ok.setOnClickListener(this);
	}
	
	/**
	 * Starts the timing measurement, shows the blocking progress dialog and clears the internal
	 * copy. That way the existence check after completion can only see a freshly copied file.
	 */
	private void startDownload(){
		startT = System.currentTimeMillis();
		// 기존의 기록이 있다면 삭제
		showShortestPathProgressDialog();
		removeDB(getApplicationContext());
		
		downloadDB();
	}
	
	/**
	 * Download starts directly if storage write permission is held. Otherwise it asks, showing an
	 * explanation dialog first when the system says a rationale is due. Request code 1 is matched
	 * in onRequestPermissionsResult.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void checkVerifyPermission(){
		if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
			if(shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
				CLog.d("dev_msg", "deny was true");
				showPermissionRequestDialog();
			}else{
				CLog.d("dev_msg", "deny was false");
				requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
						1);
			}
		}else{
			startDownload();
		}
	}

	/**
	 * Non-cancelable explanation. Its only button re-issues the permission request with the same
	 * code 1.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void showPermissionRequestDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.inslogo100);
		builder.setTitle(R.string.com_03);
		builder.setMessage(R.string.war_95)
		.setCancelable(false)
		.setPositiveButton(R.string.log_op3, new AlertDialog.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				PortEduListActivityWarShortestPathList.this.requestPermissions(
						new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
						1);
			}
		});
		
		AlertDialog alert = builder.create();
		alert.show();		
	}
	
	/**
	 * Starts the download for each granted entry of request 1. Only one permission is requested,
	 * so a grant starts it once, and a denial leaves the list open with nothing started.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults){
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		if(requestCode == 1){
			if(grantResults.length > 0){
				for(int i=0;i<grantResults.length;i++){
					CLog.d("dev_msg", "grantResults[" + i + "] is " + grantResults[i]);
					if(grantResults[i] == PackageManager.PERMISSION_GRANTED){
						startDownload();
					}
				}
			}
		}		
	}
	/**
	 * Polls DownloadManager once per second on the UI thread while isExit is true. It checks that
	 * free internal space can hold the download and its copy.
	 */
	Handler han = new Handler(){
		public void handleMessage(Message msg){
			Cursor cursor = downloadManager.query(query);
			
	    	CLog.d("dev_msg", "cursor.getCount() is " + cursor.getCount());
        
	    	// The query filters on STATUS_RUNNING, so once the download is paused, failed or done
	    	// the cursor is empty and this pass does nothing.
	    	if(cursor.getCount() > 0){
	    		cursor.moveToFirst();
	    		
	    		int mTotal = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
	    		int mDown = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
	    		cursor.close();
	    		
	    		CLog.d("dev_msg", "total : " + mTotal + ", Down : " + mDown + ", mPercent is " + ((int)(((float)mDown/(float)mTotal) * 100)));
	    		
	    		// Total size is only known once the server reports it; until then the column holds
	    		// a non-positive value and the checks are skipped.
	    		if(mTotal > 0){
	    			// On the final bytes both flags are cleared, so polling stops after this pass
	    			// and the space check below runs once more.
	    			if(mDown >= mTotal){				// SC Shortest Path DB Download 완료
	    				isExit = false;
	    				memoryIsEnough = false;
	    			}

	    			if(!memoryIsEnough){
	    				// 메모리 크기를 체크함.
	    				long availableMemory = GetAvailableInternalMemorySize();
	    				// Room for the file twice (external download plus internal copy) plus 10
	    				// MiB: a 50 MiB download needs 110 MiB free.
	    				long needMemory = mTotal + 10*1024*1024 + mTotal;
	    				
	    				CLog.d("dev_msg", "availableMemory : " + availableMemory + ", needMemory : " + needMemory);
	    				
	    				if(availableMemory > needMemory){
	    					memoryIsEnough = true;
	    				}else{
	    					// Cancels the download and stops polling; the completion receiver is
	    					// not reached through this path.
	    					downloadManager.remove(latestId);
	    					Toast.makeText(getApplicationContext(), R.string.war_56, Toast.LENGTH_SHORT).show();
	    					isExit = false;
	    				}
	    			}
	    		}
	    	}
	    	
	    	// Re-arms the poll only while the loop is still active.
	    	if(isExit){
		    	han.sendEmptyMessageDelayed(0, 1000);
	    	}
		}	
	};
	
	private boolean checkFileExisted(){
		if(!isCheckDB(getApplicationContext())){
			CLog.d("dev_msg", "DB file Error!!!");
			return false;
		}else{
			CLog.d("dev_msg", "shortest db copy is successful!!!");
			return true;
		}
	}
	
	/**
	 * Reports whether the internal working copy exists; it says nothing about whether the copy is
	 * complete.
	 */
	private boolean isCheckDB(Context context){
		boolean isExisted = false;
		String mPath = context.getFilesDir() + "/" + DB_COPY_PATH + "/" + DB_COPY_FILE_NAME;
				
		File file = new File(mPath);
		if(file.exists()){
			isExisted = true;
		}
		
		return isExisted;
	}
	
	/**
	 * Clears any earlier external download folder, enqueues the database URL with a hidden
	 * notification into the external folder and starts polling.
	 */
	private void downloadDB(){
		externalDirPath = PelrolixConfig.instance().getExternalDownloadPath() + "/" + DB_COPY_PATH + "/";
		removeDir(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + externalDirPath);
		
		downloadManager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
		
		urlStr = PelrolixConfig.instance().getGlobalEC().get(studyingEduIndex).g_shortest_path_db_file;
		
		Uri uri = Uri.parse(urlStr);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        // The destination must match the source path copyDB reads, built from the same download
        // path and constants.
        request.setDestinationUri(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), externalDirPath + DB_COPY_FILE_NAME)));
        
        Environment.getExternalStoragePublicDirectory(externalDirPath).mkdirs();
        
        long idDownLoad = downloadManager.enqueue(request);
        latestId = idDownLoad;
        
        query = new DownloadManager.Query();
        query.setFilterById(idDownLoad);
        // Status filter means han only sees the download while it is running.
        query.setFilterByStatus(DownloadManager.STATUS_RUNNING);
        
        // The handler message runs later on the UI thread, so isExit is already true by the time
        // the first poll reads it.
        han.sendEmptyMessageDelayed(0, 1000);
        isExit = true;
	}
	
	/**
	 * Shows the measured timings and the resulting route. It sets the OK result and finishes only
	 * when the user confirms.
	 */
	private void showResultDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.inslogo100);
		
		String aResult = PelrolixConfig.instance().getTimeCheckRun();
		// No recorded run time means nothing to show, so no dialog appears and the activity stays
		// open.
		if(aResult.equals("")){
			return;
		}
		float bResult = Float.parseFloat(aResult);
		// Stored value is milliseconds as text: "1530" is shown as 1.53 seconds.
		float result = bResult/1000;
		
		builder.setTitle("코스 탐색 속도 체크");
		builder.setMessage(String.format(" 시작 : %s \n 완료 : %s \n 실행 시간 : %s 초\n 실행 결과 : %s", 
											PelrolixConfig.instance().getTimeCheckStart(),
		                                    PelrolixConfig.instance().getTimeCheckEnd(),
		                                    "" + result,
		                                    PelrolixConfig.instance().getShortestPath()
											))
			.setCancelable(false)
			.setPositiveButton(R.string.log_op3, new AlertDialog.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which){
					setResult(RES_WAR_SHORTEST_PATH_MISSION_LIST_OK);
					finish();
				}
			});
		
		AlertDialog alert = builder.create();
		alert.show();		
	}
	
	/**
	 * Formats a millisecond timestamp in the default time zone as hour, minute and second with
	 * milliseconds, e.g. "14시 05분 09.123초".
	 */
	private String getTimeFormat(long TimeString){
		String acc;
		Date date = new Date(TimeString);
		
		SimpleDateFormat formatH = new SimpleDateFormat("HH");
		SimpleDateFormat formatM = new SimpleDateFormat("mm");
		SimpleDateFormat formatS = new SimpleDateFormat("ss");
		SimpleDateFormat formatMS = new SimpleDateFormat("SSS");
		
		acc = formatH.format(date) + "시 " + formatM.format(date) + "분 " + formatS.format(date) + "." + formatMS.format(date) + "초";
		
		return acc;
	}

	/**
	 * Runs on any download-complete broadcast. It stops polling, copies the downloaded database
	 * inside the app and, if the copy exists, computes the route and stores the timings in
	 * PelrolixConfig.
	 */
	private BroadcastReceiver completeReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			isExit = false;
			memoryIsEnough = false;

			// copyDB only logs I/O errors, so success is judged by the existence check that
			// follows.
			copyDB(getApplicationContext());

			if (checkFileExisted()) {
				findShortestPath();
				dismissShortestPathProgressDialog();
				endT = System.currentTimeMillis();
				runT = endT - startT;
				String A = getTimeFormat(startT);
				
				PelrolixConfig.instance().setTimeCheckStart(A);
				A = getTimeFormat(endT);
				
				PelrolixConfig.instance().setTimeCheckEnd(A);
				PelrolixConfig.instance().setTimeCheckRun("" + runT);
				
				CLog.d("dev_msg", "Success Total Time is " + runT + " mSec");

				// With the result popup enabled the activity waits for the dialog, which only
				// appears when g_is_shortest_path is "Y". Otherwise it returns the OK result at
				// once.
				if(PelrolixConfig.instance().isShowingRnDResultPopup()){
					if(PelrolixConfig.instance().getGlobalEC().get(studyingEduIndex).g_is_shortest_path.equals("Y")){
						showResultDialog();
					}
				}else{
					PortEduListActivityWarShortestPathList.this.setResult(RES_WAR_SHORTEST_PATH_MISSION_LIST_OK);
					finish();
				}				
			} else {
				dismissShortestPathProgressDialog();
				endT = System.currentTimeMillis();
				runT = endT - startT;
				CLog.d("dev_msg", "Fail Total Time is " + runT + " mSec");
				Toast.makeText(getApplicationContext(), R.string.war_82, Toast.LENGTH_SHORT).show();
			}

		}
	};
	
	/**
	 * Unregistering a receiver that is not registered throws, which is swallowed here.
	 */
	private void unregisterBraodcastDM(){
		if(completeReceiver != null){
			try {
				unregisterReceiver(completeReceiver);
			} catch(Exception e) {
			}
		}
	}
	
	private void registerBraodcastDM(){
		IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		registerReceiver(completeReceiver, intentFilter);
	}
	
	/**
	 * Free bytes on the data partition as available blocks times block size; this is the space han
	 * compares against.
	 */
	private long GetAvailableInternalMemorySize(){
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		
		return availableBlocks * blockSize;
	}
	
	/**
	 * Copies the downloaded file from external storage into getFilesDir()/ShortestPath with a 1
	 * KiB buffer, creating the folder and replacing any existing file.
	 */
	private void copyDB(Context context){
		CLog.d("dev_msg", "shortest db copy start!!!!");
		
		String srcPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
				+ PelrolixConfig.instance().getExternalDownloadPath() + "/" + DB_COPY_PATH + "/" + DB_COPY_FILE_NAME;
		String desPath = context.getFilesDir() + "/" + DB_COPY_PATH;
		desPath = desPath + "/" + DB_COPY_FILE_NAME;
		
		File pathFolder = new File(context.getFilesDir() + "/" + DB_COPY_PATH);
		File file = new File(desPath);
		
		// DB Copy Start..
		try {
			FileInputStream fis = new FileInputStream(srcPath);
			BufferedInputStream bis = new BufferedInputStream(fis);
			
			if(!pathFolder.exists()){
				pathFolder.mkdirs();
			}
			
			if(file.exists()){
				file.delete();
				file.createNewFile();
			}
			
			FileOutputStream fos = new FileOutputStream(file);
			BufferedOutputStream bos = new BufferedOutputStream(fos);

			int len = 0;
			byte[] buf = new byte[1024];
			while ((len = bis.read(buf, 0, 1024)) != -1) {
				bos.write(buf, 0, len);
			}

			bos.flush();
			bos.close();
			fos.close();

			bis.close();
			fis.close();
		} catch (IOException e) {
			CLog.e("ErrorMessage : ", "shortest db error is " + e.getMessage());
		}
	}
	
	private void removeDB(Context context){
		CLog.d("dev_msg", "shortest db remove!!!!");
		removeDir(context.getFilesDir() + "/" + DB_COPY_PATH);
	}
	
	/**
	 * Deletes a directory tree: files and subfolders are removed before the folder itself, since
	 * File.delete fails on a non-empty directory.
	 */
	private void removeDir(String path) {
		File dir = new File(path);
		if (dir.exists()) {
			File[] files = dir.listFiles();
			if (files != null) {
				for (File file : files) {
					if (file.isDirectory()) {
						removeSubDir(file.getAbsolutePath());
					} else {
						file.delete();
					}
				}
			}
			dir.delete();
		}
	}
	
	/**
	 * Recursive step of removeDir for nested folders.
	 */
	private void removeSubDir(String path) {
		File dir = new File(path);
		if (dir.exists()) {
			File[] files = dir.listFiles();
			for (File file : files) {
				if (file.isDirectory()) {
					removeSubDir(file.getAbsolutePath());
				} else {
					file.delete();
				}
			}
			dir.delete();
		}
	}
	
	/**
	 * Requests the mission list on a worker thread; mResponseHandlerGetMyMission parses the reply
	 * there and hands the result to the UI handler.
	 */
	public void callGetMyMission() {

		Thread thread = new Thread(new Runnable() {

			public void run() {
				HTTP_Network mHN = new HTTP_Network();

				mHN.nAPI = 91;
				mHN.responseHandler = mResponseHandlerGetMyMission;
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs
						.add(new BasicNameValuePair("type", "getMyMission"));
				nameValuePairs.add(new BasicNameValuePair("session",
						PelrolixConfig.get_manager_initial_session_code()));
				nameValuePairs.add(new BasicNameValuePair("org_code",
						PelrolixConfig.get_manager_org_code()));
				nameValuePairs.add(new BasicNameValuePair("party_code",
						PelrolixConfig.get_manager_party_code()));
				nameValuePairs.add(new BasicNameValuePair("th_code", PelrolixConfig
						.instance().getGlobalEC().get(studyingEduIndex).g_edu_th_code));
				nameValuePairs
						.add(new BasicNameValuePair("theme_type", PelrolixConfig
								.instance().getGlobalEC().get(studyingEduIndex).g_edu_th_type));
				mHN.request(PelrolixUtil.jspConvertToDo(PelrolixConfig.instance()
						.getPrefixURL() + "Category/getMyMission.jsp"),
						nameValuePairs);

			}
		});
		thread.start();

	}

	/**
	 * Builds mPortEduItem from the reply's mission_list on the worker thread and then signals the
	 * UI handler: message 1 on success, 2 when the list cannot be parsed.
	 */
	ResponseHandler<String> mResponseHandlerGetMyMission = new ResponseHandler<String>() {
		public String handleResponse(HttpResponse response)
				throws ClientProtocolException, IOException {

			Message msg;

			int status = response.getStatusLine().getStatusCode();

			// A non-200 status throws, so neither message is sent and the spinner stays visible.
			if (status != HttpStatus.SC_OK) {

				throw new ClientProtocolException(
						"Unexpected response status: " + status);
			}

			HttpEntity entity = response.getEntity();

			if (entity != null) {
				String result = EntityUtils.toString(entity);

				byte[] jsonData = result.getBytes(Charset.forName("UTF-8"));

				ParserJson pj = new ParserJson();
				if (pj.convJson(jsonData)) {

					String miss = pj.parsingObject("mission_list");
					ArrayList<String> arrMiss = pj.parsingArray(miss);

					if (arrMiss != null) {

						mPortEduItem = new ArrayList<PortEdu_ItemWarShortestPathList>();

						for (int i = 0; i < arrMiss.size(); i++) {

							pj.chgJson(arrMiss.get(i));

							PortEdu_ItemWarShortestPathList item = new PortEdu_ItemWarShortestPathList();
							item.setPortEdu_desc(pj.parsingObject("miss_desc"));
							item.setPortEdu_title(pj.parsingObject("miss_title"));
							item.setPortEdu_thumb_img(pj.parsingObject("miss_thum_img"));
							item.setPortEdu_img(pj.parsingObject("miss_img"));
							
							// The last server entry is the start point: with 8 missions returned,
							// only the first 7 become rows, and row i keeps server position i.
							if(i != (arrMiss.size() - 1)){		// 마지막 정보는 시작점이므로 리스트에서 제외
								if(war_shortest_path_list_index == 0){
									item.setPortEdu_is_check_box("N");
									mPortEduItem.add(item);
								}else{
									item.setPortEdu_is_check_box("N");
									
									// Preset pattern: a row is pre-checked when its position
									// appears in the chosen pattern.
									int myIndex = war_shortest_path_list_index - 1;
									if(missionSequence.size() > 0){
										for(int index=0;index<missionSequence.get(myIndex).size();index++){
											if(missionSequence.get(myIndex).get(index) == i){
												item.setPortEdu_is_check_box("Y");
												break;
											}
										}
									}
									mPortEduItem.add(item);
								}
							}
						}
						
						// Shared Preference에 저장된 Custom List 값이 있다면, 이를 로딩함.
						if(war_shortest_path_list_index == 0){
							// The stored value is an ArrayList's text such as "[0, 3, 5]";
							// "NotFound" is the default when no key exists.
							String customList = loadCustomList();
							if((!customList.equals("NotFound")) && (!customList.equals("[]"))){
								CLog.d("dev_msg", "loadCustomList is " + customList);
								// Stripping brackets and whitespace turns "[0, 3, 5]" into "0,3,5"
								// for splitting.
								customList = customList.replaceAll("\\[", "");
								customList = customList.replaceAll("\\]", "");
								customList = customList.replaceAll("\\s", "");
								String[] indexTable = customList.split(",");
								
								for(int i=0;i<indexTable.length;i++){
									try{
										int pIndex = Integer.parseInt(indexTable[i]);
										// Indices beyond the current list size or not numeric are
										// ignored, so a shorter list from the server does not
										// break restore.
										if(pIndex < mPortEduItem.size()){
											mPortEduItem.get(pIndex).setPortEdu_is_check_box("Y");
										}
									}catch(NumberFormatException e){									
									}
								}
							}
						}

						// UI widgets may only be touched on the main thread, so the list is built
						// there through the handler.
						msg = handler.obtainMessage();
						msg.what = 1;
						handler.sendMessage(msg);
					} else {
						msg = handler.obtainMessage();
						msg.what = 2;
						handler.sendMessage(msg);
					}
				} else {
					msg = handler.obtainMessage();
					msg.what = 2;
					handler.sendMessage(msg);
				}
			}
			return null;
		}
	};

	/**
	 * UI-thread dispatcher: 1 shows the fetched list, 2 reports a load failure and 3 starts the
	 * database download.
	 */
	final Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				LoadingProgressBar.setVisibility(View.INVISIBLE);
				InitList();
			} else if (msg.what == 2) {
				LoadingProgressBar.setVisibility(View.INVISIBLE);
				Toast.makeText(getApplicationContext(), R.string.war_84,
						Toast.LENGTH_SHORT).show();
			} else if(msg.what == 3){
				
				// Runtime permission checks only exist from API 23; older versions start the
				// download directly.
				if(Build.VERSION.SDK_INT >= 23){
					checkVerifyPermission();
				}else{
					startDownload();
				}
			}
		}
	};
	
	/**
	 * Binds the fetched items to the list. A row tap opens the detail screen with that item's data
	 * and position, and its result is handled in onActivityResult.
	 */
	public void InitList(){

		adapter = new PortEdu_AdapterWarShortestPathList(mContext, mPortEduItem, this);
		mPortEdu_ListView.setAdapter(adapter);

		mPortEdu_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id){
				CLog.d("dev_msg", "PortEduListActivityWarShortestPathList onItemClick!!! position is " + position);

				Intent intent = new Intent(mContext, AdminEduModifyActivityWarShortestPathList.class);
				intent.putExtra("war_shortest_path_list_view_thumb", mPortEduItem.get(position).getPortEdu_img());
				intent.putExtra("war_shortest_path_list_view_title", mPortEduItem.get(position).getPortEdu_title());
				intent.putExtra("war_shortest_path_list_view_desc", mPortEduItem.get(position).getPortEdu_desc());
				intent.putExtra("war_shortest_path_list_view_is_checked", mPortEduItem.get(position).getPortEdu_is_check_box());
				intent.putExtra("war_shortest_path_list_view_position", position);
				startActivityForResult(intent, REQ_WAR_SHORTEST_PATH_LIST_DETAIL);				
			}
		});
		
		// 메인 타이틀 셋팅
		setCountOnTitle();
	}

	@Override
	public void onClick(View v){
		switch(v.getId()){
			case R.id.btn_edu_reg_ok:{
				CLog.d("dev_msg", "btn_edu_reg_ok!!!");
				// maxCountExceed returns true once the selection has reached missionCount, so
				// creation only proceeds with exactly the allowed number checked.
				if(maxCountExceed(false)){
					if(war_shortest_path_list_index == 0){
						showChoiceListForCustomList();
					}else{
						// Preset patterns always use the permutation search; -1 skips the
						// level/grade branch in callGroup.
						algorithmWayIndex = -1;
						showConfirmCreate();
					}
				}else{
					String strPart1 = getString(R.string.war_146);
					String strPart2 = String.format(strPart1, missionCount);
					Toast.makeText(getApplicationContext(), strPart2, Toast.LENGTH_SHORT).show();
				}
				break;
			}
				
			case R.id.portedu_backbtn:{
				setResult(RES_WAR_SHORTEST_PATH_MISSION_LIST_FAIL);
				finish();
				break;
			}
		}
	}
	
	public void setContext(Context context){
		this.mContext = context;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent){
		super.onActivityResult(requestCode, resultCode, intent);
		if(requestCode == REQ_WAR_SHORTEST_PATH_LIST_DETAIL){
			if(resultCode == RES_WAR_SHORTEST_PATH_LIST_CHECKED){
				// A new check is refused with a toast once the cap is reached, which keeps the
				// selection at or below missionCount.
				if(!maxCountExceed(true)){
					int position = intent.getIntExtra("war_shortest_path_list_view_position_return", -1);
					PortEdu_ItemWarShortestPathList item = (PortEdu_ItemWarShortestPathList)mPortEdu_ListView.getAdapter().getItem(position);
					item.setPortEdu_is_check_box("Y");
					setCountOnTitle();
					this.adapter.notifyDataSetChanged();								
				}
			}else if(resultCode == RES_WAR_SHORTEST_PATH_LIST_UNCHECKED){
				// Position comes back from the detail activity; unchecking needs no cap test.
				int position = intent.getIntExtra("war_shortest_path_list_view_position_return", -1);
				PortEdu_ItemWarShortestPathList item = (PortEdu_ItemWarShortestPathList)mPortEdu_ListView.getAdapter().getItem(position);
				item.setPortEdu_is_check_box("N");
				setCountOnTitle();
				this.adapter.notifyDataSetChanged();				
			}
		}
	}
	
	/**
	 * Shows checked over total rows, e.g. 3 of 10 checked gives "(3/10)".
	 */
	public void setCountOnTitle(){
		CLog.d("dev_msg", "setCountOnTitle!!!");
		
		int totalCnt = mPortEduItem.size();
		int selectedCnt = 0;
		
		for(int i=0;i<totalCnt;i++){
			if(mPortEduItem.get(i).getPortEdu_is_check_box().equals("Y")){
				selectedCnt++;
			}
		}
		
		tv_title.setText(getString(R.string.war_134) + " (" + selectedCnt + "/" + totalCnt + ")");
	}
	
	/**
	 * True when the checked count is at least missionCount: with missionCount 5, five checks
	 * return true and four return false.
	 */
	public boolean maxCountExceed(boolean isPrintToast){
		CLog.d("dev_msg", "maxCountExceed!!!");

		int totalCnt = mPortEduItem.size();
		int selectedCnt = 0;
		
		for(int i=0;i<totalCnt;i++){
			if(mPortEduItem.get(i).getPortEdu_is_check_box().equals("Y")){
				selectedCnt++;
			}
		}
		
		if(selectedCnt >= missionCount){
			if(isPrintToast){
				String strPart1 = getString(R.string.war_142);
				String strPart2 = String.format(strPart1, missionCount);
				Toast.makeText(getApplicationContext(), strPart2, Toast.LENGTH_SHORT).show();
			}
			return true;
		}else{
			return false;
		}
	}
	
	
	/**
	 * On confirm, message 3 is sent to the UI handler, which leads to the permission check and
	 * download.
	 */
	private void showConfirmCreate(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.inslogo100);
		builder.setTitle(R.string.com_03);
		builder.setMessage(R.string.war_145)
			.setCancelable(false)
			.setPositiveButton(R.string.csf_op3, new AlertDialog.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				Message msg = handler.obtainMessage();
				msg.what = 3;
				handler.sendMessage(msg);
			}
		})
		.setNegativeButton(R.string.csf_op4, null)
		.show();
	}

	/**
	 * Lets the user pick the ordering mode for a custom list. Index 1 orders by level, 2 by grade,
	 * and any other index uses the distance permutation.
	 */
	private void showChoiceListForCustomList(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.war_152);
		builder.setCancelable(false);
		builder.setIcon(R.drawable.inslogo100);
		builder.setItems(R.array.war_select_dialog_custom_list, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which){
				algorithmWayIndex = which;
				showConfirmCreate();
			}
		});
		
		builder.setNegativeButton(R.string.profile_op8, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which){
			}
		});
		
		builder.setOnKeyListener(new DialogInterface.OnKeyListener(){
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event){
				if((keyCode == KeyEvent.KEYCODE_BACK)){
					dialog.cancel();
				}
				
				return false;
			}
		});
		
		builder.show();
	}
	
	/**
	 * Computes the route for the checked rows. The node with the smallest stored distance is the
	 * start, and the start's own groups are expanded first. The rest of the hierarchy is then
	 * expanded from the top level down.
	 */
	private void findShortestPath(){
		CLog.d("dev_msg", "call findShortestPath!!!");
		
		findShortestP.clear();
		
		selectedPath.clear();
		PelrolixConfig.instance().getShortestPath().clear();
		
		int totalCnt = mPortEduItem.size();
		
		for(int i=0;i<totalCnt;i++){
			if(mPortEduItem.get(i).getPortEdu_is_check_box().equals("Y")){
				// Database node numbers are 1-based row positions: checked rows 0, 2 and 5 give
				// nodes 1, 3 and 6.
				selectedPath.add(i + 1);
			}
		}
		
		long sTime = System.currentTimeMillis();
		selectedNodeInfo.clear();
		shortestDistance = Integer.MAX_VALUE;
		firstIndex = 0;
		for(int i=0;i<selectedPath.size();i++){
			querySPNodeAllInfo(selectedPath.get(i));
			CLog.d("dev_msg", "querySPNodeAllInfo Number is " + mDBANumber
					+ "/Distance is " + mDBADistance
					+ "/A is " + mDBAGroupA
					+ "/B is " + mDBAGroupB
					+ "/C is " + mDBAGroupC
					+ "/level is " + mDBALevel
					+ "/grade is " + mDBAGrade);
			SPNodeInfo spI = new SPNodeInfo();
			spI.distance = mDBADistance;
			spI.groupA = mDBAGroupA;
			spI.groupB = mDBAGroupB;
			spI.groupC = mDBAGroupC;
			spI.level = mDBALevel;
			spI.grade = mDBAGrade;
			spI.isChecked = false;
			selectedNodeInfo.add(spI);
			
			// Strict comparison keeps the earliest node when distances tie.
			if(spI.distance < shortestDistance){
				shortestDistance = spI.distance;
				firstIndex = i;
			}
		}
		
		selectedGroupA.clear();
		selectedGroupB.clear();
		selectedGroupC.clear();
		
		// 시작 노드의 Group A/B/C부터 탐색
		callGroup(GROUP_A_NO, selectedNodeInfo.get(firstIndex).groupA, firstIndex, true);
		// Each start group is marked visited right after its expansion, so the later higher-level
		// calls skip it instead of adding its nodes again.
		selectedGroupA.add(selectedNodeInfo.get(firstIndex).groupA);
		callGroup(GROUP_B_NO, selectedNodeInfo.get(firstIndex).groupB, firstIndex, true);
		selectedGroupB.add(selectedNodeInfo.get(firstIndex).groupB);
		callGroup(GROUP_C_NO, selectedNodeInfo.get(firstIndex).groupC, firstIndex, true);
		selectedGroupC.add(selectedNodeInfo.get(firstIndex).groupC);
		// Top level: gathers every group C among selected nodes, with the start's group C fixed
		// first.
		callGroup(GROUP_D_NO, 1, firstIndex, true);
		
		long eTime = System.currentTimeMillis();
		long rTime = eTime - sTime;
		CLog.d("dev_msg", "Shortest Path Algorithm finish and time is " + rTime + " mSec");
		CLog.d("dev_msg", "Shortest Path Algorithm finish and result is " + findShortestP);
		for(int i=0;i<findShortestP.size();i++){
			PelrolixConfig.instance().getShortestPath().add(findShortestP.get(i));
		}
		
		// Appends the start point as the final stop: 7 listed rows means node 8, the entry left
		// out of the list.
		PelrolixConfig.instance().getShortestPath().add(totalCnt + 1);
	}
	
	/**
	 * Expands one group at groupLevel. Level A appends node numbers to findShortestP, and levels B
	 * to D recurse into their child groups in the best order found. isFirst marks the expansion
	 * that contains the start node; on that call nodeNo is its index, otherwise -1.
	 */
	private void callGroup(int groupLevel, int groupNumber, int nodeNo, boolean isFirst){
		/*********************************
		 * 이미 선택된 Group A/B/C인 경우 return
		 *********************************/
		if(groupLevel == GROUP_A_NO){
			// Group numbers are compared as boxed Integers with ==, which matches by value only
			// for small cached values.
			for(int i=0;i<selectedGroupA.size();i++){
				if(selectedGroupA.get(i) == groupNumber){
					return;
				}
			}
		}else if(groupLevel == GROUP_B_NO){
			for(int i=0;i<selectedGroupB.size();i++){
				if(selectedGroupB.get(i) == groupNumber){
					return;
				}
			}
		}else if(groupLevel == GROUP_C_NO){
			for(int i=0;i<selectedGroupC.size();i++){
				if(selectedGroupC.get(i) == groupNumber){
					return;
				}
			}
		}
		
		ArrayList<Integer> arrSP = new ArrayList<Integer>();
		ArrayList<levelAndGrade> arrLG = new ArrayList<levelAndGrade>();
		boolean isFound;
		// arrSP ends up holding node indices for level A, or the distinct child group numbers for
		// the higher levels.
		for(int i=0;i<selectedNodeInfo.size();i++){
			// Step 1. Check Group
			if(groupLevel == GROUP_A_NO){
				if(groupNumber == selectedNodeInfo.get(i).groupA){
					arrSP.add(i);
					selectedNodeInfo.get(i).isChecked = true;
					levelAndGrade lg = new levelAndGrade();
					lg.nodeNo = i;
					lg.level = selectedNodeInfo.get(i).level;
					lg.grade = selectedNodeInfo.get(i).grade;
					arrLG.add(lg);
				}
			}else if(groupLevel == GROUP_B_NO){
				if(groupNumber == selectedNodeInfo.get(i).groupB){
					isFound = false;
					for(int j=0;j<arrSP.size();j++){
						if(arrSP.get(j) == selectedNodeInfo.get(i).groupA){
							isFound = true;
							break;
						}
					}
					
					if(!isFound){
						arrSP.add(selectedNodeInfo.get(i).groupA);
					}					
				}
			}else if(groupLevel == GROUP_C_NO){
				if(groupNumber == selectedNodeInfo.get(i).groupC){
					isFound = false;
					for(int j=0;j<arrSP.size();j++){
						if(arrSP.get(j) == selectedNodeInfo.get(i).groupB){
							isFound = true;
							break;
						}
					}
					
					if(!isFound){
						arrSP.add(selectedNodeInfo.get(i).groupB);
					}					
				}
			}else{
				// Group D takes every selected node, collecting each distinct group C.
				isFound = false;
				for(int j=0;j<arrSP.size();j++){
					if(arrSP.get(j) == selectedNodeInfo.get(i).groupC){
						isFound = true;
						break;
					}
				}
				
				if(!isFound){
					arrSP.add(selectedNodeInfo.get(i).groupC);
				}	
			}
		}
		
		// Level or grade mode replaces the distance search for group A only: nodes are ordered by
		// that value. On the start call the start node is placed first.
		if((algorithmWayIndex == 1 || algorithmWayIndex == 2) 
			&& (groupLevel == GROUP_A_NO)
			&& (arrLG.size() > 0)){
			// Level/Grade 방식인 경우에는 이 구간만 거쳐야 함.
			if(isFirst){
				// Removing the start node before sorting keeps it first; if it was the only member
				// nothing else is added.
				for(int i=0;i<arrLG.size();i++){
					if(arrLG.get(i).nodeNo == nodeNo){
						arrLG.remove(i);
						findShortestP.add(selectedPath.get(nodeNo));
						break;
					}
				}
				
				if(arrLG.size() == 0){
					return;
				}
			}
			
			if(algorithmWayIndex == 1){
				Collections.sort(arrLG, new levelCompare());
			}else{
				Collections.sort(arrLG, new gradeCompare());
			}
		
			for(int i=0;i<arrLG.size();i++){
				findShortestP.add(selectedPath.get(arrLG.get(i).nodeNo));
			}
			
			return;
		}

		// Two or more members go through the permutation search; exactly one is taken as is; none
		// adds nothing.
		int totalCount = arrSP.size();
		if(totalCount > 1){
			Collections.sort(arrSP);
			
			ArrayList<Integer> arrList = new ArrayList<Integer>();
			ArrayList<Integer> arrQuery = new ArrayList<Integer>();
			// Shadows the field: this is the 1-based position of the start's member in arrList, or
			// -1 when the start is not in this group.
			int firstIndex = -1;
			for(int z=0;z<totalCount;z++){
				if(groupLevel == GROUP_A_NO){
					arrList.add(selectedPath.get(arrSP.get(z)));
					// Positions 1..n stand for members in the pairwise distance table given to
					// Permutation.
					arrQuery.add(z + 1);
					if(isFirst){
						if(selectedPath.get(nodeNo) == arrList.get(z)){
							firstIndex = z + 1;
						}
					}
				}else if(groupLevel == GROUP_B_NO) {
					arrList.add(arrSP.get(z));
					arrQuery.add(z + 1);
					if(isFirst){
						if(selectedNodeInfo.get(nodeNo).groupA == arrList.get(z)){
							firstIndex = z + 1;
						}
					}
				}else if(groupLevel == GROUP_C_NO) {
					arrList.add(arrSP.get(z));
					arrQuery.add(z + 1);
					if(isFirst){
						if(selectedNodeInfo.get(nodeNo).groupB == arrList.get(z)){
							firstIndex = z + 1;
						}
					}
				}else {
					arrList.add(arrSP.get(z));
					arrQuery.add(z + 1);
					if(isFirst){
						if(selectedNodeInfo.get(nodeNo).groupC == arrList.get(z)){
							firstIndex = z + 1;
						}
					}
				}
			}
			
			// 모든 노드 쌍의 거리 정보
			ArrayList<ArrayList<Integer>> allData = new ArrayList<ArrayList<Integer>>();
			
			int first, second;
			for(int a=0;a<totalCount;a++){
				for(int b=a+1;b<totalCount;b++){
					first = arrList.get(a);
					second = arrList.get(b);
					
					// Pairs are queried with the smaller id first, so each pair is looked up in
					// one canonical order.
					if(first > second){
						int tt = first;
						first = second;
						second = tt;
					}
					
					// The distance comes back through mDBADistance; a missing row leaves -1.
					querySPGroupInfo(groupLevel, groupNumber, first, second);
					
					ArrayList<Integer> oneData = new ArrayList<Integer>();
					oneData.add(arrQuery.get(a));
					oneData.add(arrQuery.get(b));
					oneData.add(mDBADistance);
					
					allData.add(oneData);
				}
			}
			
			Permutation perC = new Permutation(arrQuery);
			int du = allData.size();
			for(int i=0;i<du;i++){
				perC.input(allData.get(i).get(0), allData.get(i).get(1), allData.get(i).get(2));
			}
			
			// On the start call the search is anchored at the start's position, so the route
			// begins there.
			perC.startAtStaticIndex(isFirst, firstIndex);
			perC.perm();
			int[] result = perC.getShortestRes();
			CLog.d("dev_msg", "Permutation shortestRes is " + Arrays.toString(result));
			CLog.d("dev_msg", "Permutation shortestSumPath is " + perC.getShortestSumPath());	
			
			// result holds 1-based positions, hence the -1 when mapping back to arrList.
			for(int i=0;i<result.length;i++){
				if(groupLevel == GROUP_A_NO){
					findShortestP.add(arrList.get(result[i] - 1));
				}else if(groupLevel == GROUP_B_NO){
					// The start's child group was already expanded by findShortestPath, so it is
					// skipped here.
					if(isFirst && (result[i] == firstIndex)){
						
					}else{
						callGroup(GROUP_A_NO, arrList.get(result[i] - 1), -1, false);
						selectedGroupA.add(arrList.get(result[i] - 1));
					}
				}else if(groupLevel == GROUP_C_NO){
					if(isFirst && (result[i] == firstIndex)){
					
					}else{
						callGroup(GROUP_B_NO, arrList.get(result[i] - 1), -1, false);
						selectedGroupB.add(arrList.get(result[i] - 1));
					}					
				}else{
					if(isFirst && (result[i] == firstIndex)){
						
					}else{
						callGroup(GROUP_C_NO, arrList.get(result[i] - 1), -1, false);
						selectedGroupC.add(arrList.get(result[i] - 1));
					}
				}
			}
			
		}else if(totalCount == 1){
			// A single member needs no search: a node is appended, a group is expanded. Already
			// visited groups return at once through the checks above.
			if(groupLevel == GROUP_A_NO){
				findShortestP.add(selectedPath.get(arrSP.get(0)));
			}else if(groupLevel == GROUP_B_NO){
				callGroup(GROUP_A_NO, arrSP.get(0), -1, false);
				selectedGroupA.add(arrSP.get(0));
			}else if(groupLevel == GROUP_C_NO){
				callGroup(GROUP_B_NO, arrSP.get(0), -1, false);
				selectedGroupB.add(arrSP.get(0));
			}else{
				callGroup(GROUP_C_NO, arrSP.get(0), -1, false);
				selectedGroupC.add(arrSP.get(0));
			}
		}
	}

	/**
	 * Orders by ascending grade, then by node index: grades 3, 1, 1 at indices 0, 1, 2 give the
	 * order 1, 2, 0.
	 */
	private class gradeCompare implements Comparator<levelAndGrade>{
		@Override
		public int compare(levelAndGrade lhs, levelAndGrade rhs){
			if(lhs.grade > rhs.grade){
				return 1;
			}else if(lhs.grade < rhs.grade){
				return -1;
			}else{
				if(lhs.nodeNo > rhs.nodeNo){
					return 1;
				}else if(lhs.nodeNo < rhs.nodeNo){
					return -1;
				}else{
					return 0;
				}
			}
		}
	}
	
	/**
	 * Same ordering as gradeCompare but on level.
	 */
	private class levelCompare implements Comparator<levelAndGrade>{
		
		@Override
		public int compare(levelAndGrade lhs, levelAndGrade rhs){
			if(lhs.level > rhs.level){
				return 1;
			}else if(lhs.level < rhs.level){
				return -1;
			}else{
				if(lhs.nodeNo > rhs.nodeNo){
					return 1;
				}else if(lhs.nodeNo < rhs.nodeNo){
					return -1;
				}else{
					return 0;
				}
			}
		}
	}
	
	/**
	 * Loads one node's row into the mDBA* fields, opening the database adapter on first use and
	 * keeping it for later queries.
	 */
	private void querySPNodeAllInfo(int firstNode){
		if(WarShortestDBA == null){
			WarShortestDBA = new WarShortestPathDBAdapter(getApplicationContext()).open();
		}
		
		Cursor c = WarShortestDBA.fetchdbSPNodeAllInfo(firstNode);
			
		// Reset to -1 so a node missing from the database reads as -1 rather than the previous
		// node's values.
		mDBANumber = -1;
		mDBADistance = -1;
		mDBAGroupA = -1;
		mDBAGroupB = -1;
		mDBAGroupC = -1;
		mDBALevel = -1;
		mDBAGrade = -1;
		
		if (c != null) {
			if (c.getCount() > 0) {
				// If several rows match, the last one wins.
				while (c.moveToNext()) {
					mDBANumber = c.getInt(0);
					mDBADistance = c.getInt(1);
					mDBAGroupA = c.getInt(2);
					mDBAGroupB = c.getInt(3);
					mDBAGroupC = c.getInt(4);
					mDBALevel = c.getInt(5);
					mDBAGrade = c.getInt(6);
				}
			}
			c.close();
		}
	}
	
	/**
	 * Loads the distance row for one node pair within a group into mDBADistance and the related
	 * fields, with the same reset and last-row rules as querySPNodeAllInfo.
	 */
	private void querySPGroupInfo(int groupLevel, int groupNumber, int firstNode, int secondNode){
		if(WarShortestDBA == null){
			WarShortestDBA = new WarShortestPathDBAdapter(getApplicationContext()).open();
		}
		
		Cursor c = WarShortestDBA.fetchdbSPGroupInfo(groupLevel, groupNumber, firstNode, secondNode);
		
		mDBANumber = -1;
		mDBANode1 = -1;
		mDBANode2 = -1;
		mDBADistance = -1;
		
		if (c != null) {
			if (c.getCount() > 0) {
				while (c.moveToNext()) {
					mDBANumber = c.getInt(0);
					mDBANode1 = c.getInt(1);
					mDBANode2 = c.getInt(2);
					mDBADistance = c.getInt(3);
				}
			}
			c.close();
		}
	}
	
	/**
	 * The dialog is created once and reused on later downloads; it cannot be cancelled by the
	 * user.
	 */
	private void showShortestPathProgressDialog(){
		if(HProgressDialog == null){
		    HProgressDialog = new ProgressDialog(this);
		    HProgressDialog.setMessage(getString(R.string.war_147));
		    HProgressDialog.setCancelable(false);
		    HProgressDialog.setCanceledOnTouchOutside(false);
		    HProgressDialog.setTitle(R.string.war_148);
		    HProgressDialog.setIcon(R.drawable.inslogo100);
		}
		
		HProgressDialog.show();
    }
	
	private void dismissShortestPathProgressDialog(){
		if(HProgressDialog != null){
			HProgressDialog.dismiss();
		}
    }

	/**
	 * Balances the registration made in onCreate.
	 */
	@Override
	protected void onDestroy(){
		super.onDestroy();
		
		unregisterBraodcastDM();
	}
	
	/**
	 * Custom selections are saved whenever the screen leaves the foreground; preset patterns are
	 * never stored.
	 */
	@Override
	protected void onPause(){
		super.onPause();
		
		if(war_shortest_path_list_index == 0){
			saveCustomList();
		}
	}

	/**
	 * Stores the checked row positions under a key built from the user id and edu code.
	 */
	private void saveCustomList(){
		if(mPortEduItem == null){
			return;
		}
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = pref.edit();
		
		String userId = PelrolixConfig.instance().getEmailId();
		int eduIndex = PelrolixConfig.instance().getGlobalCP().g_EduListIndex;
		String eduCode = PelrolixConfig.instance().getGlobalEC().get(eduIndex).g_edu_code;
		ArrayList<Integer> customList = new ArrayList<Integer>();
		
		for(int i=0;i<mPortEduItem.size();i++){
			if(mPortEduItem.get(i).getPortEdu_is_check_box().equals("Y")){
				customList.add(i);
			}
		}
		
		// Stored as the list's text form, e.g. "[0, 3, 5]", which the restore code parses back.
		editor.putString(userId + "_" + eduCode + "_custom_list", "" + customList);
		editor.commit();
	}
	
	/**
	 * Reads the saved positions for the same user and edu code.
	 */
	private String loadCustomList(){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		String userId = PelrolixConfig.instance().getEmailId();
		int eduIndex = PelrolixConfig.instance().getGlobalCP().g_EduListIndex;
		String eduCode = PelrolixConfig.instance().getGlobalEC().get(eduIndex).g_edu_code;
		
		return pref.getString(userId + "_" + eduCode + "_custom_list", "NotFound");
	}
}
