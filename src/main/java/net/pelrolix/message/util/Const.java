package net.pelrolix.message.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 메시지 시각 표시.
 * 서버의 메시지 시각(datetime)은 초 단위 유닉스 시각이라 RATIO(1000)를 곱해 ms 로 바꿔 쓰고(getData),
 * 기기 시각(System.currentTimeMillis())처럼 이미 ms 인 값은 그대로 쓴다(getDataWithoutRatio).
 */
public class Const {
	private static final long RATIO = 1000L;

	public static String getData(Context context, long serverTime, String pattern) {
		return getDataWithoutRatio(context, serverTime * RATIO, pattern);
	}

	public static String getDataWithoutRatio(Context context, long millis, String pattern) {
		return new SimpleDateFormat(pattern, context.getResources().getConfiguration().locale).format(new Date(millis));
	}
}
