/*
 * Lists the admin's own themes in a ListView whose header row starts creating a new theme.
 * onResume shows a progress dialog and requests the list through HCli, using API 97 with its URL
 * converted to the .do form. setEduListAdapter then installs an adapter over the received list.
 * Each row can delete a theme after a confirm dialog, edit it, or open it. New and edit both reset
 * the global mission state and start the create activity. Delete requests run on a worker thread,
 * and their response is relayed through mRefreshHandler, which re-requests the list on success or
 * dismisses the progress dialog on failure.
 */
package net.pelrolix.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import soldelix.apiclass.PelrolixConfig;
import soldelix.apiclass.HTTP_Network;
import soldelix.apiclass.MkCache;
import soldelix.apiclass.MyThemeClass;
import soldelix.http.Apibox;
import soldelix.http.HCli;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.pelrolix.R;
import net.pelrolix.activity.AdminMyEduCreateActivity;
import net.pelrolix.activity.AdminMyThemeRegActivity;
import net.pelrolix.util.PelrolixUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ResponseHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminMyEduListFragment extends Fragment implements View.OnClickListener{

	View view;
	
	public Context mContext;
	
	private ImageView iv_bg;
	
	/**
	 * Gets a header view in onCreateView, so positions reported by this list are one higher than
	 * the matching index in the theme list.
	 */
	public ListView mMyThemeListView;
	View mHeaderView;
	
	ImageButton btn_edu_reg_cancel;
	ImageButton btn_edu_del;
	
	ImageView iv_mytheme_reg;
	
    /**
     * My Theme information
     * */
    public ArrayList<MyThemeClass> mMyThemeListInfo;
	
	/**
	 * Request codes passed to startActivityForResult, REQ_MYEDULIST when opening a theme and
	 * REQ_MYTHEME when creating or editing one.
	 */
	private final int REQ_MYEDULIST = 1765;
	private final int REQ_MYTHEME = 8570;
	
	/**
	 * Refers to at most one dialog. progressCreate overwrites the reference, and progressDismiss
	 * nulls it, so a second dismiss call does nothing.
	 */
	ProgressDialog HProgressDialog;
	
	public AdminMyEduListAdapter mMyAdapter = null;
	
	
    // 마이테마 삭제 요청
    ResponseHandler<String> mDelMyEduResponseHandler = new ResponseHandler<String>() {
        @Override
        public String handleResponse(HttpResponse response) throws IOException {
            String result = null;

            int statusCode = response.getStatusLine().getStatusCode();
            
            if (statusCode == 200) {
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                	result = EntityUtils.toString(entity);
                	
                	try {
						// 서버 응답을 JSON 형태로 파싱
						JSONObject dataJSON = new JSONObject(result);
						String resultcode = dataJSON.getString("result_desc");
						
						mRefreshHandler.sendEmptyMessage(1);
						
					} catch (JSONException e) {
						mRefreshHandler.sendEmptyMessage(2);
						e.printStackTrace();
					}
                }
            } else {
            	mRefreshHandler.sendEmptyMessage(2);
            }
            
            return null;
        }
    };
	
	// refresh handler
    Handler mRefreshHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
            case 1: // 성공
                
            	// On success the list is requested again and checked choices are cleared, so stale
            	// checked positions do not point at shifted rows.
            	if(mMyAdapter != null){
                	displayMyThemeList();
                }
            	
            	if(mMyThemeListView != null){
            		mMyThemeListView.clearChoices();
            	}
            	
            	break;
            case 2: // 실패
            	progressDismiss();
            	break;
            }
		}
    	
    };
	
	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them.
	 */
	public AdminMyEduListFragment(){
		
	}

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	mContext = getActivity().getApplicationContext();
    	
        view = (View) inflater.inflate(R.layout.fragment_admin_myedulist, container, false);
        
        iv_bg = (ImageView)view.findViewById(R.id.iv_bg);
		
		btn_edu_reg_cancel = (ImageButton)view.findViewById(R.id.btn_edu_reg_cancel);
		btn_edu_reg_cancel.setOnClickListener(this);
		
		btn_edu_del = (ImageButton)view.findViewById(R.id.btn_edu_del);
		btn_edu_del.setOnClickListener(this);
		// The bulk-delete button starts hidden, and nothing in this class makes it visible again.
		btn_edu_del.setVisibility(View.GONE);
		
		// My Theme List
		mMyThemeListView = (ListView)view.findViewById(R.id.lv_mytheme_listview);
		
		// Header 뷰 만들기
		mHeaderView = inflater.inflate(R.layout.header_new_my_edu, mMyThemeListView, false);
		
		iv_mytheme_reg = (ImageView)mHeaderView.findViewById(R.id.iv_mytheme_reg);
		iv_mytheme_reg.setOnClickListener(this);
		// Starts with an empty list so the ListView has an adapter before any data arrives.
		// setEduListAdapter replaces it.
		mMyAdapter = new AdminMyEduListAdapter(mContext, this, new ArrayList<MyThemeClass>());
		
		mMyThemeListView.setAdapter(mMyAdapter);
		
		// Header 붙이기
		mMyThemeListView.addHeaderView(mHeaderView);
		
        return view;
    }
    
    private void clearBackground() {
    	iv_bg.setImageDrawable(null);
    }
    
    private void setBackground() {
	}
    
	@Override
    public void onStart() {
        super.onStart();
        setBackground();

    }

    @Override
    public void onStop() {
        super.onStop();
        clearBackground();
    }
	
    
    /**
     * Opens the theme registration activity, passing the theme code of the row at position and
     * this fragment's name as caller.
     */
    private void startMyThemeRegActivity(int position){
    	Intent intent = new Intent();
    	
    	intent.putExtra("themecode", mMyThemeListInfo.get(position).getThemeCode());
    	intent.putExtra("caller", "AdminMyEduListFragment");
    	intent.setClass(getActivity(), AdminMyThemeRegActivity.class);
    	startActivityForResult(intent, REQ_MYEDULIST);
    }
    
    
    /**
     * Deletes the "mytheme" directory on external storage, replaces the global mission list with
     * an empty one and resets the worksheet, touched and list indexes to 0. Only then does it
     * start the create activity. With a null myTheme only the type is sent, as for "new";
     * otherwise the theme code, image, thumb, title, description and date are added.
     */
    private void registMyEdu(String type, MyThemeClass myTheme) {
    	
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mytheme";
		
		DeleteDirectory(path);
		
		if (PelrolixConfig.instance().getGlobalMTC().g_MyMissionList != null) {
			PelrolixConfig.instance().getGlobalMTC().g_MyMissionList = null;
		}
		
		PelrolixConfig.instance().getGlobalMTC().g_MyMissionList = new ArrayList<>();
		PelrolixConfig.instance().getGlobalMTC().g_MyWorksheetIndex = 0;
		PelrolixConfig.instance().getGlobalMTC().g_MyMissionTouchedIndex = 0;
		PelrolixConfig.instance().getGlobalMTC().g_MyMissionListIndex = 0;
				
    	Intent intent = new Intent();
    	intent.setClass(getActivity(), AdminMyEduCreateActivity.class);
    	
		intent.putExtra("type", type);
		
		if (myTheme != null) {
			intent.putExtra("themeCode", myTheme.getThemeCode());
			intent.putExtra("themeImage", myTheme.getThemeImg());
			intent.putExtra("themeThumb", myTheme.getThemeThumb());
			intent.putExtra("themeTitle", myTheme.getThemeTitle());
			intent.putExtra("themeDesc", myTheme.getThemeDesc());
			intent.putExtra("themeDate", myTheme.getThemeDate());
		}
		
		startActivityForResult(intent, REQ_MYTHEME);
	}
    
    // 체크된 마이테마들을 삭제 요청하는 함수
    private void deleteMyEdu() {
    	// Checked positions come from the ListView, so they include the header offset and map
    	// straight onto the wrapped adapter's getItem. Only entries whose value is true are sent.
    	// For example, rows at list positions 2 and 3 give
    	// {"theme_code_list":[{"theme_code":A},{"theme_code":B}]}. If a JSONException occurs,
    	// whatever was built so far is still sent.
    	SparseBooleanArray checkedItems = mMyThemeListView.getCheckedItemPositions();

		JSONArray eTMArray = new JSONArray();

		JSONObject eJObject = new JSONObject();

		try {
			for (int i = 0, sub = checkedItems.size(); i < sub; i++) {
				if (checkedItems.valueAt(i) == true) {
					int selectItem = checkedItems.keyAt(i);

					ListView listView = mMyThemeListView;
					ListAdapter adapter = listView.getAdapter();
					MyThemeClass item = (MyThemeClass) adapter
							.getItem(selectItem);

					JSONObject eIObject = new JSONObject();

					eIObject.put("theme_code", item.getThemeCode());
					eTMArray.put(eIObject);
					
				}
			}

			eJObject.put("theme_code_list", eTMArray);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Serialized on the calling thread into a final local so the worker thread can capture it.
		final String theme_code = eJObject.toString();
		// 테마 삭제 요청
		new Thread() {
			public void run() {
				// 테마 수정(삭제) 요청 API 에 전송
				HTTP_Network httpNetwork = new HTTP_Network();
				httpNetwork.nAPI = 120;
				httpNetwork.responseHandler = mDelMyEduResponseHandler;
				List<NameValuePair> parameters = new ArrayList<NameValuePair>();

				parameters.add(new BasicNameValuePair("type", "delMyTheme"));
				parameters.add(new BasicNameValuePair("session", PelrolixConfig.instance().getGlobalUC().g_session_code));
				parameters.add(new BasicNameValuePair("theme_code_data",theme_code));
				httpNetwork.request(PelrolixConfig.instance().getPrefixURL() + "Category/delMyTheme.jsp",
						parameters);
			}
		}.start();
		
    }
    
    // 다이얼로그 뜨고 yes 누르는 경우 해당 마이테마 통채로 삭제하는 함수
    private void deleteMyEdu(final int num) {
    	progressCreate();
    	
		JSONArray eTMArray = new JSONArray();
		
		JSONObject eJObject = new JSONObject();

		try {
			
			ListView listView = mMyThemeListView;
			ListAdapter adapter = listView.getAdapter();
			MyThemeClass item = (MyThemeClass) adapter.getItem(num);
			
			JSONObject eIObject = new JSONObject();
			
			eIObject.put("theme_code", item.getThemeCode());
			eTMArray.put(eIObject);

			eJObject.put("theme_code_list", eTMArray);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		final String theme_code = eJObject.toString();
		// 테마 삭제 요청
		new Thread() {
			public void run() {
				// 테마 수정(삭제) 요청 API 에 전송
				HTTP_Network httpNetwork = new HTTP_Network();
				httpNetwork.nAPI = 120;
				httpNetwork.responseHandler = mDelMyEduResponseHandler;
				List<NameValuePair> parameters = new ArrayList<NameValuePair>();

				parameters.add(new BasicNameValuePair("type", "delMyTheme"));
				parameters.add(new BasicNameValuePair("session", PelrolixConfig.instance().getGlobalUC().g_session_code));
				parameters.add(new BasicNameValuePair("theme_code_data",theme_code));
				httpNetwork.request(PelrolixConfig.instance().getPrefixURL() + "Category/delMyTheme.jsp",
						parameters);
			}
		}.start();
		
    }
    
	/**
	 * 서버와 처리를 위한 progress 생성
	 */
	public void progressCreate() {

		// Progress Dialog 생성.
		HProgressDialog = new ProgressDialog(getActivity());
		HProgressDialog.setIcon(R.drawable.inslogo100);
		HProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		HProgressDialog.setTitle(R.string.snapshot_op3);
		HProgressDialog.setMessage(getString(R.string.manage_op13));
		HProgressDialog.show();
	}

	/**
	 * 서버와의 通信 후에 progress 종료를 위한 함수
	 */
	public void progressDismiss() {
		if (null != HProgressDialog) {
			HProgressDialog.dismiss();
			HProgressDialog = null;
		}
	}
	
	@Override
	public void onResume() {
		// Runs on every resume after onCreateView has created the adapter: it shows progress and
		// requests the list again.
		if(mMyAdapter != null){
			progressCreate();
			displayMyThemeList();
		}
		super.onResume();
	}

	@Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_edu_del: // 마이테마 삭제
        	deleteMyEdu();
        	break;
        case R.id.btn_edu_reg_cancel: // 마이테마 리스트 닫기
        	if(getActivity() != null){
            	getActivity().finish();
    		}
        	break;
        case R.id.iv_mytheme_reg: // 마이테마 생성
        	// 테마 수정 및 생성 페이지로 이동한다.
			registMyEdu("new", null);
        	break;
        }
    }
    
	/**
	 * Deletes depth-first, removing files and subdirectories before the directory itself. If the
	 * path does not exist or is not a directory, listFiles returns null and nothing happens, not
	 * even the broadcast. Otherwise a media-scan broadcast for the external storage root follows,
	 * which needs an attached activity.
	 */
	public void DeleteDirectory(String Path) {
		File aPath = new File(Path);
		File[] aSubFiles = aPath.listFiles();

		if (aSubFiles != null) {
			for (File iSubFiles : aSubFiles) {
				if (iSubFiles.isDirectory()) {
					DeleteDirectory(iSubFiles.getAbsolutePath());
				} else {
					iSubFiles.delete();
				}
			}
			aPath.delete();
			
			getActivity().sendBroadcast(
					new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
							Uri.parse("file://"
									+ Environment
											.getExternalStorageDirectory())));
		}
	}
	
	/**
	 * My Theme List 요청
	 */
	public void displayMyThemeList(){
		// API 97 with request number 1, answered to this fragment.
		sndMainReqHTTP(97, this, 1);
	}
	
	/**
	 * Builds parameter strings for API 97 (list) or 107 (team take-part), turns them into a URL
	 * with Apibox and sends it through a new HCli. For 107, the selected education index must be
	 * valid in the global education list, or get() throws.
	 */
	public void sndMainReqHTTP(int nAPI, Object refObject, int nReq) {
		String aURL;
		HCli aCli;
		Apibox aApibox;
		aCli = new HCli();
		aApibox = new Apibox();
		String[] aReq = null;
		switch (nAPI) {
		case 97: 
			String aSession = "session="+ PelrolixConfig.instance()
					.getGlobalUC().g_session_code;
			String aOrgCode = "org_code=" + PelrolixConfig.instance()
					.getGlobalUC().g_org_code;
			String aPartyCode = "party_code=" + PelrolixConfig.instance()
					.getGlobalUC().g_party_code;
			// 마이 테마 리스트 요청
			aReq = new String[] { aSession, aOrgCode, aPartyCode, "theme_type=1" /*테마의 나의과제 구분코드*/};
			break;
		case 107: /* TEAM TAKE PART */
			String sSession = "session="+ PelrolixConfig.instance()
					.getGlobalUC().g_session_code;
			String sOrgCode = "org_code=" + PelrolixConfig.instance()
					.getGlobalUC().g_org_code;
			String sPartyCode = "party_code=" + PelrolixConfig.instance()
					.getGlobalUC().g_party_code;
			String sUserOrgCode = "user_org_code=" + PelrolixConfig.instance()
					.getGlobalUC().g_user_org_code;
			int selectedEduIndex = PelrolixConfig.instance().getSelectedEduIndex();
			String sEduCode = "edu_code=" + PelrolixConfig.instance()
					.getGlobalEC().get(selectedEduIndex).g_edu_code;
			String sTeamCode = "team_code=" + PelrolixConfig.instance()
					.getGlobalTC().g_team_code;
			
			aReq = new String[] { "type=takePartTeam", sSession, sOrgCode, sPartyCode,
					sUserOrgCode, sEduCode, sTeamCode };
			break;
		default : break;
		}

		aURL = aApibox.getAPI_URL(nAPI, aReq, nReq);

		// 마이테마 리스트는 .do URL 로 바꿔줌
		if (nAPI == 97) {
			// Only the API 97 URL is rewritten to the .do form. Other API URLs are sent as Apibox
			// builds them.
			aURL = PelrolixUtil.jspConvertToDo(aURL);
		}
		
		aCli.setRefObject(refObject);
		aCli.setURL(aURL);
		aCli.reqHTTP(nAPI, refObject, nReq);
	}
	
	/**
	 * Inner, non-static adapter, so its row buttons can call the fragment's delete, open and edit
	 * methods directly. Rows are read from mMyThemeInfos by the unwrapped position.
	 */
	public class AdminMyEduListAdapter extends BaseAdapter
	{
		LayoutInflater mInflater;
		Context mContext;
		public int mDeviceType = PelrolixConfig.instance().getGlobalCP().g_DeviceType;
		
		public AdminMyEduListFragment parent;
		public ArrayList<MyThemeClass> mMyThemeInfos;
		
		public AdminMyEduListAdapter(Context c, Object p, ArrayList<MyThemeClass> tinfo)
		{
			mContext = c;
			parent = (AdminMyEduListFragment)p;
			mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			mMyThemeInfos = tinfo;
		}
		
		public ArrayList<MyThemeClass> getEduList(){
			return mMyThemeInfos;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = (View)mInflater.inflate(R.layout.mytheme_item_view, parent, false);

			ImageView iv_cell = (ImageView)v.findViewById(R.id.iv_mytheme_thumb);
			iv_cell.setAdjustViewBounds(true);
			iv_cell.setScaleType(ImageView.ScaleType.FIT_XY);

			TextView tv_date = (TextView)v.findViewById(R.id.tv_mytheme_date);
			TextView tv_title = (TextView)v.findViewById(R.id.tv_mytheme_title);
			TextView tv_desc = (TextView)v.findViewById(R.id.tv_mytheme_desc);
			
			RelativeLayout rl_myedu_info = (RelativeLayout)v.findViewById(R.id.rl_myedu_info);
			
			Button btn_edu_del = (Button)v.findViewById(R.id.btn_edu_del);
			btn_edu_del.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 다이얼로그를 출력하여 진짜 삭제할 것인지 물음
							new AlertDialog.Builder(getActivity())
							.setTitle(R.string.snapshot_op3)
							.setMessage(R.string.manage_op12)
							.setPositiveButton(R.string.teamsel_op3,
									new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// 리스트뷰 헤더 때문에 한 칸 밀린 위치
									int num = position + 1;
									// Example: the first theme row has position 0, so num is 1,
									// and the wrapped adapter's getItem(1) returns
									// mMyThemeInfos.get(0).
									deleteMyEdu(num);
									dialog.dismiss();
								}
							})
							.setNegativeButton(R.string.teamsel_op4, null)
							.show();
						}
			});
			
			Button btn_edu_create = (Button)v.findViewById(R.id.btn_edu_create);
			btn_edu_create.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 체험하기 페이지로 이동해서 마이테마 아이디만 던져줌
					startMyThemeRegActivity(position);
				}
			});
			
			Button btn_edu_edit = (Button)v.findViewById(R.id.btn_edu_edit);
			// Passes this row's theme object from the adapter's own list, so edit takes its fields
			// from mMyThemeInfos.
			btn_edu_edit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 마이테마 수정 페이지로 이동
					registMyEdu("modify", mMyThemeInfos.get(position));
				}
			});
			
			tv_date.setText(mMyThemeInfos.get(position).getThemeDate());
			tv_title.setText(mMyThemeInfos.get(position).getThemeTitle());
			tv_desc.setText(mMyThemeInfos.get(position).getThemeDesc());
			
			// The thumbnail is loaded and resized to 256×216 only for device types 1 to 3;
			// otherwise the image view stays empty.
			if(mDeviceType == 1 || mDeviceType == 2 || mDeviceType == 3){
				MkCache.getMkCahceInstance(mContext)
						.load(mMyThemeInfos.get(position).getThemeThumb())
						.resize(256, 216).into(iv_cell);
			}
			
			// Tapping the info area opens the theme, the same as the create button.
			rl_myedu_info.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 체험하기 페이지로 이동해서 마이테마 아이디만 던져줌
					startMyThemeRegActivity(position);
				}
			});
			return v;
		}

		@Override
		public int getCount()
		{
			return mMyThemeInfos.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mMyThemeInfos.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The row id is just the position, so ids are not stable when the list changes.
			return position;
		}
	}
	
	/**
	 * My Theme List Adapter 생성
	 */
	public void setEduListAdapter(ArrayList<MyThemeClass> myThemeInfos){
		// Replaces the whole adapter with one over the given list, using the activity as context.
		// The header already added to the ListView stays in place.
		mMyAdapter = new AdminMyEduListAdapter(getActivity(), this, myThemeInfos);

		mMyThemeListView.setAdapter(mMyAdapter);
	}
}
