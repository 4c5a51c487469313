// Part of the stand-in for the app's JSP backend (net.pelrolix.server, run in-process by the tests and the start).
package net.pelrolix.server;

import java.util.Map;

// 앱 관리: 서버의 현재 앱 버전 (Intro 가 versionName 과 글자로 비교한다)
public class ManageApi {
	public static void register(Map<String, Handler> m, Store store) {
		m.put("Manage/NowAppVersion", (req, s) -> Reply.json(Reply.ok("nowAppVersion")
				.put("data", Store.row("app_version", s.setting("app_version")))));
	}
}
