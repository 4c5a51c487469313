/*
 * Shows the user's chat rooms fetched from the server as a filterable list and opens a message
 * screen for a tapped room. The room list is requested once in onCreate, again on each local
 * broadcast with the registered action, and again when the message screen returns the
 * go-to-message result. The add button opens an invite screen, and an ok or already-exists result
 * from it opens the message screen for the room it returns. listRows is shared by the network
 * callback, each new adapter and the item click listener.
 */
package net.pelrolix.activity;

import android.app.Activity;
import android.autil.v1.AJson;
import android.autil.v1.Parser;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import soldelix.apiclass.PelrolixConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pelrolix.R;
import net.pelrolix.adapter.CommunityAdapter;
import net.pelrolix.message.act.MessageActivity;
import net.pelrolix.message.dto.CommunityDto;
import net.pelrolix.message.net.ConnClientR;
import net.pelrolix.util.CLog;
import net.pelrolix.util.PelrolixUtil;

import org.json.JSONException;

/**
 * Acts as the click listener for both the back and the add buttons.
 */
public class CommunityActivity extends Activity implements View.OnClickListener {

	private final String TAG = "CommunityActivity";
	/**
	 * Request codes given to startActivityForResult and matched in onActivityResult to tell the
	 * message screen's results from the invite screen's.
	 */
	private static final int REQ_GO_TO_MESSAGE_COMMUNITY   =  702;
	private static final int REQ_GO_TO_COMMUNITY_INVITE_LIST =  703;

	/**
	 * Result codes compared against the resultCode returned by the message screen and the invite
	 * screen.
	 */
	private static final int RESULT_GO_TO_MESSAGE      =  900;

	private static final int RESULT_INVITE_OK           =  901;
	private static final int RESULT_INVITE_ALREADY_EXIST=  902;

	private ProgressBar mLoadingProgressBar;

	private ImageButton mBtn_back = null;
	private ListView mListview = null;
	private Button btnAdd;
    private EditText et_search;
    private RelativeLayout rl_nodata;
	private CommunityAdapter communityAdapter;
	/**
	 * Cleared and refilled in place on each successful load, and the same instance is handed to
	 * every new adapter.
	 */
	private List<CommunityDto> listRows = new ArrayList<CommunityDto>();
    /**
     * Holds the last typed search text so it can be re-applied after the list is reloaded.
     */
    private String searchString = "";

	private String mUrlPrefix;
	private String mSession;

	/**
	 * Prefix and session are read once when the activity is constructed, so later changes to the
	 * global config are not seen by this instance.
	 */
	public CommunityActivity(){
		super();
		mUrlPrefix = PelrolixConfig.instance().getPrefixURL();
		mSession = PelrolixConfig.instance().getGlobalUC().g_session_code;
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_community);

		mBtn_back = (ImageButton)findViewById(R.id.btn_back);
		mBtn_back.setOnClickListener(this);

		mListview = (ListView)findViewById(R.id.listv_edu);
        rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
        rl_nodata.setVisibility(View.GONE);
		mLoadingProgressBar = (ProgressBar) this.findViewById(R.id.LoadingProgressBar);
		mLoadingProgressBar.setVisibility(View.GONE);

		btnAdd = (Button)findViewById(R.id.btn_add);
		btnAdd.setOnClickListener(this);
        et_search    = (EditText) findViewById(R.id.et_search);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Also fires when setText is called after a reload, which is how the filter
                // reaches the new adapter; the null check covers typing before the first
                // successful load.
                searchString = charSequence.toString();
                if(communityAdapter!=null) communityAdapter.filter(searchString);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

