// Stand-in for the Kakao SDK (KakaoLink message templates), a social share service that no registry here serves.
package com.kakao.message.template;

public class ContentObject {
	public final String title;
	public final String imageUrl;
	public final LinkObject link;
	public final String description;

	private ContentObject(Builder builder) {
		title = builder.title;
		imageUrl = builder.imageUrl;
		link = builder.link;
		description = builder.description;
	}

	public static Builder newBuilder(String title, String imageUrl, LinkObject link) {
		return new Builder(title, imageUrl, link);
	}

	public static class Builder {
		private final String title;
		private final String imageUrl;
		private final LinkObject link;
		private String description;

		Builder(String title, String imageUrl, LinkObject link) {
			this.title = title;
			this.imageUrl = imageUrl;
			this.link = link;
		}

		// SDK 의 철자 그대로 (setDescrption)
		public Builder setDescrption(String description) {
			this.description = description;
			return this;
		}

		public ContentObject build() {
			return new ContentObject(this);
		}
	}
}
