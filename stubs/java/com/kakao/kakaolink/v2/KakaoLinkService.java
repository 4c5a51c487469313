// Stand-in for the Kakao SDK (KakaoLink message templates), a social share service that no registry here serves.
// It accepts the message, keeps the last one sent (lastShared, for a run to see) and reports success through the callback.
package com.kakao.kakaolink.v2;

import android.content.Context;

import com.kakao.message.template.FeedTemplate;
import com.kakao.network.callback.ResponseCallback;

public class KakaoLinkService {
	private static final KakaoLinkService instance = new KakaoLinkService();

	// 마지막으로 보낸 메시지
	public static volatile FeedTemplate lastShared;

	public static KakaoLinkService getInstance() {
		return instance;
	}

	public void sendDefault(Context context, FeedTemplate template, ResponseCallback<KakaoLinkResponse> callback) {
		lastShared = template;
		callback.onSuccess(new KakaoLinkResponse(template));
	}
}
