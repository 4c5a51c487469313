// Part of the stand-in for the app's JSP backend (net.pelrolix.server, run in-process by the tests and the start).
package net.pelrolix.server;

import java.util.Map;

import org.json.JSONObject;

/**
 * 인앱 결제 등록 (WarPaymentInAppActivity, Google Play 에서 결제된 뒤): payments 에 결제를 남기고, 산 사람 한 명이 쓰는
 * 가입 코드(group_codes 의 join_code_type "2")를 그 교육의 참가(joins)에 붙인다. 그러면 takePartEducation 이 결제된 교육으로 답한다.
 * paid_amount 와 use_limit_amt 는 앱이 R.string.ct_string_encode 로 암호화해 보낸다.
 */
public class BillingApi {
	public static void register(Map<String, Handler> m, Store store) {
		m.put("Payment/regPaymentInfoForSelfGuide", BillingApi::regPayment);
	}

	private static Reply regPayment(Request req, Store s) throws Exception {
		JSONObject u = req.user(), e = s.find("educations", "edu_code", req.param("edu_code"));
		if (u == null)
			return Reply.json(Reply.result("100", "no session", "regPaymentInfoForSelfGuide"));
		if (e == null)
			return Reply.json(Reply.result("101", "no education", "regPaymentInfoForSelfGuide"));
		String user = u.optString("user_code"), edu = e.optString("edu_code"), code = s.nextCode("group_codes", "edu_join_code");
		s.insert("group_codes", Store.row("edu_join_code", code, "edu_code", edu, "user_code", user, "join_code_type", req.param("join_code_type", "2"),
				"ticket_code", "0", "use_limit_amt", AccountApi.plain(s, req.param("use_limit_amt"))));
		s.insert("payments", Store.row("user_code", user, "edu_code", edu, "edu_join_code", code, "paid_amount", AccountApi.plain(s, req.param("paid_amount")),
				"pay_method", req.param("pay_method", ""), "receipt_url", req.param("receipt_url", ""), "pay_time", MissionApi.now()));
		JSONObject j = EducationApi.join(s, user, edu);
		if (j == null)
			j = s.insert("joins", Store.row("code_use_no", s.nextCode("joins", "code_use_no"), "user_code", user, "edu_code", edu, "ticket_confirm_yn", "N"));
		j.put("edu_join_code", code);
		return Reply.json(Reply.ok("regPaymentInfoForSelfGuide"));
	}
}
