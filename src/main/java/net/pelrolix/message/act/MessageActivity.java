/*
 * Shows one chat room's messages and sends text, image, video and camera messages. The room is
 * either a regular room or a community room, chosen by the fromCommunity extra. onCreate reads the
 * room extras, registers two local broadcast receivers and wires the views; a regular room then
 * loads its user list before its messages, while a community room loads its messages directly.
 * Each list load runs HTTP_Network on a new thread, toggles the spinner through handler, and
 * rebuilds listRows on the UI thread before notifying the adapter. Text goes out through
 * ConnClientR and attachments through TransferService, whose progress and completion broadcasts
 * update the matching MessageView; stopping a scroll at the top of the list fetches an older page.
 */
package net.pelrolix.message.act;

import android.app.Activity;
import android.autil.v1.AJson;
import android.autil.v1.Parser.Data;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import soldelix.apiclass.PelrolixConfig;
import soldelix.apiclass.HTTP_Network;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pelrolix.R;
import net.pelrolix.pelrolix.ActivityStack;
import net.pelrolix.message.dto.AttachmentDto;
import net.pelrolix.message.dto.MessageDto;
import net.pelrolix.message.dto.SendMessageDto;
import net.pelrolix.message.dto.UserDto;
import net.pelrolix.message.msgview.AttachType;
import net.pelrolix.message.msgview.MessageType;
import net.pelrolix.message.msgview.MessageView;
import net.pelrolix.message.net.ConnClientR;
import net.pelrolix.message.net.ConnClientR.CallBack;
import net.pelrolix.message.net.HttpController;
import net.pelrolix.message.util.CUUtil;
import net.pelrolix.util.CLog;
import net.pelrolix.util.PelrolixUtil;
import net.pelrolix.activity.AdminMissionWorkActivity;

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
import org.json.JSONObject;

/**
 * Implements OnScrollListener itself, so onScroll and onScrollStateChanged on the message list
 * drive paging of older messages.
 */
public class MessageActivity extends Activity implements OnScrollListener {
	private final String TAG = "Message";

	/**
	 * Rows shown by the adapter. The response handlers clear this list or merge into it on the UI
	 * thread, and the transfer-complete broadcast updates attachment states in place.
	 */
	private List<MessageDto> listRows = new ArrayList<MessageDto>();
	public List<MessageDto> NewlistRows = new ArrayList<MessageDto>();
	public List<MessageDto> OldlistRows = new ArrayList<MessageDto>();

	/**
	 * Paging threshold. A paging response is merged above the existing rows only when at least
	 * this many rows are already listed; with fewer, the page replaces the list just as a fresh
	 * load would.
	 */
	private static final int LIST_VIEW_MAX_LINE_NUMBER = 20;

	/**
	 * Result code set in finish on every exit, including back presses that reach the default
	 * handling.
	 */
	private static final int RESULT_GO_TO_MESSAGE = 900;

	/**
	 * Room members read from getRoomUser. Each send joins their non-zero user codes and team codes
	 * into the user_code and team_code parameters.
	 */
	private List<UserDto> listRoomRows = new ArrayList<UserDto>();
	private ListView listView;

	private LinearLayout ll_fr;
	private LinearLayout ll_full;
	private ProgressBar mLoadingProgressBar;

	private ImageButton msg_file_add;

	private EditText msg_send;
	private Button msg_btn_send;

	private TextView txt_title;

	/** 첨부 사진선택 **/
	RelativeLayout rl_message_attach_pick_image;
	/** 첨부 동영상선택 **/
	RelativeLayout rl_message_attach_pick_video;
	/** 첨부 카메라촬영 **/
	RelativeLayout rl_message_attach_pick_camera;

	/** 첨부 선택 레이아웃 **/
	LinearLayout custom_popup;

	private MessageAdapter messageAdapter;

	/**
	 * The msg_code of the last row in the most recent response, sent as last_index when paging.
	 * For example, a response whose last row has msg_code 310 makes the next page request send
	 * last_index=310.
	 */
	private int mIndexPaging = 0;
	/**
	 * Static, like the flag below, so the value is shared across instances of this activity.
	 */
	private static boolean isPagingForCommunity;// 커뮤니티
	/**
	 * Set just before a request thread starts and read again when that response is applied to the
	 * list.
	 */
	private static boolean isPagingForMessage;// 메시지
	/**
	 * Read once when the activity is constructed; later changes to the global session code do not
	 * reach this instance.
	 */
	private String mSession = PelrolixConfig.instance().getGlobalUC().g_session_code;
	private String mRoom_code = null;
	private String mRoom_Title = null;
	private String isMisson = null;
	private boolean fromCommunity = false;
	/**
	 * Holds last_index from the last regular message-list response; the value is only logged.
	 */
	private int mIndex = 0;

	/**
	 * Set by onScroll while the first row is on screen, and cleared by onScrollStateChanged once
	 * it has started a page request.
	 */
	private boolean firstItemVisibleFlag;
	/** 리스트뷰가 마지막 목록일 경우 */
	private boolean DatalastItemVisibleFlag;
	private boolean lastItemVisibleFlag;

	/**
	 * File URI of the camera output. cameraCall sets it and onActivityResult reads it, so it must
	 * keep its value until the camera returns.
	 */
	Uri mUriCameraOutFile;
	/**
	 * Path that makeThumbNail writes the camera thumbnail to.
	 */
	String mStrCameraOutThumbPath;
	private Button btn_back;
	private Button btnReload;

	/**
	 * Receives GCM message broadcasts and reloads the message list.
	 */
	BroadcastReceiver mBroadcastReceiver;

