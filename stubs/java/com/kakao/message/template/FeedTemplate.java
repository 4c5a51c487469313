// Stand-in for the Kakao SDK (KakaoLink message templates), a social share service that no registry here serves.
package com.kakao.message.template;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FeedTemplate {
	public final ContentObject content;
	public final List<ButtonObject> buttons;

	private FeedTemplate(Builder builder) {
		content = builder.content;
		buttons = Collections.unmodifiableList(new ArrayList<ButtonObject>(builder.buttons));
	}

	public static Builder newBuilder(ContentObject content) {
		return new Builder(content);
	}

	public static class Builder {
		private final ContentObject content;
		private final List<ButtonObject> buttons = new ArrayList<ButtonObject>();

		Builder(ContentObject content) {
			this.content = content;
		}

		public Builder addButton(ButtonObject button) {
			buttons.add(button);
			return this;
		}

		public FeedTemplate build() {
			return new FeedTemplate(this);
		}
	}
}
