/*
 * Shows a received video message as a chat row with a thumbnail, a duration label and a play,
 * download or failure overlay. setMessage reads the attachment's state and local paths, picks the
 * overlay through setMessageAttachState and attaches the matching click listener. It never selects
 * the upload overlay: any state other than a finished transfer is shown as failure. setProgress
 * moves the progress bar that the download overlay reveals. setMessageFailVisibility is empty, so
 * the fail icon follows only the attach state.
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

public class VideoResThumbnailView extends MessageView {
	ImageView mIvThumb;
	ProgressBar mPbProgress;
	ImageView mIvUpload;
	ImageView mIvDownload;
	ImageView mIvPlay;
	ImageView message_fail_icon;

	TextView tvMessagePerson;
	TextView tvMessageTeam;
	TextView tvMessageTime;
	TextView tv_duration;

	/**
	 * Used for string lookups, the date formatter, the click listeners and the thumbnail loader.
	 */
	MessageActivity mActivity;

	public VideoResThumbnailView(MessageActivity activity) {
		super(activity);
		this.mActivity = activity;
	}

	public VideoResThumbnailView(MessageActivity activity, AttributeSet attrs) {
		super(activity, attrs);
		this.mActivity = activity;
	}

	@Override
	protected void makeLayout(Context context) {
		LayoutInflater.from(context).inflate(R.layout.message_res_video, this, true);

		tvMessagePerson = (TextView) findViewById(R.id.tvMessagePerson);
		tvMessageTeam = (TextView) findViewById(R.id.tvMessageTeam);
		tvMessageTime = (TextView) findViewById(R.id.tvMessageTime);
		mIvThumb = (ImageView) findViewById(R.id.mIvThumb);
		mPbProgress = (ProgressBar) findViewById(R.id.progressBar);
		message_fail_icon = (ImageView) findViewById(R.id.message_fail_icon);
		mIvUpload = (ImageView) findViewById(R.id.mIvUpload);
		mIvDownload = (ImageView) findViewById(R.id.mIvDownload);
		mIvPlay = (ImageView) findViewById(R.id.mIvPlay);
		tv_duration = (TextView)findViewById(R.id.tv_duration);
	}

	@Override
	public void setMessageReceiver(MessageDto message) {
		tvMessagePerson.setText(message.getUser_name());
		String teamName = "";
		// An empty team name leaves the team label blank rather than showing "()".
		if(!message.getTeam_name(mActivity).equals("")){
			teamName = "(" + message.getTeam_name(mActivity) + ")";
		}
		tvMessageTeam.setText(teamName);
	}

	@Override
	public void setMessageReceivedTime(MessageDto message) {
		tvMessageTime.setText(Const.getData(mActivity,Long.parseLong(message.getDatetime()),"y-M-d a KK:mm"));
	}

	@Override
	public void setMessage(MessageDto message) {

		int state = message.getAttach().getState();
		String local_thumb_path = message.getAttach().getLocal_thumb_path();
		String local_video_path = message.getAttach().getLocal_path();
		final File video_file, thumb_file;
		// Without a thumbnail path, binding stops in the failure state before the thumbnail and
		// the duration label are set.
		if (local_thumb_path != null && !"".equals(local_thumb_path)) {
			// A present thumbnail path assumes the video path is non-null, because new File(null)
			// throws NullPointerException.
			video_file  = new File(local_video_path);
			thumb_file  = new File(local_thumb_path);
		} else {
			//로컬 경로에 썸네일이 없는 경우에는 에러로 가정한다.
			setMessageAttachState(AttachViewState.None);
			setOnClickListener(new ErrorPopupClickListenerImpl(mActivity, R.string.message_op25));
			return;
		}

		// A state equal to Success or to 1 counts as finished; the presence of the local file then
		// decides between play and download.
		if (state == AttachmentState.Success.getNum() || state == 1) {

			if (video_file.exists()) {
				/**
				 * 동영상 파일이 있으면 '플레이 상태' 로 보여주고 썸네일을 보여준다.
				 */
				setMessageAttachState(AttachViewState.play);
				// The play listener is given only the local file's Uri, while the download
				// listener below gets the whole message.
				setOnClickListener(new VideoActionViewClickListenerImpl(mActivity, Uri.fromFile(video_file)));
				displayThumb(mActivity, mIvThumb, message.getAttach());
			} else {
				/**
				 * 동영상 파일이 없으면 '다운로드 상태' 로 보여주고 썸네일을 보여준다.
				 */
				setMessageAttachState(AttachViewState.Download);
				setOnClickListener(new ImageDownloadClickListenerImpl(mActivity, message));
				displayThumb(mActivity, mIvThumb, message.getAttach());
			}

		} else {
			/**
			 * 그외 전송 상태인 경우에는 실패 메시지로 가정한다.
			 */
			setMessageAttachState(AttachViewState.None);
			setOnClickListener(new ErrorPopupClickListenerImpl(mActivity, R.string.message_op25));
		}
		// The duration is in milliseconds. For example, 125000 gives sec = 5 and min = 2. Minutes
		// wrap at 60, so any hours are not shown.
		int duration = message.getAttach().getVideoDuration();
		int sec = ((duration / 1000) % 60);
		int min = ((duration / 1000) / 60) % 60;
		String duration_str = String.format(mActivity.getString(R.string.message_op26),min,sec);
		tv_duration.setText(duration_str);
	}

	@Override
	public void setProgress(int progress) {
		// Only sets the bar's value; the bar is visible only in the download and upload overlays.
		mPbProgress.setProgress(progress);
	}

	/**
	 * 첨부 상태에 따라 버튼과 진행바 표시를 바꾼다.
	 *
	 * @param viewState 표시할 첨부 상태
	 */
	@Override
	public void setMessageAttachState(AttachViewState viewState) {

		// Every branch sets all five overlay views, so a rebind fully replaces the previous state.
		// A value matching none of the branches changes nothing.
		if (viewState == AttachViewState.Download) {
			//다운로드 모드
			mIvDownload.setVisibility(View.VISIBLE);
			mIvUpload.setVisibility(View.INVISIBLE);
			mPbProgress.setVisibility(View.VISIBLE);
			mIvPlay.setVisibility(View.INVISIBLE);
			message_fail_icon.setVisibility(View.INVISIBLE);
		} else if (viewState == AttachViewState.play) {
			//다운로드 완료 모드
			mIvDownload.setVisibility(View.INVISIBLE);
			mIvUpload.setVisibility(View.INVISIBLE);
			mPbProgress.setVisibility(View.INVISIBLE);
			mIvPlay.setVisibility(View.VISIBLE);
			message_fail_icon.setVisibility(View.INVISIBLE);
		} else if (viewState == AttachViewState.Upload) {
			//업로드 중 모드
			mIvDownload.setVisibility(View.INVISIBLE);
			mIvUpload.setVisibility(View.VISIBLE);
			mPbProgress.setVisibility(View.VISIBLE);
			mIvPlay.setVisibility(View.INVISIBLE);
			message_fail_icon.setVisibility(View.INVISIBLE);
		} else if (viewState == AttachViewState.None) {
			//업로드/다운로드 실패모드
			mIvDownload.setVisibility(View.INVISIBLE);
			mIvUpload.setVisibility(View.INVISIBLE);
			mPbProgress.setVisibility(View.INVISIBLE);
			mIvPlay.setVisibility(View.INVISIBLE);
			message_fail_icon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Left empty; in this row the fail icon is shown or hidden only by setMessageAttachState.
	 */
	@Override
	public void setMessageFailVisibility(int result) {

	}
}
