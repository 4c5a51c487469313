// Part of the stand-in for the app's JSP backend (net.pelrolix.server, run in-process by the tests and the start).
package net.pelrolix.server;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

// 백엔드 대역의 파일 쪽: S3 (경로 방식 PUT/GET /bucket/key), STS GetSessionToken (S3Endpoint 로 온다), 다운로드 접두어 아래의 파일.
// 없는 그림은 이름마다 다른 한 색의 PNG 로 답한다.
class S3 {
	static Reply handle(Request req, Store store) throws Exception {
		if ("POST".equals(req.method) && req.param("Action") != null)
			return sts(req);
		String key = req.path.substring(1);
		if ("PUT".equals(req.method)) {
			byte[] b = req.body;
			if (String.valueOf(req.headers.getFirst("x-amz-content-sha256")).startsWith("STREAMING-"))
				b = S3Endpoint.dechunk(new java.io.ByteArrayInputStream(b));
			store.files.put(key, b);
			return Reply.status(200).header("ETag", "\"" + md5(b) + "\"");
		}
		if (!"GET".equals(req.method) && !"HEAD".equals(req.method))
			return Reply.status(405);
		byte[] b = store.file(key);
		if (b == null && key.toLowerCase().matches(".*\\.(png|jpe?g|gif|bmp|webp)$"))
			b = png(320, 240, key);
		// A missing key gives 404 with an empty body in this stub, unlike S3, which sends an XML
		// NoSuchKey error.
		if (b == null) {
			System.err.println("backend stand-in: no file " + key);
			return Reply.status(404);
		}
		// Last-Modified is the time of this request, not of the upload as in S3.
		return Reply.bytes(b, type(key)).header("ETag", "\"" + md5(b) + "\"")
				.header("Last-Modified", http("EEE, dd MMM yyyy HH:mm:ss 'GMT'", new Date()));
	}

	// 세션 자격 증명: 대역은 서명을 검사하지 않는다
	private static Reply sts(Request req) {
		if (!"GetSessionToken".equals(req.param("Action")))
			return Reply.status(400);
		String id = UUID.randomUUID().toString().replace("-", "");
		String xml = "<GetSessionTokenResponse xmlns=\"https://sts.amazonaws.com/doc/2011-06-15/\"><GetSessionTokenResult><Credentials>"
				+ "<SessionToken>standin-" + id + "</SessionToken><SecretAccessKey>" + id + "</SecretAccessKey>"
				+ "<Expiration>" + http("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", new Date(System.currentTimeMillis() + 12 * 3600_000L)) + "</Expiration>"
				+ "<AccessKeyId>ASIA" + id.substring(0, 16).toUpperCase() + "</AccessKeyId></Credentials></GetSessionTokenResult>"
				+ "<ResponseMetadata><RequestId>" + id + "</RequestId></ResponseMetadata></GetSessionTokenResponse>";
		return Reply.bytes(xml.getBytes(StandardCharsets.UTF_8), "text/xml");
	}

	private static String type(String key) {
		String k = key.toLowerCase();
		return k.endsWith(".png") ? "image/png" : k.matches(".*\\.jpe?g$") ? "image/jpeg" : k.endsWith(".zip") ? "application/zip"
				: k.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
	}

	static String md5(byte[] b) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte x : MessageDigest.getInstance("MD5").digest(b))
			sb.append(String.format("%02x", x));
		return sb.toString();
	}

	private static String http(String pattern, Date d) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, java.util.Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(d);
	}

	// 한 색 RGB PNG: 색은 이름에서 정한 밝은 색이라 이웃한 그림끼리 구별되고 위의 글자가 읽힌다
	static byte[] png(int w, int h, String name) {
		java.awt.Color c = java.awt.Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.35f, 0.95f);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(o, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] { 8, 2, 0, 0, 0 }).array());
		byte[] raw = new byte[h * (1 + 3 * w)];
		for (int i = 1; i < raw.length; i += 3 * w + 1)
			for (int x = 0; x < w; x++) {
				raw[i + 3 * x] = (byte) c.getRed();
				raw[i + 3 * x + 1] = (byte) c.getGreen();
				raw[i + 3 * x + 2] = (byte) c.getBlue();
			}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		byte[] buf = new byte[raw.length + 64];
		chunk(o, "IDAT", Arrays.copyOf(buf, d.deflate(buf)));
		chunk(o, "IEND", new byte[0]);
		return o.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream o, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		o.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		o.writeBytes(t);
		o.writeBytes(data);
		o.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