	/**
	 * Receives broadcasts from TransferService about sending and attachment transfers.
	 */
	BroadcastReceiver mLocalBroadcastReceiver;

	// 첨부 레이아웃 숨김 애니메이션
	private Animation aniHide;

	/**
	 * Order matters here: the receivers are registered and init finds the views before any request
	 * starts, because responses use listView, the progress bar and messageAdapter. A regular room
	 * loads its user list first so that sends can address its members.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityStack.getInstance().regOnCreateState(this);
		CLog.d("kcn", "MessageActivity.onCreate()");
		setContentView(R.layout.frg_message);

		Intent intent = getIntent();

		mRoom_code = intent.getStringExtra("room_code");
		mRoom_Title = intent.getStringExtra("room_title");
		isMisson = intent.getStringExtra("type");
		fromCommunity = intent.getBooleanExtra("fromCommunity", false);

		// Paired with unRegistBR and unresitLocalBR in onDestroy.
		registBR();
		resitLocalBR();

		init();

		if (fromCommunity) {
			// MessageActivity 커뮤니티 에서 네트워크 통신으로 메시지 목록을 조회 합니다.
			isHttpConnectionForCommunity(false);
		} else {
			// MessageActivity 일반 메시지방 에서 네트워크 통신으로 메시지방 사용자를 조회 합니다.
			requestRoomUserList();
		}
	}

	public String getMessageRoomCode() {
		return this.mRoom_code;
	}

	public boolean getMessageFromCoummunity() {
		return this.fromCommunity;
	}

	/**
	 * GCM 메시지 수신 시 메시지를 다시 불러오는 BroadcastReceiver 등록
	 */
	private void registBR() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("GCMIntentService.BR_GCM_MESSAGE");

