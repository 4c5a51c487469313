// Part of the stand-in for the app's JSP backend (net.pelrolix.server, run in-process by the tests and the start).
package net.pelrolix.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONObject;

/**
 * 교육 콘텐츠 패키지 (DownloadContents 가 받아 files/soldelix/war_contents/<edu_code>/<file_version>/ 에 푸는 zip).
 * insuser/contents/<edu>/<version>/<이름>.zip 은 content-<edu>.sql 의 표와 행으로 만든 EduDB.sqlite 와,
 * 행이 이름 붙인 파일(자리표시: 그림은 이름마다 다른 한 색의 320x240 PNG, 소리와 영상은 빈 파일)을 담는다.
 * insuser/contents/<edu>/<version>/SC_ShortestPath.sqlite 는 course-<edu>.sql 로 만든 코스(최단 경로) DB 이다.
 * 처음 요청될 때 Robolectric 안의 android.database.sqlite 로 임시 파일에 SQLite 파일을 만들고, 같은 글에서 만든 것은 다시 쓴다.
 */
public class ContentPackage {
	static final File DIR = new File("stubs/server/net/pelrolix/server");
	private static final Pattern PATH = Pattern.compile("insuser/contents/(\\d+)/\\d+/(?:[^/]+\\.zip|(SC_ShortestPath\\.sqlite))");
	private static final Pattern FILE = Pattern.compile("[\\w.-]+\\.(png|jpe?g|mp3|mp4|wav|m4a)");
	private static final Map<String, byte[]> built = new ConcurrentHashMap<>();

	public static void register(Store store) {
		store.downloads.add(ContentPackage::file);
	}

	static byte[] file(String path) {
		Matcher m = PATH.matcher(path);
		if (!m.matches())
			return null;
		String text = (m.group(2) == null ? "content-" : "course-") + m.group(1) + ".sql";
		if (!new File(DIR, text).exists())
			return null;
		return built.computeIfAbsent(text, t -> m.group(2) == null ? zip(t) : sqlite(t, null));
	}

	// 글의 문장을 차례로 실행한 SQLite 파일; files 가 있으면 행이 이름 붙인 파일을 거기에 모은다
	static byte[] sqlite(String text, Map<String, byte[]> files) {
		try {
			String sql = new String(Files.readAllBytes(new File(DIR, text).toPath()), StandardCharsets.UTF_8);
			File f = File.createTempFile("content", ".sqlite");
			f.delete();
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(f, null);
			StringBuilder body = new StringBuilder();
			for (String line : sql.split("\n")) {
				if (line.startsWith("-- file: ") && files != null)
					files.put(line.substring(9).trim(), null);
				if (!line.startsWith("--"))
					body.append(line).append('\n');
			}
			for (String st : body.toString().split(";\\s*\n"))
				if (!st.trim().isEmpty())
					db.execSQL(st);
			if (files != null)
				namedFiles(db, files);
			db.close();
			byte[] b = Files.readAllBytes(f.toPath());
			f.delete();
			return b;
		} catch (Exception e) {
			throw new RuntimeException(text, e);
		}
	}

	// 값(또는 JSON 값 안의 값)이 파일 이름인 칸: mission_code 가 있는 표는 <mission_code>/, 없는 표는 <표 이름>/ 아래
	private static void namedFiles(SQLiteDatabase db, Map<String, byte[]> files) throws Exception {
		Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
		while (tables.moveToNext()) {
			String table = tables.getString(0);
			Cursor c = db.rawQuery("SELECT * FROM " + table, null);
			int code = c.getColumnIndex("mission_code");
			while (c.moveToNext())
				for (int i = 0; i < c.getColumnCount(); i++) {
					if (c.getType(i) != Cursor.FIELD_TYPE_STRING)
						continue;
					String dir = (code >= 0 ? c.getString(code) : table) + "/", v = c.getString(i);
					if (FILE.matcher(v).matches())
						files.put(dir + v, null);
					else if (v.startsWith("{")) {
						JSONObject o = new JSONObject(v);
						for (Iterator<String> it = o.keys(); it.hasNext(); ) {
							String n = o.optString(it.next());
							if (FILE.matcher(n).matches())
								files.put(dir + n, null);
						}
					}
				}
			c.close();
		}
		tables.close();
	}

	private static byte[] zip(String text) {
		try {
			Map<String, byte[]> files = new TreeMap<>();
			byte[] db = sqlite(text, files);
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			try (ZipOutputStream z = new ZipOutputStream(o)) {
				z.putNextEntry(new ZipEntry("EduDB.sqlite"));
				z.write(db);
				for (String name : files.keySet()) {
					z.putNextEntry(new ZipEntry(name));
					z.write(name.matches(".*\\.(png|jpe?g)") ? S3.png(320, 240, name) : new byte[0]);
				}
			}
			return o.toByteArray();
		} catch (Exception e) {
			throw new RuntimeException(text, e);
		}
	}
}
