// Part of the stand-in for the app's JSP backend (net.pelrolix.server, run in-process by the tests and the start).
package net.pelrolix.server;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 백엔드 대역의 메모리 저장소. seed.json 의 배열은 표(행은 JSONObject), 그 밖의 값은 설정(app_version 등)이 된다.
 * 표: orgs, parties, users(user_pass 는 받은 그대로), user_orgs(프로필, user_org_now "1" 이 현재), parent_links(status "1" 승인),
 * sessions(state on/replaced/out), themes, educations, missions, beacons, details, 그리고 앱이 보낸 것을 담는
 * submits(user_code, edu_code, mission_code: 진도 계산), commutes(user_code, commute_type, commute_time), attendance_beacons.
 * files: 경로("insuser/...") → 바이트 (S3 PUT 과 업로드); downloads: files 에 없는 경로를 만들어 주는 곳(교육 콘텐츠 패키지 등).
 */
public class Store {
	private final Map<String, List<JSONObject>> tables = new LinkedHashMap<>();
	private final Map<String, String> settings = new LinkedHashMap<>();
	public final Map<String, byte[]> files = new ConcurrentHashMap<>();
	public final List<Function<String, byte[]>> downloads = new CopyOnWriteArrayList<>();

	// seed.json 과, 일의 묶음마다 그 곁에 둔 seed-*.json 을 차례로 읽는다
	public static Store seeded() {
		try {
			Store s = new Store();
			File[] seeds = new File("stubs/server/net/pelrolix/server").listFiles((d, n) -> n.matches("seed(-[a-z]+)?\\.json"));
			Arrays.sort(seeds);
			for (File f : seeds)
				s.load(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
			return s;
		} catch (Exception e) {
			throw new RuntimeException("seed", e);
		}
	}

	public Store() {
	}

	public Store(String seed) throws JSONException {
		load(seed);
	}

	// 배열은 표에 행으로 더하고, 그 밖의 값은 설정으로
	public void load(String seed) throws JSONException {
		JSONObject o = new JSONObject(seed);
		for (Iterator<String> it = o.keys(); it.hasNext(); ) {
			String k = it.next();
			JSONArray a = o.optJSONArray(k);
			if (a == null) {
				settings.put(k, o.getString(k));
				continue;
			}
			List<JSONObject> rows = table(k);
			for (int i = 0; i < a.length(); i++)
				rows.add(a.getJSONObject(i));
		}
	}

	public static JSONObject row(Object... kv) {
		try {
			JSONObject o = new JSONObject();
			for (int i = 0; i < kv.length; i += 2)
				o.put((String) kv[i], kv[i + 1]);
			return o;
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	public synchronized String setting(String key) {
		return settings.get(key);
	}

	public synchronized void setSetting(String key, String value) {
		settings.put(key, value);
	}

	public synchronized List<JSONObject> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	public synchronized List<JSONObject> findAll(String table, String key, String value) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject r : table(table))
			if (value != null && value.equals(r.optString(key, null)))
				out.add(r);
		return out;
	}

	public synchronized JSONObject find(String table, String key, String value) {
		List<JSONObject> l = findAll(table, key, value);
		return l.isEmpty() ? null : l.get(0);
	}

	public synchronized JSONObject insert(String table, JSONObject row) {
		table(table).add(row);
		return row;
	}

	// 표에서 key 의 가장 큰 숫자 + 1
	public synchronized String nextCode(String table, String key) {
		long max = 0;
		for (JSONObject r : table(table))
			try {
				max = Math.max(max, Long.parseLong(r.optString(key, "0")));
			} catch (NumberFormatException e) {
				// 숫자가 아닌 코드는 건너뛴다
			}
		return Long.toString(max + 1);
	}

	public synchronized JSONObject user(String userCode) {
		return find("users", "user_code", userCode);
	}

	public synchronized JSONObject userOfSession(String session) {
		for (JSONObject s : findAll("sessions", "session", session))
			if ("on".equals(s.optString("state")))
				return user(s.optString("user_code"));
		return null;
	}

	// 같은 사용자의 더 새 로그인에 밀려난 세션 (앱은 HTTP 444 로 중복 로그인을 알린다)
	public synchronized boolean replaced(String session) {
		JSONObject s = find("sessions", "session", session);
		return s != null && "replaced".equals(s.optString("state"));
	}

	// 새 세션 코드를 만들고 그 사용자의 이전 세션은 밀어낸다
	public synchronized String login(JSONObject user, String deviceId) throws JSONException {
		for (JSONObject s : findAll("sessions", "user_code", user.getString("user_code")))
			if ("on".equals(s.optString("state")))
				s.put("state", "replaced");
		String code = nextCode("sessions", "session");
		insert("sessions", row("session", code, "user_code", user.getString("user_code"), "device_id", deviceId == null ? "" : deviceId, "state", "on"));
		return code;
	}

	public synchronized void logoutDevice(String deviceId) throws JSONException {
		for (JSONObject s : findAll("sessions", "device_id", deviceId))
			if ("on".equals(s.optString("state")))
				s.put("state", "out");
	}

	// 사용자의 현재 프로필 (user_org_now "1", 없으면 첫 프로필)
	public synchronized JSONObject profileNow(JSONObject user) {
		List<JSONObject> l = findAll("user_orgs", "user_code", user.optString("user_code"));
		for (JSONObject p : l)
			if ("1".equals(p.optString("user_org_now")))
				return p;
		return l.isEmpty() ? null : l.get(0);
	}

	public byte[] file(String path) {
		byte[] b = files.get(path);
		for (Function<String, byte[]> d : downloads)
			if (b == null)
				b = d.apply(path);
		return b;
	}
}
