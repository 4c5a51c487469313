// Stand-in for the Facebook SDK (share dialog), a social sign-in and share service that no registry here serves.
package com.facebook.share;

public interface Sharer {
	final class Result {
		public final String postId;

		public Result(String postId) {
			this.postId = postId;
		}

		@Override
		public String toString() {
			return "Result{postId=" + postId + "}";
		}
	}
}
