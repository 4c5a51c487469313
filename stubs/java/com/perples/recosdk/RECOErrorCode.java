// Stand-in for the RECO beacon SDK (com.perples.recosdk), a device SDK that no registry serves.
package com.perples.recosdk;

// 오류 코드: 기기 없는 대역은 실패를 알리지 않는다.
public class RECOErrorCode {
}
