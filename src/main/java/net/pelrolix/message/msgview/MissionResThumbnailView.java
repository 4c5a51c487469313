/*
 * Shows a received mission message as a chat row. makeLayout inflates the mission layout into this
 * view and caches its child views, and the MessageDto setters then fill those views.
 * setMessageReceiver writes the sender and a bracketed team name, and setMessageReceivedTime
 * formats the numeric datetime string. setMessage sets the text, hides the progress bar, attaches
 * a click listener bound to the message and loads the message image. The setters write into fields
 * that only makeLayout assigns, so it has to have run before any of them.
 */
package net.pelrolix.message.msgview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.pelrolix.R;
import net.pelrolix.message.dto.MessageDto;
import net.pelrolix.message.util.Const;

public class MissionResThumbnailView extends MessageView {
	
	ImageView mIvThumb;
	ImageView message_fail_icon;
	TextView tvMessageTxt;
	TextView tvMessageTime;
	TextView tvMessagePerson;
	TextView tvMessageTeam;
	ProgressBar mPbProgress;
	
	/**
	 * Kept as an Activity and passed to the team-name lookup, the date formatter, the mission
	 * click listener and the image loader.
	 */
	Activity mActivity;

	public MissionResThumbnailView(Activity act) {
		super(act);
		this.mActivity = act;
	}

	public MissionResThumbnailView(Activity act, AttributeSet attrs) {
		super(act, attrs);
		this.mActivity = act;
	}

	@Override
	protected void makeLayout(Context context) {
		LayoutInflater.from(context).inflate(R.layout.message_res_mission, this, true);
		tvMessageTxt = (TextView) findViewById(R.id.tvMessageTxt);
		tvMessageTime = (TextView) findViewById(R.id.tvMessageTime);
		tvMessagePerson = (TextView) findViewById(R.id.tvMessagePerson);
		tvMessageTeam = (TextView) findViewById(R.id.tvMessageTeam);
		mIvThumb = (ImageView) findViewById(R.id.mIvThumb);
		message_fail_icon = (ImageView) findViewById(R.id.message_fail_icon);
		mPbProgress = (ProgressBar) findViewById(R.id.progressBar);
	}
	@Override
	public void setMessageReceiver(MessageDto message) {
		tvMessagePerson.setText(message.getUser_name());
		String teamName = "";
		// An empty team name leaves the team label blank, so no bare "()" appears; otherwise the
		// name is wrapped, e.g. "Blue" is shown as "(Blue)".
		if(!message.getTeam_name(mActivity).equals("")){
			teamName = "(" + message.getTeam_name(mActivity) + ")";
		}
		tvMessageTeam.setText(teamName);
	}

	@Override
	public void setMessageReceivedTime(MessageDto message) {
		// Long.parseLong throws NumberFormatException when the stored datetime is not a plain
		// decimal number, and the time label is then left unchanged.
		tvMessageTime.setText(Const.getData(mActivity,Long.parseLong(message.getDatetime()),"y-M-d a KK:mm"));
	}

	@Override
	public void setMessage(MessageDto message) { 
		// 미션 상태 문구를 확인하지만 결과는 사용하지 않는다.
		message.getMsg_data().contains("학생이 미션을");
		message.getMsg_data().contains("미완료");
		message.getMsg_data().contains("미션완료");
				
		tvMessageTxt.setText(message.getMsg_data());
		// A mission row has no transfer to report, so the progress bar is hidden on every bind;
		// setProgress below never shows it again.
		mPbProgress.setVisibility(View.INVISIBLE);
		
		
		/**
		 * 미션 컨텐츠를 보기 위한 클릭 리스너
		 */
		setOnClickListener(new MissionActionViewClickListenerImpl(mActivity,message));
		
		// The image is loaded after the listener is set, so the row is already clickable while the
		// image loads.
		displayImage(mActivity, mIvThumb, message.getMessage_img());
	}

	@Override
	public void setProgress(int progress) {

	}

	@Override
	public void setMessageFailVisibility(int result) {
		message_fail_icon.setVisibility(result);
	}

	@Override
	public void setMessageAttachState(AttachViewState newState) {

	}
}
