// Part of the stand-in for the app's JSP backend (net.pelrolix.server, run in-process by the tests and the start).
package net.pelrolix.server;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 결제와 단체 코드: 단체 코드 확인, 산 단체 코드 목록(n125), 묶음 입장권 사용 확인(n30 ticketConfirm).
 * group_codes(edu_join_code, edu_code, user_code: 산 사람, join_code_type "1" 단체 코드, ticket_code 묶음 입장권 종류("0" 없음),
 * use_limit_amt 인원, valid_until 이 날까지). 쓴 인원은 그 코드로 들어온 참가(joins)의 수이다.
 */
public class PaymentApi {
	public static void register(Map<String, Handler> m, Store store) {
		m.put("Education/groupCodeValidation", PaymentApi::validate);
		m.put("Payment/getPaymentListForMobile", PaymentApi::bought);
		m.put("Education/ticketConfirm", PaymentApi::ticketConfirm);
	}

	// result 0 쓸 수 있음, 101 없는 코드, 102 남은 인원이 없음(이미 들어온 사람은 0), 105 다른 교육의 코드
	private static Reply validate(Request req, Store s) throws JSONException {
		JSONObject u = req.user(), gc = s.find("group_codes", "edu_join_code", req.param("edu_join_code"));
		if (u == null)
			return Reply.json(Reply.result("100", "no session", "groupCodeValidation"));
		if (gc == null)
			return Reply.json(Reply.result("101", "invalid group code", "groupCodeValidation"));
		if (!gc.optString("edu_code").equals(req.param("edu_code")))
			return Reply.json(Reply.result("105", "group code of another education", "groupCodeValidation"));
		JSONObject j = EducationApi.join(s, u.optString("user_code"), gc.optString("edu_code"));
		boolean joined = j != null && gc.optString("edu_join_code").equals(j.optString("edu_join_code"));
		if (!joined && EducationApi.used(s, gc.optString("edu_join_code")) >= gc.optInt("use_limit_amt"))
			return Reply.json(Reply.result("102", "group code used up", "groupCodeValidation"));
		return Reply.json(Reply.ok("groupCodeValidation"));
	}

	// 사용자가 산 단체 코드와 남은 인원
	private static Reply bought(Request req, Store s) throws JSONException {
		JSONObject u = req.user();
		if (u == null)
			return Reply.json(Reply.result("100", "no session", "getPaymentListForMobile"));
		JSONArray data = new JSONArray();
		for (JSONObject gc : s.findAll("group_codes", "user_code", u.optString("user_code"))) {
			JSONObject e = s.find("educations", "edu_code", gc.optString("edu_code"));
			int limit = gc.optInt("use_limit_amt");
			data.put(Store.row("join_code_type", gc.optString("join_code_type"), "ticket_code", gc.optString("ticket_code"), "use_limit_amt", Integer.toString(limit),
					"use_valid_amt", Integer.toString(Math.max(0, limit - EducationApi.used(s, gc.optString("edu_join_code")))),
					"edu_join_code", gc.optString("edu_join_code"), "edu_name", e == null ? "" : e.optString("edu_name")));
		}
		return Reply.json(Reply.ok("getPaymentListForMobile").put("data", data));
	}

	// 참가(code_use_no)의 묶음 입장권을 썼다고 적는다
	private static Reply ticketConfirm(Request req, Store s) throws JSONException {
		JSONObject u = req.user(), j = s.find("joins", "code_use_no", req.param("code_use_no"));
		if (u == null || j == null || !j.optString("user_code").equals(u.optString("user_code")))
			return Reply.json(Reply.result("999", "no ticket", "ticketConfirm"));
		j.put("ticket_confirm_yn", "Y");
		return Reply.json(Reply.ok("ticketConfirm"));
	}
}
