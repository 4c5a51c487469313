/*
 * Shows an admin screen of education themes split into three category grids, with only one grid
 * visible at a time. onCreateView inflates the layout, sets the global theme-caller value to "1"
 * and binds views and click listeners through initLayout. It then sends the themeList request
 * through HCli, with this fragment as the reference object, and shows the smart-adventure grid
 * first. Taps on the three category images switch the visible grid, and the back button finishes
 * the host activity.
 */
package net.pelrolix.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import soldelix.apiclass.PelrolixConfig;
import soldelix.apiclass.ThemeClass;
import soldelix.http.Apibox;
import soldelix.http.HCli;

import java.util.ArrayList;

import net.pelrolix.R;
import net.pelrolix.activity.CustomFragment;
import net.pelrolix.adapter.BasicEduAdapter;
import net.pelrolix.item.Category;
import net.pelrolix.util.CLog;

public class AdminEduListFragment extends Fragment implements View.OnClickListener{
	
	/**
	 * Read once when the fragment is built. When true, sndEduReqHTTP sends fixed literal
	 * parameters such as session=1 instead of the logged-in user's session and org code.
	 */
	private final boolean MOD_FLAG = PelrolixConfig.instance().getModeFrag();
	
	/**
	 * The request code and result code are checked as a pair in onActivityResult. The host
	 * activity finishes only when both match.
	 */
	private final int REQ_BASIC_REG = 1300;
	private final int REP_BASIC_REG = 1301;
	
	private final String DEBUG_TAG = getClass().getSimpleName();
	private final String NEW_LINE = "\n";
	
    private CustomFragment mMainFragment = null;
    
    public Context mContext;
    
	View view;
	
	ImageView iv_bg;
	LinearLayout ll_ll_category_btn;
	RelativeLayout rl_gridview_set;
	ImageView iv_smart_adventure,iv_school,iv_creation;
	ImageButton btn_back;
	public GridView gv_smart_adventure,gv_school,gv_creation;
	
    // 테마리스트
    public ArrayList<ThemeClass> arrTheme = new ArrayList<ThemeClass>();
    public ArrayList<ThemeClass> arrMyTheme = new ArrayList<ThemeClass>();
    
    public ArrayList<ThemeClass> arrTheme1 = new ArrayList<ThemeClass>();
    public ArrayList<ThemeClass> arrTheme2 = new ArrayList<ThemeClass>();
    public ArrayList<ThemeClass> arrTheme3 = new ArrayList<ThemeClass>();
    public ArrayList<ThemeClass> arrTheme4 = new ArrayList<ThemeClass>();
    
    private String TAG = "REGEDU";
    
    public BasicEduAdapter adapter_smart_adventure = null;
    public BasicEduAdapter adapter_school = null;
    public BasicEduAdapter adapter_creation = null;
	
	String mOrgCode;
	
	/**
	 * The org code is cached here, so later changes to the global org code are not seen by
	 * setCategoryButtonSet or initLayout. sndEduReqHTTP still reads the global value fresh on each
	 * call.
	 */
	public AdminEduListFragment(){
		mOrgCode = PelrolixConfig.instance().getGlobalUC().g_org_code;
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// The application context is kept instead of the activity, so this field outlives the
    	// activity but cannot be used for UI such as dialogs.
    	mContext = getActivity().getApplicationContext();
		view = (View) inflater.inflate(R.layout.fragment_admin_edulist, container, false);
		PelrolixConfig.instance().getGlobalRC().g_theme_whocallme = "1";

		initLayout();
		
		// API number 17 with request number 2, answered to this fragment.
		sndEduReqHTTP(17, this, 2);
		// Must run after initLayout, because it dereferences the three grid fields that initLayout
		// assigns.
		setCategoryButtonSet(Category.SMART_ADVENTURE);
		
		return view;
	}
    
