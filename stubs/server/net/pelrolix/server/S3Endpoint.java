// Part of the stand-in for the app's JSP backend (net.pelrolix.server, run in-process by the tests and the start).
package net.pelrolix.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.sun.net.httpserver.Headers;

/**
 * AWS SDK(S3, STS) 가 부르는 끝점. AWS SDK 2.2.22 는 응답 헤더 "ETag", "Content-Length" 를 대소문자까지 맞춰 찾는데
 * JDK HttpServer 는 헤더 이름을 "Etag", "Content-length" 로 바꿔 보내므로, 이 끝점만 소켓 위에서 HTTP/1.1 을 직접 쓴다.
 * 요청 하나에 연결 하나 (Connection: close). 처리는 S3 가 한다.
 */
class S3Endpoint implements Runnable {
	private final ServerSocket socket;
	private final BackendServer server;

	S3Endpoint(BackendServer server) throws IOException {
		this.server = server;
		socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(this, "backend-stand-in-s3");
		t.setDaemon(true);
		t.start();
	}

	int port() {
		return socket.getLocalPort();
	}

	void close() {
		try {
			socket.close();
		} catch (IOException e) {
			// 이미 닫힘
		}
	}

	public void run() {
		while (!socket.isClosed()) {
			try (Socket c = socket.accept()) {
				serve(new BufferedInputStream(c.getInputStream()), c.getOutputStream());
			} catch (Exception e) {
				if (!socket.isClosed())
					e.printStackTrace();
			}
		}
	}

	private void serve(InputStream in, OutputStream out) throws Exception {
		String[] line = readLine(in).split(" ");
		Headers h = new Headers();
		for (String l; !(l = readLine(in)).isEmpty(); )
			h.add(l.substring(0, l.indexOf(':')).trim(), l.substring(l.indexOf(':') + 1).trim());
		if ("100-continue".equalsIgnoreCase(h.getFirst("Expect"))) {
			out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			out.flush();
		}
		byte[] body = h.getFirst("Content-Length") != null ? in.readNBytes(Integer.parseInt(h.getFirst("Content-Length")))
				: "chunked".equalsIgnoreCase(h.getFirst("Transfer-Encoding")) ? dechunk(in) : new byte[0];
		Reply r = server.handleS3(new Request(line[0], URI.create(line[1]), h, body, server.store, server.downloadPrefixURL()));
		StringBuilder sb = new StringBuilder("HTTP/1.1 " + r.status + (r.status < 300 ? " OK" : " Error") + "\r\n");
		for (Map.Entry<String, String> e : r.headers.entrySet())
			sb.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
		if (r.type != null)
			sb.append("Content-Type: ").append(r.type).append("\r\n");
		sb.append("Content-Length: ").append(r.body.length).append("\r\nConnection: close\r\n\r\n");
		out.write(sb.toString().getBytes(StandardCharsets.ISO_8859_1));
		if (!"HEAD".equals(line[0]))
			out.write(r.body);
		out.flush();
	}

	// 크기(16진)[;확장]\r\n 데이터\r\n ... 0\r\n (HTTP chunked 와 aws-chunked 가 같은 틀)
	static byte[] dechunk(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in))
			b.write(in.readNBytes(n));
		return b.toByteArray();
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c; (c = in.read()) != '\n'; ) {
			if (c < 0)
				break;
			if (c != '\r')
				b.write(c);
		}
		return b.toString(StandardCharsets.ISO_8859_1);
	}
}
