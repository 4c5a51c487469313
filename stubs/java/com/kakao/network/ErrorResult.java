// Stand-in for the Kakao SDK (KakaoLink message templates), a social share service that no registry here serves.
package com.kakao.network;

// 실패 결과: 대역의 공유는 실패하지 않으므로 만들어지지 않는다.
public class ErrorResult {
}
