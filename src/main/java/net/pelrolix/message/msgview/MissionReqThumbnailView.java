/*
 * Message bubble for a mission message on the requestor side. makeLayout runs during construction
 * and binds the text, time, sender, thumbnail, failure icon and progress views. setMessage shows
 * the message text, hides the progress bar, loads the message image into the thumbnail and makes a
 * click open the mission work screen. Unlike the attachment bubbles it has no transfer states, so
 * the caller sets failure visibility directly.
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

public class MissionReqThumbnailView extends MessageView {
	ImageView mIvThumb;
	ProgressBar mPbProgress;
	TextView tvMessagePerson;
	TextView tvMessageTeam;
	TextView tvMessageTxt;
	TextView tvMessageTime;
	ImageView message_fail_icon;
	Activity mActivity;

	public MissionReqThumbnailView(Activity activity) {
		super(activity);
		// Assigned after super returns, so makeLayout, which runs inside super, cannot use it.
		mActivity = activity;

	}

	public MissionReqThumbnailView(Activity activity, AttributeSet attrs) {
		super(activity, attrs);
		mActivity = activity;
	}

	@Override
	protected void makeLayout(Context context) {
		LayoutInflater.from(context).inflate(R.layout.message_req_mission, this, true);
		tvMessageTxt = (TextView) findViewById(R.id.tvMessageTxt);
		tvMessageTime = (TextView) findViewById(R.id.tvMessageTime);
		tvMessagePerson = (TextView) findViewById(R.id.tvMessagePerson);
		tvMessageTeam = (TextView) findViewById(R.id.tvMessageTeam);
		mIvThumb = (ImageView) findViewById(R.id.mIvThumb);
		message_fail_icon = (ImageView) findViewById(R.id.message_fail_icon);
		mPbProgress = (ProgressBar) findViewById(R.id.progressBar);

	}

	public void setMessageReceiver(MessageDto messageDto) {
		tvMessagePerson.setText(messageDto.getUser_name());
		String tempTeam = "";
		// Wraps a non-empty team name in parentheses, e.g. Sales becomes (Sales); an empty name
		// clears the label.
		if (!messageDto.getTeam_name(mActivity).equals("")) {
			tempTeam = "(" + messageDto.getTeam_name(mActivity) + ")";
		}
		tvMessageTeam.setText(tempTeam);
	}

	public void setMessageReceivedTime(MessageDto receivedTime) {
		// getDatetime must parse as a long, or NumberFormatException is thrown.
		tvMessageTime.setText(Const.getData(mActivity, Long.parseLong(receivedTime.getDatetime()),
				"y-M-d a KK:mm"));
	}

	@Override
	public void setMessage(MessageDto messageDto) {
		String theMessageMsg = messageDto.getMsg_data();
		// 결과는 사용되지 않는 검사
		theMessageMsg.contains("학생이 미션을");
		theMessageMsg.contains("미완료");
		theMessageMsg.contains("미션완료");

		tvMessageTxt.setText(messageDto.getMsg_data());
		// Hidden on every bind, and setProgress does nothing in this view, so the bar never shows
		// progress.
		mPbProgress.setVisibility(View.INVISIBLE);

		// Each bind installs a new listener holding this messageDto, which replaces any earlier
		// one.
		setOnClickListener(new MissionActionViewClickListenerImpl(mActivity, messageDto));
		displayImage(mActivity, mIvThumb, messageDto.getMessage_img());

	}

	public void setProgress(int progress) {
	}

	@Override
	public void setMessageFailVisibility(int Visibility) {
		// Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE and applies it as
		// given.
		message_fail_icon.setVisibility(Visibility);
	}

	@Override
	public void setMessageAttachState(AttachViewState attachState) {
	}
}
