// Part of the stand-in for the app's JSP backend (net.pelrolix.server, run in-process by the tests and the start).
package net.pelrolix.server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * 앱의 JSP 서버를 대신하는 백엔드 대역 (JDK com.sun.net.httpserver, 127.0.0.1 의 빈 포트).
 * /API/JSP_API_3/Folder/name.jsp 와 /API/Folder/name.do 는 엔드포인트 "Folder/name" 으로,
 * 나머지 GET 은 다운로드 접두어 아래의 파일(S3 와 같은 /bucket/key)로 간다. S3 와 STS 는 S3Endpoint 의 포트로 온다.
 * 요청은 하나씩 처리한다.
 */
public class BackendServer {
	public final Store store;
	public final Endpoints endpoints;
	private HttpServer http;
	private S3Endpoint s3;

	public BackendServer() {
		this(Store.seeded());
	}

	public BackendServer(Store store) {
		this.store = store;
		this.endpoints = new Endpoints(store);
	}

	public BackendServer start() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", this::serve);
		http.start();
		s3 = new S3Endpoint(this);
		return this;
	}

	public void stop() {
		http.stop(0);
		s3.close();
	}

	public String prefixURL() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/API/JSP_API_3/";
	}

	public String downloadPrefixURL() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	// AWS SDK 의 S3 와 STS 끝점 (S3Endpoint)
	public String s3URL() {
		return "http://127.0.0.1:" + s3.port();
	}

	// 대역을 띄우고 앱이 그쪽을 보게 한다 (PelrolixConfig.getPrefixURL/getDownloadPrefixURL, PelrolixUtil.AWSUtil)
	public static BackendServer startForApp() throws IOException {
		BackendServer s = new BackendServer().start();
		System.setProperty("pelrolix.server", s.prefixURL());
		System.setProperty("pelrolix.download", s.downloadPrefixURL());
		System.setProperty("pelrolix.s3", s.s3URL());
		return s;
	}

	private void serve(HttpExchange ex) throws IOException {
		Reply r;
		try {
			Request req = new Request(ex.getRequestMethod(), ex.getRequestURI(), ex.getRequestHeaders(), ex.getRequestBody().readAllBytes(),
					store, downloadPrefixURL());
			synchronized (store) {
				r = route(req);
			}
		} catch (Exception e) {
			e.printStackTrace();
			r = Reply.status(500);
		}
		for (Map.Entry<String, String> h : r.headers.entrySet())
			ex.getResponseHeaders().set(h.getKey(), h.getValue());
		if (r.type != null)
			ex.getResponseHeaders().set("Content-Type", r.type);
		boolean noBody = r.body.length == 0 || "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(r.status, noBody ? -1 : r.body.length);
		if (!noBody)
			try (OutputStream o = ex.getResponseBody()) {
				o.write(r.body);
			}
		ex.close();
	}

	Reply handleS3(Request req) throws Exception {
		synchronized (store) {
			return S3.handle(req, store);
		}
	}

	private Reply route(Request req) throws Exception {
		if (!req.path.startsWith("/API/"))
			return S3.handle(req, store);
		String key = req.path.substring(5).replaceFirst("^JSP_API_3/", "").replaceFirst("\\.(jsp|do)$", "");
		Handler h = endpoints.get(key);
		if (h == null) {
			System.err.println("backend stand-in: no endpoint " + key + " " + req.params.keySet());
			return Reply.status(404);
		}
		String session = req.session();
		if (session != null && store.replaced(session))
			return Reply.status(444);
		return h.handle(req, store);
	}
}
