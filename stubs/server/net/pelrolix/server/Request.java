// Part of the stand-in for the app's JSP backend (net.pelrolix.server, run in-process by the tests and the start).
package net.pelrolix.server;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import com.sun.net.httpserver.Headers;

// 백엔드 대역이 받은 요청: 쿼리, urlencoded 본문, multipart 본문(파일 부분은 바이트로)의 인자
public class Request {
	public final String method, path;
	public final Headers headers;
	public final byte[] body;
	public final Map<String, String> params = new LinkedHashMap<>();
	public final Map<String, Part> files = new LinkedHashMap<>();
	final Store store;
	final String downloadPrefix;

	public static class Part {
		public final String filename, contentType;
		public final byte[] data;

		Part(String filename, String contentType, byte[] data) {
			this.filename = filename;
			this.contentType = contentType;
			this.data = data;
		}
	}

	Request(String method, URI uri, Headers headers, byte[] body, Store store, String downloadPrefix) {
		this.method = method;
		this.path = uri.getPath();
		this.headers = headers;
		this.body = body;
		this.store = store;
		this.downloadPrefix = downloadPrefix;
		form(uri.getRawQuery());
		String ct = headers.getFirst("Content-Type");
		if (ct != null && ct.startsWith("application/x-www-form-urlencoded"))
			form(new String(body, StandardCharsets.ISO_8859_1));
		else if (ct != null && ct.startsWith("multipart/"))
			multipart(attr(ct, "boundary"));
	}

	public String param(String name) {
		return params.get(name);
	}

	public String param(String name, String def) {
		String v = params.get(name);
		return v == null ? def : v;
	}

	public String session() {
		return params.get("session");
	}

	// session 인자의 사용자(유효한 세션일 때), 없으면 null
	public JSONObject user() {
		return store.userOfSession(session());
	}

	// 저장소의 경로("insuser/...")를 다운로드 접두어가 붙은 주소로
	public String fileURL(String path) {
		return path == null || path.isEmpty() || path.startsWith("http") ? path : downloadPrefix + path;
	}

	// a=b&c=d; %xx 와 + 를 바이트로 풀어 UTF-8 로 읽는다 (인코딩되지 않은 글자도 받아준다)
	private void form(String s) {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (pair.isEmpty())
				continue;
			params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	static String decode(String s) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && s.substring(i + 1, i + 3).matches("[0-9A-Fa-f]{2}")) {
				out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c == '+')
				out.write(' ');
			else if (c < 256)
				out.write(c);
			else
				out.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private void multipart(String boundary) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int i = indexOf(body, delim, 0);
		while (i >= 0) {
			int start = i + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			start += 2;
			int next = indexOf(body, delim, start);
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || headEnd < 0)
				break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
			String name = attr(head, "name"), filename = attr(head, "filename"), type = header(head, "Content-Type");
			if (filename != null)
				files.put(name, new Part(filename, type, data));
			else {
				String cs = type == null ? null : attr(type, "charset");
				params.put(name, new String(data, cs == null ? StandardCharsets.UTF_8 : Charset.forName(cs)));
			}
			i = next;
		}
	}

	private static String attr(String s, String name) {
		Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + name + "=\"?([^\";\\r\\n]*)\"?").matcher(s);
		return m.find() ? m.group(1) : null;
	}

	private static String header(String head, String name) {
		Matcher m = Pattern.compile("(?im)^" + name + ":\\s*(.*)$").matcher(head);
		return m.find() ? m.group(1).trim() : null;
	}

	static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue outer;
			return i;
		}
		return -1;
	}
}
