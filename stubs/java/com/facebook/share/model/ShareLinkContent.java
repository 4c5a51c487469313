// Stand-in for the Facebook SDK (share dialog), a social sign-in and share service that no registry here serves.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {
	public final Uri contentUrl;

	private ShareLinkContent(Builder builder) {
		contentUrl = builder.contentUrl;
	}

	public static final class Builder {
		private Uri contentUrl;

		public Builder setContentUrl(Uri contentUrl) {
			this.contentUrl = contentUrl;
			return this;
		}

		public ShareLinkContent build() {
			return new ShareLinkContent(this);
		}
	}
}
