/*
 * Builds one mission list cell by inflating a mission-cell layout into this LinearLayout and
 * keeping references to its three images and five text views. Both constructors run Init, so the
 * getters return views found in that layout.
 */
package net.pelrolix.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.pelrolix.R;

public class MsItemView extends LinearLayout {
	Context context;

	TextView title, team, contents, time, count;
	ImageView thumb;
	ImageView dolbal;
	ImageView mNew;

	public MsItemView(Context context) {
		super(context);
		Init(context);
	}

	public MsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Calling Init here too means an instance created from XML also inflates its cell layout.
		Init(context);
	}

	private void Init(Context context) {

		this.context = context;
		
		String infService = Context.LAYOUT_INFLATER_SERVICE;

		LayoutInflater li = (LayoutInflater) context.getSystemService(infService);

		// The lookups below use the same ids as CommunityItemView, so this layout must define them
		// all and the matching view types, or findViewById returns null or the cast fails.
		li.inflate(R.layout.frg_cell_mission, this, true);

		thumb = (ImageView) findViewById(R.id.img_thumb);
		
		thumb.setAdjustViewBounds(true);
		
		// FIT_XY fills the thumbnail's bounds in both directions without keeping its aspect ratio.
		thumb.setScaleType(ImageView.ScaleType.FIT_XY);
		
		title = (TextView) findViewById(R.id.txt_title);
		team = (TextView) findViewById(R.id.txt_team);
		contents = (TextView) findViewById(R.id.txt_contents);
		time = (TextView) findViewById(R.id.txt_time);

		count = (TextView) findViewById(R.id.txt_count);
		dolbal = (ImageView) findViewById(R.id.iv_dolbal);
		
		mNew = (ImageView) findViewById(R.id.ms_new_icon);
		
		

	}

	public ImageView getthumb() {
		return thumb;
	}

	public TextView getTitle() {
		return title;
	}

	public TextView getTeam() {
		return team;
	}

	public TextView getContents() {
		return contents;
	}

	public TextView getTime() {
		return time;
	}

	public TextView getCount() {
		return count;
	}

	public ImageView getDolbal() {
		return dolbal;
	}

	public ImageView getmNew() {
		return mNew;
	}
	
	

}
