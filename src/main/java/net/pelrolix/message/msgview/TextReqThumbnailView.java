/*
 * Shows a sent text message as a chat row. makeLayout inflates the request text layout into this
 * view and caches its four text views, and the MessageDto setters fill them with the sender name,
 * the bracketed team name, the formatted time and the message body. The attach-state, progress and
 * fail-icon setters do nothing, because this row has no attachment, progress bar or failure icon.
 */
package net.pelrolix.message.msgview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import net.pelrolix.R;
import net.pelrolix.message.dto.MessageDto;
import net.pelrolix.message.util.Const;

public class TextReqThumbnailView extends MessageView {

	TextView tvMessageTxt;
	TextView tvMessageTime;
	TextView tvMessagePerson;
	TextView tvMessageTeam;
	
	Context mContext;

	public TextReqThumbnailView(Context context) {
		super(context);
		this.mContext = context;
	}

	public TextReqThumbnailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	@Override
	protected void makeLayout(Context context) {
		LayoutInflater.from(context).inflate(R.layout.message_req_text, this, true);
		tvMessageTxt = (TextView) findViewById(R.id.tvMessageTxt);
		tvMessageTime = (TextView) findViewById(R.id.tvMessageTime);
		tvMessagePerson = (TextView) findViewById(R.id.tvMessagePerson);
		tvMessageTeam = (TextView) findViewById(R.id.tvMessageTeam);
	}

	@Override
	public void setMessageReceiver(MessageDto message) {
		tvMessagePerson.setText(message.getUser_name());
		String teamName = "";
		// A blank team name leaves the label empty rather than showing "()"; a name such as "Blue"
		// is shown as "(Blue)".
		if(!message.getTeam_name(mContext).equals("")){
			teamName = "(" + message.getTeam_name(mContext) + ")";
		}
		tvMessageTeam.setText(teamName);
	}

	@Override
	public void setMessageReceivedTime(MessageDto message) {
		// The datetime is stored as a string and parsed as a long, so a non-numeric value throws
		// NumberFormatException before the label is set.
		tvMessageTime.setText(Const.getData(mContext,Long.parseLong(message.getDatetime()),"y-M-d a KK:mm"));
	}

	@Override
	public void setMessage(MessageDto message) {
		tvMessageTxt.setText(message.getMsg_data());
	}

	@Override
	public void setMessageAttachState(AttachViewState newState) {

	}
	@Override
	public void setProgress(int progress) {

	}

	@Override
	public void setMessageFailVisibility(int result) {

	}

	

}
