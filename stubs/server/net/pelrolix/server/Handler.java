// Part of the stand-in for the app's JSP backend (net.pelrolix.server, run in-process by the tests and the start).
package net.pelrolix.server;

// 백엔드 대역: 엔드포인트 하나("Folder/name")의 처리. 답은 저장소에서 계산한다.
public interface Handler {
	Reply handle(Request req, Store store) throws Exception;
}
