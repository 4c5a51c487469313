// Part of the stand-in for the app's JSP backend (net.pelrolix.server, run in-process by the tests and the start).
package net.pelrolix.server;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 엔드포인트 목록: "Folder/name" → Handler.
 * 이 패키지의 *Api 클래스(AccountApi, EducationApi, ...)가 저마다
 * {@code public static void register(Map<String, Handler> m, Store store)} 로 자기 엔드포인트를 올린다.
 * 새 묶음은 새 *Api 파일 하나로 더한다.
 */
public class Endpoints {
	private final Map<String, Handler> map = new HashMap<>();

	Endpoints(Store store) {
		try {
			File dir = new File(Endpoints.class.getResource("Endpoints.class").toURI()).getParentFile();
			String[] names = dir.list((d, n) -> n.matches("[A-Za-z0-9]+Api\\.class"));
			Arrays.sort(names);
			for (String n : names)
				Class.forName(Endpoints.class.getPackage().getName() + "." + n.replace(".class", ""))
						.getMethod("register", Map.class, Store.class).invoke(null, map, store);
		} catch (Exception e) {
			throw new RuntimeException("endpoint groups", e);
		}
	}

	public Handler get(String key) {
		return map.get(key);
	}

	public void put(String key, Handler h) {
		map.put(key, h);
	}
}
