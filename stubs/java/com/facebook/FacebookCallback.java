// Stand-in for the Facebook SDK (share dialog), a social sign-in and share service that no registry here serves.
package com.facebook;

public interface FacebookCallback<RESULT> {
	void onSuccess(RESULT result);

	void onCancel();

	void onError(FacebookException error);
}
