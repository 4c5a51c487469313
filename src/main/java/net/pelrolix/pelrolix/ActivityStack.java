package net.pelrolix.pelrolix;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 살아 있는 액티비티를 생성 순서대로 쌓아 두고, 화면 맨 앞(onResume ~ onPause 사이)의 액티비티를 알려 준다.
 * 푸시 수신 시 열려 있는 대화방을 확인하는 데 쓴다.
 */
public class ActivityStack {
	private static ActivityStack sInstance;

	private final ArrayList<Activity> mStack = new ArrayList<Activity>();
	private boolean mTopResumed = false;

	public static synchronized ActivityStack getInstance() {
		if (sInstance == null) {
			sInstance = new ActivityStack();
		}
		return sInstance;
	}

	public synchronized void regOnCreateState(Activity activity) {
		mStack.add(activity);
	}

	public synchronized void regOnDestroyState(Activity activity) {
		mStack.remove(activity);
	}

	public synchronized void regOnResumeState(Activity activity) {
		mStack.remove(activity);
		mStack.add(activity);
		mTopResumed = true;
	}

	public synchronized void regOnPauseState(Activity activity) {
		if (!mStack.isEmpty() && mStack.get(mStack.size() - 1) == activity) {
			mTopResumed = false;
		}
	}

	/** 맨 앞에서 실행 중인 액티비티, 없으면 null */
	public synchronized Activity getForegroundActivity() {
		return (mTopResumed && !mStack.isEmpty()) ? mStack.get(mStack.size() - 1) : null;
	}
}
