// Stand-in for the Kakao SDK (KakaoLink message templates), a social share service that no registry here serves.
package com.kakao.kakaolink.v2;

import com.kakao.message.template.FeedTemplate;

// 보낸 카카오링크 메시지에 대한 응답
public class KakaoLinkResponse {
	private final FeedTemplate template;

	KakaoLinkResponse(FeedTemplate template) {
		this.template = template;
	}

	@Override
	public String toString() {
		return "KakaoLinkResponse{title=" + template.content.title + ", imageUrl=" + template.content.imageUrl
				+ ", buttons=" + template.buttons.size() + "}";
	}
}
