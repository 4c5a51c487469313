/*
 * Drives the main education-selection screen. It lists the entries of the shared education list
 * held by PelrolixConfig and shows the selected entry with its neighbours. A tap on the central
 * image is carried through login, shortest-path choice, the takePartEducation request, payment,
 * content download or location permission, and finally team selection through the host. Background
 * threads fetch progress and ranking data; their response handlers fill fields and post codes to a
 * main-thread handler that redraws the panels. Clicks stay blocked until message 8 arrives, either
 * after a 3000 ms delay or after an asset copy. Selection state lives in PelrolixConfig and in the
 * static educationIndex.
 */
package net.pelrolix.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import soldelix.apiclass.PelrolixConfig;
import soldelix.apiclass.HTTP_Network;
import soldelix.apiclass.MkCache;
import soldelix.apiclass.ScheduledMissionClass;
import soldelix.apiclass.ThemeClass;
import soldelix.parserjson.ParserJson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import net.pelrolix.R;
import net.pelrolix.activity.AdminBasicEduListActivity;
import net.pelrolix.activity.AdminEduManageActivity;
import net.pelrolix.activity.AdminEduQuickModeActivity;
import net.pelrolix.activity.AdminMyEduListActivity;
import net.pelrolix.activity.CommunityActivity;
import net.pelrolix.activity.CustomFragment;
import net.pelrolix.activity.DownloadContents;
import net.pelrolix.activity.ParentNameListActivity;
import net.pelrolix.activity.TeamSelectActivity;
import net.pelrolix.activity.WarAddGroupCode;
import net.pelrolix.activity.WarGroupCodeView;
import net.pelrolix.activity.WarPaymentActivity;
import net.pelrolix.activity.WarPaymentInAppActivity;
import net.pelrolix.activity.WarShortestPathList;
import net.pelrolix.item.PfRanking;
import net.pelrolix.item.ProgressEduStudent;
import net.pelrolix.item.ProgressEduTeacher;
import net.pelrolix.item.ThemeInfo;
import net.pelrolix.login.ChoiceMember;
import net.pelrolix.login.Login;
import net.pelrolix.login.LoginNonMember;
import net.pelrolix.message.act.MessageActivity;
import net.pelrolix.util.CLog;
import net.pelrolix.util.PelrolixUtil;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ResponseHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import picasso.Picasso;
import picasso.Target;

/**
 * Serves as OnItemClickListener for lv_theme_list and as OnClickListener for the role buttons,
 * admin buttons and the central image. initLayout wires both roles, so the fragment receives every
 * click on those views through onItemClick and onClick.
 */
public class ThemeFragment extends Fragment implements OnItemClickListener, OnClickListener
{
	/**
	 * Action that registerGroupCodeEnableReceiver listens for; on receipt, the group-code button
	 * switches to its enabled drawable.
	 */
	public static final String	BROADCAST_GROUP_CODE_ENABLE		= "net.pelrolix.fragment.group.code.enable";
	/**
	 * Education code that setupContentJejuAudio gives to the single locally built list entry.
	 */
	public static final String	JEJU_AUDIO_ASSETS_EDU_CODE		= "jejuaudio_educode_v1";
	/**
	 * Asset folder that copyAudioContentsToInternalData walks recursively. setupContentJejuAudio
	 * also uses it as the prefix of the g_file_version path.
	 */
	public static final String	JEJU_AUDIO_ASSETS_FOLDER		= "audio_guide_contents";
	/**
	 * Compared with the payment result in onActivityResult. Its value 0 matches
	 * Activity.RESULT_CANCELED, which is what a started activity returns when it finishes without
	 * setting a result.
	 */
	public static final int		RESULT_CANCELED					= 0;
	/**
	 * These what codes are posted by api147response, api146response and api148response;
	 * handleMessage maps them to the ranking, student-progress and teacher-progress updates.
	 */
	private static final int	WHAT_PORTFOLIO_RANKIING			= 5;
	private static final int	WHAT_PROGRESS_AVERAGE			= 6;
	private static final int	WHAT_TEACHER_PROGRESS_AVERAGE	= 7;
	/**
	 * Carousel position read by moveLeft, moveRight and setPaymentText and written by
	 * selectEducation. Being static, it is shared by every instance and keeps its value when the
	 * view is rebuilt.
	 */
	private static int			educationIndex;
	private static boolean		isShowBTPopupOnce;
	private ProgressDialog		HProgressDialog2nd;
	private ProgressDialog		HProgressDialog3rd;
	private AnimationDrawable	aniLeft;
	private AnimationDrawable	aniRight;
	private Button				btn_assessment;
	private Button				btn_basic;
	private Button				btn_edumanage;
	private Button				btn_myth;
	private Button				btn_quick;
	private ImageButton			btn_student_allprog;
	private ImageButton			btn_student_parent_community;
	private ImageButton			btn_student_pfranking;
	ImageButton					btn_teacher_allprog;
	private ImageButton			btn_teacher_parent_community;
	ImageButton					btn_teacher_pfranking;
	ImageButton					btn_teacher_quickmenu;
	/**
	 * When true, onActivityResult shows a toast with the selected team code and name after team
	 * selection returns.
	 */
	private final boolean		MOD_FLAG						= PelrolixConfig.instance().getModeFrag();

	/**
	 * Request and result codes used with startActivityForResult and matched in onActivityResult.
	 * REQ_WAR_SHORTEST_PATH_LIST and RES_WAR_GROUP_CODE_PURCHASE both equal 906, but one is only
	 * compared as a request code and the other only as a result code under
	 * REQ_WAR_GROUP_CODE_VIEW, so the branches stay apart.
	 */
	private final int			REQ_TEAM_SELECT					= 700;
	private final int			RESULT_TEAM_CANCEL				= 701;
	private final int			RESULT_MANAGE					= 703;
	private final int			REQ_PUSH_SETTING				= 704;
	private final int			REQ_WAR_PAYMENT					= 900;
	private final int			REQ_WAR_PAY_IS_SUCCESS			= 901;
	private final int			REQ_WAR_PAY_IS_FAIL				= 902;
	private final int			REQ_WAR_PAY_IS_EXIT				= 903;
	private final int			REQ_WAR_PAY_IS_SUCCESS_GROUP	= 904;
	private final int			REQ_WAR_GROUP_CODE_VIEW			= 905;
	private final int			RES_WAR_GROUP_CODE_PURCHASE		= 906;
	private final int			REQ_WAR_SHORTEST_PATH_LIST		= 906;
	private final int			REQ_WAR_SHORTEST_PATH_LIST_OK	= 907;
	private final int			REQ_WAR_SHORTEST_PATH_LIST_BACK	= 908;
	/**
	 * Set by checkPayNDownloadNLogin so that a second tap during the takePartEducation request is
	 * ignored. It is cleared when that request succeeds or fails, and when the shortest-path list
	 * returns without OK.
	 */
	private boolean				isSending						= false;
	private ImageButton			ib_kakao_url;
	ScrollView					sv_student_edu_description;
	private ListView			lv_theme_list;
	public ArrayList<ThemeClass>	arrTheme1						= new ArrayList<ThemeClass>();
	public ArrayList<ThemeClass>	arrTheme2						= new ArrayList<ThemeClass>();
	public ArrayList<ThemeClass>	arrTheme3						= new ArrayList<ThemeClass>();
	private ImageView			iv_edu_ing_rotate;
	private ImageView			iv_edu_ing;
	private ImageView			iv_sch_mission;
	private ImageView			iv_sch_mission_left;
	private ImageView			iv_sch_mission_right;
	ImageView					iv_student_edu_description;
	private ImageView			iv_touch_ani;
	private ImageView			hcs_preview;
	private ImageView			hcs_start;
	private RelativeLayout		rl_main_theme_left;
	private RelativeLayout		rl_main_theme_right;
	private RelativeLayout		rl_student_allprogress;
	RelativeLayout				rl_teacher_allprogress;
	private RelativeLayout		rl_student_pf_rangking;
	RelativeLayout				rl_teacher_pf_rangking;
	RelativeLayout				rl_teacher_quickmenu;
	private ImageButton			ib_main_homepage;
	private ImageButton			ib_main_group_code;
	private TextView			tv_main_info;
	/**
	 * Counts taps on tv_main_info; the 30th tap enables in-app test mode and resets the count to
	 * 0, so the next 30 taps enable it again.
	 */
	private int					touchCountForInappTest;
	private TextView			sel_theme_desc;
	private TextView			sel_theme_title;
	TextView					txt_themesize;
	public int					mDeviceType						= PelrolixConfig.instance().getGlobalCP().g_DeviceType;
	/**
	 * Education code of the last entry passed to selectEducation; checkCurrentEdu compares it with
	 * the entry at the config's selected index.
	 */
	String						mSeleduCode						= null;
	public Context				mContext;
	private String				room_code;
	private String				room_title;
	/**
	 * Host set through setRefMain. onCreateView checks it for null, but reqTeamSelect,
	 * contentsReady, the team-selection paths and the refresh methods call getRefMain() directly,
	 * so it must be set before those run.
	 */
	private CustomFragment		mRefMain						= null;
	public ArrayList<ScheduledMissionClass>	mSchMissionInfos;
	ArrayList<ThemeInfo>		mThemeInfo;
	private String push_type;
	private ImageView iv_student_pfranking_first, iv_student_pfranking_second, iv_student_pfranking_third;
	View view;
	private TextView tv_student_pf_rangking_first_miss_name, tv_student_pf_rangking_first_party_name, tv_student_pf_rangking_first_user_name;
	private TextView tv_student_pf_rangking_second_miss_name, tv_student_pf_rangking_second_party_name, tv_student_pf_rangking_second_user_name;
	private TextView tv_student_pf_rangking_third_miss_name, tv_student_pf_rangking_third_party_name, tv_student_pf_rangking_third_user_name;
	private TextView tv_student_pf_rangking_second_good, tv_student_pf_rangking_third_good, tv_student_pf_rangking_first_good;

	/**
	 * Ranking entries keyed by their position in the response's data array, so key 0 is the first
	 * entry. api147response installs a new map on each OK response, and both ranking updates read
	 * keys 0 to 2 only.
	 */
	HashMap<Integer, PfRanking> mPfRankingMap = new HashMap<Integer, PfRanking>();
	private ListView lv_student_allprogress;
	ListView lv_teacher_allprogress;
	View header_student_progress;
	/**
	 * Both lists are replaced wholesale by their response handlers on the worker thread; the
	 * update methods build a new adapter over whichever list instance is current.
	 */
	ArrayList<ProgressEduStudent> mProgressEduStudentList = new ArrayList<ProgressEduStudent>();
	ArrayList<ProgressEduTeacher> mProgressEduTeacherList = new ArrayList<ProgressEduTeacher>();
	ImageView iv_teacher_pf_flatform, iv_teacher_pfranking_second, iv_teacher_pfranking_first, iv_teacher_pfranking_third;
	TextView tv_teacher_pf_rangking_second_miss_name, tv_teacher_pf_rangking_second_party_name, tv_teacher_pf_rangking_second_user_name;
	TextView tv_teacher_pf_rangking_first_miss_name, tv_teacher_pf_rangking_first_party_name, tv_teacher_pf_rangking_first_user_name;
	TextView tv_teacher_pf_rangking_third_miss_name, tv_teacher_pf_rangking_third_party_name, tv_teacher_pf_rangking_third_user_name;
	TextView tv_teacher_pf_rangking_second_good, tv_teacher_pf_rangking_third_good, tv_teacher_pf_rangking_first_good;
	ImageView iv_bg;
	private ImageView war_theme_left_arrow;
	private ImageView war_theme_right_arrow;
	/**
	 * X of the last ACTION_DOWN on iv_sch_mission; the ACTION_UP branch compares it with the
	 * release point to tell a tap from a swipe.
	 */
	private float xAtDown = 0.0f;
	/**
	 * Measured size of iv_sch_mission at the last selection, used to resize the neighbour images.
	 * It stays 0 until the view has been laid out, and selectEducation then hides both neighbours.
	 */
	private int centerWidth = 0;
	private int centerHeight = 0;
	/**
	 * Index captured when takePartEducation is sent. onSuccess compares it with g_EduListIndex to
	 * detect that the selection changed while the request was running.
	 */
	private int iSelectedEduIndex = -1;
	// blocks clicks until the contents are ready
	private static boolean isPossibleToClick = false;

	/**
	 * Main-thread handler for codes 2, 3, 5, 6, 7 and 8. The worker threads post to it, so the
	 * view updates run on the Looper of the thread that constructs the fragment.
	 */
	final MyHandler handler = new MyHandler(this);
	/**
	 * Holds the fragment only weakly, so a pending message such as code 8, delayed by 3000 ms,
	 * does not keep a discarded fragment reachable. A message that arrives after the fragment is
	 * collected is dropped.
	 */
	static class MyHandler extends Handler
	{
		private final WeakReference<ThemeFragment> mFragment;
		MyHandler(ThemeFragment fragment)
		{
			mFragment = new WeakReference<ThemeFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg)
		{
			ThemeFragment fragment = mFragment.get();
			if (fragment != null)
			{
				fragment.handleMessage(msg);
			}
		}
	}

	/** getPortfolioRanking.jsp 응답 파싱 */
	ResponseHandler<String> api147response = new ResponseHandler<String>()
	{
		// Runs on the request thread. Only a 200 status with a body is parsed. A new empty map is
		// installed before parsing, so a result other than 0, or a JSON error, leaves it empty and
		// the UI clears all three rank slots. Returns "result:result_desc", or an empty string for
		// any other status.
		public String handleResponse(HttpResponse response) throws IOException
		{
			int statusCode = response.getStatusLine().getStatusCode();
			CLog.d("kcn", "ThemeFragment api 147 status : " + statusCode);
			String rescode = "";
			switch (statusCode)
			{
			case HttpStatus.SC_OK:
				HttpEntity resEntity = response.getEntity();
				if (resEntity != null)
				{
					String resBody = EntityUtils.toString(resEntity);
					CLog.v("kcn", "reqParsing.. api: 147 (getPortfolioRanking), response : " + resBody);
					mPfRankingMap = new HashMap<Integer, PfRanking>();
					try
					{
						JSONObject jsonResponse = new JSONObject(resBody);
						// The result is read as an int and then compared as text. A numeric 0
						// matches, while a non-numeric value throws JSONException and skips
						// straight to the catch.
						String result = jsonResponse.getInt("result") + "";
						rescode = jsonResponse.getString("result") + ":" + jsonResponse.getString("result_desc");
						if (result.equals("0"))
						{
							CLog.v("kcn", "reqParsing.. api: 147 (getPortfolioRanking), response resut : 0");
							JSONArray jsonData = jsonResponse.getJSONArray("data");
							for (int i = 0; i < jsonData.length(); i++)
							{
								JSONObject Data = jsonData.getJSONObject(i);
								PfRanking pfRanking = new PfRanking();
								pfRanking.setPf_img(Data.getString("pf_img"));
								pfRanking.setParty_name(Data.getString("party_name"));
								pfRanking.setUser_name(Data.getString("user_name"));
								pfRanking.setEdu_miss_good(Data.getString("edu_miss_good"));
								pfRanking.setMiss_name(Data.getString("miss_name"));
								pfRanking.setOrg_name(Data.getString("org_name"));
								// The key is the array position; for example, the third object in
								// data lands in slot 2, shown as third place.
								mPfRankingMap.put(i, pfRanking);
							}
						}
					} 
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					// Posted even after a parse failure, so the panel is still refreshed, showing
					// whatever the map holds.
					handler.sendEmptyMessage(WHAT_PORTFOLIO_RANKIING);
				}
			}
			return rescode;
		}
	};

