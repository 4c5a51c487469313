/*
 * Hosts a paged editor over images whose URI strings arrive in the "gallery_uri" intent extra,
 * with one AdminSnapShotWorkFragment per image inside a ViewPagerMissionWork. The activity starts
 * in browse mode: paging and the arrow buttons work, while the text, gallery, pen, eraser and send
 * buttons ignore clicks. The image-popup button runs switch_onoff to flip into edit mode, where
 * paging stops and those buttons come alive. Every edit button reaches the fragment at the pager's
 * current index through mFrgList, and the toggles p_clicks, del_clicks and TextOnOff decide
 * whether a press turns a tool on or off. Leaving by the cancel button or the back key removes the
 * entry at g_MyMissionListIndex from the global g_MyMissionList before finishing.
 */
package net.pelrolix.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.belvarel.editor.PhotoSortrView;

import soldelix.apiclass.PelrolixConfig;
import soldelix.apiclass.GallerySubItem;
import soldelix.apiclass.MkCache;

import java.util.ArrayList;

import net.pelrolix.R;
import net.pelrolix.adapter.AdminMyThemeRegistrationAdapter;
import net.pelrolix.adapter.ViewPagerMissionWork;
import net.pelrolix.fragment.AdminSnapShotWorkFragment;

public class AdminMyWorkSheetActivity extends FragmentActivity implements OnClickListener
{
	public Button back_Btn;
	public Button reg_Btn;
	public Button left_Btn;
	public Button right_Btn;
	public Button text_Btn;
	public Button gallery_Btn;
	public Button pen_Btn;
	public Button eraser_Btn;
	public Button switch_Btn;
	public Button basic_Btn;
	public Button brush_Btn;
	public ArrayList<GallerySubItem> arrSnapshotList = null;	//ì¹œêµ¬ ë°°ê²½ Gallery
	public AdminMyThemeRegistrationAdapter mPageAdapter = null;
	public ViewPagerMissionWork mViewPager = null;
	private ArrayList<String> mArrGalleryUriList;			//ì„ íƒí•œ ì¹œêµ¬ì‚¬ì§„ ì¸ë„¤ì¼ ê´€ë ¨
	public Object parentObj = null;
	/**
	 * True when the next pen-button press turns drawing on; the text, gallery, eraser and
	 * image-popup buttons set it back to true, so after using another tool the pen always starts
	 * from off.
	 */
	public boolean p_clicks = true;
	/**
	 * Works like p_clicks for the eraser button; the text, gallery, pen and image-popup buttons
	 * reset it to true.
	 */
	public boolean del_clicks = true;
	/**
	 * True when the next text-button press opens keyboard text entry, and false while that entry
	 * is open; the other tool buttons reset it to true.
	 */
	public boolean TextOnOff = true;
	/**
	 * True in browse mode, so the next image-popup press enters edit mode; switch_onoff flips it
	 * on each press.
	 */
	protected boolean sw_OnOff = true;
	boolean isImagepopupShow;				//imageìœ„ì— ë‘¥ë‘¥ ë– ìˆëŠ” ì›ì´ ëˆ„ë¥¼ìˆ˜ ìˆëŠ”ê±´ì§€ í¬ì§€
	
	/**
	 * Fragments built by getFragments, in pager order; onClick indexes this list with
	 * getCurrentItem, so it must stay the same list the adapter was given.
	 */
	ArrayList<Fragment> mFrgList;
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		setContentView( R.layout.activity_admin_my_work_sheet );
		
