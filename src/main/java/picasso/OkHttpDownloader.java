package picasso;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * http(s) 이미지 다운로더: 앱 캐쉬 폴더에 최대 maxSize 바이트의 디스크 캐쉬를 두고,
 * 캐쉬한 이미지는 서버에 바뀌었는지(If-Modified-Since) 물어본 뒤 그대로 쓴다.
 */
public class OkHttpDownloader {
	private final File cacheDir;
	private final long maxSize;

	public OkHttpDownloader(Context context, int maxSize) {
		this.cacheDir = new File(context.getCacheDir(), "picasso-cache");
		this.maxSize = maxSize;
	}

	/** url 의 내용을 out 에 쓴다. 디스크 캐쉬의 것이면 DISK, 받아 온 것이면 NETWORK */
	Picasso.LoadedFrom load(String url, OutputStream out) throws Exception {
		cacheDir.mkdirs();
		File file = new File(cacheDir, String.format("%032x",
				new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8")))));
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(20000);
		if (file.exists()) {
			conn.setIfModifiedSince(file.lastModified());
		}
		try {
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_NOT_MODIFIED && file.exists()) {
				copyFile(file, out);
				return Picasso.LoadedFrom.DISK;
			}
			if (code >= 300) {
				throw new IOException("HTTP " + code + " " + url);
			}
			File tmp = File.createTempFile(file.getName(), ".tmp", cacheDir);
			OutputStream fos = new FileOutputStream(tmp);
			InputStream in = conn.getInputStream();
			try {
				copy(in, fos);
			} finally {
				fos.close();
				in.close();
			}
			if (!tmp.renameTo(file)) {
				tmp.delete();
				throw new IOException("cache write failed " + file);
			}
			file.setLastModified(conn.getLastModified() > 0 ? conn.getLastModified() : System.currentTimeMillis());
			copyFile(file, out);
			trim();
			return Picasso.LoadedFrom.NETWORK;
		} finally {
			conn.disconnect();
		}
	}

	/** 캐쉬가 maxSize 를 넘으면 오래된 파일부터 지운다. */
	private synchronized void trim() {
		File[] files = cacheDir.listFiles();
		if (files == null) {
			return;
		}
		long total = 0;
		for (File f : files) {
			total += f.length();
		}
		while (total > maxSize) {
			File oldest = null;
			for (File f : files) {
				if (f.exists() && (oldest == null || f.lastModified() < oldest.lastModified())) {
					oldest = f;
				}
			}
			if (oldest == null) {
				return;
			}
			total -= oldest.length();
			oldest.delete();
		}
	}

	private static void copyFile(File file, OutputStream out) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			copy(in, out);
		} finally {
			in.close();
		}
	}

	static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}
}
