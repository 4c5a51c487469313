/*
 * Binds a list of MissionDto items to MsItemView rows in an Android list, and lets the caller
 * narrow the list by text. For the item at its position, getView loads a thumbnail through MkCache
 * at 170x170, splits the room title into two labels, picks a body text by system_msg_type, and
 * formats a time label. It also sets an unread count and shows a flag when room_type_index is 1.
 * The constructor keeps the caller's list as the displayed data and a full copy for filtering.
 * filter() refills the displayed list from that copy and triggers a redraw, so getCount, getItem
 * and getView then see only the matches.
 */
package net.pelrolix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import soldelix.apiclass.PelrolixConfig;
import soldelix.apiclass.MkCache;

import java.util.ArrayList;
import java.util.List;

import net.pelrolix.R;
import net.pelrolix.item.MsItemView;
import net.pelrolix.message.dto.MissionDto;
import net.pelrolix.message.util.Const;

public class MissionAdapter extends BaseAdapter {
	Context mContext;
	MissionDto mMsDto;
    /**
     * The displayed items. This is the same list object the caller passed in, so filter() clears
     * and refills the caller's list in place.
     */
    List<MissionDto> ParsData;
    /**
     * A copy of every item, taken once in the constructor. filter() always rebuilds from this
     * copy, so items added to the caller's list after construction are lost on the next filter
     * call.
     */
    ArrayList<MissionDto> arraylist;

