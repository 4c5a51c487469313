/*
 * Starts an ACTION_VIEW intent for the stored Uri with a fixed MIME type, from the MessageActivity
 * that built the listener, so the system picks the viewing app.
 */
package net.pelrolix.message.msgview;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import net.pelrolix.message.act.MessageActivity;

/** 받은(내려받은) 사진을 보기 앱으로 연다. 동영상은 VideoActionViewClickListenerImpl 이 종류만 바꿔 쓴다. */
class ImageActionViewClickListenerImpl implements View.OnClickListener {
	MessageActivity mActivity;
	Uri mUri;
	String mMimeType;

	public ImageActionViewClickListenerImpl(MessageActivity activity, Uri uri) {
		this(activity, uri, "image/*");
	}

	/**
	 * Subclasses use this constructor to reuse the same click handling with a different MIME type.
	 */
	protected ImageActionViewClickListenerImpl(MessageActivity activity, Uri uri, String mimeType) {
		mActivity = activity;
		mUri = uri;
		mMimeType = mimeType;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(mUri, mMimeType);
		mActivity.startActivity(intent);
	}
}
