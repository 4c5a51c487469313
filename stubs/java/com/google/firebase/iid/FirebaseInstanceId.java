// Stand-in for Firebase instance id (com.google.firebase.iid); the served Firebase versions no longer have this API.
// It makes the app instance's token once and keeps it.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
	private static final FirebaseInstanceId instance = new FirebaseInstanceId();
	private String token;

	public static FirebaseInstanceId getInstance() {
		return instance;
	}

	public synchronized String getToken() {
		if (token == null)
			token = UUID.randomUUID().toString().replace("-", "");
		return token;
	}
}