		// Every broadcast with this action reloads the whole list, whatever extras it carries.
		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				reloadMessage();
			}
		};

		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mBroadcastReceiver, intentFilter);
	}

	private void unRegistBR() {
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * method to register the local broadcast manager.
	 */
	private void resitLocalBR() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("net.pelrolix.message.act.action.ACTION_ATTACH_UPLOAD");
		filter.addAction("net.pelrolix.message.act.action.ACTION_RECEIVED_DATA_FROM_SENDMESSAGE");
		filter.addAction("net.pelrolix.message.act.action.ACTION_RECEIVED_DATA_FROM_ADDATTACHMENT");
		filter.addAction("net.pelrolix.message.act.action.ACTION_PROGRESS_TRANSFER");
		filter.addAction("net.pelrolix.message.act.action.ACTION_PROGRESS_FILE_DOWNLOAD");
		filter.addAction("net.pelrolix.message.act.action.ACTION_PROGRESS_TRANSFER_COMPLETE");

		// LocalBroadcastManager delivers on the main thread, so this receiver can touch views and
		// listRows directly.
		mLocalBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				final String action = intent.getAction();
				// A send has finished. The list is reloaded using the community flag carried in
				// the broadcast, not this activity's fromCommunity.
				if ("net.pelrolix.message.act.action.ACTION_RECEIVED_DATA_FROM_SENDMESSAGE".equals(action)) {
					intent.getStringExtra("net.pelrolix.message.act.extra.EXTRA_RECEIVED_DATA_FROM_SENDMESSAGE");
					boolean isCommunity = intent.getBooleanExtra("net.pelrolix.message.act.action.EXTRA_COMMUNITY_TRANS", false);
					if (isCommunity) {
						isHttpConnectionForCommunity(false);
					} else {
						requestMessageList(false);
					}
				} else if ("net.pelrolix.message.act.action.ACTION_RECEIVED_DATA_FROM_ADDATTACHMENT".equals(action)) {
					String result = intent.getStringExtra("net.pelrolix.message.act.extra.EXTRA_RECEIVED_DATA_FROM_ADDATTACHMENT");
					try {
						JSONObject jo = new JSONObject(result);
						jo.getInt("attach_code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if ("net.pelrolix.message.act.action.ACTION_PROGRESS_TRANSFER".equals(action)) {
					// Only a MessageView that the adapter finds for this attach code is updated;
					// if none is found, the progress value is dropped.
					int progress = intent.getIntExtra("net.pelrolix.message.act.action.EXTRA_PROGRESS_FILE_TRANS", 0);
					int attach_code = intent.getIntExtra("net.pelrolix.message.act.action.EXTRA_ATTACHCODE_TRANS", 0);
					if (messageAdapter != null) {
						MessageView messageView = messageAdapter.findImageThumbnailViewByAttachCode(attach_code);
						if (messageView != null) {
							messageView.setProgress(progress);
						}
					}
				} else if ("net.pelrolix.message.act.action.ACTION_PROGRESS_TRANSFER_COMPLETE".equals(action)) {
					// On completion, marks the matching attachment Success in listRows and rebinds
					// the view, stopping at the first row with that attach code. Nothing changes
					// if the adapter finds no view for the code.
					int attach_code = intent.getIntExtra("net.pelrolix.message.act.action.EXTRA_ATTACHCODE_TRANS", 0);
					intent.getIntExtra("net.pelrolix.message.act.action.EXTRA_PROGRESS_FILE_TRANS", 0);
					if (messageAdapter != null) {
						MessageView messageView = messageAdapter.findImageThumbnailViewByAttachCode(attach_code);
						if (messageView != null) {
							for (MessageDto messageDto : listRows) {
								AttachmentDto attachDto = messageDto.getAttach();
								if (attachDto != null) {
									if (attachDto.getAttach_code() == attach_code) {
										attachDto.setState(AttachmentState.Success);
										messageView.setMessage(messageDto);
										break;
									}
								}
							}

						}
					}
				}
			}
		};

		LocalBroadcastManager.getInstance(this).registerReceiver(mLocalBroadcastReceiver, filter);
	}

	/**
	 * Method to unregister the local broadcast manager
	 */
	private void unresitLocalBR() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mLocalBroadcastReceiver);
	}

	/**
	 * Unregisters both receivers so that broadcasts arriving after destruction no longer call into
	 * this activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.getInstance().regOnDestroyState(this);

		unRegistBR();
		unresitLocalBR();
		System.gc();
		System.runFinalization();
		System.gc();
	}

	/**
	 * Every close path goes through here and sets RESULT_GO_TO_MESSAGE: btn_back, and back presses
	 * that fall through to the default handling.
	 */
	@Override
	public void finish() {
		this.setResult(RESULT_GO_TO_MESSAGE);
		super.finish();
	}

	/**
	 * Shared by the reload button and the push broadcast. It starts the refresh and sets the
	 * global g_isReload flag immediately, before any response arrives.
	 */
	private void reloadMessage() {
		if (fromCommunity) {
			// MessageActivity 커뮤니티 에서 네트워크 통신으로 메시지 목록을 조회 합니다.
			isHttpConnectionForCommunity(false);
		} else {
			// MessageActivity 일반 메시지방 에서 네트워크 통신으로 메시지 목록을 조회 합니다.
			requestMessageList(false);
		}
		PelrolixConfig.instance().getGlobalCP().g_isReload = true;
	}

	/**
	 * While the attachment panel ll_fr is visible, back slides it out instead of closing.
	 * aniHide's end listener hides ll_fr and ll_full and clears ll_fr's children, so the next back
	 * press closes the activity.
	 */
	@Override
	public void onBackPressed() {
		if (ll_fr != null) {
			if (this.ll_fr.getVisibility() == View.VISIBLE) {
				this.ll_fr.startAnimation(aniHide);
			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

	private void init() {
		CLog.d("kcn", "MessageActivity.init()");
		aniHide = CUUtil.outToRightAnimation();
		aniHide.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ll_fr.setVisibility(View.GONE);
				ll_full.setVisibility(View.GONE);
				ll_fr.removeAllViews();
			}
		});

		mLoadingProgressBar = (ProgressBar) findViewById(R.id.LoadingProgressBar);
		mLoadingProgressBar.setVisibility(View.GONE);

		listView = (ListView) findViewById(R.id.listv_message);
		// 리스트뷰 스크롤 이벤트
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(null);

		ll_full = (LinearLayout) findViewById(R.id.ll_full);
		ll_fr = (LinearLayout) findViewById(R.id.ll_fr);

		msg_file_add = (ImageButton) findViewById(R.id.msg_file_add);

		msg_send = (EditText) findViewById(R.id.msg_send);
		msg_btn_send = (Button) findViewById(R.id.msg_btn_send);

		txt_title = (TextView) findViewById(R.id.txt_message_title);

		/** 첨부 사진선택 **/
		rl_message_attach_pick_image = (RelativeLayout) findViewById(R.id.rl_message_attach_pick_image);
		/** 첨부 동영상선택 **/
		rl_message_attach_pick_video = (RelativeLayout) findViewById(R.id.rl_message_attach_pick_video);
		/** 첨부 카메라촬영 **/
		rl_message_attach_pick_camera = (RelativeLayout) findViewById(R.id.rl_message_attach_pick_camera);

		/** 첨부 선택 레이아웃 **/
		custom_popup = (LinearLayout) findViewById(R.id.custom_popup);

		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnReload = (Button) findViewById(R.id.btn_message_reload);
		btnReload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				reloadMessage();
			}
		});

		// Tapping the full-screen layer hides the attachment panel with the same animation that
		// back uses.
		this.ll_full.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ll_fr.getVisibility() == View.VISIBLE) {
					ll_fr.startAnimation(aniHide);
				}
			}
		});

		// Needs the room_title extra. Every 팀 in the title is replaced by the message_op2 string
		// before it is displayed.
		String Roomtitle = mRoom_Title.replace("팀", getString(R.string.message_op2));
		txt_title.setText(Roomtitle);

		CLog.d("kcn", "PelrolixConfig.instance().getGlobalCP().g_isDemoMsgBelowButtonPlus : " + PelrolixConfig.instance().getGlobalCP().g_isDemoMsgBelowButtonPlus);
		// When the demo flag is set, the add button gets no listener and taps on it do nothing.
		if (!PelrolixConfig.instance().getGlobalCP().g_isDemoMsgBelowButtonPlus) {
			msg_file_add.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					CLog.d("kcn", "msg_file_add onClick()");

					// For user type "3" in a regular room, the popup is refused with message_op28;
					// community rooms always allow it.
					if (mUsercode.equals("3") && !fromCommunity) {
						Toast.makeText(MessageActivity.this, R.string.message_op28, Toast.LENGTH_SHORT).show();
					} else {
						custom_popup.setVisibility(View.VISIBLE);
					}
				}
			});
		}

		msg_btn_send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Same user-type check as the add button, followed by an empty-text check. The
				// text then goes out with msg_type "0" to either the community or the regular
				// endpoint.
				if (mUsercode.equals("3") && !fromCommunity) {
					Toast.makeText(MessageActivity.this, R.string.message_op28, Toast.LENGTH_SHORT).show();
				} else {
					if ((msg_send == null) || msg_send.getText().toString().equals("")) {
						Toast.makeText(MessageActivity.this, R.string.message_op6, Toast.LENGTH_SHORT).show();
					} else {

						if (fromCommunity) {
							// MessageActivity 커뮤니티 에서 네트워크 통신으로 메시지 전송 합니다.
							isSendHttpConntionForCommunity(msg_send.getText().toString(), "0");
						} else {
							// MessageActivity 일반 메시지방 에서 네트워크 통신으로 메시지 전송 합니다.
							isSendHttpConntion(msg_send.getText().toString(), "0");
						}
					}
				}
			}
		});

		rl_message_attach_pick_image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each picker first closes the popup, then launches its chooser; the result comes
				// back in onActivityResult.
				custom_popup.setVisibility(View.GONE);
				imageCall();
			}
		});

		rl_message_attach_pick_video.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				custom_popup.setVisibility(View.GONE);
				movieCall();
			}
		});

		rl_message_attach_pick_camera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				custom_popup.setVisibility(View.GONE);
				cameraCall();
			}
		});

		// 레이아웃 클릭 시 선택화면 종료
		custom_popup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				custom_popup.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * onActivityResult matches request code 11 and routes the picked image to sendImageMessage.
	 */
	private void imageCall() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("vnd.android.cursor.dir/image");
		intent.setData(Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, 11);
	}

	/**
	 * Request code 12 routes the picked video to sendVideoMessage.
	 */
	private void movieCall() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("vnd.android.cursor.dir/video");
		intent.setData(Video.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, 12);
	}

	/**
	 * Both branches target the same fixed takepicture.jpg in a soldelix folder on external
	 * storage, so each capture overwrites the previous one. Both branches also set
	 * mStrCameraOutThumbPath and mUriCameraOutFile. From SDK 23 the camera receives a FileProvider
	 * content URI built with the configured authority; on older versions it receives the plain
	 * file URI.
	 */
	private void cameraCall() {
		Intent intent = new Intent();
		if (Build.VERSION.SDK_INT >= 23) {
			String stringPathCamera = Environment.getExternalStorageDirectory().getAbsolutePath();
			String stringPathCameraDir = stringPathCamera + File.separator + "soldelix";
			String stringPathCameraFile = stringPathCamera + File.separator + "soldelix" + File.separator + "takepicture.jpg";
			mStrCameraOutThumbPath = stringPathCamera + File.separator + "soldelix" + File.separator + "thumtakepicture.jpg";

			File editedFilePath = new File(stringPathCameraDir);
			// mkdir creates only the last folder level and its result is not checked; an existing
			// folder is left as it is.
			editedFilePath.mkdir();

			File editedFile = new File(stringPathCameraFile);
			mUriCameraOutFile = Uri.fromFile(editedFile);

			// FileProvider를 통해 카메라 앱에 전달할 Uri
			Uri uri = FileProvider.getUriForFile(getApplicationContext(), PelrolixConfig.instance().getFileUriProvider(), editedFile);
			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		} else {
			String stringPathCamera = Environment.getExternalStorageDirectory().getAbsolutePath();
			String stringPathCameraDir = stringPathCamera + File.separator + "soldelix";
			String stringPathCameraFile = stringPathCamera + File.separator + "soldelix" + File.separator + "takepicture.jpg";
			mStrCameraOutThumbPath = stringPathCamera + File.separator + "soldelix" + File.separator + "thumtakepicture.jpg";

			File editedFilePath = new File(stringPathCameraDir);
			editedFilePath.mkdir();

			File editedFile = new File(stringPathCameraFile);
			mUriCameraOutFile = Uri.fromFile(editedFile);
			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mUriCameraOutFile);
		}
		// Request code 10. On success, onActivityResult ignores the returned data and sends the
		// file behind mUriCameraOutFile.
		startActivityForResult(intent, 10);
	}

	/**
	 * Only RESULT_OK dispatches on the request code, so cancelled picks do nothing. A result equal
	 * to RESP_ADMIN_MISSION_WORK, from any request, reloads the regular list, hides the keyboard
	 * and sets g_isReload.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Uri uri = null;
			switch (requestCode) {
				case 11: {
					uri = data.getData();
					sendImageMessage(uri);
					break;
				}
				case 12: {
					uri = data.getData();
					sendVideoMessage(uri);
					break;
				}
				case 10: {
					sendCameraMessage(mUriCameraOutFile);
					break;
				}
			}
		} else if (resultCode == AdminMissionWorkActivity.RESP_ADMIN_MISSION_WORK) {
			requestMessageList(false);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(msg_send.getWindowToken(), 0);
			PelrolixConfig.instance().getGlobalCP().g_isReload = true;
		}
	}

	/**
	 * Stores the paging flag, then builds the messageList request on a new thread. last_index is
	 * "0" for a full load and mIndexPaging for an older page. Message 1 shows the spinner before
	 * http.request is called, and mRep_getMessageList handles the response.
	 */
	private void requestMessageList(final boolean isPaging) {
		isPagingForMessage = isPaging;
		Thread t = new Thread() {
			public void run() {

				String mLastIndex = "0";
				if (isPagingForMessage) {
					mLastIndex = String.valueOf(mIndexPaging);
				}

				HTTP_Network http = new HTTP_Network(2);
				http.responseHandler = mRep_getMessageList;

				ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
				parameters.add(new BasicNameValuePair("type", "messageList"));
				parameters.add(new BasicNameValuePair("session", mSession));
				parameters.add(new BasicNameValuePair("room_code", mRoom_code));
				parameters.add(new BasicNameValuePair("last_index", mLastIndex));

				handler.sendEmptyMessage(1);
				http.request(PelrolixConfig.instance().getPrefixURL() + "Chat/getMessageList.jsp", parameters);
			}
		};
		t.start();
	}

	/**
	 * MessageActivity 커뮤니티 에서 네트워크 통신으로 메시지 목록을 조회 합니다.
	 * 
	 * @param isPaging 페이징 여부
	 */
	private void isHttpConnectionForCommunity(final boolean isPaging) {
		isPagingForCommunity = isPaging;
		Thread t = new Thread() {
			public void run() {
				HTTP_Network http = new HTTP_Network(2);
				http.responseHandler = mRep_getMessageListForCommunity;

				ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
				parameters.add(new BasicNameValuePair("type", "messageList"));
				parameters.add(new BasicNameValuePair("session", mSession));
				parameters.add(new BasicNameValuePair("room_code", mRoom_code));
				parameters.add(new BasicNameValuePair("last_update_date", ""));

				handler.sendEmptyMessage(1);
				http.request(PelrolixUtil.jspConvertToDo(PelrolixConfig.instance().getPrefixURL() + "community/getMessageList.jsp"), parameters);
			}
		};
		t.start();
	}

	/**
	 * 메시지 방의 사용자 목록을 조회합니다.
	 */
	private void requestRoomUserList() {

		// Sends no spinner messages. The spinner first appears once mRep_getRoomUserList chains
		// into requestMessageList.
		Thread t = new Thread() {
			public void run() {
				HTTP_Network http = new HTTP_Network(2);
				http.responseHandler = mRep_getRoomUserList;

				ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
				parameters.add(new BasicNameValuePair("type", "RoomUserList"));
				parameters.add(new BasicNameValuePair("session", mSession));
				parameters.add(new BasicNameValuePair("room_code", mRoom_code));

				http.request(PelrolixConfig.instance().getPrefixURL() + "Chat/getRoomUser.jsp", parameters);
			}
		};
		t.start();
	}

	/** 메세지를 전송합니다. */
	private void isSendHttpConntion(String message, String type) {
		// Text messages carry an empty attach_code.
		isSendHttpConntion(message, type, "");
	}

	/** 메세지를 전송합니다. */
	private void isSendHttpConntion(String message, String type, String attachCode) {

		CLog.d("kcn", "MessageActivity.isSendHttpConntion()");

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(msg_send.getWindowToken(), 0);

		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "sendMsg");
		params.put("session", mSession);
		// edu_code comes from the global list at the selected index, so that index must be valid
		// when a message is sent.
		params.put("edu_code", PelrolixConfig.instance().getGlobalEC().get(PelrolixConfig.instance().getSelectedEduIndex()).g_edu_code);
		params.put("room_code", mRoom_code);
		params.put("msg_type", type); // 0이면 문자
		params.put("attach_code", attachCode);
		params.put("msg_data", message);

		String users = null;
		String teams = null;

		// Builds comma-separated code lists. A row with a non-zero user code counts as a user,
		// otherwise a non-zero team code counts as a team, and rows with both codes zero are
		// skipped. For example, rows (user 12), (team 4), (user 15) give users "12,15" and teams
		// "4"; when nothing matches, the value stays null.
		for (int i = 0; i < listRoomRows.size(); i++) {
			if (listRoomRows.get(i).getUser_code() != 0) {
				if (users == null) {
					users = listRoomRows.get(i).getUser_code() + "";
				} else {
					users += "," + listRoomRows.get(i).getUser_code();
				}
			} else if (listRoomRows.get(i).getTeam_code() != 0) {
				if (teams == null) {
					teams = listRoomRows.get(i).getTeam_code() + "";
				} else {
					teams += "," + listRoomRows.get(i).getTeam_code();
				}
			}
		}
		params.put("user_code", users);
		params.put("team_code", teams);

		// On success the input is cleared and the regular list is reloaded from the top. Failure
		// and error both show HttpController's alert.
		ConnClientR.connGetJson(TAG, MessageActivity.this, PelrolixUtil.jspConvertToDo(PelrolixConfig.instance().getPrefixURL()+ "Chat/SendMessage.jsp"), params,
				new CallBack() {

					@Override
					public void onSuccess(Data data) {
						CLog.d("kcn", "MessageActivity@ConnClientR.CallBack()onSuccess()");
						CLog.d("kcn", "..      SEND_URL : Chat/SendMessage.jsp");
						CLog.d("kcn", "..      data : " + data.getData());
						CLog.d("JH", "API 6 Success");

						msg_send.setText("");
						requestMessageList(false);
					}

					@Override
					public void onFail(String message) {
						HttpController.DialogAlert(1, message);
					}

					@Override
					public void onError(String message, Data data) {
						onFail(message);
					}
				});

	}

	/** 커뮤니티 메세지 전송요청을 처리함. */
	private void isSendHttpConntionForCommunity(String message, String type) {

		// Community sends put the text under message rather than msg_data and include no edu, user
		// or team codes. Success clears the input and reloads the community list.
		CLog.d("ijk", "MessageActivity.isSendHttpConntionForCommunity()");

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(msg_send.getWindowToken(), 0);

		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "sendMsg");
		params.put("session", mSession);
		params.put("room_code", mRoom_code);
		params.put("msg_type", type); // 0이면 문자
		params.put("message", message);

		ConnClientR.connGetJson(TAG, MessageActivity.this, PelrolixUtil.jspConvertToDo(PelrolixConfig.instance().getPrefixURL()+ "community/sendMessage.jsp"), params,
				new CallBack() {

					@Override
					public void onSuccess(Data data) {
						CLog.d("ijk", "MessageActivity@ConnClientR.CallBack()onSuccess()");
						CLog.d("ijk", "..      SEND_URL : community/sendMessage.jsp");
						CLog.d("ijk", "..      data : " + data.getData());
						CLog.d("ijk", "API 6 Success");

						msg_send.setText("");
						isHttpConnectionForCommunity(false);
					}

					@Override
					public void onFail(String message) {
						HttpController.DialogAlert(1, message);
					}

					@Override
					public void onError(String message, Data data) {
						onFail(message);
					}
				});

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		menu.setHeaderTitle(R.string.message_op8);
		menu.add(0, v.getId(), 0, R.string.message_op9);

		// 선택한 텍스트를 클립보드에 복사
		TextView tx = (TextView) v;
		ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		manager.setText(tx.getText());
	}

	/**
	 * Created only when a non-paging response arrives and messageAdapter is still null. Later
	 * loads refill listRows and call notifyDataSetChanged on this same adapter.
	 */
	private void setAdapter() {
		messageAdapter = new MessageAdapter(MessageActivity.this, listRows, fromCommunity);
		listView.setAdapter(messageAdapter);
	}

	/**
	 * Runs on the request thread. It hides the spinner first; on HTTP 200 with a body it parses
	 * the JSON and posts list changes to the UI thread, returning "success". Any other status, or
	 * a null entity, returns "fail". A result of "1998" only posts message 3 and leaves listRows
	 * untouched.
	 */
	ResponseHandler<String> mRep_getMessageList = new ResponseHandler<String>() {

		@Override
		public String handleResponse(HttpResponse response) throws IOException {

			handler.sendEmptyMessage(2);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();

				if (entity != null) {

					String receivedData = EntityUtils.toString(entity);
					CLog.d("kcn", "MessageActivity.mRep_getMessageList.handleResponse() receivedData : " + receivedData.trim());

					try {
						JSONObject jsonData = new JSONObject(receivedData);

						mIndex = jsonData.optInt("last_index");

						if ((jsonData.getString("result")).equals("1998")) {
							handler.sendEmptyMessage(3); // 데이터 없음 안내
						} else {
							CLog.d("kcn", "MessageActivity.mRep_getMessageList.handleResponse() mIndex : " + mIndex);

							final JSONArray jaData = jsonData.getJSONArray("data");

							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									try {
										CLog.d("ijk", "MessageActivity.mRep_getMessageList.handleResponse() runOnUiThread!!! listRows.size() is " + listRows.size() + " /listView.getSelectedItemPosition() is "
												+ listView.getSelectedItemPosition());

										// Paging merge: reversing the list, appending the page and
										// reversing back puts the new rows above the old ones, in
										// reverse response order. For example, rows [x, y] and a
										// page [p, q] become [y, x, p, q] and then [q, p, x, y];
										// setSelection(1) then lands on p, the new row just above
										// x.
										if (isPagingForMessage && listRows.size() >= LIST_VIEW_MAX_LINE_NUMBER) {

											// 역순으로 담는다.
											Collections.reverse(listRows);
											for (int i = 0; i < jaData.length(); i++) {
												JSONObject jsonNewData = jaData.getJSONObject(i);
												MessageDto messageDto = new MessageDto(jsonNewData);
												listRows.add(messageDto);

												// 페이징 인덱스를 갱신해준다.
												mIndexPaging = AJson.parseInt(jsonNewData, "msg_code");
											}
											Collections.reverse(listRows);
											messageAdapter.notifyDataSetChanged();
											listView.setSelection(jaData.length() - 1);
										} else {
											listRows.clear();

											if (messageAdapter == null) {
												setAdapter();
											}
											// An empty data array leaves the list cleared and
											// shows message_op7.
											if (jaData.length() == 0) {
												Toast.makeText(MessageActivity.this, R.string.message_op7, Toast.LENGTH_SHORT).show();
											} else {
												for (int i = 0; i < jaData.length(); i++) {

													JSONObject jsonNewData = jaData.getJSONObject(i);
													MessageDto messageDto = new MessageDto(jsonNewData);
													listRows.add(messageDto);

													// 페이징 인덱스를 갱신해준다.
													mIndexPaging = AJson.parseInt(jsonNewData, "msg_code");
												}
												// Rows are appended in response order and then
												// reversed, so the response's first row ends at the
												// bottom. For example, data [a, b, c] displays as c,
												// b, a, and the selection jumps to a.
												Collections.reverse(listRows);
												messageAdapter.notifyDataSetChanged();
												listView.setSelection(listRows.size() - 1);
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					return "success";
				}
			}

			return "fail";
		}
	};

	/**
	 * 커뮤니티 메시지를 위한 코드
	 */
	ResponseHandler<String> mRep_getMessageListForCommunity = new ResponseHandler<String>() {

		@Override
		public String handleResponse(HttpResponse response) throws IOException {

			handler.sendEmptyMessage(2);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();

				if (entity != null) {
					String receivedData = EntityUtils.toString(entity);
					CLog.d("ijk", "MessageActivity.mRep_getMessageListForCommunity.handleResponse() receivedData : " + receivedData.trim());

					try {
						JSONObject rootObj = new JSONObject(receivedData);
						final JSONArray message_data = rootObj.getJSONArray("message_list");

						runOnUiThread(new Runnable() {

							@Override
							public void run() {

								try {

									listRows.clear();

									if (messageAdapter == null) {
										setAdapter();
									}
									if (message_data.length() == 0) {
										Toast.makeText(MessageActivity.this, R.string.message_op7, Toast.LENGTH_SHORT).show();
									} else {

										for (int i = 0; i < message_data.length(); i++) {

											JSONObject jsonNewData = message_data.getJSONObject(i);

											// Community rows use the two-argument MessageDto
											// constructor, passing fromCommunity.
											MessageDto messageDto = new MessageDto(jsonNewData, fromCommunity);

											listRows.add(messageDto);
										}
										messageAdapter.notifyDataSetChanged();
										listView.setSelection(listRows.size() - 1);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}

					return "success";
				}
			}

			return "fail";
		}
	};

	/**
	 * Created as a field while the activity is constructed on the main thread, so messages sent
	 * from request threads run their view changes there. Message 1 shows the spinner, 2 hides it,
	 * and 3 shows the no-messages toast.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				mLoadingProgressBar.setVisibility(View.VISIBLE);
			} else if (msg.what == 2) {
				mLoadingProgressBar.setVisibility(View.GONE);
			} else if (msg.what == 3) {
				Toast.makeText(MessageActivity.this, R.string.message_op7, Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Runs on the request thread and refills listRoomRows there. requestMessageList(false) is
	 * called after parsing even if parsing threw, so messages still load with whatever members
	 * were read.
	 */
	ResponseHandler<String> mRep_getRoomUserList = new ResponseHandler<String>() {

		@Override
		public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();

				if (entity != null) {

					String receivedData = EntityUtils.toString(entity);

					listRoomRows.clear();

					try {
						JSONObject jsonData = new JSONObject(receivedData);
						JSONArray jaData = jsonData.getJSONArray("user_data");

						for (int i = 0; i < jaData.length(); i++) {
							// Reads each element through AJson.parseJSONObject on the user_data
							// array.
							listRoomRows.add(new UserDto(AJson.parseJSONObject(jsonData.getJSONArray("user_data"), i)));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					requestMessageList(false); // 사용자 조회 후 메시지 목록을 조회한다.

					return "success";
				}
			}
			return "fail";
		}

	};

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 목록 상단에서 스크롤이 멈추면 이전 메시지를 불러온다.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			if (firstItemVisibleFlag) {
				firstItemVisibleFlag = false;
				CLog.d("ijk", "MessageActivity onScrollStateChanged!!!");
				if (!fromCommunity) {
					requestMessageList(true);
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		CLog.d("ijk", "MessageActivity onScroll!!! firstVisibleItem : " + firstVisibleItem + " /visibleItemCount : " + visibleItemCount + " /totalItemCount : " + totalItemCount);
		// The totalItemCount > 0 check keeps an empty list, where firstVisibleItem is also 0, from
		// counting as scrolled to the top.
		firstItemVisibleFlag = totalItemCount > 0 && (firstVisibleItem == 0);
	}

	/**
	 * Resolves the camera file's path, writes a 400x400 thumbnail to mStrCameraOutThumbPath, and
	 * uploads only after that. If the thumbnail cannot be made, it returns false and nothing is
	 * sent.
	 */
	private boolean sendCameraMessage(Uri uri) {
		String strCamera = CUUtil.getPath(this, uri);
		if (makeThumbNail(strCamera, mStrCameraOutThumbPath)) {
			sendImageMessage(strCamera, mStrCameraOutThumbPath);
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Gallery picks reuse the MediaStore thumbnail instead of making one; that path is null when
	 * the store has no thumbnail for the image.
	 */
	private void sendImageMessage(Uri uri) {
		String strCamera = CUUtil.getPath(this, uri);
		sendImageMessage(strCamera, getImageThumbnailPath(strCamera));
	}

	/**
	 * Builds the upload description and hands it to TransferService, whose progress and completion
	 * broadcasts reach mLocalBroadcastReceiver. Community rooms use message type "1" for images;
	 * regular rooms use MessageType.ATTACH.
	 */
	private void sendImageMessage(String strOriginImagePath, String strThumbnailImagePath) {

		String users = null;
		String teams = null;

		for (int i = 0; i < listRoomRows.size(); i++) {
			if (listRoomRows.get(i).getUser_code() != 0) {
				if (users == null) {
					users = listRoomRows.get(i).getUser_code() + "";
				} else {
					users += "," + listRoomRows.get(i).getUser_code();
				}
			} else if (listRoomRows.get(i).getTeam_code() != 0) {
				if (teams == null) {
					teams = listRoomRows.get(i).getTeam_code() + "";
				} else {
					teams += "," + listRoomRows.get(i).getTeam_code();
				}
			}
		}

		SendMessageDto sendMessageDto = null;

		if (fromCommunity) {
			sendMessageDto = new SendMessageDto("", "1");
		} else {
			sendMessageDto = new SendMessageDto("", MessageType.ATTACH);
		}

		sendMessageDto.setStrLocalOriginPath(strOriginImagePath);
		sendMessageDto.setStrLocalThumbPath(strThumbnailImagePath);
		sendMessageDto.setRoomCode(mRoom_code);
		sendMessageDto.setUserCode(users);
		sendMessageDto.setTeamCode(teams);
		sendMessageDto.setAttachType(AttachType.IMAGE);

		Intent intent = new Intent(MessageActivity.this, TransferService.class);
		intent.setAction("net.pelrolix.message.act.action.ACTION_ATTACH_UPLOAD");

		intent.putExtra("net.pelrolix.message.act.action.EXTRA_SENDMESSAGE_DTO", sendMessageDto);
		intent.putExtra("fromCommunity", fromCommunity);
		startService(intent);
	}

	/**
	 * Decodes the whole file, center-crops and scales it to 400x400 with ThumbnailUtils, and
	 * writes it as JPEG at quality 90. Returns false when decoding yields null, when compress
	 * fails, or on an IOException.
	 */
	public boolean makeThumbNail(String strOriginImagePath, String strThumbnailImagePath) {
		boolean result = false;
		try {

			Bitmap bitmap = BitmapFactory.decodeFile(strOriginImagePath);
			if (bitmap == null) {
				return result;
			}

			Bitmap ThumbImage = ThumbnailUtils.extractThumbnail(bitmap, 400, 400);

			FileOutputStream fileOutputStream = new FileOutputStream(strThumbnailImagePath);
			result = ThumbImage.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
			fileOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();

		}

		return result;
	}

	/**
	 * Same as image sending, but with AttachType.VIDEO, community message type "2" and the
	 * MediaStore video thumbnail.
	 */
	private void sendVideoMessage(Uri uri) {
		String strOriginImagePath = CUUtil.getPath(this, uri);
		String strThumbnailImagePath = getVideoThumbnailPath(strOriginImagePath);

		String users = null;
		String teams = null;

		for (int i = 0; i < listRoomRows.size(); i++) {
			if (listRoomRows.get(i).getUser_code() != 0) {
				if (users == null) {
					users = listRoomRows.get(i).getUser_code() + "";
				} else {
					users += "," + listRoomRows.get(i).getUser_code();
				}
			} else if (listRoomRows.get(i).getTeam_code() != 0) {
				if (teams == null) {
					teams = listRoomRows.get(i).getTeam_code() + "";
				} else {
					teams += "," + listRoomRows.get(i).getTeam_code();
				}
			}
		}

		SendMessageDto sendMessageDto = null;

		if (fromCommunity) {
			sendMessageDto = new SendMessageDto("", "2");
		} else {
			sendMessageDto = new SendMessageDto("", MessageType.ATTACH);
		}

		sendMessageDto.setStrLocalOriginPath(strOriginImagePath);
		sendMessageDto.setStrLocalThumbPath(strThumbnailImagePath);
		sendMessageDto.setRoomCode(mRoom_code);
		sendMessageDto.setUserCode(users);
		sendMessageDto.setTeamCode(teams);
		sendMessageDto.setAttachType(AttachType.VIDEO);

		Intent intent = new Intent(MessageActivity.this, TransferService.class);
		intent.setAction("net.pelrolix.message.act.action.ACTION_ATTACH_UPLOAD");

		intent.putExtra("net.pelrolix.message.act.action.EXTRA_SENDMESSAGE_DTO", sendMessageDto);
		intent.putExtra("fromCommunity", fromCommunity);
		startService(intent);
	}

	/**
	 * Makes two MediaStore lookups: the image _ID whose DATA equals the given path, then the
	 * thumbnail DATA whose IMAGE_ID is that id. Returns null when either query finds no row, and
	 * closes the cursors on each return path.
	 */
	private String getImageThumbnailPath(String strOriginImagePath) {
		Uri uri = Images.Media.EXTERNAL_CONTENT_URI;
		String[] projection = { MediaStore.Images.Media._ID };
		String whereClause = MediaStore.Images.Media.DATA + "=?";
		String[] selectionArgs = { strOriginImagePath };
		Cursor cursor = getContentResolver().query(uri, projection, whereClause, selectionArgs, null);

		if (!cursor.moveToFirst()) {
			cursor.close();
			return null;
		}

		String thumbnailImageId = cursor.getString(0);

		uri = Images.Thumbnails.EXTERNAL_CONTENT_URI;
		projection = new String[] { MediaStore.Images.Thumbnails.DATA };
		whereClause = MediaStore.Images.Thumbnails.IMAGE_ID + "=?";
		selectionArgs = new String[] { thumbnailImageId };
		Cursor thumbnailCursor = getContentResolver().query(uri, projection, whereClause, selectionArgs, null);

		if (!thumbnailCursor.moveToFirst()) {
			thumbnailCursor.close();
			cursor.close();
			return null;
		} else {
			String strThumbnailImagePath = thumbnailCursor.getString(0);
			cursor.close();
			thumbnailCursor.close();
			return strThumbnailImagePath;
		}
	}

	/**
	 * Video counterpart: it matches Video.Media.DATA, then looks up Video.Thumbnails by VIDEO_ID.
	 */
	private String getVideoThumbnailPath(String strOriginImagePath) {
		Uri uri = Video.Media.EXTERNAL_CONTENT_URI;
		String[] projection = { MediaStore.Images.Media._ID };
		String whereClause = Video.Media.DATA + "=?";
		String[] selectionArgs = { strOriginImagePath };
		Cursor cursor = getContentResolver().query(uri, projection, whereClause, selectionArgs, null);

		if (!cursor.moveToFirst()) {
			cursor.close();
			return null;
		}

		String thumbnailImageId = cursor.getString(0);

		uri = Video.Thumbnails.EXTERNAL_CONTENT_URI;
		projection = new String[] { Video.Thumbnails.DATA };
		whereClause = Video.Thumbnails.VIDEO_ID + "=?";
		selectionArgs = new String[] { thumbnailImageId };
		Cursor thumbnailCursor = getContentResolver().query(uri, projection, whereClause, selectionArgs, null);

		if (!thumbnailCursor.moveToFirst()) {
			thumbnailCursor.close();
			cursor.close();
			return null;
		} else {
			String strThumbnailImagePath = thumbnailCursor.getString(0);
			cursor.close();
			thumbnailCursor.close();
			return strThumbnailImagePath;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityStack.getInstance().regOnResumeState(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ActivityStack.getInstance().regOnPauseState(this);
	}

	public static final int REQ_ADMIN_MISSION_WORK = 1700;

	/**
	 * User type read at construction. The send and attach click handlers refuse user type "3"
	 * outside community rooms.
	 */
	public String mUsercode = PelrolixConfig.instance().getGlobalUC().g_user_type;
}