	public MissionAdapter(Context context, List<MissionDto> ParsData) {
		mContext = context;
        this.ParsData = ParsData;
        this.arraylist = new ArrayList<MissionDto>();
        this.arraylist.addAll(ParsData);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		mMsDto = new MissionDto();
		mMsDto = ParsData.get(position);
		MsItemView v; 
		
		// A recycled row is reused as is. The cast assumes every row handed back by this list was
		// created here as an MsItemView.
		if(convertView == null)
			v = new MsItemView(mContext);
		else
			v = (MsItemView) convertView;
		
		/* 프로필 이미지 설정 */
		{
		    BitmapFactory.Options options = new BitmapFactory.Options();
		    options.inJustDecodeBounds = false;
		       
		    options.inSampleSize = 2;
		    options.inPreferredConfig=Bitmap.Config.RGB_565;
		    options.inPurgeable = true;
		    options.inDither = true;
	 
			/* 이미지 비트맵 얻기 */
    		MkCache.getMkCahceInstance(mContext)
	    		.load(mMsDto.getThumb())
	    		.resize(170, 170)
				.into(v.getthumb());
		}

		{

			/* 반 이름 */
			{
				// The title must contain "(" and end with one closing character. For "Kim(Alpha)",
				// pos is 3, so the first label gets "Kim" and the second gets substring(4, 9) =
				// "Alpha". A title without "(" gives pos -1 and substring throws.
				String str = mMsDto.getRoom_title().toString(); // "강사이름(강의이름)"
				int pos = str.indexOf("(");
				
				String team = str.substring(0, pos); // "강사이름"
				v.getTitle().setText(mContext.getString(R.string.misslistf_op2) + " " + team);

				team = str.substring(pos+1, str.length()-1); // "강의이름"
				// Every occurrence of the character 팀 in the second part is replaced by the
				// localized message_op2 string before it is shown.
				team = team.replace("팀",mContext.getString(R.string.message_op2));
				v.getTeam().setText(team);
			}
			
			/* 내용 */
			{
				String contents = "";
				// Types 1 and 6 start with msbase_op7, and 6 adds last_text below it. Types 2 and
				// 4 start with op8 and op9, while 3 and 5 start with op8 and op10. Types 2 and 3
				// end with the fixed string op11 or op12, and 4 and 5 end with last_text. Any
				// other type shows last_text alone.
				if(mMsDto.system_msg_type==1)
					contents = mContext.getString(R.string.msbase_op7);
				else if(mMsDto.system_msg_type==6)
					contents =  mContext.getString(R.string.msbase_op7)+"\n" + mMsDto.last_text;
				else if(mMsDto.system_msg_type==2)
				{
					// The score line (op13 followed by the score) is inserted only when the score
					// string is non-empty. An empty score leaves three lines instead of four.
					if(mMsDto.getMiss_score().equals(""))
						contents = mContext.getString(R.string.msbase_op8)+"\n" + mContext.getString(R.string.msbase_op9)+"\n" + mContext.getString(R.string.msbase_op11);
					else
						contents = mContext.getString(R.string.msbase_op8)+"\n" + mContext.getString(R.string.msbase_op9)+"\n" + mContext.getString(R.string.msbase_op13)+mMsDto.getMiss_score()+"\n" + mContext.getString(R.string.msbase_op11);
				}
				else if(mMsDto.system_msg_type==4)
				{
					if(mMsDto.getMiss_score().equals(""))
						contents = mContext.getString(R.string.msbase_op8)+"\n" + mContext.getString(R.string.msbase_op9)+"\n" + mMsDto.last_text;
					else
						contents = mContext.getString(R.string.msbase_op8)+"\n" + mContext.getString(R.string.msbase_op9)+"\n" + mContext.getString(R.string.msbase_op13)+mMsDto.getMiss_score()+"\n" + mMsDto.last_text;
				}				
				else if(mMsDto.system_msg_type==3)
				{
					if(mMsDto.getMiss_score().equals(""))
						contents = mContext.getString(R.string.msbase_op8)+"\n" + mContext.getString(R.string.msbase_op10)+"\n" + mContext.getString(R.string.msbase_op12);
					else
						contents = mContext.getString(R.string.msbase_op8)+"\n" + mContext.getString(R.string.msbase_op10)+"\n" +  mContext.getString(R.string.msbase_op13)+mMsDto.getMiss_score()+"\n" +mContext.getString(R.string.msbase_op12);
				}				
				else if(mMsDto.system_msg_type==5)
				{
					if(mMsDto.getMiss_score().equals(""))
						contents = mContext.getString(R.string.msbase_op8)+"\n" + mContext.getString(R.string.msbase_op10)+"\n" + mMsDto.last_text;
					else
						contents = mContext.getString(R.string.msbase_op8)+"\n" + mContext.getString(R.string.msbase_op10)+"\n" +  mContext.getString(R.string.msbase_op13)+mMsDto.getMiss_score()+"\n" +mMsDto.last_text;
				}				
				else
					contents = mMsDto.last_text;
				
				// If the chosen text is null or empty, which can happen when last_text is, the row
				// falls back to the ms_op1 string.
				if (contents != null && !contents.equals(""))
				{
					v.getContents().setText(contents);
					if(mMsDto.getLast_user_type().equals("2"))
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
 			if(!mMsDto.getDatetime().equals("0")) 
 			{ 
 				// The datetime is parsed with Long.valueOf, so any value other than "0" must be
 				// numeric or a NumberFormatException is thrown.
 				long now = System.currentTimeMillis();
	 			
	 			// Both instants are formatted as yyyy-MM-dd strings and compared. A message from
	 			// the same day shows "a KK:mm", meaning an AM/PM marker and an hour from 00 to 11;
	 			// an older message shows its date only.
	 			if(Const.getDataWithoutRatio(mContext, Long.valueOf(Long.toString(now)), "yyyy-MM-dd").equals(Const.getData(mContext, Long.valueOf(mMsDto.getDatetime()), "yyyy-MM-dd")))
	 				v.getTime().setText(Const.getData(mContext, Long.valueOf(mMsDto.getDatetime()), "a KK:mm"));
	 			else
	 				v.getTime().setText(Const.getData(mContext, Long.valueOf(mMsDto.getDatetime()), "yyyy-MM-dd"));
 			} 
 			else 
 			{ 
 				// A datetime of "0" clears the label, which matters because the row view may be
 				// recycled and still hold a previous item's time.
 				v.getTime().setText("");
 			}

			/* New 아이콘 */
 			if(PelrolixConfig.instance().getGlobalCP().g_OldMessageSize.get(mMsDto.getRoom_code())!=null) {
 				if(PelrolixConfig.instance().getGlobalCP().g_OldMessageSize.get(mMsDto.getRoom_code()).equals(PelrolixConfig.instance().getGlobalCP().g_NewMessageSize.get(mMsDto.getRoom_code())))
 					v.getmNew().setVisibility(View.GONE);
 				else
 					v.getmNew().setVisibility(View.GONE);
 			} else {
 				v.getmNew().setVisibility(View.GONE);
 			}

 			//카운트
			if(mMsDto.getRemain_count() == 0)
				v.getCount().setVisibility(View.INVISIBLE);
			else
			{
				// A count of 0 uses INVISIBLE rather than GONE, so the badge keeps its space and
				// row layouts stay aligned. Any other value is shown as its decimal text.
				v.getCount().setVisibility(View.VISIBLE);
				v.getCount().setText(mMsDto.getRemain_count()+"");
			}
			
			//돌발

			if(mMsDto.getRoom_type_index() == 1)
				v.getDolbal().setVisibility(View.VISIBLE);
			else
				v.getDolbal().setVisibility(View.GONE);
		}
		
	    return (View) v;
	}
	
	@Override
	public int getCount() {
		// Reflects the current filter result, not the full copy.
		return ParsData.size();
	}

	@Override
	public Object getItem(int position) {
		return ParsData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so after filter() the same item can get a different id.
		return position;
	}
	
	
	
	public void filter(String charText)
	{
		// Clearing first means an empty query restores every item in the stored copy order. A null
		// query throws on length().
		ParsData.clear();
        if (charText.length() == 0) {
            ParsData.addAll(arraylist);
        } 
        else 
        {
            for(MissionDto wp : arraylist)
            {
                // The match is a case-sensitive substring test on the whole room title. For
                // example, "Alp" matches "Kim(Alpha)", but "alp" does not.
                if (wp.getRoom_title().contains(charText)) {
                	ParsData.add(wp);
                }
            }
        }
        // Without this call the list view would keep drawing rows from the old size and contents.
        notifyDataSetChanged();
	}

}
