package net.pelrolix.message.msgview;

import android.net.Uri;

import net.pelrolix.message.act.MessageActivity;

/** 받은(내려받은) 동영상을 재생 앱으로 연다. */
class VideoActionViewClickListenerImpl extends ImageActionViewClickListenerImpl {
	public VideoActionViewClickListenerImpl(MessageActivity activity, Uri uri) {
		super(activity, uri, "video/*");
	}
}