    /**
     * Called from onStop so the background drawable is released while the fragment is not visible.
     */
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
			getActivity().finish();
            break;
		case R.id.iv_smart_adventure: // 스마트 어드밴처 선택시
			setCategoryButtonSet(Category.SMART_ADVENTURE);
			break;
		case R.id.iv_school: // 교과 선택 시
			setCategoryButtonSet(Category.SCHOOL);
			break;
		case R.id.iv_creation: //창의인성 선택시
			setCategoryButtonSet(Category.CREATION);
			break;
        }
    }
    
	/**
	 * Shows exactly one grid as VISIBLE and sets the other two to GONE, so the hidden grids take
	 * no layout space. For example, SCHOOL gives smart-adventure GONE, school VISIBLE and creation
	 * GONE. A Category value outside these three cases leaves every grid unchanged.
	 */
	private void setCategoryButtonSet(Category category) {
		switch (category) {
		case SMART_ADVENTURE:
			if (mOrgCode.equals("286")){
			}
			gv_smart_adventure.setVisibility(View.VISIBLE);
			gv_school.setVisibility(View.GONE);
			gv_creation.setVisibility(View.GONE);
			break;
		case SCHOOL:
			if (mOrgCode.equals("286")){
			}
			gv_smart_adventure.setVisibility(View.GONE);
			gv_school.setVisibility(View.VISIBLE);
			gv_creation.setVisibility(View.GONE);
			break;
		case CREATION:
			if (mOrgCode.equals("286")){
			}
			gv_smart_adventure.setVisibility(View.GONE);
			gv_school.setVisibility(View.GONE);
			gv_creation.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	/**
	 * Requires view to be inflated already. Registers this fragment as the click listener for the
	 * three category images and the back button, and only looks up the grids without giving them
	 * adapters.
	 */
	public void initLayout(){
		iv_bg = (ImageView)view.findViewById(R.id.iv_bg);
		ll_ll_category_btn = (LinearLayout)view.findViewById(R.id.ll_category_btn);
		rl_gridview_set = (RelativeLayout)view.findViewById(R.id.rl_gridview_set);

		iv_smart_adventure = (ImageView)view.findViewById(R.id.iv_smart_adventure);
		iv_smart_adventure.setOnClickListener(this);
		iv_school = (ImageView)view.findViewById(R.id.iv_school);
		iv_school.setOnClickListener(this);
		iv_creation = (ImageView)view.findViewById(R.id.iv_creation);
		iv_creation.setOnClickListener(this);
		if (mOrgCode.equals("286")){
		}
		
		btn_back = (ImageButton)view.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		
		gv_smart_adventure = (GridView)view.findViewById(R.id.gv_smart_adventure);
		gv_school = (GridView)view.findViewById(R.id.gv_school);
		gv_creation = (GridView)view.findViewById(R.id.gv_creation);
	}
	
	/**
	 * Builds "key=value" parameter strings for the given API number, has Apibox turn them into a
	 * URL, and sends the request through a new HCli. For API numbers other than 17 and 97, aReq
	 * stays null and is still passed to getAPI_URL.
	 */
	public void sndEduReqHTTP(int nAPI, Object refObject, int nReq) {
		String aURL;
		HCli aCli;
		Apibox aApibox;
		aCli = new HCli();
		aApibox = new Apibox();
		String[] aReq = null;
		// Session and org code are read from the global user config on each call, not from the
		// cached mOrgCode.
		String aSession = "session="+ PelrolixConfig.instance()
				.getGlobalUC().g_session_code;
		String aOrgCode = "org_code=" + PelrolixConfig.instance()
				.getGlobalUC().g_org_code;
		
		switch (nAPI) {
		case 17:
			if (!MOD_FLAG) {	
				CLog.d("JH", "API 17 Used ?");	
				// With MOD_FLAG false, API 17 sends four values: "type=themeList",
				// "session=<session code>", "org_code=<org code>" and "last_index=0".
				aReq = new String[] {"type=themeList", aSession, aOrgCode, "last_index=0"};
			} else {
				aReq = new String[] { "type=themeList", "session=1",
						"last_index=0" };
			}
			break;
		case 97:
			if (!MOD_FLAG) {
				aReq = new String[] {
						aSession,
						"org_code="
								+ PelrolixConfig.instance().getGlobalUC().g_org_code,
						"party_code="
								+ PelrolixConfig.instance().getGlobalUC().g_party_code };
			} else {
				aReq = new String[] { "session=1", "org_code=1", "party_code=1" };
			}
			break;
		default:
			break;
		}
		aURL = aApibox.getAPI_URL(nAPI, aReq, nReq);

		// The same reference object is given both to the client and to reqHTTP, together with the
		// API and request numbers.
		aCli.setRefObject(refObject);
		aCli.setURL(aURL);
		aCli.reqHTTP(nAPI, refObject, nReq);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == REQ_BASIC_REG && resultCode == REP_BASIC_REG) {
			// getActivity() is null once the fragment is detached, so finishing is skipped in that
			// case.
			if(getActivity() != null){
				getActivity().finish();
			}
		}
	}
}
