/*
 * Shows a received text message as a chat row. It fills the sender, team, time and body views of
 * the response text layout from a MessageDto. makeLayout has to run before the setters, which
 * write into the views it looks up. The attach-state and progress setters are empty because a text
 * row has neither a transfer nor a progress bar.
 */
package net.pelrolix.message.msgview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import net.pelrolix.R;
import net.pelrolix.message.dto.MessageDto;
import net.pelrolix.message.util.Const;

public class TextResThumbnailView extends MessageView {

	TextView tvMessageTxt;
	TextView tvMessageTime;
	TextView tvMessagePerson;
	TextView tvMessageTeam;
	ImageView message_fail_icon;
	
	Context mContext;

	public TextResThumbnailView(Context context) {
		super(context);
		this.mContext = context;
	}

	public TextResThumbnailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	@Override
	protected void makeLayout(Context context) {
		LayoutInflater.from(context).inflate(R.layout.message_res_text, this, true);
		tvMessageTxt = (TextView) findViewById(R.id.tvMessageTxt);
		tvMessagePerson = (TextView) findViewById(R.id.tvMessagePerson);
		tvMessageTeam = (TextView) findViewById(R.id.tvMessageTeam);
		tvMessageTime = (TextView) findViewById(R.id.tvMessageTime);

	}

	@Override
	public void setMessageReceiver(MessageDto message) {
		tvMessagePerson.setText(message.getUser_name());
		String teamName = "";
		// The team label stays blank when the name is empty; otherwise it is bracketed, e.g. "Red"
		// is shown as "(Red)".
		if(!message.getTeam_name(mContext).equals("")){
			teamName = "(" + message.getTeam_name(mContext) + ")";
		}
		tvMessageTeam.setText(teamName);
	}

	@Override
	public void setMessageReceivedTime(MessageDto message) {
		// The datetime string is parsed as a long, so a non-numeric value throws
		// NumberFormatException and no time text is set.
		tvMessageTime.setText(Const.getData(mContext,Long.parseLong(message.getDatetime()),"y-M-d a KK:mm"));
	}

	@Override
	public void setMessageAttachState(AttachViewState newState) {

	}

	@Override
	public void setMessage(MessageDto message) {
		// The whole message body is shown as stored, without trimming or formatting.
		tvMessageTxt.setText(message.getMsg_data());
	}

	@Override
	public void setProgress(int progress) {

	}

	@Override
	public void setMessageFailVisibility(int result) {
		if (message_fail_icon != null) {
			message_fail_icon.setVisibility(result);
		}
	}

	

}