		// Init must run first, because vp_btn_set reads mViewPager, mPageAdapter and the arrow
		// buttons that Init assigns.
		Init();
		vp_btn_set();
	}
	
	private void Init()
	{
		// Must not be null, since getFragments calls size() on it straight away.
		mArrGalleryUriList = getIntent().getStringArrayListExtra("gallery_uri");		//ë°°ê²½ ì´ë¯¸ì§€ ì„ íƒì°½ì—ì„œ ì„ íƒí•œ ì´ë¯¸ì§€ ë¦¬ìŠ¤íŠ¸
		ArrayList<Fragment> fragemnts = getFragments();
		
		mPageAdapter = new AdminMyThemeRegistrationAdapter( getSupportFragmentManager(), fragemnts );
		mViewPager = (ViewPagerMissionWork) findViewById( R.id.mytheme_reg_mission_viewpager );
		mViewPager.setAdapter( mPageAdapter );
		// The off-screen limit equals the page count, so no fragment is torn down while the user
		// pages; onClick reaches DrawView and edit_Layout on whichever page is current.
		mViewPager.setOffscreenPageLimit( fragemnts.size() );
		
		back_Btn = (Button)findViewById(R.id.btn_cancel);
		back_Btn.setOnClickListener(this);
		switch_Btn = (Button)findViewById(R.id.btn_imagepopup);
		switch_Btn.setOnClickListener(this);
		reg_Btn = (Button)findViewById(R.id.btn_send);
		reg_Btn.setOnClickListener(this);
		left_Btn = (Button)findViewById(R.id.vp_btn_left_w);
		left_Btn.setOnClickListener(this);
		// Both arrows start hidden, and vp_btn_set shows the ones that apply right after Init
		// returns.
		left_Btn.setVisibility(View.GONE);
		right_Btn = (Button)findViewById(R.id.vp_btn_right_w);
		right_Btn.setOnClickListener(this);
		right_Btn.setVisibility(View.GONE);
		text_Btn = (Button)findViewById(R.id.btn_edit01);
		text_Btn.setOnClickListener(this);
		gallery_Btn = (Button)findViewById(R.id.btn_edit02);
		gallery_Btn.setOnClickListener(this);
		pen_Btn = (Button)findViewById(R.id.btn_edit03);
		pen_Btn.setOnClickListener(this);
		eraser_Btn = (Button)findViewById(R.id.btn_edit04);
		eraser_Btn.setOnClickListener(this);
		
		// Browse mode: send is drawn grey and ignores clicks, and the four edit tools stay
		// unclickable until switch_onoff enables them.
		reg_Btn.setBackgroundResource(R.drawable.bt_positive_on); 
		reg_Btn.setTextColor(Color.GRAY);
		reg_Btn.setClickable(false);
		
		text_Btn.setClickable(false);
		gallery_Btn.setClickable(false);
		pen_Btn.setClickable(false);
		eraser_Btn.setClickable(false);
		
	}
	
	// Hard Backkey
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if ( keyCode == KeyEvent.KEYCODE_BACK )
		{
			// Back drops the current entry from the global mission list, just as the cancel button
			// does, then consumes the key so the default back handling does not also run.
			PelrolixConfig.instance().getGlobalMTC().g_MyMissionList.remove(PelrolixConfig.instance().getGlobalMTC().g_MyMissionListIndex);

			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	public ArrayList<Fragment> getFragments()
	{
		mFrgList = new ArrayList<Fragment>();
		 
		// One fragment per URI, each given its image before the list goes to the adapter; three
		// URIs give pages 0 to 2, and an empty list gives no pages.
		for (int i = 0; i < mArrGalleryUriList.size(); i++)
			 {
			// Add fragment
			mFrgList.add( AdminSnapShotWorkFragment.newInstance() );
			((AdminSnapShotWorkFragment) mFrgList.get( i )).setImageUri(mArrGalleryUriList.get( i ));
			 }
		
		return mFrgList;
	}
	
	/**
	 * Returns the list from the last getFragments call without rebuilding it, so callers see the
	 * very fragments the pager holds.
	 */
	public ArrayList<Fragment> getArrFragments()
	{
		return mFrgList;
	}
	
	public void vp_btn_set()
	{
		// Page 0 of two or more pages shows only the right arrow, the last page shows only the
		// left, and a middle page shows both; with a single page neither branch runs, so the
		// arrows keep their current visibility.
		if(mViewPager.getCurrentItem()==0 && mPageAdapter.getCount() >= 2)
		{
			left_Btn.setVisibility(View.GONE);
			right_Btn.setVisibility(View.VISIBLE);
		}
		else if(mViewPager.getCurrentItem() > 0)
		{
			if(mViewPager.getCurrentItem()+1 == mPageAdapter.getCount())
			{
				right_Btn.setVisibility(View.GONE);
				left_Btn.setVisibility(View.VISIBLE);
			}
			else
			{
				right_Btn.setVisibility(View.VISIBLE);
				left_Btn.setVisibility(View.VISIBLE);
			}
		}
		
		// The pager keeps a single listener here, so calling this again from switch_onoff replaces
		// it rather than adding a second one.
		mViewPager.setOnPageChangeListener( new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled( int arg0, float arg1, int arg2 )
			{
			}

			@Override
			public void onPageSelected( int position_)
			{
				// With three pages, selecting 0 shows only right, 1 shows both and 2 shows only
				// left; with one page both arrows stay hidden.
				if(mPageAdapter.getCount() >= 2)
				{
					if(position_ != 0)
					{
						left_Btn.setVisibility(View.VISIBLE);
						if(position_+1 == mPageAdapter.getCount())	
						{
							right_Btn.setVisibility(View.GONE);
						}
						else
						{
							right_Btn.setVisibility(View.VISIBLE);
						}
					}
					else if(position_ == 0)		//0ì¼ê²½ìš°
					{
						left_Btn.setVisibility(View.GONE);
						right_Btn.setVisibility(View.VISIBLE);
					}
				}
				else		// <=1
				{
					left_Btn.setVisibility(View.GONE);
					right_Btn.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrollStateChanged( int arg0 )
			{
			}
		  } );
	}
	
	@Override
	protected void onDestroy()
	{
		mViewPager = null;
		if( mViewPager != null )
		{
			mViewPager.removeAllViews();
			
			mViewPager = null;
		}
		
		if( mFrgList == null )
		{
			mFrgList.clear();
			mFrgList = null;
		}
		System.gc();
		
		super.onDestroy();
	}
	
	public void setPenMode(boolean isPen)
	{
		// Acts on the page shown now, relying on mFrgList and the pager sharing indices.
		int nIndex = mViewPager.getCurrentItem();
		((AdminSnapShotWorkFragment)mFrgList.get( nIndex )).DrawView.mIsPenModeNow = isPen;
	}
	
	@Override
	public void onClick( View v )
	{
		// Every branch acts on the fragment at this index, which is read once before the switch.
		int nIndex = mViewPager.getCurrentItem();
		switch(v.getId())
		{
		case R.id.btn_cancel:		//ë‚˜ê°€ê¸°
			PelrolixConfig.instance().getGlobalMTC().g_MyMissionList.remove(PelrolixConfig.instance().getGlobalMTC().g_MyMissionListIndex);
			finish();
			break;
		// As in each edit branch, DrawView.setType(null, false) runs before the action; edit_reg
		// then handles the current page.
		case R.id.btn_send:
			((AdminSnapShotWorkFragment)mFrgList.get( nIndex )).DrawView.setType(null, false);
			((AdminSnapShotWorkFragment)mFrgList.get( nIndex )).edit_reg();
			break;
		case R.id.vp_btn_left_w:
			
			// Left is hidden on page 0 and right on the last page, so these steps stay within 0 to
			// count-1.
			mViewPager.setCurrentItem(nIndex-1, true);
			break;
		case R.id.vp_btn_right_w:
			mViewPager.setCurrentItem(nIndex+1, true);
			break;
		case R.id.btn_edit01:
			
			((AdminSnapShotWorkFragment)mFrgList.get( nIndex )).DrawView.setType(null, false);

			p_clicks = true;
			((AdminSnapShotWorkFragment)mFrgList.get( nIndex )).DrawView.mIsPenModeNow = false;	//clear!
			del_clicks = true;
			
			// On: input type NULL, setTEXT_MD with "BTN" and the keyboard opens. Off: back to MOVE
			// and the editor text is removed.
			if(TextOnOff)
			{
				((AdminSnapShotWorkFragment)mFrgList.get( nIndex )).DrawView.mUIType = PhotoSortrView.NULL;
				((AdminSnapShotWorkFragment)mFrgList.get( nIndex )).setTEXT_MD("BTN");
				((AdminSnapShotWorkFragment)mFrgList.get( nIndex )).showKeyboardUI();
				TextOnOff = false;
			}
			else
			{
				((AdminSnapShotWorkFragment)mFrgList.get( nIndex )).DrawView.mUIType = PhotoSortrView.MOVE;
				((AdminSnapShotWorkFragment)mFrgList.get( nIndex )).removeEditorText();
				TextOnOff = true;
			}
			
			
			break;
			
		case R.id.btn_edit02:
			((AdminSnapShotWorkFragment)mFrgList.get( nIndex )).DrawView.setType(null, false);

			TextOnOff = true;
			p_clicks = true;
			((AdminSnapShotWorkFragment)mFrgList.get( nIndex )).DrawView.mIsPenModeNow = false;	//clear!
			del_clicks = true;
			((AdminSnapShotWorkFragment)mFrgList.get( nIndex )).edit_gallery();
			break;
			
		case R.id.btn_edit03:
			((AdminSnapShotWorkFragment)mFrgList.get( nIndex )).DrawView.setType(null, false);
			TextOnOff = true;
			del_clicks = true;
			
			// Turning the pen on locks text, gallery and eraser, so only the pen can turn it off
			// again; turning it off hides and empties edit_Layout, returns to MOVE and unlocks
			// those buttons.
			if(p_clicks)
			{
				((AdminSnapShotWorkFragment)mFrgList.get( nIndex )).edit_Layout.setVisibility(View.VISIBLE);
				((AdminSnapShotWorkFragment)mFrgList.get( nIndex )).DrawView.mUIType = PhotoSortrView.NULL;
				text_Btn.setClickable(false); 
				gallery_Btn.setClickable(false);
				eraser_Btn.setClickable(false);
				
				((AdminSnapShotWorkFragment)mFrgList.get( nIndex )).removeEditorText();
				((AdminSnapShotWorkFragment)mFrgList.get( nIndex )).showEditUI(false);
				p_clicks = false;
				((AdminSnapShotWorkFragment)mFrgList.get( nIndex )).DrawView.mIsPenModeNow = true;
			}
			else
			{
				((AdminSnapShotWorkFragment)mFrgList.get( nIndex )).DrawView.mUIType = PhotoSortrView.MOVE;
				((AdminSnapShotWorkFragment)mFrgList.get( nIndex )).edit_Layout.setVisibility(View.GONE);
				((AdminSnapShotWorkFragment)mFrgList.get( nIndex )).edit_Layout.removeAllViews();
				text_Btn.setClickable(true); 
				gallery_Btn.setClickable(true);
				eraser_Btn.setClickable(true);
				p_clicks = true;
				((AdminSnapShotWorkFragment)mFrgList.get( nIndex )).DrawView.mIsPenModeNow = false;	//clear!
			}
			
			break;
			
		case R.id.btn_edit04:
			((AdminSnapShotWorkFragment)mFrgList.get( nIndex )).DrawView.setType(null, false);

			TextOnOff = true;
			p_clicks = true;
			((AdminSnapShotWorkFragment)mFrgList.get( nIndex )).DrawView.mIsPenModeNow = false;	//clear!
			
			// The eraser mirrors the pen: the first press runs edit_del in a shown edit_Layout and
			// locks text, gallery and pen, and the next press undoes all of that.
			if(del_clicks)
			{
				((AdminSnapShotWorkFragment)mFrgList.get( nIndex )).DrawView.mUIType = PhotoSortrView.NULL;
				
				((AdminSnapShotWorkFragment)mFrgList.get( nIndex )).edit_Layout.setVisibility(View.VISIBLE);
				((AdminSnapShotWorkFragment)mFrgList.get( nIndex )).edit_del();
				text_Btn.setClickable(false); 
				gallery_Btn.setClickable(false);
				pen_Btn.setClickable(false);
				
				del_clicks = false;
			}
			else
			{
				((AdminSnapShotWorkFragment)mFrgList.get( nIndex )).DrawView.mUIType = PhotoSortrView.MOVE;
				
				((AdminSnapShotWorkFragment)mFrgList.get( nIndex )).edit_Layout.setVisibility(View.GONE);
				((AdminSnapShotWorkFragment)mFrgList.get( nIndex )).edit_Layout.removeAllViews();
				
				text_Btn.setClickable(true); 
				gallery_Btn.setClickable(true);
				pen_Btn.setClickable(true);
				del_clicks = true;
			}
			break;
			
		case R.id.btn_imagepopup:

			((AdminSnapShotWorkFragment)mFrgList.get( nIndex )).DrawView.setType(null, false);

			// Passes the current mode, and switch_onoff flips sw_OnOff itself, so one press enters
			// edit mode and the next leaves it.
			switch_onoff(sw_OnOff, nIndex);
			
			((AdminSnapShotWorkFragment)mFrgList.get( nIndex )).edit_popup();
			((AdminSnapShotWorkFragment)mFrgList.get( nIndex )).removeEditorText();

			// Every tool toggle goes back to its off state, so after a mode change the next text,
			// pen or eraser press starts fresh.
			TextOnOff = true;
			p_clicks = true;
			((AdminSnapShotWorkFragment)mFrgList.get( nIndex )).DrawView.mIsPenModeNow = false;	//clear!
			del_clicks = true;
			
			break;

		}
	}



	private void switch_onoff(boolean sw_OnOff2, int nIndex)
	{
		// Entering edit mode: paging stops so the page being edited stays put, the arrows hide,
		// the tools and send become live, and the view starts in MOVE.
		if(sw_OnOff2)
		{
			mViewPager.setPagingEnabled(false);
			
			//left,rightëŠ” gone
			left_Btn.setVisibility(View.GONE);
			right_Btn.setVisibility(View.GONE);
			//í¸ì§‘ë²„íŠ¼ì„ ë°ê²Œ
			text_Btn.setBackgroundResource(R.drawable.btn_edit01_selector); 
			text_Btn.setClickable(true);
			gallery_Btn.setBackgroundResource(R.drawable.btn_edit02_selector); 
			gallery_Btn.setClickable(true);
			pen_Btn.setBackgroundResource(R.drawable.btn_edit03_selector); 
			pen_Btn.setClickable(true);
			eraser_Btn.setBackgroundResource(R.drawable.btn_edit04_selector); 
			eraser_Btn.setClickable(true);
			
			//reg_Btnì„ ë°ê²Œ
			reg_Btn.setBackgroundResource(R.drawable.common_myth_edit_reg);
			reg_Btn.setTextColor(Color.WHITE);
			reg_Btn.setClickable(true);
			
			//switch ë²„íŠ¼ ë³€ê²½
			switch_Btn.setBackgroundResource(R.drawable.btn_imagepopup_stop_selector); 
			
			sw_OnOff = false;
			
			((AdminSnapShotWorkFragment)mFrgList.get( nIndex )).DrawView.mUIType = PhotoSortrView.MOVE;
			
		}
		else
		{
			//left, right ë§Œì¡±ì‹œ í‘œì‹œ
			vp_btn_set();
			// Leaving edit mode: vp_btn_set above has already restored the arrows for the current
			// page, and the tool overlay is emptied only when the fragment has an edit_Layout.
			if(((AdminSnapShotWorkFragment)mFrgList.get( nIndex )).edit_Layout != null)
			{
				((AdminSnapShotWorkFragment)mFrgList.get( nIndex )).edit_Layout.removeAllViews();
				((AdminSnapShotWorkFragment)mFrgList.get( nIndex )).edit_Layout.setVisibility(View.GONE);
			}

			mViewPager.setPagingEnabled(true);
			
			text_Btn.setClickable(false);
			gallery_Btn.setClickable(false);
			pen_Btn.setClickable(false);
			eraser_Btn.setClickable(false);
			
			//reg_Btnì„ ì–´ë‘¡ê²Œ
			reg_Btn.setBackgroundResource(R.drawable.bt_positive_on); 
			reg_Btn.setTextColor(Color.GRAY);
			reg_Btn.setClickable(false);
			
			//switch ë²„íŠ¼ ë³€ê²½
			switch_Btn.setBackgroundResource(R.drawable.btn_imagepopup_selector); 
			
			// After flipping back, the view type becomes NULL, and both edit_lay and DrawView
			// return to their default scale, undoing any scaling done during editing.
			sw_OnOff = true;
			
			((AdminSnapShotWorkFragment)mFrgList.get( nIndex )).DrawView.mUIType = PhotoSortrView.NULL;
			
			((AdminSnapShotWorkFragment)mFrgList.get( nIndex )).edit_lay.setScaleX(1);
			((AdminSnapShotWorkFragment)mFrgList.get( nIndex )).edit_lay.setScaleY(1);
			((AdminSnapShotWorkFragment)mFrgList.get( nIndex )).DrawView.setScaleAsDefaultValue();
		}
	}





	/**
	 * List adapter that shows each URI in mArrGalleryUriList as a thumbnail, reading the outer
	 * activity's list directly.
	 */
	public class MissWorkThumbAdapter extends BaseAdapter
	{

		int imageWidth_, imageHeight_; 
		Context context_;
		
		MissWorkThumbAdapter( Context context )
		{
			context_ = context;
			
			Resources resources = context_.getResources();
			// Pixel sizes are read from dimension resources once, when the adapter is built.
			imageWidth_ = resources.getDimensionPixelOffset(R.dimen.w_140px);	
			imageHeight_ = resources.getDimensionPixelOffset(R.dimen.h_176px);
			
		}
		
		@Override
		public int getCount()
		{
			// A null or empty list counts as zero items, so getView is never asked for a row.
			if( mArrGalleryUriList == null || mArrGalleryUriList.isEmpty() ) return 0;

			return mArrGalleryUriList.size();
		}

		@Override
		public Object getItem( int position )
		{
			if( mArrGalleryUriList == null || mArrGalleryUriList.isEmpty() ) return null;

			return mArrGalleryUriList.get(position);
		}

		@Override
		public long getItemId( int position )
		{
			return position;
		}

		@Override
		public View getView( int position, View convertView, ViewGroup parent )
		{
			LayoutInflater inflator = LayoutInflater.from( context_ );
			// A new item view is inflated on every call, and convertView is not reused.
			View conView = inflator.inflate( R.layout.item_miss_work_thumb, parent, false);
			
			ImageView imgView = (ImageView) conView.findViewById(R.id.iv_misswork_thumb);
			imgView.setAdjustViewBounds( true );
			imgView.setScaleType( ScaleType.FIT_XY );
			
			//sw URI í‘œì‹œë¥¼ ìœ„í•œ Imageviewì„¸íŒ…
			//arrayListë¡œ ë„˜ê²¨ì™”ê¸°ë–„ë¬¸ì— listimageappend/set í•¨ìˆ˜ë¥¼ ì“¸ ìˆ˜ ì—†ì–´ì„œ ionì—ì„œ ìì²´ ì§€ì›í•˜ëŠ” load í•¨ìˆ˜ë¥¼ ì´ìš©í•¨.
			String uri = mArrGalleryUriList.get(position);
			// Loads the URI through the shared MkCache instance, resized to 140 by 176, straight
			// into the ImageView.
			MkCache.getMkCahceInstance(getApplicationContext()).load(uri).resize(140, 176).into(imgView);

			return conView;
		}

	}

}
