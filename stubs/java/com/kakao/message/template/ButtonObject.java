// Stand-in for the Kakao SDK (KakaoLink message templates), a social share service that no registry here serves.
package com.kakao.message.template;

public class ButtonObject {
	public final String title;
	public final LinkObject link;

	public ButtonObject(String title, LinkObject link) {
		this.title = title;
		this.link = link;
	}
}
