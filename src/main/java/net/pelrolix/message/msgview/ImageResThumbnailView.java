/*
 * Message bubble for an image or camera attachment on the responder side, which the factory uses
 * for any non-requestor sender. It follows the requestor bubble's flow: makeLayout inflates and
 * binds views during construction, setMessage chooses an AttachViewState and a click listener, and
 * setMessageAttachState maps the state to overlay visibility. It adds a download background image,
 * shown only while a finished attachment is missing locally. It never offers an upload; any
 * unfinished transfer is shown as failed.
 */
package net.pelrolix.message.msgview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import net.pelrolix.R;
import net.pelrolix.message.act.AttachmentState;
import net.pelrolix.message.act.MessageActivity;
import net.pelrolix.message.dto.MessageDto;
import net.pelrolix.message.util.Const;

public class ImageResThumbnailView extends MessageView {
	/**
	 * Backdrop for the download state; only setMessage toggles it.
	 */
	ImageView mIvDownloadBg;
	ImageView mIvThumb;
	ImageView mIvUpload;
	ImageView mIvDownload;
	ProgressBar mPbProgress;
	TextView tvMessagePerson;
	TextView tvMessageTeam;
	TextView tvMessageTime;
	ImageView message_fail_icon;
	MessageActivity mActivity;

	public ImageResThumbnailView(MessageActivity activity) {
		super(activity);
		mActivity = activity;
	}

	public ImageResThumbnailView(MessageActivity activity, AttributeSet attrs) {
		super(activity, attrs);
		// Set after super returns, so makeLayout must not rely on it.
		mActivity = activity;
	}

	@Override
	protected void makeLayout(Context context) {
		LayoutInflater.from(context).inflate(R.layout.message_res_image, this, true);
		tvMessagePerson = (TextView) findViewById(R.id.tvMessagePerson);
		tvMessageTeam = (TextView) findViewById(R.id.tvMessageTeam);
		tvMessageTime = (TextView) findViewById(R.id.tvMessageTime);
		mIvThumb = (ImageView) findViewById(R.id.mIvThumb);
		mPbProgress = (ProgressBar) findViewById(R.id.progressBar);
		message_fail_icon = (ImageView) findViewById(R.id.message_fail_icon);
		mIvUpload = (ImageView) findViewById(R.id.mIvUpload);
		mIvDownload = (ImageView) findViewById(R.id.mIvDownload);
		mIvDownloadBg = (ImageView) findViewById(R.id.mIvDownloadBg);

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
		String thumbPath = messageDto.getAttach().getLocal_thumb_path();
		String localPath = messageDto.getAttach().getLocal_path();
		// A null or empty thumbnail path is treated as a broken attachment; "".equals(null) is
		// false, so the null test still applies.
		if ("".equals(thumbPath) || thumbPath == null) {
			setMessageAttachState(AttachViewState.None);
			setOnClickListener(new ErrorPopupClickListenerImpl(mActivity,
					R.string.message_op25));
		} else {

			File file = new File(localPath);
			File thumbFile = new File(thumbPath);
			// A finished transfer is one whose state equals AttachmentState.Success's number or
			// the literal 1.
			if ((messageDto.getAttach().getState() == AttachmentState.Success
					.getNum()) || (messageDto.getAttach().getState() == 1)) {

				if (file.exists()) {
					setMessageAttachState(AttachViewState.play);
					setOnClickListener(new ImageActionViewClickListenerImpl(mActivity, Uri
							.fromFile(file)));
					displayThumb(mActivity, mIvThumb, messageDto.getAttach());
					// Hidden when the full file is on disk; the download branch below shows it.
					mIvDownloadBg.setVisibility(View.GONE);
				} else {
					setMessageAttachState(AttachViewState.Download);
					setOnClickListener(new ImageDownloadClickListenerImpl(mActivity, messageDto));
					displayThumb(mActivity, mIvThumb, messageDto.getAttach());
					mIvDownloadBg.setVisibility(View.VISIBLE);
				}
			} else {
				// 전송이 끝나지 않은 경우 애플리케이션의 전송에러로 처리한다.
				setMessageAttachState(AttachViewState.None);
				// Unlike the requestor view, no upload retry is offered here, even when the local
				// file exists.
				setOnClickListener(new ErrorPopupClickListenerImpl(mActivity,
						R.string.message_op25));
			}
		}
	}

	public void setProgress(int progress) {
		// Only sets the bar's value; setMessageAttachState decides whether the bar is visible.
		mPbProgress.setProgress(progress);
	}

	@Override
	public void setMessageAttachState(AttachViewState attachState) {
		// Each branch sets all four overlay views, so no icon lingers from a previous state; a
		// null state changes nothing.
		if (attachState == AttachViewState.play) {
			mIvDownload.setVisibility(View.INVISIBLE);
			mIvUpload.setVisibility(View.INVISIBLE);
			mPbProgress.setVisibility(View.INVISIBLE);
			message_fail_icon.setVisibility(View.INVISIBLE);
		} else if (attachState == AttachViewState.Download) {
			mIvDownload.setVisibility(View.VISIBLE);
			mIvUpload.setVisibility(View.INVISIBLE);
			mPbProgress.setVisibility(View.VISIBLE);
			message_fail_icon.setVisibility(View.INVISIBLE);
		} else if (attachState == AttachViewState.Upload) {
			mIvDownload.setVisibility(View.INVISIBLE);
			mIvUpload.setVisibility(View.VISIBLE);
			mPbProgress.setVisibility(View.VISIBLE);
			message_fail_icon.setVisibility(View.INVISIBLE);
		} else if (attachState == AttachViewState.None) {
			mIvDownload.setVisibility(View.INVISIBLE);
			mIvUpload.setVisibility(View.INVISIBLE);
			mPbProgress.setVisibility(View.INVISIBLE);
			message_fail_icon.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setMessageFailVisibility(int Visibility) {

	}
}