	/** 학생/학부모인 경우 진도현황 가져오기 (getProgressThemeAvg) */
	ResponseHandler<String> api146response = new ResponseHandler<String>()
	{
		// Parses the student progress response with the same status and body checks as
		// api147response, but with no check of the result value: any data array is read. On a
		// JSONException, the new list keeps the entries parsed before the failure, and
		// WHAT_PROGRESS_AVERAGE is posted regardless.
		public String handleResponse(HttpResponse response) throws IOException
		{
			String reqCode = "";
			switch (response.getStatusLine().getStatusCode())
			{
			case HttpStatus.SC_OK:
				HttpEntity resEntity = response.getEntity();
				if (resEntity != null)
				{
					String resBody = EntityUtils.toString(resEntity);
					CLog.v("kcn", "ThemeFragment reqParsing.. api: 146, response : " + resBody);
					mProgressEduStudentList = new ArrayList<ProgressEduStudent>();
					try
					{
						JSONObject jsonResponse = new JSONObject(resBody);
						reqCode = jsonResponse.getString("result") + ":" + jsonResponse.getString("result_desc");
						JSONArray jsonData = jsonResponse.getJSONArray("data");
						for (int i = 0; i < jsonData.length(); i++)
						{
							JSONObject Data = jsonData.getJSONObject(i);
							ProgressEduStudent student = new ProgressEduStudent();
							student.setAll_score(Data.getString("all_score"));
							student.setMy_score(Data.getString("my_score"));
							student.setTh_name(Data.getString("th_name"));
							student.setTh_thum_img(Data.getString("th_thum_img"));
							mProgressEduStudentList.add(i, student);
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
					handler.sendEmptyMessage(WHAT_PROGRESS_AVERAGE);
				}
			}
			return reqCode;
		}
	};

	/** 선생님/관리자인 경우 각 스토리 별 진도현황 가져오기 (getProgressMissionAvg) */
	ResponseHandler<String> api148response = new ResponseHandler<String>()
	{
		// Teacher counterpart of api146response. It fills mProgressEduTeacherList with team size,
		// low and high counts per story, and posts WHAT_TEACHER_PROGRESS_AVERAGE after parsing,
		// even on a JSON error.
		public String handleResponse(HttpResponse response) throws IOException
		{
			String reqCode = "";
			switch (response.getStatusLine().getStatusCode())
			{
			case HttpStatus.SC_OK:
				HttpEntity resEntity = response.getEntity();
				if (resEntity != null)
				{
					String resBody = EntityUtils.toString(resEntity);
					CLog.v("kcn", "ThemeFragment api 148 response : " + resBody);
					mProgressEduTeacherList = new ArrayList<ProgressEduTeacher>();
					try
					{
						JSONObject jsonResponse = new JSONObject(resBody);
						reqCode = jsonResponse.getString("result") + ":" + jsonResponse.getString("result_desc");
						JSONArray jsonData = jsonResponse.getJSONArray("data");
						for (int i = 0; i < jsonData.length(); i++)
						{
							JSONObject Data = jsonData.getJSONObject(i);
							ProgressEduTeacher teacherEdu = new ProgressEduTeacher();
							teacherEdu.setTh_thum_img(Data.getString("th_thum_img"));
							teacherEdu.setTeam_count(Data.getString("team_count"));
							teacherEdu.setMiss_name(Data.getString("miss_name"));
							teacherEdu.setAvg_High_Count(Data.getString("avg_High_Count"));
							teacherEdu.setTh_name(Data.getString("th_name"));
							teacherEdu.setAvg_Low_Count(Data.getString("avg_Low_Count"));
							mProgressEduTeacherList.add(i, teacherEdu);
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
					handler.sendEmptyMessage(WHAT_TEACHER_PROGRESS_AVERAGE);
				}
			}
			return reqCode;
		}
	};

	/**
	 * Next step after a tap on the central image when a real session exists. Code 1 checks whether
	 * the selected entry uses shortest paths. A custom course copies its fixed sequence into the
	 * shared shortest-path list and continues to checkPayNDownloadNLogin. Otherwise
	 * WarShortestPathList opens, and the flow resumes in onActivityResult. Entries without
	 * shortest paths go straight on. Codes 3 and 4 only show toasts.
	 */
	final Handler handlerWar = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 1)
			{
				int g_EduListIndex = PelrolixConfig.instance().getGlobalCP().g_EduListIndex;
				if (PelrolixConfig.instance().getGlobalEC().get(g_EduListIndex).g_is_shortest_path.equals("Y"))
				{
					CLog.d("ijk_war", "Shortest Path - start here after ThemeFragment");
					if (PelrolixConfig.instance().getGlobalEC().get(g_EduListIndex).g_course_custom_yn.equals("Y"))
					{
						// The shared list is cleared first, so the copy replaces any earlier path
						// instead of appending to it.
						PelrolixConfig.instance().getShortestPath().clear();
						int size = PelrolixConfig.instance().getGlobalEC().get(g_EduListIndex).g_course_custom_sequence.size();
						// Copies the sequence in order; for example, a custom sequence of 3, 1, 2
						// leaves the shared list as 3, 1, 2.
						for (int i = 0; i < size; i++)
						{
							int sequence = PelrolixConfig.instance().getGlobalEC().get(g_EduListIndex).g_course_custom_sequence.get(i).intValue();
							PelrolixConfig.instance().getShortestPath().add(Integer.valueOf(sequence));
						}
						checkPayNDownloadNLogin();
					}
					else
					{
						Intent intent = new Intent();
						intent.setClass(getActivity(), WarShortestPathList.class);
						startActivityForResult(intent, REQ_WAR_SHORTEST_PATH_LIST);
					}
				}
				else
				{
					checkPayNDownloadNLogin();
				}
			}
			else if (msg.what == 3)
			{
				Toast.makeText(mContext, R.string.war_74, Toast.LENGTH_SHORT).show();
			}
			else if (msg.what == 4)
			{
				Toast.makeText(getApplicationContext(), R.string.war_82, Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Code 1 copies the bundled audio assets on this handler's thread; when the listing succeeds,
	 * copyAudioContentsToInternalData posts 8 to handler.
	 */
	final Handler handlerAssets = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 1)
			{
				copyAudioContentsToInternalData();
			}
		}
	};


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	/**
	 * Inflates one of three layouts, chosen by GUI style and the start-button setting, and
	 * replaces the old and new message size maps with empty ones. Everything else runs only when
	 * the session code is not "0". That path binds the widgets, asks the host for the list unless
	 * running without a server, shows the loading dialog, schedules message 8 and fills the list.
	 * When arriving from login with a stored index, it then goes on to team selection.
	 */
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Keeps the application context, not the activity, for toasts, intents and image loading.
		mContext = getActivity().getApplicationContext();
		if (PelrolixConfig.instance().getGUIStye() == 1)
		{
			if (PelrolixConfig.instance().showStartButton())
			{
				// hcs
				view = inflater.inflate(R.layout.theme_m_list_gui_new_1_hcs, container, false);
			} else
			{
				view = inflater.inflate(R.layout.theme_m_list_gui_new_1, container, false);
			}
		} else
		{
			view = inflater.inflate(R.layout.theme_m_list, container, false);
		}
		
		PelrolixConfig.instance().getGlobalCP().g_OldMessageSize = new HashMap<>();
		PelrolixConfig.instance().getGlobalCP().g_NewMessageSize = new HashMap<>();
		if (!"0".equals((PelrolixConfig.instance().getGlobalUC().g_session_code)))
		{
			PelrolixConfig.instance().getGlobalRC().g_theme_whocallme = "0";
			initLayout();
			if (mRefMain != null)
			{
				CLog.d("kcn", "ThemeFragment.onCreateView()");
				if(PelrolixConfig.instance().withoutServer() == false)
				{
					// The third argument to sndMainReqHTTP depends on the caller: 2 when the host
					// came from IntroClass, 1 otherwise.
					if (mRefMain.fromWhere != null && mRefMain.fromWhere.equals("IntroClass"))
					{
						//refer to MainActivity struct
						mRefMain.sndMainReqHTTP(104, this, 2);
	
					} else
					{
						//refer to MainActivity struct
						mRefMain.sndMainReqHTTP(104, this, 1);
					}
				}
				// Registered only when a host is set. onDestroyView always tries to unregister and
				// swallows the failure when nothing was registered.
				registerGroupCodeEnableReceiver();
			}
			
			// The dialog stays up until code 8 reaches handleMessage, which dismisses it and
			// enables clicks through contentsReady.
			showProgressDialog3rd();
			// Without a server, code 8 is posted at once if the content folder exists, or after
			// the asset copy otherwise. With a server, it is posted 3000 ms later.
			if(PelrolixConfig.instance().withoutServer()) 
			{
				// copy the assets only when they are not there yet
				if(isAudioContentsExist())
				{
					handler.sendEmptyMessageDelayed(8, 0);
				}
				else
				{
					handlerAssets.sendEmptyMessage(1);
				}
			}
			else
			{
				handler.sendEmptyMessageDelayed(8, 3000);
			}			

			// isAudioContentsExist above reads g_EduListIndex as it stood before this call;
			// refreshEduAdapter resets it to 0 and then selects an entry.
			refreshEduAdapter();

			// When login handed back an index, the entry selected by refreshEduAdapter goes on to
			// team selection. On API 23 and above, for either of the two beacon systems named,
			// location permission is checked first, and team selection resumes in
			// onRequestPermissionsResult.
			if(mRefMain != null && mRefMain.fromWhere != null && mRefMain.fromWhere.equals("LoginClass") && mRefMain.edu_list_index != -1)
			{
				CLog.d("ijk","ThemeFragment.onCreateView() & from LoginClass & edu_list_index is " + mRefMain.edu_list_index);
				if (PelrolixConfig.instance().getBeaconSystemName().equals("Tamra") || PelrolixConfig.instance().getBeaconSystemName().equals("Reco"))
				{
					if (android.os.Build.VERSION.SDK_INT >= 23)
					{
						//carry on to onRequestPermissionsResult()
						checkVerifyPermission();
					}
					else
					{
						call_reqTeamSelect(1);
					}
				}
				else
				{
					call_reqTeamSelect(1);
				}
			}			
		}
		return view;
	}

	/**
	 * Refetches the list when another screen raised g_isThemeEduListRefesh. The flag is then
	 * lowered, so later resumes do not repeat the request.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onResume()
	{
		super.onResume();
		if (PelrolixConfig.instance().getGlobalCP().g_isThemeEduListRefesh)
		{
			mk_refreshMainEduList();
			PelrolixConfig.instance().getGlobalCP().g_isThemeEduListRefesh = false;
		}
	}

	/**
	 * Asks the host with code 105; getRefMain() must already be set.
	 */
	@SuppressLint("NewApi")
	public void mk_refreshMainEduList()
	{
		getRefMain().sndMainReqHTTP(105, this, 1);
	}

	/**
	 * Installs a new adapter over the shared list, resets g_EduListIndex to 0, writes the count
	 * label, and selects an entry through performItemClick, so onItemClick and selectEducation run
	 * as they would for a user tap.
	 */
	@SuppressLint("NewApi")
	public void refreshEduAdapter()
	{
		ThemeAdapter themeAdapter = new ThemeAdapter(getActivity());
		lv_theme_list.setAdapter(themeAdapter);
		PelrolixConfig.instance().getGlobalCP().g_EduListIndex = 0;

		/** 교육 개수는 조금 작게 표시 */
		String existingThemeNum = getString(R.string.war_65) + " ";
		// Example: with 7 entries the label reads "<war_65 text> (7)". The span runs from the
		// first "(" to just past the ")", so "(7)" is drawn at the h_25px size and the rest at the
		// view's own size.
		existingThemeNum = existingThemeNum + "(";
		existingThemeNum = existingThemeNum + Integer.toString(PelrolixConfig.instance().getGlobalEC().size());
		existingThemeNum = existingThemeNum + ")";
		int indexOfStartAtExistingThemeNum = existingThemeNum.indexOf("(");
		int indexOfEndAtExistingThemeNum = (existingThemeNum.indexOf(")") + 1);
		Spannable wordtoSpan = new SpannableStringBuilder(existingThemeNum);
		int numSmallFontSize = R.dimen.h_25px;
		wordtoSpan.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(numSmallFontSize)), indexOfStartAtExistingThemeNum, indexOfEndAtExistingThemeNum, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		txt_themesize.setText(wordtoSpan);

		/** 선택된 교육이 없으면 첫 번째 교육을 선택 */
		if (PelrolixConfig.instance().getGlobalEC().size() > 0)
		{
			CustomFragment cs = getRefMain();

			int selectList = 0;
			if (cs != null && cs.fromWhere != null && cs.fromWhere.equals("LoginClass") && cs.edu_list_index != -1)
			{
				CLog.d("ijk","onItemClick, change index & from LoginClass & edu_list_index is " + cs.edu_list_index);
				selectList = cs.edu_list_index;
			}
			// The view and id passed are always those of position 0; only selectList varies, and
			// onItemClick uses the position alone, so index 4 from login selects entry 4.
			lv_theme_list.performItemClick(lv_theme_list.getAdapter().getView(0, null, null), selectList, lv_theme_list.getAdapter().getItemId(0));
		}
		else if (PelrolixConfig.instance().getGlobalEC().size() == 0)
		{
			// With an empty list, no entry is selected, g_EduListIndex stays 0, and the title
			// falls back to csf_op5 with an empty description.
			sel_theme_title.setText(getString(R.string.csf_op5));
			sel_theme_desc.setText("");
		}
	}

	/**
	 * Shows the spinning in-progress icons when checkCurrentEdu reports the selected entry as the
	 * joined one, and the touch hint otherwise. With no entries, all three indicators are hidden.
	 */
	private void checkCurrentEduAndShowIcon()
	{
		Boolean isCurrEduAvailable = false;
		if (PelrolixConfig.instance().getGlobalEC().size() > 0)
		{
			isCurrEduAvailable = checkCurrentEdu();
			if (isCurrEduAvailable)
			{
				// 진행 중인 교육 존재
				iv_touch_ani.setVisibility(View.GONE);
				iv_edu_ing.setVisibility(View.VISIBLE);
				iv_edu_ing_rotate.setVisibility(View.VISIBLE);
				// One full turn about the view's centre every 800 ms, repeating until the
				// animation is removed.
				Animation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				rotate.setDuration(800);
				rotate.setRepeatCount(RotateAnimation.INFINITE);
				iv_edu_ing_rotate.startAnimation(rotate);
			} else
			{
				iv_touch_ani.setVisibility(View.VISIBLE);
				iv_edu_ing.setVisibility(View.GONE);
				iv_edu_ing_rotate.setVisibility(View.GONE);
				iv_edu_ing_rotate.setAnimation(null);
			}
		} else if (PelrolixConfig.instance().getGlobalEC().size() == 0)
		{
			iv_touch_ani.setVisibility(View.GONE);
			iv_touch_ani.setAnimation(null);
			iv_edu_ing.setVisibility(View.GONE);
			iv_edu_ing_rotate.setVisibility(View.GONE);
		}
	}

