package soldelix.parserjson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParserJsonTest {

	private static ParserJson parse(String answer) {
		ParserJson p = new ParserJson();
		// Every test needs a parsed reply first, so a false from convJson fails here and not later
		// as a null.
		assertTrue(p.convJson(answer.getBytes(StandardCharsets.UTF_8)));
		return p;
	}

	// Intro 의 Manage/NowAppVersion: {"data":{"app_version":..}} 를 chgJson(parsingObject("data")) 로 들어가 읽는다
	@Test
	public void chgJsonMovesIntoNestedObject() {
		// The leading CRLF is part of the input that convJson must accept. result is a JSON number
		// but is read back as the text "0".
		ParserJson p = parse("\r\n{\"result\":0,\"data\":{\"app_version\":\"1.2.3\"}}");
		assertEquals("0", p.parsingObject("result"));
		p.chgJson(p.parsingObject("data"));
		assertEquals("1.2.3", p.parsingObject("app_version"));
		// After chgJson only the inner object is searched, so outer keys such as result give null.
		assertNull(p.parsingObject("result"));
	}

	// Datahandling 17 (Category/getTheme): data 배열의 원소마다 chgJson, 그 안의 theme_list 배열도 같은 방식
	@Test
	public void arrayUnderKeyComesBackAsElementTexts() {
		ParserJson p = parse("{\"result\":\"0\",\"data\":[{\"cat_code\":\"C1\",\"theme_list\":[{\"theme_code\":\"T1\"},"
				+ "{\"theme_code\":\"T2\",\"theme_title\":\"해녀 물질\"}]},{\"cat_code\":\"C2\",\"theme_list\":[]}]}");
		ArrayList<String> cats = p.parsingArray(p.parsingObject("data"));
		assertEquals(2, cats.size());
		p.chgJson(cats.get(0));
		ArrayList<String> themes = p.parsingArray(p.parsingObject("theme_list"));
		assertEquals(2, themes.size());
		p.chgJson(themes.get(1));
		assertEquals("T2", p.parsingObject("theme_code"));
		assertEquals("해녀 물질", p.parsingObject("theme_title"));
		p.chgJson(cats.get(1));
		assertEquals("C2", p.parsingObject("cat_code"));
		// An empty array gives an empty list, not null; only a missing key gives null.
		assertEquals(0, p.parsingArray(p.parsingObject("theme_list")).size());
	}

	// 없는 키는 null (Datahandling 의 session_code 검사), 없는 배열도 null (strArr != null 검사)
	@Test
	public void missingKeyGivesNull() {
		ParserJson p = parse("{\"result\":\"1\",\"result_desc\":\"fail\"}");
		assertNull(p.parsingObject("session_code"));
		assertNull(p.parsingArray(p.parsingObject("data")));
	}

	// JSON 이 아닌 응답(서버 오류 페이지, 빈 응답)은 convJson false, 이전 응답의 값도 남지 않는다
	@Test
	public void badTextIsRejected() {
		ParserJson p = parse("{\"result\":\"0\"}");
		assertFalse(p.convJson("<html><body>500 Internal Server Error</body></html>".getBytes(StandardCharsets.UTF_8)));
		assertNull(p.parsingObject("result"));
		assertFalse(p.convJson(new byte[0]));
		assertFalse(p.convJson(null));
	}
}
