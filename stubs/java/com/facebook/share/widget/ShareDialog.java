// Stand-in for the Facebook SDK (share dialog), a social sign-in and share service that no registry here serves.
// It accepts the link, keeps the last one shared (lastShared, for a run to see) and reports success through the registered callback.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

import java.util.concurrent.atomic.AtomicInteger;

public final class ShareDialog {
	private static final AtomicInteger posts = new AtomicInteger();

	// 마지막으로 공유한 링크
	public static volatile ShareLinkContent lastShared;

	private FacebookCallback<Sharer.Result> callback;

	public ShareDialog(Activity activity) {
	}

	// 링크 공유는 앱이 없어도 웹 대화상자로 할 수 있다.
	public static boolean canShow(Class<?> contentType) {
		return ShareLinkContent.class.equals(contentType);
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
		this.callback = callback;
	}

	public void show(ShareLinkContent content) {
		lastShared = content;
		if (callback != null)
			callback.onSuccess(new Sharer.Result(String.valueOf(posts.incrementAndGet())));
	}
}
