/*
 * Shows the teams in the shared global team list and lets the user pick one. Tapping a row opens a
 * confirm dialog; on yes, the chosen team's code and name are copied into the global team context,
 * the result is set to RESULT_TEAM_SELECTED and the activity finishes. The back key and the back
 * button both finish at once when the context's g_IsTeamSel flag parses to 1, and otherwise ask
 * first and return 701 on yes. The adapter reads the global list on each call, so rows follow its
 * current contents.
 */
package net.pelrolix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import soldelix.apiclass.PelrolixConfig;

import java.util.Locale;

import net.pelrolix.R;

//그룹 리스트 띄우는 액티비티
public class TeamSelectActivity extends Activity{

	ListView mLvTeamSelect;
	TeamListAdapter mAdTeamItemView;
	/**
	 * Result code passed to setResult once the user confirms a team; 701 below marks a confirmed
	 * cancel.
	 */
	public static final int RESULT_TEAM_SELECTED = 700; // 응답 신호
	private final int RESULT_TEAM_CANCEL = 701; // 팀선택 취소 신호
	/**
	 * Copied from the global config when the activity object is created, so later changes to
	 * g_DeviceType do not reach this field.
	 */
	public int mDeviceType =	PelrolixConfig.instance().getGlobalCP().g_DeviceType;	// device type
	Button	btn_Back;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_team_sel);
		// Portrait is locked on every API level except 26.
		if(Build.VERSION.SDK_INT != 26){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// Init must run after setContentView, because it looks up views in the inflated layout by
		// id.
		Init();
	}
	
	// 뒤로가기 버튼
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:

    		// The flag is stored as a string and parsed here; a null or non-numeric value makes
    		// parseInt throw NumberFormatException.
    		if(Integer.parseInt(PelrolixConfig.instance().getGlobalTC().g_IsTeamSel) == 1) // 팀 선택된 상태면 확인 없이 종료
    		{
    			finish();
    			// No result is set on this path, so the caller receives the default
    			// RESULT_CANCELED rather than 701.
    			return false;
    		}
   
        		// The negative button has no listener, so it only closes the dialog and the
        		// activity stays open.
        		AlertDialog.Builder dia = new AlertDialog.Builder(TeamSelectActivity.this).setIcon(R.drawable.inslogo100)
        		  .setTitle(R.string.teamsel_op1)
        		  .setMessage(getString(R.string.teamsel_op2))
        		  .setPositiveButton(R.string.teamsel_op3, new DialogInterface.OnClickListener() { // 예
        				
  		  				@Override
        				public void onClick(DialogInterface dialog, int which) {
		  						// The cancel code is set before finish so it is delivered when the
		  						// activity closes.
		  						setResult(RESULT_TEAM_CANCEL);
		  						dialog.dismiss();
		  						TeamSelectActivity.this.finish();
                		}
        		  })
        		  .setNegativeButton(R.string.teamsel_op4, null);
        		dia.show();


        return false;

        }
		// Keys other than back reach here and are reported as not handled.
		return false;
	}

	
	// 초기화 함수
	public void Init()
	{
		mLvTeamSelect = (ListView)findViewById(R.id.lv_team_select);
		// The adapter gets the application context, and row views are inflated with it rather than
		// with the activity.
		mAdTeamItemView = new TeamListAdapter(getApplicationContext());
		mLvTeamSelect.setAdapter(mAdTeamItemView);
		
		TeamListItemClickListener TeamListCL = new TeamListItemClickListener();
		mLvTeamSelect.setOnItemClickListener(TeamListCL);
		
		btn_Back = (Button)findViewById(R.id.team_back);
		// The on-screen back button repeats the back-key logic: finish directly when a team is
		// already selected, otherwise confirm first.
		btn_Back.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
			
				if(Integer.parseInt(PelrolixConfig.instance().getGlobalTC().g_IsTeamSel) == 1) // 팀 선택된 상태면 확인 없이 종료
		    	{
		    		finish();
		    		return;
		    	}
				AlertDialog.Builder dia = new AlertDialog.Builder(TeamSelectActivity.this).setIcon(R.drawable.inslogo100)
						.setTitle(R.string.teamsel_op1)
						.setMessage(getString(R.string.teamsel_op2))
						.setPositiveButton(R.string.teamsel_op3, new DialogInterface.OnClickListener() { // 예
							
				@Override
						public void onClick(DialogInterface dialog, int which) {
					  		setResult(RESULT_TEAM_CANCEL);
					  		dialog.dismiss();
					  		TeamSelectActivity.this.finish();
			        }
				})
				.setNegativeButton(R.string.teamsel_op4, null);
				dia.show();             	
			}
		});
	}
	
	
	//팀리스트 아이템 클릭 리스너
	private class TeamListItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
  
			
			String picked_name = PelrolixConfig.instance().getGlobalTL().get(position).g_team_name;
			picked_name = picked_name.replace("\ud300", getString(R.string.message_op2));
			AlertDialog.Builder dia = new AlertDialog.Builder(TeamSelectActivity.this).setIcon(R.drawable.inslogo100)
	        		  .setTitle(R.string.teamsel_op5)
	        		  .setMessage(picked_name + " " + getString(R.string.teamsel_op6))
	        		  .setPositiveButton(R.string.teamsel_op7, new DialogInterface.OnClickListener() { // 예
	        				
	        				@Override
	        				public void onClick(DialogInterface dialog, int which) {
	        					// The list is indexed again at confirm time, which is why position
	        					// is final, so the stored code and name come from the list rather
	        					// than from picked_name.
	        					PelrolixConfig.instance().getGlobalTC().g_team_code=PelrolixConfig.instance().getGlobalTL().get(position).g_team_code;
	        					PelrolixConfig.instance().getGlobalTC().g_team_name=PelrolixConfig.instance().getGlobalTL().get(position).g_team_name;
	        					dialog.dismiss();
	        					// The global team context is updated before the result is set, so
	        					// the caller finds the new code and name once it gets
	        					// RESULT_TEAM_SELECTED.
	        					setResult(RESULT_TEAM_SELECTED);
	        					finish();
	                		}
	        		  })
	        		  .setNegativeButton(R.string.teamsel_op8, null);
	        		  dia.show();
		}
	}
	
	// 리스트뷰 아이템 뷰
	private class TeamListItemView extends RelativeLayout
	{
		TextView mTv_TeamCode;
		TextView mTv_TeamName;
		
		public TeamListItemView(Context context) {
			super(context);
			TeamListItemViewInit(context);
		}
		
		public TeamListItemView(Context context, AttributeSet attrs) {
			super(context, attrs);
			TeamListItemViewInit(context);
		}
		
		public void TeamListItemViewInit(Context context)
		{
			String infService = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater inf = (LayoutInflater) context.getSystemService(infService);
			// Inflating with attachToRoot true adds the layout's views as children of this
			// RelativeLayout, which is why findViewById works on this right after.
			inf.inflate(R.layout.act_team_sel_item, this, true);
			
			mTv_TeamCode = (TextView)findViewById(R.id.tv_team_code);
			mTv_TeamName = (TextView)findViewById(R.id.tv_team_name);				
			
			// 팀코드는 숨김
			mTv_TeamCode.setVisibility(View.INVISIBLE);
		}
		
		public TextView getTvTeamCode()
		{
			return mTv_TeamCode;
		}
		public TextView getTvTeamName()
		{
			return mTv_TeamName;
		}
	}
	
	// 리스트 아이템 어뎁터
	private class TeamListAdapter extends BaseAdapter
	{
		private Context mContext = null;

		TeamListAdapter(Context context)
		{
			mContext = context;
		}
		
		@Override
		public int getCount() {
			// Count and items come from the global list on each call, so the list view shows
			// whatever it holds when it next lays out.
			return PelrolixConfig.instance().getGlobalTL().size();
		}

		@Override
		public Object getItem(int position) {
			return PelrolixConfig.instance().getGlobalTL().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TeamListItemView itemView = null;
			
			// A recycled view is reused only when it is a TeamListItemView; a null or any other
			// view gets a fresh row.
			if(convertView == null)
				itemView = new TeamListItemView(mContext);
			else if(convertView instanceof TeamListItemView)
				itemView = (TeamListItemView)convertView;
			else
				itemView = new TeamListItemView(mContext);
			
			//팀코드
			itemView.getTvTeamCode().setText(PelrolixConfig.instance().getGlobalTL().get(position).g_team_code);
			//팀명의 "팀"을 teamsel_op10 문자열로 바꿔 출력
			String replaceStr = PelrolixConfig.instance().getGlobalTL().get(position).g_team_name.replace("\ud300", getString(R.string.teamsel_op10));
			
			int sIdx;
			int eIdx;
			// The highlight starts two characters before the first match of teamsel_op10; with the
			// match at index 5, sIdx is 3. With no match, indexOf gives -1 and sIdx is -3.
			sIdx = replaceStr.indexOf(getString(R.string.teamsel_op10))-2;
			
            Locale lang = getResources().getConfiguration().locale;  
            
            // eIdx stays 0 for languages other than ko, zh, en and ja, so the range check below
            // fails and nothing is colored.
            eIdx = 0;

			// The end past the match depends on the UI language: +1 for ko and zh, +4 for en, +3
			// for ja. With the match at index 5 in English, the span runs from 3 to 9.
			if((lang.getLanguage().equals("ko")) || (lang.getLanguage().equals("zh")))
			{
              eIdx = replaceStr.indexOf(getString(R.string.teamsel_op10))+1;
			}
            else if(lang.getLanguage().equals("en"))
            {
              eIdx = replaceStr.indexOf(getString(R.string.teamsel_op10))+4;
            }
            else if(lang.getLanguage().equals("ja"))
            {
            	 eIdx = replaceStr.indexOf(getString(R.string.teamsel_op10))+3;
            }
			
			
			
			SpannableStringBuilder ssb = new SpannableStringBuilder(replaceStr);
			
			int colorValue = Color.BLUE;
			
			// 강조 범위가 문자열 안에 있을 때만 색 지정
			if(sIdx >= 0 && sIdx <= eIdx && eIdx <= replaceStr.length())
				ssb.setSpan(new ForegroundColorSpan(colorValue), sIdx, eIdx, 33);
			
            itemView.getTvTeamName().setText(ssb);

			return itemView;
		}
		
	}

}