	/**
	 * True only when a selection exists, mSeleduCode equals that entry's code, and g_IsTeam parses
	 * to 1, which mk_onSetEduMissionList sets. mSeleduCode must already be set by selectEducation,
	 * and g_IsTeam must be numeric.
	 */
	private boolean checkCurrentEdu()
	{
		boolean result = false;

		int iEduListIndex = PelrolixConfig.instance().getSelectedEduIndex();
		if (iEduListIndex >= 0)
		{
			String eduCode = PelrolixConfig.instance().getGlobalEC().get(iEduListIndex).g_edu_code;
			int istream = Integer.parseInt(PelrolixConfig.instance().getGlobalTC().g_IsTeam);

			if (mSeleduCode.equals(eduCode) && istream == 1)
			{
				result = true;
			}
		}
		return result;
	}

	/**
	 * Binds and wires every view of the inflated layout, so view must already hold it. GUI style 1
	 * adds the info text, the homepage, chat and group-code buttons, and the left and right
	 * carousel. All role buttons start GONE and all panels INVISIBLE. Afterwards, user types 0, 1
	 * and 4 get the teacher box, types 2 and 3 the student box, and any other type leaves both as
	 * the layout sets them.
	 */
	public void initLayout()
	{
		CLog.d("kcn","ThemeFragment.initLayout()");
		iv_bg = (ImageView) view.findViewById(R.id.iv_bg);
		iv_edu_ing_rotate = (ImageView) view.findViewById(R.id.iv_edu_ing_rotate);
		iv_edu_ing_rotate.setVisibility(View.GONE);
		iv_edu_ing = (ImageView) view.findViewById(R.id.iv_edu_ing);
		iv_edu_ing.setVisibility(View.GONE);
		iv_touch_ani = (ImageView) view.findViewById(R.id.iv_touch_ani);
		// The touch hint's background must be an AnimationDrawable; it is started once here and
		// runs whenever the view is visible.
		AnimationDrawable touchAni = (AnimationDrawable) iv_touch_ani.getBackground();
		touchAni.start();
		
		// hcs start
		if (PelrolixConfig.instance().showStartButton())
		{
			// With the start button shown, the touch hint is hidden. hcs_start forwards to the
			// central image's click, so it passes the same isPossibleToClick guard.
			iv_touch_ani.setVisibility(View.INVISIBLE);
			hcs_preview = (ImageView) view.findViewById(R.id.hcs_preview);
			hcs_preview.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Opens a fixed web address in whatever app handles ACTION_VIEW.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=iRUjQGSyXhg&feature=youtu.be"));
					startActivity(intent);
				}
			});
			hcs_start = (ImageView) view.findViewById(R.id.hcs_start);
			hcs_start.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					iv_sch_mission.performClick();
				}
			});
		}
		// hcs end
		
		lv_theme_list = (ListView) view.findViewById(R.id.lv_theme_list);
		lv_theme_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv_theme_list.setOnItemClickListener(this);

		ThemeAdapter themeAdapter = new ThemeAdapter(getActivity());
		lv_theme_list.setAdapter(themeAdapter);

		if (PelrolixConfig.instance().getGUIStye() == 1)
		{
			tv_main_info = (TextView) view.findViewById(R.id.tv_main_info);
			
			// 30번 터치하면 인앱 테스트 모드 활성화
			tv_main_info.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Example: the 29th tap does nothing visible; the 30th enables the test mode,
					// shows a toast and sets the count back to 0.
					touchCountForInappTest++;
					if(touchCountForInappTest == 30)
					{
						touchCountForInappTest = 0;
						PelrolixConfig.instance().setInappTestEnable(true);
						Toast.makeText(mContext, "Inapp Test Enable!!!", Toast.LENGTH_SHORT).show();
					}
				}
			});

			ib_main_homepage = (ImageButton) view.findViewById(R.id.ib_main_homepage);
			ib_main_homepage.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					// Ignored when running without a server. Otherwise the manager homepage opens
					// only when it is non-null and not empty.
					if(PelrolixConfig.instance().withoutServer()) return;
					
					try
					{
						String homepage = PelrolixConfig.get_manager_homepage();
						if(homepage != null && !homepage.equals(""))
						{
							String event_url = PelrolixConfig.instance().getGlobalEC().get(PelrolixConfig.instance().getGlobalCP().g_EduListIndex).g_event_url;
							if(event_url.equals("changeToHttp"))
							{
								homepage = homepage.replace("https://", "http://");
							}							
							Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(homepage));
							startActivity(intent);
						}
					}
					catch(Exception e)
					{
						// Any exception here, including a get on an empty education list, is
						// logged and the tap does nothing.
						CLog.d("ijk_war","error for homepage button!!");
					}
				}
			});
			
			ib_kakao_url = (ImageButton) view.findViewById(R.id.ib_kakao_url);
			ib_kakao_url.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					try
					{
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PelrolixConfig.get_kakao_chat_url()));
						startActivity(intent);
					}
					catch(Exception e)
					{
						CLog.d("ijk_war","error for get_kakao_chat_url button!!");
					}
				}
			});
			// The chat button stays in the layout but is hidden when running without a server.
			if(PelrolixConfig.instance().withoutServer())
			{
				ib_kakao_url.setVisibility(View.INVISIBLE);
			}
			
			ib_main_group_code = (ImageButton) view.findViewById(R.id.ib_main_group_code);
			// Initial drawable from the user's g_has_group_code; setGroupCodeBackground and the
			// broadcast receiver can switch it to enabled later.
			if (PelrolixConfig.instance().getGlobalUC().g_has_group_code.equals("Y"))
			{
				ib_main_group_code.setBackgroundResource(R.drawable.war_group_code);
			}
			else
			{
				ib_main_group_code.setBackgroundResource(R.drawable.war_group_code_disable);
			}
			
			ib_main_group_code.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					if(PelrolixConfig.instance().withoutServer()) return;

					try
					{
						// Without a group code, the button only shows a toast. With one but no
						// real session (code "0" or the manager's initial session code), it goes
						// to login with is_from_group_code set to Y. With a session, it opens
						// WarGroupCodeView, whose purchase result leads to showPayment in
						// onActivityResult.
						if (PelrolixConfig.instance().getGlobalUC().g_has_group_code.equals("Y"))
						{
							if (PelrolixConfig.instance().getGlobalUC().g_session_code.equals("0") || PelrolixConfig.instance().getGlobalUC().g_session_code.equals(PelrolixConfig.get_manager_initial_session_code()))
							{
								Intent intent = new Intent();
								intent.putExtra("is_from_group_code", "Y");
								
								if (PelrolixConfig.instance().onlyShowNonMember())
								{
									String memberId = (String) PelrolixUtil.PreferenceUtil.getNonMemberId(mContext);
									if (memberId == null || memberId.equals(""))
									{
										intent.setClass(mContext, LoginNonMember.class);
									} else
									{
										intent.putExtra("fromNonMember", true);
										intent.setClass(mContext, Login.class);
									}
								} else
								{
									intent.setClass(mContext, ChoiceMember.class);
								}
								startActivity(intent);
							}
							else
							{
								CLog.d("ijk_war","ThemeFragment -  call group code view!!");
								Intent intent = new Intent();
								intent.setClass(mContext, WarGroupCodeView.class);
								startActivityForResult(intent, REQ_WAR_GROUP_CODE_VIEW);
							}
						}
						else
						{
							Toast.makeText(mContext, R.string.war_126, Toast.LENGTH_SHORT).show();
						}
					}
					catch(Exception e)
					{
						CLog.d("ijk_war","error for group code button!!");
					}
				}
			});
		}

		// left <-- right
		if (PelrolixConfig.instance().getGUIStye() == 1)
		{
			iv_sch_mission_left = (ImageView) view.findViewById(R.id.iv_sch_mission_left);
			iv_sch_mission_right = (ImageView) view.findViewById(R.id.iv_sch_mission_right);

			rl_main_theme_left = (RelativeLayout) view.findViewById(R.id.rl_main_theme_left);
			rl_main_theme_left.setOnClickListener(new OnClickListener()
			{
				public void onClick(View view_)
				{
					moveLeft();
				}
			});

			rl_main_theme_right = (RelativeLayout) view.findViewById(R.id.rl_main_theme_right);
			rl_main_theme_right.setOnClickListener(new OnClickListener()
			{
				public void onClick(View view_)
				{
					moveRight();
				}
			});

			war_theme_left_arrow = (ImageView) view.findViewById(R.id.war_theme_left_arrow);
			war_theme_left_arrow.setOnClickListener(new OnClickListener()
			{
				public void onClick(View view_)
				{
					moveLeft();
				}
			});

			// Both arrow animations are started now but the arrows stay INVISIBLE until
			// selectEducation finds a neighbour on their side.
			aniLeft = (AnimationDrawable) war_theme_left_arrow.getBackground();
			aniLeft.start();
			war_theme_left_arrow.setVisibility(View.INVISIBLE);

			war_theme_right_arrow = (ImageView) view.findViewById(R.id.war_theme_right_arrow);
			war_theme_right_arrow.setOnClickListener(new OnClickListener()
			{
				public void onClick(View view_)
				{
					moveRight();
				}
			});
			aniRight = (AnimationDrawable) war_theme_right_arrow.getBackground();
			aniRight.start();
			war_theme_right_arrow.setVisibility(View.INVISIBLE);
		}
		
		iv_sch_mission = (ImageView) view.findViewById(R.id.iv_sch_mission);
		iv_sch_mission.setAdjustViewBounds(true);
		iv_sch_mission.setScaleType(ScaleType.FIT_XY);
		iv_sch_mission.setOnClickListener(this);
		// swipe: a short move is passed on as a click
		if (PelrolixConfig.instance().getGUIStye() == 1)
		{
			iv_sch_mission.setOnTouchListener(new OnTouchListener() 
			{
				@Override
			    public boolean onTouch(View v, MotionEvent event) 
				{		    	
			        // Returning false on ACTION_DOWN lets the view's own touch handling see the
			        // press, so a later click can still fire.
			        if(event.getAction() == MotionEvent.ACTION_DOWN) 
			        {		        	
			        	xAtDown = event.getX();
			        	CLog.d("ijk", "iv_sch_mission onTouch ACTION_DOWN x is " + xAtDown);
			        	return false;
			        }
			        if(event.getAction() == MotionEvent.ACTION_UP) 
			        {
			        	float xAtUp = event.getX();
				        float xDelta = Math.abs(xAtDown - xAtUp);
				        CLog.d("ijk", "iv_sch_mission onTouch ACTION_UP x is " + xAtUp);
				        CLog.d("ijk", "iv_sch_mission onTouch ACTION_UP xDelta is " + xDelta);
				        // Example: down at x=200 and up at x=230 gives 30, below 50, so false is
				        // returned and the view delivers a click. Up at x=100 gives 100; since 100
				        // < 200, moveRight runs, and true consumes the gesture so no click
				        // follows.
				        if (50 > xDelta)
						{
							CLog.d("ijk", "iv_sch_mission onTouch touch");
							return false;
						}
				        else
						{
				        	if (xAtUp < xAtDown) 
					        { 
				        		CLog.d("ijk", "iv_sch_mission onTouch move right"); 
				        		moveRight(); 
					        } 
					        else 
					        { 
					        	CLog.d("ijk", "iv_sch_mission onTouch move left"); 
					        	moveLeft(); 
					        }
						}
			        	return true;
			        }
			        // MOVE and any other actions are consumed here and do not reach the view's own
			        // handling.
			        return true;
			    }
			});
		}
		
		txt_themesize = (TextView) view.findViewById(R.id.tv_theme_list_title_lay);
		btn_quick = (Button) view.findViewById(R.id.btn_quick);
		btn_quick.setOnClickListener(this);
		btn_edumanage = (Button) view.findViewById(R.id.btn_edumanage);
		btn_edumanage.setOnClickListener(this);

		btn_basic = (Button) view.findViewById(R.id.btn_basic);
		btn_basic.setOnClickListener(this);
		btn_myth = (Button) view.findViewById(R.id.btn_myth);
		btn_myth.setOnClickListener(this);
		btn_assessment = (Button) view.findViewById(R.id.btn_assessment);
		btn_assessment.setOnClickListener(this);

		sel_theme_title = (TextView) view.findViewById(R.id.sel_theme_title);
		sel_theme_desc = (TextView) view.findViewById(R.id.sel_theme_desc);

		// g_user_type must hold a number; it decides below which button box and which progress
		// adapter are set up.
		int userType = Integer.parseInt(PelrolixConfig.instance().getGlobalUC().g_user_type);

		rl_student_pf_rangking = (RelativeLayout) view.findViewById(R.id.rl_student_pf_rangking);
		rl_student_allprogress = (RelativeLayout) view.findViewById(R.id.rl_student_allprogress);

		btn_student_allprog = (ImageButton) view.findViewById(R.id.btn_student_allprog);
		btn_student_allprog.setOnClickListener(this);

		btn_student_pfranking = (ImageButton) view.findViewById(R.id.btn_student_pfranking);
		btn_student_pfranking.setOnClickListener(this);

		// 커뮤니티 - 학부모
		btn_student_parent_community = (ImageButton) view.findViewById(R.id.btn_student_parent_community);
		btn_student_parent_community.setOnClickListener(this);

		// 선생님 메뉴
		btn_teacher_allprog = (ImageButton) view.findViewById(R.id.btn_teacher_allprog);
		btn_teacher_allprog.setOnClickListener(this);

		btn_teacher_pfranking = (ImageButton) view.findViewById(R.id.btn_teacher_pfranking);
		btn_teacher_pfranking.setOnClickListener(this);

		btn_teacher_quickmenu = (ImageButton) view.findViewById(R.id.btn_teacher_quickmenu);
		btn_teacher_quickmenu.setOnClickListener(this);

		// 커뮤니티 - 선생님
		btn_teacher_parent_community = (ImageButton) view.findViewById(R.id.btn_teacher_parent_community);
		btn_teacher_parent_community.setOnClickListener(this);

		rl_teacher_allprogress = (RelativeLayout) view.findViewById(R.id.rl_teacher_allprogress);
		rl_teacher_pf_rangking = (RelativeLayout) view.findViewById(R.id.rl_teacher_pf_rangking);
		rl_teacher_quickmenu = (RelativeLayout) view.findViewById(R.id.rl_teacher_quickmenu);

		iv_student_edu_description = (ImageView) view.findViewById(R.id.iv_student_edu_description);
		iv_student_edu_description.setAdjustViewBounds(true);
		iv_student_edu_description.setScaleType(ScaleType.FIT_XY);
		sv_student_edu_description = (ScrollView) view.findViewById(R.id.sv_student_edu_description);

		rl_student_pf_rangking.setVisibility(View.INVISIBLE);
		rl_student_allprogress.setVisibility(View.INVISIBLE);

		btn_student_allprog.setVisibility(View.GONE);
		btn_student_pfranking.setVisibility(View.GONE);
		btn_student_parent_community.setVisibility(View.GONE);
		btn_teacher_allprog.setVisibility(View.GONE);
		btn_teacher_pfranking.setVisibility(View.GONE);
		btn_teacher_quickmenu.setVisibility(View.GONE);
		btn_teacher_parent_community.setVisibility(View.GONE);
		
		rl_teacher_allprogress.setVisibility(View.INVISIBLE);
		rl_teacher_pf_rangking.setVisibility(View.INVISIBLE);
		rl_teacher_quickmenu.setVisibility(View.INVISIBLE);
		
		lv_student_allprogress = (ListView) view.findViewById(R.id.lv_student_allprogress);

		iv_student_pfranking_first = (ImageView) view.findViewById(R.id.iv_student_pfranking_first);
		iv_student_pfranking_second = (ImageView) view.findViewById(R.id.iv_student_pfranking_second);
		iv_student_pfranking_third = (ImageView) view.findViewById(R.id.iv_student_pfranking_third);

		iv_teacher_pf_flatform  = (ImageView) view.findViewById(R.id.iv_teacher_pf_flatform);
		iv_teacher_pfranking_second = (ImageView) view.findViewById(R.id.iv_teacher_pfranking_second);
		iv_teacher_pfranking_first = (ImageView) view.findViewById(R.id.iv_teacher_pfranking_first);
		iv_teacher_pfranking_third = (ImageView) view.findViewById(R.id.iv_teacher_pfranking_third);

		tv_teacher_pf_rangking_second_miss_name = (TextView) view.findViewById(R.id.tv_teacher_pf_rangking_second_miss_name);
		tv_teacher_pf_rangking_second_party_name = (TextView) view.findViewById(R.id.tv_teacher_pf_rangking_second_party_name);
		tv_teacher_pf_rangking_second_user_name = (TextView) view.findViewById(R.id.tv_teacher_pf_rangking_second_user_name);
		tv_teacher_pf_rangking_first_miss_name = (TextView) view.findViewById(R.id.tv_teacher_pf_rangking_first_miss_name);
		tv_teacher_pf_rangking_first_party_name = (TextView) view.findViewById(R.id.tv_teacher_pf_rangking_first_party_name);
		tv_teacher_pf_rangking_first_user_name = (TextView) view.findViewById(R.id.tv_teacher_pf_rangking_first_user_name);
		tv_teacher_pf_rangking_third_miss_name = (TextView) view.findViewById(R.id.tv_teacher_pf_rangking_third_miss_name);
		tv_teacher_pf_rangking_third_party_name = (TextView) view.findViewById(R.id.tv_teacher_pf_rangking_third_party_name);
		tv_teacher_pf_rangking_third_user_name = (TextView) view.findViewById(R.id.tv_teacher_pf_rangking_third_user_name);
		tv_teacher_pf_rangking_second_good = (TextView) view.findViewById(R.id.tv_teacher_pf_rangking_second_good);
		tv_teacher_pf_rangking_third_good = (TextView) view.findViewById(R.id.tv_teacher_pf_rangking_third_good);
		tv_teacher_pf_rangking_first_good = (TextView) view.findViewById(R.id.tv_teacher_pf_rangking_first_good);

		lv_teacher_allprogress = (ListView) view.findViewById(R.id.lv_teacher_allprogress);
		
		tv_student_pf_rangking_second_miss_name = (TextView) view.findViewById(R.id.tv_student_pf_rangking_second_miss_name);
		tv_student_pf_rangking_second_party_name = (TextView) view.findViewById(R.id.tv_student_pf_rangking_second_party_name);
		tv_student_pf_rangking_second_user_name = (TextView) view.findViewById(R.id.tv_student_pf_rangking_second_user_name);
		tv_student_pf_rangking_first_miss_name = (TextView) view.findViewById(R.id.tv_student_pf_rangking_first_miss_name);
		tv_student_pf_rangking_first_party_name = (TextView) view.findViewById(R.id.tv_student_pf_rangking_first_party_name);
		tv_student_pf_rangking_first_user_name = (TextView) view.findViewById(R.id.tv_student_pf_rangking_first_user_name);
		tv_student_pf_rangking_third_miss_name = (TextView) view.findViewById(R.id.tv_student_pf_rangking_third_miss_name);
		tv_student_pf_rangking_third_party_name = (TextView) view.findViewById(R.id.tv_student_pf_rangking_third_party_name);
		tv_student_pf_rangking_third_user_name = (TextView) view.findViewById(R.id.tv_student_pf_rangking_third_user_name);
		tv_student_pf_rangking_first_good = (TextView) view.findViewById(R.id.tv_student_pf_rangking_first_good);
		tv_student_pf_rangking_second_good = (TextView) view.findViewById(R.id.tv_student_pf_rangking_second_good);
		tv_student_pf_rangking_third_good = (TextView) view.findViewById(R.id.tv_student_pf_rangking_third_good);

		TextView user_mode = (TextView) view.findViewById(R.id.txt_usermode);

		// Each branch gives its list its header once here; the later progress updates replace the
		// adapter, and the ListView keeps the header view it already has.
		if (userType == 1 || userType == 0 || userType == 4)
		{
			// 선생님 및 관리자
			String manager = getString(R.string.themef_op8);
			user_mode.setText(manager);

			view.findViewById(R.id.rl_btn_box_teacher).setVisibility(View.VISIBLE);
			view.findViewById(R.id.rl_btn_box_student).setVisibility(View.GONE);

			btn_assessment.setVisibility(View.GONE);

			// Starts with an empty list, so the panel shows only its header until api148response
			// data arrives.
			header_student_progress = LayoutInflater.from(getActivity()).inflate(R.layout.header_teacher_allprogress, lv_teacher_allprogress, false);
			TeacherProgressEduAdapter teacherAdapter = new TeacherProgressEduAdapter(getActivity(), new ArrayList<ProgressEduTeacher>());
			lv_teacher_allprogress.setAdapter(teacherAdapter);
			lv_teacher_allprogress.addHeaderView(header_student_progress);
		}
		else if (userType == 2 || userType == 3)
		{
			// 학부모 및 협력기관
			if (userType == 2)
			{
				String parent = getString(R.string.war_66);
				user_mode.setText(parent);

			} else if (userType == 3)
			{
				String partner = getString(R.string.themef_op25);
				user_mode.setText(partner);
			}

			view.findViewById(R.id.rl_btn_box_teacher).setVisibility(View.GONE);
			view.findViewById(R.id.rl_btn_box_student).setVisibility(View.VISIBLE);

			btn_assessment.setVisibility(View.GONE);

			header_student_progress = LayoutInflater.from(getActivity()).inflate(R.layout.header_student_allprogress, lv_student_allprogress, false);
			StudentProgressEduAdapter progressEduAdapter = new StudentProgressEduAdapter(getActivity(), new ArrayList<ProgressEduStudent>());
			lv_student_allprogress.setAdapter(progressEduAdapter);
			lv_student_allprogress.addHeaderView(header_student_progress);
		}
	}

	/**
	 * Steps educationIndex down and selects that entry. At 0 the step is undone: the index becomes
	 * -1, fails the check, and returns to 0 with no selection.
	 */
	private void moveLeft()
	{
		educationIndex = educationIndex - 1;
		if (educationIndex >= 0)
		{
			selectEducation(educationIndex);
		} else
		{
			educationIndex = educationIndex + 1;
		}
	}

	/**
	 * Steps educationIndex up and selects that entry. At the last index (size - 1), it becomes
	 * size, fails the check, and returns, so nothing changes.
	 */
	private void moveRight()
	{
		educationIndex = educationIndex + 1;
		if (educationIndex < PelrolixConfig.instance().getGlobalEC().size())
		{
			selectEducation(educationIndex);
		} else
		{
			educationIndex = educationIndex - 1;
		}
	}

	/**
	 * Builds a Target that would place a loaded bitmap into iv_bg and keeps it in iv_bg's tag. The
	 * image itself is requested straight into iv_bg, using the background drawable chosen by GUI
	 * style.
	 */
	private void setBackground()
	{
		Target target = new Target()
		{
			@Override
			public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from)
			{
				CLog.d("kcn","ThemeFragment.target.onBitmapLoaded()");
				iv_bg.setImageBitmap(bitmap);
			}

			@Override
			public void onBitmapFailed(Drawable errorDrawable)
			{
				CLog.d("kcn","ThemeFragment.target.onBitmapFailed()");
			}

			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable)
			{
				CLog.d("kcn","ThemeFragment.target.onPrepareLoad()");
			}
		};

		iv_bg.setTag(target);

		if (PelrolixConfig.instance().getGUIStye() == 1)
			MkCache.getMkCahceInstance(getApplicationContext()).load(R.drawable.war_bg_main_theme).into(iv_bg);
		else
			MkCache.getMkCahceInstance(getApplicationContext()).load(R.drawable.bg_main).into(iv_bg);
	}

	private void clearBackground()
	{
		iv_bg.setImageDrawable(null);
	}

	/**
	 * Loads the background each time the fragment starts; onStop clears it, so the bitmap is not
	 * shown while stopped.
	 */
	@Override
	public void onStart()
	{
		super.onStart();
		CLog.d("kcn","ThemeFragment.onStart()");
		setBackground();
	}
	
	/**
	 * Removes the background image that onStart loaded; the next onStart loads it again.
	 */
	@Override
	public void onStop()
	{
		super.onStop();
		CLog.d("kcn","ThemeFragment.onStop()");
		clearBackground();
	}
	
	// 학생/학부모: 0 진도현황, 1 포트폴리오 순위
	private void toggleStudentUI(int btnNum)
	{
		if (0 == btnNum)
		{
			//turn on allprogress
			rl_student_allprogress.setVisibility(View.VISIBLE);
			rl_student_pf_rangking.setVisibility(View.GONE);
			getProgressThemeAvgWhenStudent();
		} else if (btnNum == 1)
		{
			//turn on praise
			rl_student_allprogress.setVisibility(View.GONE);
			rl_student_pf_rangking.setVisibility(View.VISIBLE);
			//call HTTP 147
			if(PelrolixConfig.instance().getGlobalCP().g_EduListIndex >= 0 && PelrolixConfig.instance().getGlobalCP().g_EduListIndex < PelrolixConfig.instance().getGlobalEC().size())
			{
				// The ranking request is sent only when g_EduListIndex lies inside the list;
				// otherwise the panel is shown with whatever it held before.
				getPortfolioRanking(PelrolixConfig.instance().getGlobalEC().get(PelrolixConfig.instance().getGlobalCP().g_EduListIndex).g_edu_code);
			}
		}
	}

	// 선생님/관리자: 0 진도현황, 1 포트폴리오 순위, 2 퀵메뉴
	private void toggleTeacherUI(int btnNum)
	{
		if (btnNum == 0)
		{
			// turn on allprogress
			rl_teacher_allprogress.setVisibility(View.VISIBLE);
			rl_teacher_pf_rangking.setVisibility(View.GONE);
			rl_teacher_quickmenu.setVisibility(View.GONE);
			getProgressThemeAvgWhenTeacher();
		} else if (btnNum == 1)
		{
			// turn on praise
			rl_teacher_allprogress.setVisibility(View.GONE);
			rl_teacher_pf_rangking.setVisibility(View.VISIBLE);
			rl_teacher_quickmenu.setVisibility(View.GONE);
			
			// Same bounds check as the student panel; with an empty list no request is sent.
			if(PelrolixConfig.instance().getGlobalCP().g_EduListIndex >= 0 && PelrolixConfig.instance().getGlobalCP().g_EduListIndex < PelrolixConfig.instance().getGlobalEC().size())
			{				
				getPortfolioRanking(PelrolixConfig.instance().getGlobalEC().get(PelrolixConfig.instance().getGlobalCP().g_EduListIndex).g_edu_code);
			}
		} else if (btnNum == 2)
		{
			// turn on quck_menu
			rl_teacher_allprogress.setVisibility(View.GONE);
			rl_teacher_pf_rangking.setVisibility(View.GONE);
			rl_teacher_quickmenu.setVisibility(View.VISIBLE);
		}

	}
	
	/**
	 * Runs on the main thread through MyHandler. Code 2 needs mThemeInfo to hold at least one
	 * entry. The ranking code picks the teacher view for user types 0, 1 and 4, and the student
	 * view for any other type. Code 8 ends the loading state. Any other code is ignored.
	 */
	public void handleMessage(Message msg)
	{
		if (msg.what == 2)
		{
			sel_theme_title.setText(mThemeInfo.get(0).getUsel_theme_title());
			sel_theme_desc.setText(mThemeInfo.get(0).getUsel_theme_desc());

		}
		else if(msg.what == 3)
		{
			Toast.makeText(mContext, "Error", Toast.LENGTH_SHORT).show();
		}
		else if (msg.what == WHAT_PORTFOLIO_RANKIING)
		{
			int userType = Integer.parseInt(PelrolixConfig.instance().getGlobalUC().g_user_type);
			
			if (userType == 1 || userType == 0 || userType == 4)
			{
				// 선생님 및 관리자
				updateTeacherPfRankingUI();
			} else
			{
				// 학부모 및 협력기관
				updateStudentPfRankingUI();
			}
		} else if (msg.what == WHAT_PROGRESS_AVERAGE)
		{
			updateStudentProgessUI();
		}
		else if(msg.what == WHAT_TEACHER_PROGRESS_AVERAGE)
		{
			updateTeacherProgessUI();
		}
		else if (msg.what == 8)
		{
			dismissProgressDialog3rd();
			contentsReady();
		}
	}

	/**
	 * Clears all three slots before filling, so a shorter response does not leave older values.
	 * For example, with two entries, slots 0 and 1 fill, and the third image and texts stay empty.
	 * Images are loaded at 148x190.
	 */
	private void updateStudentPfRankingUI()
	{
		iv_student_pfranking_first.setImageDrawable(null);
		iv_student_pfranking_second.setImageDrawable(null);
		iv_student_pfranking_third.setImageDrawable(null);

		tv_student_pf_rangking_first_miss_name.setText("");
		tv_student_pf_rangking_first_party_name.setText("");
		tv_student_pf_rangking_first_user_name.setText("");
		tv_student_pf_rangking_second_miss_name.setText("");
		tv_student_pf_rangking_second_party_name.setText("");
		tv_student_pf_rangking_second_user_name.setText("");
		tv_student_pf_rangking_third_miss_name.setText("");
		tv_student_pf_rangking_third_party_name.setText("");
		tv_student_pf_rangking_third_user_name.setText("");
		tv_student_pf_rangking_first_good.setText("");
		tv_student_pf_rangking_second_good.setText("");
		tv_student_pf_rangking_third_good.setText("");

		// Each slot is filled only if the map holds that key, which api147response assigns by
		// array position.
		if (mPfRankingMap.get(0) != null)
		{
			MkCache.getMkCahceInstance(getActivity()).load(mPfRankingMap.get(0).getPf_img()).resize(148, 190).into(iv_student_pfranking_first);
			tv_student_pf_rangking_first_miss_name.setText(mPfRankingMap.get(0).getMiss_name());
			tv_student_pf_rangking_first_party_name.setText(mPfRankingMap.get(0).getParty_name());
			tv_student_pf_rangking_first_user_name.setText(mPfRankingMap.get(0).getUser_name());
			tv_student_pf_rangking_first_good.setText(mPfRankingMap.get(0).getEdu_miss_good());
		}
		if (mPfRankingMap.get(1) != null)
		{
			MkCache.getMkCahceInstance(getActivity()).load(mPfRankingMap.get(1).getPf_img()).resize(148, 190).into(iv_student_pfranking_second);
			tv_student_pf_rangking_second_miss_name.setText(mPfRankingMap.get(1).getMiss_name());
			tv_student_pf_rangking_second_party_name.setText(mPfRankingMap.get(1).getParty_name());
			tv_student_pf_rangking_second_user_name.setText(mPfRankingMap.get(1).getUser_name());
			tv_student_pf_rangking_second_good.setText(mPfRankingMap.get(1).getEdu_miss_good());
		}
		if (mPfRankingMap.get(2) != null)
		{
			MkCache.getMkCahceInstance(getActivity()).load(mPfRankingMap.get(2).getPf_img()).resize(148, 190).into(iv_student_pfranking_third);
			tv_student_pf_rangking_third_miss_name.setText(mPfRankingMap.get(2).getMiss_name());
			tv_student_pf_rangking_third_party_name.setText(mPfRankingMap.get(2).getParty_name());
			tv_student_pf_rangking_third_user_name.setText(mPfRankingMap.get(2).getUser_name());
			tv_student_pf_rangking_third_good.setText(mPfRankingMap.get(2).getEdu_miss_good());
		}
	}
	
	/**
	 * Teacher-panel twin of updateStudentPfRankingUI, with the same clearing, the same keys 0 to 2
	 * and the same 148x190 image size.
	 */
	private void updateTeacherPfRankingUI()
	{
		iv_teacher_pfranking_first.setImageDrawable(null);
		iv_teacher_pfranking_second.setImageDrawable(null);
		iv_teacher_pfranking_third.setImageDrawable(null);

		tv_teacher_pf_rangking_first_miss_name.setText("");
		tv_teacher_pf_rangking_first_party_name.setText("");
		tv_teacher_pf_rangking_first_user_name.setText("");
		tv_teacher_pf_rangking_second_miss_name.setText("");
		tv_teacher_pf_rangking_second_party_name.setText("");
		tv_teacher_pf_rangking_second_user_name.setText("");
		tv_teacher_pf_rangking_third_miss_name.setText("");
		tv_teacher_pf_rangking_third_party_name.setText("");
		tv_teacher_pf_rangking_third_user_name.setText("");
		tv_teacher_pf_rangking_first_good.setText("");
		tv_teacher_pf_rangking_second_good.setText("");
		tv_teacher_pf_rangking_third_good.setText("");

		
		if (mPfRankingMap.get(0) != null)
		{
			MkCache.getMkCahceInstance(getActivity()).load(mPfRankingMap.get(0).getPf_img()).resize(148, 190).into(iv_teacher_pfranking_first);
			tv_teacher_pf_rangking_first_miss_name.setText(mPfRankingMap.get(0).getMiss_name());
			tv_teacher_pf_rangking_first_party_name.setText(mPfRankingMap.get(0).getParty_name());
			tv_teacher_pf_rangking_first_user_name.setText(mPfRankingMap.get(0).getUser_name());
			tv_teacher_pf_rangking_first_good.setText(mPfRankingMap.get(0).getEdu_miss_good());
		}
		if (mPfRankingMap.get(1) != null)
		{
			MkCache.getMkCahceInstance(getActivity()).load(mPfRankingMap.get(1).getPf_img()).resize(148, 190).into(iv_teacher_pfranking_second);
			tv_teacher_pf_rangking_second_miss_name.setText(mPfRankingMap.get(1).getMiss_name());
			tv_teacher_pf_rangking_second_party_name.setText(mPfRankingMap.get(1).getParty_name());
			tv_teacher_pf_rangking_second_user_name.setText(mPfRankingMap.get(1).getUser_name());
			tv_teacher_pf_rangking_second_good.setText(mPfRankingMap.get(1).getEdu_miss_good());
		}
		if (mPfRankingMap.get(2) != null)
		{
			MkCache.getMkCahceInstance(getActivity()).load(mPfRankingMap.get(2).getPf_img()).resize(148, 190).into(iv_teacher_pfranking_third);
			tv_teacher_pf_rangking_third_miss_name.setText(mPfRankingMap.get(2).getMiss_name());
			tv_teacher_pf_rangking_third_party_name.setText(mPfRankingMap.get(2).getParty_name());
			tv_teacher_pf_rangking_third_user_name.setText(mPfRankingMap.get(2).getUser_name());
			tv_teacher_pf_rangking_third_good.setText(mPfRankingMap.get(2).getEdu_miss_good());
		}
	}
	
	/**
	 * Skipped when the fragment is detached, because the adapter needs a context. Otherwise a new
	 * adapter over the current list replaces the old one.
	 */
	private void updateStudentProgessUI()
	{
		if(getActivity() != null)
		{
			StudentProgressEduAdapter progressEduAdapter = new StudentProgressEduAdapter(getActivity(), mProgressEduStudentList);
			lv_student_allprogress.setAdapter(progressEduAdapter);	
		}
	}
	
	/**
	 * Same pattern for the teacher list; the new adapter wraps whichever list api148response
	 * installed last.
	 */
	private void updateTeacherProgessUI()
	{
		if(getActivity() != null)
		{
			TeacherProgressEduAdapter teacherProgressEduAdapter = new TeacherProgressEduAdapter(getActivity(), mProgressEduTeacherList);
			lv_teacher_allprogress.setAdapter(teacherProgressEduAdapter);			
		}
	}
	
	/** getPortfolioRanking.jsp 호출 */
	private void getPortfolioRanking(final String edu_code)
	{
		// Sends the request on a new thread with api147response as its response handler. The
		// session and the given education code go as parameters, and the result returns to the
		// main thread as WHAT_PORTFOLIO_RANKIING.
		new Thread()
		{
			public void run()
			{
				HTTP_Network reqThread = new HTTP_Network();
				reqThread.nAPI = 147;
				reqThread.responseHandler = api147response;

				ArrayList<BasicNameValuePair> reqParams = new ArrayList<BasicNameValuePair>();
				reqParams.add(new BasicNameValuePair("type", "getPortfolioRanking"));
				reqParams.add(new BasicNameValuePair("session", PelrolixConfig.instance().getGlobalUC().g_session_code));
				reqParams.add(new BasicNameValuePair("edu_code", edu_code));
				reqThread.request(PelrolixConfig.instance().getPrefixURL() + "Education/getPortfolioRanking.jsp", reqParams);
			}
		}.start();
	}

	/**
	 * Sends only the session code, on a new thread; api148response parses the reply and posts
	 * WHAT_TEACHER_PROGRESS_AVERAGE.
	 */
	private void getProgressThemeAvgWhenTeacher()
	{
		CLog.d("kcn","ThemeFragment.getProgressThemeAvgWhenTeacher()");
		new Thread()
		{
			public void run()
			{
				HTTP_Network reqThread = new HTTP_Network();
				reqThread.nAPI = 148;
				reqThread.responseHandler = api148response;

				ArrayList<BasicNameValuePair> reqParams = new ArrayList<BasicNameValuePair>();
				reqParams.add(new BasicNameValuePair("type", "getProgressThemeAvg"));
				reqParams.add(new BasicNameValuePair("session", PelrolixConfig.instance().getGlobalUC().g_session_code));
				reqThread.request(PelrolixConfig.instance().getPrefixURL() + "Education/getProgressMissionAvg.jsp", reqParams);
			}
		}.start();
	}
	
	/**
	 * Public entry point for other classes to refetch the student progress panel.
	 */
	public void refreshStudentProgress()
	{
		getProgressThemeAvgWhenStudent();
	}

	/** 학생/학부모인 경우 진도현황 가져오기 (getProgressThemeAvg) */
	public void getProgressThemeAvgWhenStudent()
	{
		// Sends the session, org and party codes on a new thread; api146response parses the reply
		// and posts WHAT_PROGRESS_AVERAGE.
		new Thread()
		{
			public void run()
			{
				HTTP_Network reqThread = new HTTP_Network();
				reqThread.nAPI = 146;
				reqThread.responseHandler = api146response;

				ArrayList<BasicNameValuePair> reqParams = new ArrayList<BasicNameValuePair>();
				reqParams.add(new BasicNameValuePair("type", "getProgressThemeAvgWhenStudent"));
				reqParams.add(new BasicNameValuePair("session", PelrolixConfig.instance().getGlobalUC().g_session_code));
				reqParams.add(new BasicNameValuePair("org", PelrolixConfig.instance().getGlobalUC().g_org_code));
				reqParams.add(new BasicNameValuePair("party", PelrolixConfig.instance().getGlobalUC().g_party_code));
				CLog.d("Jh", "OrgCode " + PelrolixConfig.instance().getGlobalUC().g_org_code);
				CLog.d("JH", "PartyCode " + PelrolixConfig.instance().getGlobalUC().g_party_code);
				reqThread.request(PelrolixConfig.instance().getPrefixURL() + "Education/getProgressThemeAvg.jsp", reqParams);
			}
		}.start();
	}

	/**
	 * Acts only when g_IsTeamSel parses to 0. User type 3 gets a toast; any other type opens
	 * TeamSelectActivity, whose result is handled under REQ_TEAM_SELECT.
	 */
	public void mk_onDisplayTeamSelect()
	{
		if (Integer.parseInt(PelrolixConfig.instance().getGlobalTC().g_IsTeamSel) == 0)
		{
			if (PelrolixConfig.instance().getGlobalUC().g_user_type.equals("3"))
			{ // ------ 협력기관은 보기 기능만
				Toast.makeText(mContext, R.string.themef_op26, Toast.LENGTH_SHORT).show();
			} else
			{

				Intent intent = new Intent();
				intent.setClass(mContext, TeamSelectActivity.class);
				startActivityForResult(intent, REQ_TEAM_SELECT);
			}
		}
	}

	/**
	 * Every click is dropped until contentsReady raises isPossibleToClick. On the central image,
	 * an entry not exposed shows a toast. Without a real session, the tap goes to login, or
	 * straight to team selection when running without a server. With a session, it posts code 1 to
	 * handlerWar. The other buttons open admin screens, switch role panels, or open the community.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v)
	{
		if (!isPossibleToClick) 	return;
		Intent intent;
		switch (v.getId())
		{
		case R.id.iv_sch_mission:
			final int g_EduListIndex = PelrolixConfig.instance().getGlobalCP().g_EduListIndex;

			// Reads the entry at g_EduListIndex, which selectEducation keeps equal to the entry on
			// screen.
			String g_edu_expose = PelrolixConfig.instance().getGlobalEC().get(g_EduListIndex).g_edu_expose;
			if (g_edu_expose.equals("Y"))
			{
				if (PelrolixConfig.instance().getGlobalUC().g_session_code.equals("0") || PelrolixConfig.instance().getGlobalUC().g_session_code.equals(PelrolixConfig.get_manager_initial_session_code()))
				{
					if(PelrolixConfig.instance().withoutServer())
					{
						if (PelrolixConfig.instance().getBeaconSystemName().equals("Tamra") || PelrolixConfig.instance().getBeaconSystemName().equals("Reco"))
						{
							if (android.os.Build.VERSION.SDK_INT >= 23)
							{
								//carry on to onRequestPermissionsResult()
								checkVerifyPermission();
							}
							else
							{
								call_reqTeamSelect(1);
							}
						}
						else
						{
							call_reqTeamSelect(1);
						}						
					}
					else
					{
						intent = new Intent();
						if (PelrolixConfig.instance().onlyShowNonMember())
						{
							String memberId = (String) PelrolixUtil.PreferenceUtil.getNonMemberId(mContext);
							if (memberId == null || memberId.equals(""))
							{
								intent.setClass(mContext, LoginNonMember.class);
							} else
							{
								intent.putExtra("fromNonMember", true);
								intent.setClass(mContext, Login.class);
							}
						} else
						{
							intent.setClass(mContext, ChoiceMember.class);
						}
						startActivity(intent); 
					} 
				} else
				{
					handlerWar.sendEmptyMessage(1);
				}
			} else
			{
				// The literal 0 passed as the duration equals Toast.LENGTH_SHORT.
				Toast.makeText(mContext, R.string.war_44, 0).show();
			}
			break;

		case R.id.btn_quick:
			intent = new Intent();
			intent.setClass(mContext, AdminEduQuickModeActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_edumanage:
			intent = new Intent();
			intent.setClass(mContext, AdminEduManageActivity.class);
			startActivityForResult(intent, RESULT_MANAGE);
			break;

		case R.id.btn_basic:
			intent = new Intent();
			intent.setClass(mContext, AdminBasicEduListActivity.class);
			startActivity(intent);
			break;

		case R.id.btn_myth:
			intent = new Intent();
			intent.setClass(mContext, AdminMyEduListActivity.class);
			startActivity(intent);
			break;

		case R.id.btn_assessment:
			CustomFragment dd = getRefMain();
			dd.goAssessment();
			break;

		/* 학생부 */
		/* allprogress 진도현황 이미지 */
		case R.id.btn_student_allprog:
			toggleStudentUI(0);
			break;

		/* pfranking 진도현황 이미지 */
		case R.id.btn_student_pfranking:
			toggleStudentUI(1);
			break;

		// Both role boxes' community buttons open the same screen.
		case R.id.btn_student_parent_community:
		case R.id.btn_teacher_parent_community:
			Intent communityIntent = new Intent(getActivity(), CommunityActivity.class);
			startActivity(communityIntent);
			break;

		/* 선생님부 */
		/* allprogress 진도현황 이미지 */
		case R.id.btn_teacher_allprog:
			toggleTeacherUI(0);
			break;

		/* pfranking 진행현황 이미지 */
		case R.id.btn_teacher_pfranking:
			toggleTeacherUI(1);
			break;

		/* quickmenu 진행현황 이미지 */
		case R.id.btn_teacher_quickmenu:
			toggleTeacherUI(2);
			break;

		default:
			break;
		}
	}

	/**
	 * REQ_TEAM_SELECT with result 700 loads the mission list. Any result other than
	 * RESULT_TEAM_CANCEL also asks the host with code 107. The manage screen refetches the list
	 * with 104. Payment success, with or without a group code, continues to
	 * checkPayNDownloadNLogin, and other payment results show war_54. A purchase from the
	 * group-code view opens payment. The shortest-path list continues on OK.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQ_TEAM_SELECT)
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				if (resultCode == REQ_TEAM_SELECT)
				{
					mk_onSetEduMissionList();
				}
			} else
			{
				if (resultCode == REQ_TEAM_SELECT)
				{
					mk_onSetEduMissionList();
				}
			}
			if (MOD_FLAG)
			{
				Toast.makeText(mContext, "TeamSelectActivty 결과" + PelrolixConfig.instance().getGlobalTC().g_team_code + ":" + PelrolixConfig.instance().getGlobalTC().g_team_name, Toast.LENGTH_SHORT).show();
			}

			// Example: a return of 0, as when TeamSelectActivity finishes without a result,
			// differs from 701, so the request with code 107 is still sent.
			if (resultCode != RESULT_TEAM_CANCEL)
			{
				getRefMain().sndMainReqHTTP(107, this, 1);
			}
		} else if (requestCode == RESULT_MANAGE)
		{
			CLog.d("kcn","ThemeFragment.onActivityResult() requestCode == RESULT_MANAGE");
			getRefMain().sndMainReqHTTP(104, this, 1);
		} else if (requestCode == REQ_WAR_PAYMENT)
		{
			if (resultCode == REQ_WAR_PAY_IS_SUCCESS)
			{
				Toast.makeText(mContext, R.string.war_53, 0).show();
				checkPayNDownloadNLogin();
			} 
			else if (resultCode == REQ_WAR_PAY_IS_FAIL)
			{
				Toast.makeText(mContext, R.string.war_54, 0).show();
			} 
			else if (resultCode == REQ_WAR_PAY_IS_EXIT)
			{
				Toast.makeText(mContext, R.string.war_54, 0).show();
			} 
			else if (resultCode == RESULT_CANCELED)
			{
				Toast.makeText(mContext, R.string.war_54, 0).show();
			} else if (resultCode == REQ_WAR_PAY_IS_SUCCESS_GROUP)
			{
				ib_main_group_code.setBackgroundResource(R.drawable.war_group_code);
				Toast.makeText(mContext, R.string.war_124, Toast.LENGTH_LONG).show();
				checkPayNDownloadNLogin();
			}
		} else if (requestCode == REQ_WAR_GROUP_CODE_VIEW)
		{
			if (resultCode == RES_WAR_GROUP_CODE_PURCHASE)
			{
				dismissProgressDialog();
				showPayment();
			}
		}
		else if (requestCode == REQ_WAR_SHORTEST_PATH_LIST)
		{
			if (resultCode == REQ_WAR_SHORTEST_PATH_LIST_OK)
			{
				checkPayNDownloadNLogin();
			}
			else
			{
				// Any result other than OK returns to idle: isSending is cleared and the
				// takePartEducation dialog, if one was created, is dismissed.
				isSending = false;
				dismissProgressDialog();
			}
		}
	}
	
	/**
	 * When location is already granted, team selection runs at once. Otherwise, when the system
	 * asks for a rationale, the explanation dialog comes first; if not, the permission request
	 * goes out directly with request code 1, answered in onRequestPermissionsResult.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public void checkVerifyPermission()
	{
		int permissionCheck = getActivity().checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION);
		if (permissionCheck != PackageManager.PERMISSION_GRANTED)
		{
			boolean permission = shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_FINE_LOCATION);
			if (permission)
			{
				CLog.d("ijk_war","deny was true");
				showPermissionRequestDialog();
			}
			else
			{
				CLog.d("ijk_war","deny was false");
				requestPermissions(new String[] { android.Manifest.permission.ACCESS_FINE_LOCATION }, 1);
			}
		}
		else
		{			
			call_reqTeamSelect(1);
		}
	}

	/**
	 * Cannot be cancelled; its only button sends the same request with code 1, so the flow always
	 * reaches onRequestPermissionsResult.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void showPermissionRequestDialog()
	{
		AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
		ad.setIcon(R.drawable.inslogo100);
		ad.setTitle(R.string.com_03);
		ad.setMessage(R.string.war_96).setCancelable(false).setPositiveButton(R.string.log_op3, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				requestPermissions(new String[] { android.Manifest.permission.ACCESS_FINE_LOCATION }, 1);
			}
		});
		ad.create().show();
	}

	/**
	 * Handles only request code 1. Team selection runs once for each granted entry, which means at
	 * most once, since a single permission is requested. A denial ends the flow silently.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (requestCode == 1 && grantResults.length > 0)
		{
			for (int i = 0; i < grantResults.length; i++)
			{
				CLog.d("ijk_war","grantResults[" + i + "] is " + grantResults[i]);
				if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
				{
					call_reqTeamSelect(1);
				}
			}
		}
    }
	
	/**
	 * The position comes either from a tap on the list or from refreshEduAdapter's
	 * performItemClick.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, final int pos_, long id)
	{
		selectEducation(pos_);
	}

	/**
	 * Makes pos_ the current entry everywhere: educationIndex, g_EduListIndex and the config's
	 * selected index. It loads the entry's image into the centre at 811x576 and sets title,
	 * description and explain image. In GUI style 1 it also shows the neighbours and arrows and
	 * sets the price text. pos_ must be a valid index into the shared list.
	 */
	private void selectEducation(final int pos_)
	{
		educationIndex = pos_;
		CLog.d("kcn","ThemeFragment.onClick()  mission imag url : " + PelrolixConfig.instance().getGlobalEC().get(pos_).g_edu_img);
		MkCache.getMkCahceInstance(getApplicationContext()).load(PelrolixConfig.instance().getGlobalEC().get(pos_).g_edu_img).resize(811, 576).into(iv_sch_mission);

		// 가운데 이미지 좌우로 이전/다음 교육 이미지 표시
		if (PelrolixConfig.instance().getGUIStye() == 1)
		{
			centerWidth = iv_sch_mission.getWidth();
			centerHeight = iv_sch_mission.getHeight();
			
			int leftFlag = 0;
			int indexAtLeft = pos_ - 1;			
			// Neighbours appear only once the centre view has a size, so a selection made before
			// layout hides both sides. Example: pos_ 0 in a list of 3, after layout, hides the
			// left side and shows entry 1 on the right with only the right arrow.
			if (indexAtLeft >= 0  && centerWidth > 0 && centerHeight > 0)
			{
				if (indexAtLeft <= PelrolixConfig.instance().getGlobalEC().size())
				{
					MkCache.getMkCahceInstance(getApplicationContext()).load(PelrolixConfig.instance().getGlobalEC().get(indexAtLeft).g_edu_img).resize(centerWidth, centerHeight).into(iv_sch_mission_left);
				}
				iv_sch_mission_left.setVisibility(View.VISIBLE);
				rl_main_theme_left.setVisibility(View.VISIBLE);
				leftFlag = 1;
			}
			else
			{
				iv_sch_mission_left.setVisibility(View.GONE);
				rl_main_theme_left.setVisibility(View.GONE);
				leftFlag = 0;
			}

			int rightFlag = 0;
			int eduIndexAtRight = pos_ + 1;	
			if (eduIndexAtRight < PelrolixConfig.instance().getGlobalEC().size() && centerWidth > 0 && centerHeight > 0)
			{
				MkCache.getMkCahceInstance(getApplicationContext()).load(PelrolixConfig.instance().getGlobalEC().get(eduIndexAtRight).g_edu_img).resize(centerWidth, centerHeight).into(iv_sch_mission_right);
				iv_sch_mission_right.setVisibility(View.VISIBLE);
				rl_main_theme_right.setVisibility(View.VISIBLE);
				rightFlag = 1;
			}
			else
			{
				iv_sch_mission_right.setVisibility(View.GONE);
				rl_main_theme_right.setVisibility(View.GONE);
				rightFlag = 0;
			}
			
			// setVisible(true, true) restarts both arrow animations from their first frame when
			// both sides show. With one side, the visible arrow keeps its current frame.
			if (leftFlag == 1 && rightFlag == 1)
			{
				war_theme_left_arrow.setVisibility(View.VISIBLE);
				war_theme_right_arrow.setVisibility(View.VISIBLE);
				aniLeft.setVisible(true, true);
				aniRight.setVisible(true, true);
			}
			else
			{
				if (leftFlag == 1)
				{
					war_theme_left_arrow.setVisibility(View.VISIBLE);
					aniLeft.setVisible(true, false);
				}
				else
				{
					war_theme_left_arrow.setVisibility(View.INVISIBLE);
					aniLeft.setVisible(false, false);
				}

				if (rightFlag == 1)
				{
					war_theme_right_arrow.setVisibility(View.VISIBLE);
					aniRight.setVisible(true, false);
				}
				else
				{
					war_theme_right_arrow.setVisibility(View.INVISIBLE);
					aniRight.setVisible(false, false);
				}
			}
			
			// Reads educationIndex, which was set to pos_ at the top of this method, and
			// tv_main_info, which is bound only in GUI style 1.
			setPaymentText();

		}
		
		mSeleduCode = PelrolixConfig.instance().getGlobalEC().get(pos_).g_edu_code;
		String g_edu_th_code = PelrolixConfig.instance().getGlobalEC().get(pos_).g_edu_th_code;
		String g_edu_th_type = PelrolixConfig.instance().getGlobalEC().get(pos_).g_edu_th_type;

		sel_theme_title.setText(PelrolixConfig.instance().getGlobalEC().get(pos_).g_edu_name);
		sel_theme_desc.setText(PelrolixConfig.instance().getGlobalEC().get(pos_).g_edu_exp);

		PelrolixConfig.instance().getGlobalCP().g_EduListIndex = pos_;
		PelrolixConfig.instance().setSelectedEduIndex(pos_);
		// 교육소개 탭 이미지
		if (!PelrolixConfig.instance().getGlobalEC().get(pos_).g_explain_img.equals(""))
		{
			// Runs only when the entry has a non-empty explain image: the scroll returns to the
			// top before the new image loads. An empty value leaves the description view as it
			// was.
			sv_student_edu_description.setScrollY(0);
			MkCache.getMkCahceInstance(getApplicationContext()).load(PelrolixConfig.instance().getGlobalEC().get(pos_).g_explain_img).into(iv_student_edu_description);
		}
	}

	/**
	 * An entry whose code is "0" is refused with a toast. Otherwise the host is asked with code
	 * 106, passing the caller's from value, and the message fragment's search text is reset.
	 */
	public void reqTeamSelect(int from)
	{
		int g_EduListIndex = PelrolixConfig.instance().getGlobalCP().g_EduListIndex;

		String eduCode = PelrolixConfig.instance().getGlobalEC().get(g_EduListIndex).g_edu_code;
		if (!"0".equals(eduCode))
		{
			//refer to MainActivity struct
			getRefMain().sndMainReqHTTP(106, this, from);
			getRefMain().getFragmentMessageBase().mk_et_search_set_text();
		} else
		{
			Toast.makeText(mContext, R.string.themef_op3, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * When g_IsTeamSel parses to 0, team type "team" asks the host with 108, and "personal" asks
	 * with 107 unless the user is type 3. Otherwise reqClass 1 loads the mission list, and 2 to 5
	 * switch the pager to page reqClass - 1; for example, 3 selects page 2.
	 */
	public void mk_onReqTeamSelect(int reqClass)
	{
		if (Integer.parseInt(PelrolixConfig.instance().getGlobalTC().g_IsTeamSel) == 0)
		{
			if (PelrolixConfig.instance().getGlobalTC().g_team_type.equals("team"))
			{
				//refer to MainActivity struct
				getRefMain().sndMainReqHTTP(108, this, 1);
			} else if (PelrolixConfig.instance().getGlobalTC().g_team_type.equals("personal"))
			{
				if (PelrolixConfig.instance().getGlobalUC().g_user_type.equals("3"))
				{ // ------ 협력기관은 보기 기능만
					Toast.makeText(getRefMain(), R.string.themef_op26, Toast.LENGTH_SHORT).show();
				} else
				{
					//refer to MainActivity struct
					getRefMain().sndMainReqHTTP(107, this, 2);
				}
			}
		} else
		{
			if (reqClass == 1)
			{
				mk_onSetEduMissionList();
			} else if (reqClass == 2 
					|| reqClass == 3 
					|| reqClass == 4 
					|| reqClass == 5)
			{
				getRefMain().setGoEduFromMain();
				int nowIndex = getRefMain().vp.getCurrentItem();
				getRefMain().setCurrentInflateItem(reqClass - 1);
				if(nowIndex == (reqClass - 1))
				{
					// the page is already shown, so trigger the selection manually
					getRefMain().callOnPageSelected(reqClass - 1);
				}
			}
		}
	}

	/**
	 * Marks the team as joined (g_IsTeam "1"), copies g_EduListIndex to the selected index, resets
	 * the beacon mission index to -1 and requests a message refresh. It then shows page 0 and
	 * clears the beacon alarm state.
	 */
	public void mk_onSetEduMissionList()
	{
		PelrolixConfig.instance().getGlobalCP().g_Message_refresh = true;
		PelrolixConfig.instance().setSelectedEduIndex(PelrolixConfig.instance().getGlobalCP().g_EduListIndex);
		PelrolixConfig.instance().getGlobalTC().g_IsTeam = "1";
		PelrolixConfig.instance().getGlobalCP().g_beaconMissionIndex = -1;

		getRefMain().setGoEduFromMain();
		int nowIndex = getRefMain().vp.getCurrentItem();
		getRefMain().setCurrentInflateItem(0);
		if(nowIndex == 0)
		{
			// the page is already shown, so trigger the selection manually
			getRefMain().callOnPageSelected(0);
		}
		getRefMain().clearAlaramUpedBeacon();
	}

	/**
	 * Programmatic tap on the central image, subject to the same isPossibleToClick guard as a real
	 * one.
	 */
	public void enterCheckedEdu()
	{
		iv_sch_mission.performClick();
	}
	

	/**
	 * Must be called before the view is created for the initial request and the group-code
	 * receiver to be set up.
	 */
	public void setRefMain(CustomFragment someClass)
	{
		mRefMain = someClass;
	}

	/**
	 * Kept until contentsReady, which opens the screen for push_type once loading ends; a null
	 * push_type opens nothing.
	 */
	public void setPushAction(String push_type, String room_code, String room_title)
	{
		this.push_type = push_type;
		this.room_code = room_code;
		this.room_title = room_title;
	}

	public CustomFragment getRefMain()
	{
		return mRefMain;
	}
	
	/**
	 * For whichCase 1, the mission fragment is first told that the call came from here and the
	 * audio title image is shown. With a non-empty list, running without a server builds the
	 * mission map locally and switches to it; with a server, reqTeamSelect asks the host.
	 */
	public void call_reqTeamSelect(int whichCase)
	{
		CLog.d("ijk_war","call_reqTeamSelect!!! index is " + whichCase);
		if(whichCase == 1)
		{
			getRefMain().getFragMisson().setFromThemFragment(true);
			getRefMain().showAudioTitleImage();
		}
		if (!PelrolixConfig.instance().getGlobalEC().isEmpty())
		{
			// without a server the mission map is set up here directly
			if(PelrolixConfig.instance().withoutServer())
			{				
				getRefMain().getFragMisson().setupMissionMapAudioGuideWithoutServer();
				getRefMain().setGoEduFromMain();
			}
			else
			{
				reqTeamSelect(whichCase);
			}
		}
	}

	/** 다운로드된 콘텐츠가 서버 버전(오디오 가이드는 언어도)과 일치하는지 확인 */
	private boolean isContentsExist()
	{
		// Compares the version stored in the default SharedPreferences under the education code
		// with the entry's g_file_version; -1 means none was stored. Audio-guide entries also need
		// the language stored under "<code>_Current_Language" to equal the device language.
		// Example: stored 3, server 3, stored "ko" and device "en" gives false, so onSuccess opens
		// the download screen.
		int g_EduListIndex = PelrolixConfig.instance().getGlobalCP().g_EduListIndex;
		int versionAtServer = Integer.parseInt(PelrolixConfig.instance().getGlobalEC().get(g_EduListIndex).g_file_version);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
		String eduCode = PelrolixConfig.instance().getGlobalEC().get(g_EduListIndex).g_edu_code;
		int version = sp.getInt(eduCode, -1);
		String currentLanguage = getResources().getConfiguration().locale.getLanguage();
		String loadLanguage = sp.getString(eduCode + "_Current_Language", "No");
		boolean isContentsReady = false;
		
		CLog.d("ijk_war","eduCode is " + eduCode + "/version is " + version);
		CLog.d("ijk_war","currentLanguage is " + currentLanguage + "/loadLanguage is " + loadLanguage);
		
		boolean isAudioEdu = false;
		// The audio flag comes from the selected index, while the version comes from
		// g_EduListIndex; selectEducation sets both to the same value.
		int	eduIndex = PelrolixConfig.instance().getSelectedEduIndex();
		
		String audioToCheck = "Not Ready";
		
		if(eduIndex != -1)
		{
			audioToCheck = PelrolixConfig.instance().getGlobalEC().get(eduIndex).g_is_audio_guide;			
		}
		
		if(audioToCheck.equals("Y"))
		{
			isAudioEdu = true;
		}
		
		if (isAudioEdu)
		{
			// A stored language of "No" is the default when nothing was saved, so it counts as not
			// downloaded.
			if(version == -1) return false;
			else if(loadLanguage.equals("No")) return false;
			else if(version == versionAtServer && loadLanguage.equals(currentLanguage)) return true;
		}
		else
		{
			if(version == -1) return false;
			if(version == versionAtServer) return true;
		}
		
		// Reached only when the versions or languages differ, so the result here is false.
		return isContentsReady;
	}
	
	/**
	 * Built once and reused. It cannot be cancelled by the back key or an outside touch, so it
	 * stays until the request handlers dismiss it.
	 */
	private void showProgressDialog()
	{
		if (HProgressDialog2nd == null)
		{
			HProgressDialog2nd = new ProgressDialog(getActivity());
			HProgressDialog2nd.setMessage(getString(R.string.manage_op13));
			HProgressDialog2nd.setCancelable(false);
			HProgressDialog2nd.setCanceledOnTouchOutside(false);
		}
		HProgressDialog2nd.show();
	}
	private void dismissProgressDialog()
	{
		if (HProgressDialog2nd != null)
		{
			HProgressDialog2nd.dismiss();
		}
	}

	/**
	 * Refuses a second call while a request is pending. It sends takePartEducation for the
	 * selected entry with the session, education code, org code and theme type as GET parameters.
	 * The finished URL goes through jspConvertToDo, and the reply goes to
	 * AsyncHttpResponseHandlerForWar, which picks payment, download or team selection.
	 */
	private void checkPayNDownloadNLogin()
	{
		if(isSending)
		{
			CLog.d("ijk_war","theme double touch!!! ignore this action!!!");
			return;
		}
		
		isSending = true;
		showProgressDialog();
		
		AsyncHttpClient client = new AsyncHttpClient();
		// GET 파라메터
		String[] reqParam = new String[5];
		reqParam[0] = "type=" + "takePartEducation";
		reqParam[1] = "session=" + PelrolixConfig.instance().getGlobalUC().g_session_code;
		// Captured now so that onSuccess can tell whether the user moved to another entry before
		// the reply came.
		iSelectedEduIndex = PelrolixConfig.instance().getGlobalCP().g_EduListIndex;
		reqParam[2] = "edu_code=" + PelrolixConfig.instance().getGlobalEC().get(iSelectedEduIndex).g_edu_code;
		reqParam[3] = "user_org_code=" + PelrolixConfig.instance().getGlobalUC().g_user_org_code;
		reqParam[4] = "theme_type=" + PelrolixConfig.instance().getGlobalEC().get(iSelectedEduIndex).g_edu_th_type;

		// 접속할 Url
		String urlAccess = PelrolixConfig.instance().getPrefixURL() + "Education/takePartEducation.jsp?" + reqParam[0] + "&" + reqParam[1] + "&" + reqParam[2] + "&" + reqParam[3] + "&" + reqParam[4];
		// The whole URL, including the query string, is passed through jspConvertToDo before
		// sending.
		urlAccess = PelrolixUtil.jspConvertToDo(urlAccess);
		client.get(urlAccess, new AsyncHttpResponseHandlerForWar());
	}

	/**
	 * Cannot be cancelled by back or an outside touch. The first list item opens payment, the
	 * second the group-code entry screen, and the negative button only closes the dialog.
	 */
	private void showChoiceListForPaying()
	{
		final AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
		ad.setTitle(R.string.war_45);
		ad.setIcon(R.drawable.inslogo100);
		ad.setCancelable(false);
		ad.setItems(R.array.war_select_dialog_items, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int index)
			{
				// 0: 결제, 1: 그룹코드 입력
				if(index == 0)
				{
					showPayment();
				}
				else if(index == 1)
				{
					showAddGroupCode();
				}
				
			}
		});
		ad.setNegativeButton(R.string.profile_op8, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});
		ad.show();
	}
	
	/**
	 * Started without a result code, so nothing in onActivityResult follows the group-code entry.
	 */
	private void showAddGroupCode()
	{
		Intent i = new Intent();
		i.setClass(getActivity(), WarAddGroupCode.class);
		startActivity(i);
	}

	/**
	 * With in-app purchase enabled and a selection present, WarPaymentInAppActivity is chosen for
	 * audio and non-audio entries alike; otherwise WarPaymentActivity is used. The result returns
	 * under REQ_WAR_PAYMENT.
	 */
	private void showPayment()
	{
		Intent i = new Intent();
		if (PelrolixConfig.instance().enableInApp())
		{
			// 인앱 결제
			int eduIndex = PelrolixConfig.instance().getSelectedEduIndex();
			if (eduIndex != -1)
			{
				String audioToCheck = PelrolixConfig.instance().getGlobalEC().get(eduIndex).g_is_audio_guide;
				String currentLanguage = getResources().getConfiguration().locale.getLanguage();
				
				if(audioToCheck.equals("Y"))
				{
					i.setClass(getActivity(), WarPaymentInAppActivity.class);
				}
				else
				{
					i.setClass(getActivity(), WarPaymentInAppActivity.class);
				}
			}
		}
		else
		{
			i.setClass(getActivity(), WarPaymentActivity.class);
		}
		startActivityForResult(i, REQ_WAR_PAYMENT);
	}

	/**
	 * Built once with title, icon and message, and not cancelable; onCreateView shows it, and code
	 * 8 in handleMessage dismisses it.
	 */
	private void showProgressDialog3rd()
	{
		if (HProgressDialog3rd == null)
		{
			HProgressDialog3rd = new ProgressDialog(getActivity());
			HProgressDialog3rd.setMessage(getString(R.string.war_70));
			HProgressDialog3rd.setCancelable(false);
			HProgressDialog3rd.setCanceledOnTouchOutside(false);
			HProgressDialog3rd.setTitle(R.string.war_69);
			HProgressDialog3rd.setIcon(R.drawable.inslogo100);
		}
		HProgressDialog3rd.show();
	}

	private void dismissProgressDialog3rd()
	{
		if (HProgressDialog3rd != null)
		{
			HProgressDialog3rd.dismiss();
		}
	}

	/**
	 * Enables clicks through the static flag, so every instance is affected. It stores push as
	 * enabled and initialized, and broadcasts the initialize action with the same value. A stored
	 * push type then opens its screen: 6, 7 and 9 open a room with fromCommunity false, 11 the
	 * parent list, and 301 and 302 a room with fromCommunity true.
	 */
	private void contentsReady()
	{
		isPossibleToClick = true;
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getRefMain()).edit();
		editor.putBoolean("push_setting_value", true);
		editor.putBoolean("is_push_setting_initialized", true);
		// commit writes the two values synchronously, before the broadcast below goes out.
		editor.commit();
		Intent pushIntent = new Intent("net.pelrolix.activity.push.initialize");
		pushIntent.putExtra("push_setting_value", true);
		getRefMain().sendBroadcast(pushIntent);

		// open the screen the push message points to
		if (push_type != null)
		{
			// REORDER_TO_FRONT brings an existing instance of the target activity forward instead
			// of stacking a second one.
			if (push_type.equals("6") || push_type.equals("7") || push_type.equals("9"))
			{
				Intent intent = new Intent(getRefMain(), MessageActivity.class);
				intent.putExtra("room_code", room_code);
				intent.putExtra("room_title", room_title);
				intent.putExtra("type", "true");
				intent.putExtra("fromCommunity", false);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
			else if (push_type.equals("11"))
			{
				Intent intent = new Intent(getRefMain(), ParentNameListActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
			else if (push_type.equals("301") || push_type.equals("302"))
			{
				Intent intent = new Intent(getRefMain(), MessageActivity.class);
				intent.putExtra("room_code", room_code);
				intent.putExtra("room_title", room_title);
				intent.putExtra("type", "true");
				intent.putExtra("fromCommunity", true);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
		}
	}

	/**
	 * A price of exactly "0" selects war_104, and any other string selects war_85; the text is
	 * rendered as HTML. Only called in GUI style 1, where tv_main_info is bound.
	 */
	private void setPaymentText()
	{
		if (PelrolixConfig.instance().getGlobalEC().get(educationIndex).g_edu_price.equals("0"))
		{
			tv_main_info.setText(Html.fromHtml(getString(R.string.war_104)));
		}
		else
		{
			tv_main_info.setText(Html.fromHtml(getString(R.string.war_85)));
		}
	}

	/**
	 * Callbacks of the takePartEducation request. Both paths end by clearing isSending and
	 * dismissing the dialog, so the next tap is accepted again.
	 */
	public class AsyncHttpResponseHandlerForWar extends AsyncHttpResponseHandler
	{

		@Override
		public void onFailure(int statuscode, Header[] body, byte[] responseBody, Throwable error)
		{
			isSending = false;
			dismissProgressDialog();
			CLog.d("ijk_war","AsyncHttpResponseHandlerForWar Request Fail!!! statusCode : " + statuscode);
		}

		/**
		 * Acts only on status 200 with JSON that parses. If the selection changed meanwhile, code
		 * 3 shows a toast and nothing else runs. An unpaid entry opens the pay-or-code choice. A
		 * paid entry opens the download screen when content is missing; otherwise it sets up map
		 * data and moves to team selection, after a location check on API 23 and above for the two
		 * beacon systems named.
		 */
		@Override
		public void onSuccess(int statusCode, Header[] body, byte responseBody[])
		{
			CLog.d("ijk_war", "AsyncHttpResponseHandlerForWar Request SUCCESS!!! statusCode : " + statusCode);
			CLog.d("ijk_war","AsyncHttpResponseHandlerForWar Request SUCCESS!!! arg2 : " + new String(responseBody).trim());
			if (statusCode == 200)
			{
				ParserJson parser = new ParserJson();
				if (!parser.convJson(responseBody))
				{

				} else
				{
					// Example: a request sent for entry 2 while the user has since moved to entry
					// 3 stops here with a toast.
					if (iSelectedEduIndex != PelrolixConfig.instance().getGlobalCP().g_EduListIndex)
					{
						// the selection changed while the request was running
						handlerWar.sendEmptyMessage(3);
					} else
					{
						// Only REAL and TEST servers can mark an entry unpaid. That takes isteam
						// not "1", an edu_join_code that is null, empty or "0", and a price other
						// than "0". Example: isteam "0", join code "0" and price "1000" give "0";
						// the same with join code "A12" stays "1".
						String isPayed = "1";
						if (PelrolixConfig.mServerType == PelrolixConfig.ServerType.REAL || PelrolixConfig.mServerType == PelrolixConfig.ServerType.TEST)
						{
							String isTeam = parser.parsingObject("isteam");
							if (isTeam != null && isTeam.equals("1"))
							{

							} else
							{
								String edu_join_code = parser.parsingObject("edu_join_code");
								if (edu_join_code != null && !edu_join_code.equals("") && !edu_join_code.equals("0"))
								{

								} else
								{
									int g_EduListIndex = PelrolixConfig.instance().getGlobalCP().g_EduListIndex;
									if (!PelrolixConfig.instance().getGlobalEC().get(g_EduListIndex).g_edu_price.equals("0"))
									{
										isPayed = "0";
									}
								}
							}
						}
						if (isPayed.equals("0"))
						{
							CLog.d("ijk_war", "no payed!!!!!! when select theme!!!!");
							showChoiceListForPaying();
						}
						else
						{
							// isContentsExist compares stored and server versions, and languages
							// for audio guides; a mismatch sends the user to DownloadContents
							// instead.
							if(!isContentsExist())
							{
								Intent downLoadIntent = new Intent(mContext, DownloadContents.class);
								startActivity(downLoadIntent);
							}
							else
							{
								if(getRefMain().getFragMisson() != null)
								{
									getRefMain().getFragMisson().setupMapData();
								}
								CLog.d("ijk","ThemeFragment.onCreateView() call_reqTeamSelect(1) after onSuccess");
								if (PelrolixConfig.instance().getBeaconSystemName().equals("Tamra") || PelrolixConfig.instance().getBeaconSystemName().equals("Reco"))
								{
									if (android.os.Build.VERSION.SDK_INT >= 23)
									{
										//carry on to onRequestPermissionsResult()
										checkVerifyPermission();
									}
									else
									{
										call_reqTeamSelect(1);
									}
								}
								else
								{
									call_reqTeamSelect(1);	
								}
							}
							
						}
					}
				}
			}
			isSending = false;
			dismissProgressDialog();
		}

	}

	/** 학생/학부모의 스토리별 진도현황 */
	public class StudentProgressEduAdapter extends BaseAdapter
	{

		Context context;
		ArrayList<ProgressEduStudent> progressList;
		LayoutInflater inflater;

		/**
		 * Holds the list it is given; getCount treats null as empty. Each row shows a 113x80
		 * thumbnail, the story name, and two SeekBars for the own and average score, each with a
		 * thumb that displays the number.
		 */
		StudentProgressEduAdapter(Context context, ArrayList<ProgressEduStudent> progressList)
		{

			this.context = context;
			this.progressList = progressList;
			inflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount()
		{
			if(progressList == null)
			{
				return 0;
			}
			else
			{				
				return progressList.size();
			}
		}

		@Override
		public Object getItem(int position)
		{
			return progressList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// Inflates a row and its holder only when no view is recycled; a recycled row reuses
			// the holder stored in its tag.
			if (convertView == null)
			{
				// 새로 생성
				final ViewHolder holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_student_allprogress, parent, false);
				holder.iv_thumb = (ImageView) convertView.findViewById(R.id.iv_thumb);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.sb_my_progress = (SeekBar) convertView.findViewById(R.id.sb_my_progress);
				holder.sb_avg_progress = (SeekBar) convertView.findViewById(R.id.sb_avg_progress);
				convertView.setTag(holder);
			}

			final ViewHolder holder = (ViewHolder) convertView.getTag();
			
			MkCache.getMkCahceInstance(getActivity()).load(progressList.get(position).getTh_thum_img()).resize(113, 80).into(holder.iv_thumb);

			holder.tv_title.setText(progressList.get(position).getTh_name());
			String my_score = progressList.get(position).getMy_score();
			String all_score = progressList.get(position).getAll_score();
			// Both bars run to 105. Scores below 10 are placed at 7, and the rest at their value;
			// for example, "4" sits at 7 with thumb text "4", and "85" sits at 85. Scores must
			// parse as integers.
			holder.sb_my_progress.setMax(105);
			holder.sb_my_progress.setThumb(createThumb(String.valueOf(my_score)));
			if (Integer.valueOf(my_score) < 10)
			{
				holder.sb_my_progress.setProgress(7);
			} else
			{
				holder.sb_my_progress.setProgress(Integer.valueOf(my_score));
			}

			holder.sb_avg_progress.setMax(105);
			holder.sb_avg_progress.setThumb(createThumb(String.valueOf(all_score)));
			if (Integer.valueOf(all_score) < 10)
			{
				holder.sb_avg_progress.setProgress(7);
			} else
			{
				holder.sb_avg_progress.setProgress(Integer.valueOf(all_score));
			}

			return convertView;
		}

		// seekbar thumb with the progress number drawn on it
		private Drawable createThumb(String progressText)
		{
			// Draws the score text on a 50px-square bitmap with bold text at the h_15px size, and
			// returns a two-layer drawable: the background drawable below and the text bitmap
			// above.
			Drawable backgroundImg = context.getResources().getDrawable(R.drawable.main_box_allprogressnum_02);

			int height = context.getResources().getDimensionPixelSize(R.dimen.h_50px);
			int width = context.getResources().getDimensionPixelSize(R.dimen.h_50px);
			int numLeft = context.getResources().getDimensionPixelSize(R.dimen.h_5px);
			float textSize = context.getResources().getDimension(R.dimen.h_15px);

			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(bitmap);
			Paint paint = new Paint();
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(textSize);
			paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

			backgroundImg.draw(canvas);
			// The text is centred horizontally, with its baseline 5px (h_5px) below the vertical
			// centre; for a 50px square that puts the baseline at y=30.
			canvas.drawText(progressText, width / 2, height / 2 + numLeft, paint);
			Drawable d = new BitmapDrawable(bitmap);

			Drawable drawable[] = new Drawable[2];
			drawable[0] = backgroundImg;
			drawable[1] = d;

			LayerDrawable layer = new LayerDrawable(drawable);

			return layer;
		}

		class ViewHolder
		{
			ImageView iv_thumb;

			TextView tv_title;

			SeekBar sb_my_progress;
			SeekBar sb_avg_progress;
		}
	}

	/** 선생님/관리자의 스토리별 진도현황 */
	public class TeacherProgressEduAdapter extends BaseAdapter
	{

		Context context;
		ArrayList<ProgressEduTeacher> progressList;
		LayoutInflater inflater;

		/**
		 * Holds the list it is given; getCount treats null as empty. Each row shows the thumbnail,
		 * story name, low and high counts, team count and a clip bar.
		 */
		TeacherProgressEduAdapter(Context context, ArrayList<ProgressEduTeacher> progressList)
		{

			this.context = context;
			this.progressList = progressList;
			inflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount()
		{
			if(progressList == null)
			{
				return 0;
			}
			else
			{				
				return progressList.size();
			}
		}

		@Override
		public Object getItem(int position)
		{
			return progressList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				// 새로 생성
				final ViewHolder holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_teacher_allprogress, parent, false);
				holder.iv_thumb = (ImageView) convertView.findViewById(R.id.iv_thumb);

				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.avg_low_count = (TextView) convertView.findViewById(R.id.avg_low_count);
				holder.avg_high_count = (TextView) convertView.findViewById(R.id.avg_high_count);
				holder.team_count = (TextView) convertView.findViewById(R.id.team_count);

				holder.iv_icon_up = (ImageView) convertView.findViewById(R.id.iv_icon_up);
				holder.iv_icon_down = (ImageView) convertView.findViewById(R.id.iv_icon_down);
				holder.iv_prgress_back = (ImageView) convertView.findViewById(R.id.iv_prgress_back);
				holder.iv_prgress_progress = (ImageView) convertView.findViewById(R.id.iv_prgress_progress);

				convertView.setTag(holder);

			}

			final ViewHolder holder = (ViewHolder) convertView.getTag();
			
			MkCache.getMkCahceInstance(getActivity()).load(progressList.get(position).getTh_thum_img()).resize(113, 80).into(holder.iv_thumb);

			String avg_low_count = context.getString(R.string.themef_op16);
			String team_count = context.getString(R.string.themef_op17);

			holder.tv_title.setText(progressList.get(position).getTh_name());
			// Both counts are inserted with the themef_op16 pattern, and the team count with
			// themef_op17.
			holder.avg_low_count.setText(String.format(avg_low_count, progressList.get(position).getAvg_Low_Count()));
			String highCount = String.format(avg_low_count, progressList.get(position).getAvg_High_Count());
			holder.avg_high_count.setText(highCount);
			holder.team_count.setText(String.format(team_count, progressList.get(position).getTeam_count()));

			try
			{
				int fullCount = Integer.valueOf(progressList.get(position).getTeam_count());
				int avgLow = Integer.valueOf(progressList.get(position).getAvg_Low_Count());
				int avgHigh = Integer.valueOf(progressList.get(position).getAvg_High_Count());
				// The clip bar shows low / team size scaled to 0..10000; for example, team 20 with
				// low 5 gives level 2500, a quarter of the bar. Both counts at 0 give level 0.
				// Parse errors are caught, and a recycled row then keeps its earlier level.
				if (avgLow == 0 && avgHigh == 0)
				{
					((ClipDrawable) holder.iv_prgress_progress.getDrawable()).setLevel(0);
				} else
				{
					// clip level: avgLow / fullCount scaled to 0..10000
					int result = (int) ((((float) avgLow / (float) fullCount) * 10000));
					((ClipDrawable) holder.iv_prgress_progress.getDrawable()).setLevel(result);
				}
			} catch (Exception e)
			{

			}

			return convertView;
		}

		class ViewHolder
		{
			// 썸네일, 타이틀, 평균, 평균아래의 평균, 팀인원 수, 상승 하락 아이콘
			ImageView iv_thumb;
			TextView tv_title;
			TextView avg_low_count;
			TextView avg_high_count;
			TextView team_count;
			ImageView iv_icon_up;
			ImageView iv_icon_down;
			ImageView iv_prgress_back;
			ImageView iv_prgress_progress;
		}
	}

	/**
	 * Reads the shared education list on every call, so its count always matches that list.
	 * refreshEduAdapter installs a new instance instead of notifying. Thumbnails load at 232x160
	 * from g_edu_thum_img, or from g_edu_img when the thumbnail is an empty string.
	 */
	private class ThemeAdapter extends BaseAdapter
	{
		Context context_;
		LayoutInflater inflater_;

		public ThemeAdapter(Context context_)
		{
			this.context_ = context_;
			inflater_ = LayoutInflater.from(this.context_);
		}

		@Override
		public int getCount()
		{
			return PelrolixConfig.instance().getGlobalEC().size();
		}

		@Override
		public Object getItem(int position)
		{
			return PelrolixConfig.instance().getGlobalEC().get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			CLog.d("ijk", "ThemeAdapter getView!! position " + position);
			viewHolder holder;
			if (convertView == null)
			{
				holder = new viewHolder();
				convertView = inflater_.inflate(R.layout.item_theme_thumb, parent, false);
				holder.iv_edu_thum = (ImageView) convertView.findViewById(R.id.iv_edu_thum);
				holder.iv_edu_thum.setAdjustViewBounds(true);
				holder.iv_edu_thum.setScaleType(ScaleType.FIT_XY);
				convertView.setTag(holder);
			}
			else
			{
				holder = (viewHolder) convertView.getTag();
			}

			// 썸네일이 없으면 교육 이미지 사용
			if (!"".equals(PelrolixConfig.instance().getGlobalEC().get(position).g_edu_thum_img))
			{
				// An empty g_edu_thum_img falls through to the else branch, which loads the main
				// education image.
				MkCache.getMkCahceInstance(mContext).load(PelrolixConfig.instance().getGlobalEC().get(position).g_edu_thum_img).resize(232, 160).into(holder.iv_edu_thum);
			}
			else
			{
				MkCache.getMkCahceInstance(mContext).load(PelrolixConfig.instance().getGlobalEC().get(position).g_edu_img).resize(232, 160).into(holder.iv_edu_thum);
			}
			return convertView;
		}

		class viewHolder
		{
			ImageView iv_edu_thum;
		}
	}

	/**
	 * Switches the group-code button between its enabled and disabled drawables;
	 * ib_main_group_code is bound only in GUI style 1.
	 */
	public void setGroupCodeBackground(boolean isEnable)
	{
		if(isEnable)
		{
			ib_main_group_code.setBackgroundResource(R.drawable.war_group_code);
		}
		else
		{
			ib_main_group_code.setBackgroundResource(R.drawable.war_group_code_disable);
		}		
	}
	
	/**
	 * Any matching broadcast only enables the button; nothing here disables it again.
	 */
	private BroadcastReceiver broadcastReceiverForGroupCodeEnable = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			setGroupCodeBackground(true);
		}
	};
	
	/**
	 * Registered on the host activity each time onCreateView runs with a host set; onDestroyView
	 * removes it.
	 */
	private void registerGroupCodeEnableReceiver()
	{
		IntentFilter filter = new IntentFilter(BROADCAST_GROUP_CODE_ENABLE);
		getActivity().registerReceiver(broadcastReceiverForGroupCodeEnable, filter);	
	}
	
	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that was never registered,
	 * as when no host was set; that case is swallowed here.
	 */
	private void unregisterGroupCodeEnableReceiver()
	{
		try
		{
			getActivity().unregisterReceiver(broadcastReceiverForGroupCodeEnable);
		}
		catch(Exception e)
		{
			
		}
	}
	
	/**
	 * Pairs with the registration in onCreateView, which runs again each time the view is rebuilt.
	 */
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		unregisterGroupCodeEnableReceiver();
	}
	
	private String getURLForResource(int resourceId)
	{
		// android.resource://<package>/<resource id>
		String url = Uri.parse("android.resource://" + PelrolixConfig.instance().getPackageName() + "/" + resourceId).toString();

		return url;
	}

	/**
	 * Replaces the whole shared list with one audio-guide entry built from local resources: price
	 * "0", audio flag Y and detail accuracy "5". g_file_version holds the asset subfolder for the
	 * device language.
	 */
	private void setupContentJejuAudio()
	{
		if (!PelrolixConfig.instance().getGlobalEC().isEmpty())
		{
			PelrolixConfig.instance().getGlobalEC().clear();
		}

		PelrolixConfig.EduConf eduConf = new PelrolixConfig.EduConf();
		eduConf.g_edu_code = JEJU_AUDIO_ASSETS_EDU_CODE;
		String currentLanguage = getResources().getConfiguration().locale.getLanguage();
		// ko, en, ja and zh get their own subfolder; any other language, such as fr, gets
		// audio_guide_contents/ko.
		if(currentLanguage.equals("ko") || currentLanguage.equals("en")|| currentLanguage.equals("ja") || currentLanguage.equals("zh"))
		{			
			eduConf.g_file_version = JEJU_AUDIO_ASSETS_FOLDER + "/" + currentLanguage;
		}
		else
		{
			eduConf.g_file_version = JEJU_AUDIO_ASSETS_FOLDER + "/" + "ko";
		}
		eduConf.g_edu_name = "Audio Guide";
		eduConf.g_edu_img = getURLForResource(R.drawable.content_main_1);
		eduConf.g_explain_img = getURLForResource(R.drawable.content_desc_1);
		eduConf.g_edu_price = "0";
		eduConf.g_is_audio_guide = "Y";
		eduConf.g_detail_view_accuracy = "5";

		PelrolixConfig.instance().getGlobalEC().add(eduConf);
	}
	
	/**
	 * True when <filesDir>/soldelix/war_contents/<code of the entry at g_EduListIndex> exists. A
	 * missing config or an empty list gives false. Only the folder's existence is checked, not
	 * what it holds.
	 */
	private Boolean isAudioContentsExist()
	{
		boolean isContentsReady = false;
		
		if (PelrolixConfig.instance().getGlobalCP() == null || PelrolixConfig.instance().getGlobalEC() == null
				|| PelrolixConfig.instance().getGlobalEC().size() <= 0)
		{
			
		} 
		else
		{
			final int g_EduListIndex = PelrolixConfig.instance().getGlobalCP().g_EduListIndex;
			String warFolderName = getActivity().getFilesDir() + "/soldelix/war_contents/" + PelrolixConfig.instance().getGlobalEC().get(g_EduListIndex).g_edu_code;			
			File file = new File(warFolderName);
			if (file.exists())
			{
				isContentsReady = true;
			}
		}
		return isContentsReady;
	}
	
	/**
	 * Copies each top-level entry of the asset folder, then posts code 8 to handler. If listing
	 * the folder throws, the catch only logs.
	 */
	private void copyAudioContentsToInternalData()
	{
		try
		{
			final String[] fileList = getActivity().getAssets().list(JEJU_AUDIO_ASSETS_FOLDER);

			CLog.d("ijk_assets", "start");
			for (String file : fileList)
			{
				copyAssetAll(JEJU_AUDIO_ASSETS_FOLDER + "/" + file);
			}
			CLog.d("ijk_assets", "stop");
			handler.sendEmptyMessageDelayed(8, 0);
		} catch (IOException e)
		{
			e.printStackTrace();
			CLog.d("ijk_assets", "error3");
		}
	}
	
	/**
	 * Recursive: a path whose listing is empty is copied as a file. Otherwise its mirror directory
	 * is created, with parents, and each child is visited. Example: audio_guide_contents/ko/a.mp3
	 * ends up at <filesDir>/soldelix/war_contents/<code>/audio_guide_contents/ko/a.mp3.
	 */
	public void copyAssetAll(String path)
	{
		AssetManager assetManager = getActivity().getAssets();

		String[] assets = null;
		try
		{
			assets = assetManager.list(path);
			// An empty listing is how a plain file shows up in AssetManager, so such a path goes
			// to copyFile.
			if (assets.length == 0)
			{
				copyFile(path);
			} else
			{
				final int g_EduListIndex = PelrolixConfig.instance().getGlobalCP().g_EduListIndex;
				String fullPath = getActivity().getFilesDir() + "/soldelix/war_contents/" + PelrolixConfig.instance().getGlobalEC().get(g_EduListIndex).g_edu_code + "/" + path;

				File dir = new File(fullPath);
				if (!dir.exists()) dir.mkdirs();
				for (int i = 0; i < assets.length; ++i)
				{
					copyAssetAll(path + File.separator + assets[i]);
				}
			}
		} catch (IOException ex)
		{
			ex.printStackTrace();
			CLog.d("ijk_assets", "error2");
		}
	}

	/**
	 * Streams one asset to the same relative path under the education's folder. The parent
	 * directory must already exist, which copyAssetAll creates for files inside subfolders.
	 */
	private void copyFile(String filename)
	{
		AssetManager assetManager = getActivity().getAssets();

		InputStream in = null;
		OutputStream out = null;
		try
		{
			final int g_EduListIndex = PelrolixConfig.instance().getGlobalCP().g_EduListIndex;
			String fullPath = getActivity().getFilesDir() + "/soldelix/war_contents/" + PelrolixConfig.instance().getGlobalEC().get(g_EduListIndex).g_edu_code + "/" + filename;

			in = assetManager.open(filename);
			out = new FileOutputStream(fullPath);

			// Copies 1024 bytes at a time, writing only the count read, so a final partial chunk
			// is not padded.
			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, read);
			}
			in.close();
			in = null;
			out.flush();
			out.close();
			out = null;
			CLog.d("ijk_assets","copy!!! " + fullPath);
		} catch (IOException e)
		{
			e.printStackTrace();
			CLog.d("ijk_assets", "error1");
		}
	}
	
	private void showBluetoothPopup()
	{
	}

	protected void finish()
	{
	}

	public Context getApplicationContext()
	{
		return null;
	}

}