		// The first load starts before the broadcast receiver is registered.
		isHttpConntion();
		registBR();
	}

    private BroadcastReceiver mBroadcastReceiver;

    /**
     * Each matching local broadcast triggers a full reload of the room list; LocalBroadcastManager
     * delivers only broadcasts sent inside this app.
     */
    private void registBR()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("GCMIntentService.BR_GCM_MESSAGE");

        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                isHttpConntion();
            }
        };
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void unRegistBR(){
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that registBR added in onCreate.
        unRegistBR();
    }

    /**
     * Posts the session, an empty last_update_date and a room_type to the room list URL, and shows
     * the progress bar until one of the three callbacks hides it.
     */
    private void isHttpConntion()
    {
        CLog.d("ijk", "Community.isHttpConnection()");
        String url 	 = PelrolixUtil.jspConvertToDo(mUrlPrefix+"community/getRoomList.jsp"); // 채팅방 목록 조회
        Map<String, String> mapParameter = new HashMap<String, String>();
        mapParameter.put("session", mSession);          // 유저세션
        mapParameter.put("last_update_date", "");   // 마지막 업데이트 날짜
        mapParameter.put("room_type", "1");

        mLoadingProgressBar.setVisibility(View.VISIBLE);

        String TAG_REQ = "CommunityActivity";
        ConnClientR.connPostJson(TAG_REQ, this, url, mapParameter, false, new ConnClientR.CallBack(){
            @Override
            public void onSuccess(Parser.Data data) {
                try {
                    mLoadingProgressBar.setVisibility(View.GONE);
                    CLog.d("ijk", "Person@ConnClientR.CallBack.onSuccess()");
                    CLog.d("ijk", "..      data : " + data.getData().getJSONArray("room_list"));
                    CLog.d("ijk", "API 1 #Community Success ");
                    // With no rooms, the list is cleared and detached and the no-data view is
                    // shown, but communityAdapter still points at the previous adapter.
                    if(data.getData().getJSONArray("room_list").length() == 0) {
                        listRows.clear();
                        mListview.setAdapter(null);
                        rl_nodata.setVisibility(View.VISIBLE);
                    }else{
                        rl_nodata.setVisibility(View.GONE);
                        listRows.clear();
                        // Parses each element of room_list by index into a CommunityDto, so 3
                        // rooms give 3 rows in server order.
                        for (int i = 0; i < data.getData().getJSONArray("room_list").length(); i++) {

                            listRows.add(new CommunityDto(AJson.parseJSONObject(data.getData().getJSONArray("room_list"), i)));
                        }

                        // A fresh adapter is built on every load rather than updating the old one.
                        communityAdapter = new CommunityAdapter(CommunityActivity.this, listRows);
                        mListview.setAdapter(communityAdapter);

                        // The listener looks up the room by position in listRows and opens the
                        // message screen with its code and title, expecting a result under
                        // REQ_GO_TO_MESSAGE_COMMUNITY.
                        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent(CommunityActivity.this, MessageActivity.class);
                                intent.putExtra("room_code", listRows.get(position).getRoom_code());
                                intent.putExtra("room_title", listRows.get(position).getRoom_title());
                                intent.putExtra("type", "true");
                                intent.putExtra("fromCommunity",true);
                                startActivityForResult(intent, REQ_GO_TO_MESSAGE_COMMUNITY);
                            }
                        });

                        // re-apply the current search text to the new adapter
                        et_search.setText(searchString);
                        // Puts the cursor at the end of the restored text, so for "abc" the
                        // selection is 3.
                        et_search.setSelection(searchString.length());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String jsonString) {
                mLoadingProgressBar.setVisibility(View.GONE);
                Toast.makeText(CommunityActivity.this,"onFail from CommunityActivity",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String result, Parser.Data data) {
                mLoadingProgressBar.setVisibility(View.GONE);
                try {
                    Toast.makeText(CommunityActivity.this, data.getData().getString("result_desc"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// From the message screen, only RESULT_GO_TO_MESSAGE reloads the list, and any other
		// result is ignored.
		if (requestCode == REQ_GO_TO_MESSAGE_COMMUNITY){
			switch (resultCode){
			case RESULT_GO_TO_MESSAGE :
				isHttpConntion();
                break;
			default:
				break;
			}
        }else if (requestCode == REQ_GO_TO_COMMUNITY_INVITE_LIST){
			switch (resultCode){
			// Both invite results fall through to the same branch, which opens the message screen
			// for the returned room_code and uses room_user_list as the room title.
			case RESULT_INVITE_OK :
            case RESULT_INVITE_ALREADY_EXIST :
				String room_code = data.getStringExtra("room_code");
				String room_user_list = data.getStringExtra("room_user_list");

				Intent intent = new Intent(CommunityActivity.this, MessageActivity.class);
				intent.putExtra("room_code", room_code);

				intent.putExtra("room_title", room_user_list);
				intent.putExtra("type", "true");
				intent.putExtra("fromCommunity",true);
				startActivityForResult(intent, REQ_GO_TO_MESSAGE_COMMUNITY);

				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Back closes this screen, and add opens the invite list, whose result is handled in
		// onActivityResult.
		switch( v.getId() ) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_add:

				Intent i  = new Intent();
				i.setClass(getApplicationContext(), CommunityInviteListActivity.class);
				startActivityForResult(i, REQ_GO_TO_COMMUNITY_INVITE_LIST);
				break;
		}
	}
}
