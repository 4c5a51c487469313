/*
 * Binds a list of PersonDto items to PsItemView rows, and lets the caller narrow the list by text.
 * For the item at its position, getView shows the room title as is and the last text or the ms_op1
 * fallback. It also shows a time label that gives the clock time for today's messages and the date
 * otherwise, a remain count, and a flag shown when room_type_index is "1". The constructor keeps
 * the caller's list as the displayed data and a full copy; filter() rebuilds the displayed list
 * from that copy and triggers a redraw.
 */
package net.pelrolix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import soldelix.apiclass.PelrolixConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.pelrolix.R;
import net.pelrolix.item.PsItemView;
import net.pelrolix.message.dto.PersonDto;
import net.pelrolix.message.util.Const;

public class PersonAdapter extends BaseAdapter {
	Context mContext;
	LayoutInflater mInflater;
	PersonDto mPsDto;
    /**
     * The same list object the caller passed in, which filter() clears and refills.
     */
    List<PersonDto> ParsData;
    /**
     * A copy of all items taken once at construction, which is the source for every filter() call.
     */
    ArrayList<PersonDto> arraylist;

	public PersonAdapter(Context context, List<PersonDto> ParsData) {

		mContext = context;
        this.ParsData = ParsData;
        this.arraylist = new ArrayList<PersonDto>();
        this.arraylist.addAll(ParsData);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 		
		mPsDto = new PersonDto();
		mPsDto = ParsData.get(position);
		PsItemView v; 
		// A recycled row is cast back to PsItemView, so this list must only hold rows made here.
		if(convertView == null)
			v = new PsItemView(mContext);
		else
			v = (PsItemView) convertView;
		
	    List<ImageView> imgs = new ArrayList<ImageView>();
	    imgs.add(v.getthumb());
	    List<String> paths = new ArrayList<String>();
	    paths.add(mPsDto.getThumb());
		{
		    BitmapFactory.Options options = new BitmapFactory.Options();
		    options.inJustDecodeBounds = false;
		       
		    options.inSampleSize = 1;
		    options.inPreferredConfig=Bitmap.Config.RGB_565;
		    options.inPurgeable = true;
		    options.inDither = true;
		    
		    Random ran = new Random();
		    String resName = "message_icon_170men0" + ran.nextInt(4);
		    
		    for (int i = 0; i < imgs.size(); i++) {
		    }
		}	

		{

			/* 반 이름 */
			{
				v.getTitle().setText(mPsDto.getRoom_title().toString());
			}
			
			/* 내용 */
			{
				// getLast_text() must not be null here, since equals is called on it. An empty
				// text shows the ms_op1 string instead.
				if (!mPsDto.getLast_text().equals(""))
				{
					v.getContents().setText(mPsDto.getLast_text());
					if(mPsDto.getLast_user_type().equals("2"))
					{
					}
					else
					{
					}	
				}
				else
				{
					v.getContents().setText(mContext.getString(R.string.ms_op1));
				}
			}

			/* 시간 */
 			if(!mPsDto.getDatetime().equals("0")) 
 			{ 
 				long now = System.currentTimeMillis();
	 			
	 			// Both times are formatted as yyyy-MM-dd strings and compared. A same-day message
	 			// shows the AM/PM marker with an hour from 00 to 11; an older one shows its date.
	 			if(Const.getDataWithoutRatio(mContext, Long.valueOf(Long.toString(now)), "yyyy-MM-dd").equals(Const.getData(mContext, Long.valueOf(mPsDto.getDatetime()), "yyyy-MM-dd")))
	 				v.getTime().setText(Const.getData(mContext, Long.valueOf(mPsDto.getDatetime()), "a KK:mm"));
	 			else
	 				v.getTime().setText(Const.getData(mContext, Long.valueOf(mPsDto.getDatetime()), "yyyy-MM-dd"));
 			} 
 			else 
 			{ 
 				// A datetime of "0" clears the label, so a recycled row never keeps another item's
 				// time.
 				v.getTime().setText("");
 			}

			/* New 아이콘 */
 			if(PelrolixConfig.instance().getGlobalCP().g_OldMessageSize.get(mPsDto.getRoom_code())!=null) {
 				if(PelrolixConfig.instance().getGlobalCP().g_OldMessageSize.get(mPsDto.getRoom_code()).equals(PelrolixConfig.instance().getGlobalCP().g_NewMessageSize.get(mPsDto.getRoom_code())))
 					v.getmNew().setVisibility(View.GONE);
 				else
 					v.getmNew().setVisibility(View.GONE);
 			} else {
 				v.getmNew().setVisibility(View.GONE);
 			}

 			//카운트
			if("0".equals(mPsDto.getRemain_count()))
				v.getCount().setVisibility(View.INVISIBLE);
			else
			{
				v.getCount().setVisibility(View.VISIBLE);
				v.getCount().setText(mPsDto.getRemain_count()+"");
			}
			
			//돌발

			if("1".equals(mPsDto.getRoom_type_index()))
				v.getDolbal().setVisibility(View.VISIBLE);
			else
				v.getDolbal().setVisibility(View.GONE);
		}
	    return (View) v;
	}

	@Override
	public int getCount() {
		return ParsData.size();
	}

	@Override
	public Object getItem(int position) {
		return ParsData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void filter(String charText)
	{
		ParsData.clear();
        // An empty query restores all items. Otherwise only items whose room title contains the
        // query, with matching case, are kept.
        if (charText.length() == 0) {
            ParsData.addAll(arraylist);
        } 
        else 
        {
            for(PersonDto wp : arraylist)
            {
                if (wp.getRoom_title().contains(charText)) {
                	ParsData.add(wp);
                }
            }
        }
        notifyDataSetChanged();
	}

}
