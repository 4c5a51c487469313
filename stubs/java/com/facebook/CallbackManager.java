// Stand-in for the Facebook SDK (share dialog), a social sign-in and share service that no registry here serves.
package com.facebook;

import android.content.Intent;

// 페이스북 화면의 결과를 콜백에 넘기는 관리자. 대역의 공유 화면은 액티비티를 띄우지 않고 바로 결과를 알리므로
// 여기로 오는 결과는 페이스북 것이 아니다 (false).
public interface CallbackManager {
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		public static CallbackManager create() {
			return new CallbackManager() {
				@Override
				public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
					// Always false in this stub, unlike the Facebook SDK's manager, which can
					// return true when a registered callback handles the request code.
					return false;
				}
			};
		}
	}
}
