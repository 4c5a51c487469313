package android.autil.v1;

import android.text.Html;
import android.webkit.WebView;

/** 
 * 문자열 유틸
 * 
 */
public class AString {

    public static final String NUM                = "0123456789";
    public static final String ENG                = "abcdefghijklmnopqrstuvwxyz";

    public static final String CONN_ENCODING      = "utf-8";

    public static final String WEB_MIME_TYPE      = "text/html";

    public static final String WEB_INIT           = "<style>*{margin:0; padding:0;}</style>";

    public enum FLAG_ENG_CASE {
        NONE, LOWER, UPPER,
    };

    /**
     * @param pValue 값
     * @return 정수 값
     */
    public static int parseInt(String pValue) {
        if (pValue == null || pValue.equals("")) {
            return 0;
        }
        try {
            // Anything unparsable, including overflow, gives 0, the same as a real "0".
            return Integer.parseInt(pValue);
        }
        catch (Exception e) {
        }
        return 0;
    }

    /**
     * @param pValue 값
     * @return 실수 값
     */
    public static double parseDouble(String pValue) {
        if (pValue == null || pValue.equals("")) {
            return 0;
        }
        try {
            return Double.parseDouble(pValue);
        }
        catch (Exception e) {
        }
        return 0;
    }

    /**
     * @param pValue 값
     * @return 실수 값
     */
    public static float parseFloat(String pValue) {
        if (pValue == null || pValue.equals("")) {
            return 0;
        }
        try {
            return Float.parseFloat(pValue);
        }
        catch (Exception e) {
        }
        return 0;
    }

    /**
     * @param pObj 대상 문자열
     * @param pObj2 비교 대상 문자열
     * @return 문자열 내용 및 null, blank 값 일치 판단
     */
    public static boolean equal(Object pObj, Object pObj2) {
        // null is not an instance of String, so any null argument returns false here.
        if (!(pObj instanceof String)) {
            return false;
        }
        if (!(pObj2 instanceof String)) {
            return false;
        }
        if (pObj == null && pObj2 == null) {
            return true;
        }
        if (pObj == null || pObj2 == null) {
            return false;
        }
        // Two whitespace-only strings count as equal. Otherwise the comparison is exact, so " a"
        // and "a" differ.
        if (((String) pObj).trim().equals("") && ((String) pObj2).trim().equals("")) {
            return true;
        }
        return ((String) pObj).equals((String) pObj2);
    }

    /**
     * @param pStr 대상 문자열
     * @param pStr2 비교 대상 문자열
     * @return 문자열 내용 및 null, blank 값 일치 판단
     */
    public static boolean equal(String pStr, String pStr2) {
        // null, "" and whitespace-only strings all count as equal to each other.
        boolean mIsEmptyPStr = isEmpty(pStr);
        boolean mIsEmptyPStr2 = isEmpty(pStr2);
        if (mIsEmptyPStr && mIsEmptyPStr2) {
            return true;
        }
        if (!mIsEmptyPStr && !mIsEmptyPStr2) {
            // Non-blank strings are compared exactly, without trimming.
            return pStr.equals(pStr2);
        }
        return false;
    }

    /**
     * @param pStr 대상 문자열
     * @return null 및 blank 판단
     */
    public static boolean isEmpty(String pStr) {
        return (pStr == null || pStr.trim().length() == 0);
    }

    /**
     * 입력받은 파일 경로에서 파일 이름 추출
     * @param pPath 파일경로
     * @return 파일이름
     */
    public static String getFileNameFromPath(String pPath) {
        // Only '/' is treated as a separator. pPath must not be null.
        int idx = pPath.lastIndexOf("/");
        if (idx != -1) {
            return pPath.substring(idx + 1);
        }
        return pPath;
    }

    /**
     * @param pValue 값
     * @return String(html 제거 포함됨)
     */
    public static String valueOf(String pValue) {
        if (pValue == null) {
            return "";
        }
        // Html.fromHtml strips tags and decodes entities, e.g. "a&amp;b" gives "a&b". It needs the
        // Android runtime.
        return Html.fromHtml(pValue).toString();
    }

    /**
     * @param pParamString 대상 문자열
     * @return 숫자 판단
     */
    public static boolean isNum(String pParamString) {
        // Leading or trailing whitespace is rejected.
        if (isEmpty(pParamString) || pParamString.length() != pParamString.trim().length()) {
            return false;
        }
        boolean flag = true;
        String temp;
        for (int i = 0; i < pParamString.length(); i++) {
            temp = pParamString.substring(i, i + 1);
            ALog.p("isNum" + " - temp : " + temp);
            // Only ASCII 0 to 9 pass, so "-1", "1.5" and "+2" are false.
            if (NUM.contains(temp)) {
                continue;
            }
            flag = false;
            break;
        }
        return flag;
    }

    /**
     * @param pParamString 대상 문자열
     * @param flagEngCase 대소문자 구분 방식
     * @return 영문 판단
     */
    public static boolean isEng(String pParamString, FLAG_ENG_CASE flagEngCase) {
        if (isEmpty(pParamString) || pParamString.length() != pParamString.trim().length()) {
            return false;
        }
        String checkString = ENG;
        switch (flagEngCase) {
            case LOWER:
                // ENG is already lowercase, so LOWER accepts only a to z.
                checkString = ENG.toLowerCase();
                break;

            case UPPER:
                // UPPER accepts only A to Z.
                checkString = ENG.toUpperCase();
                break;

            case NONE:
                // NONE lowercases the input, so mixed case passes against the lowercase set.
                pParamString = pParamString.toLowerCase();
                break;

            default:
                break;
        }
        boolean flag = true;
        String temp;
        for (int i = 0; i < pParamString.length(); i++) {
            temp = pParamString.substring(i, i + 1);
            ALog.p("isEng" + " - temp : " + temp);
            if (checkString.contains(temp)) {
                continue;
            }
            flag = false;
            break;
        }
        return flag;
    }

    /**
     * @param pParamString 대상 문자열
     * @param flagEngCase 대소문자 구분 방식
     * @return 영문 + 숫자 판단
     */
    public static boolean isEngAndNum(String pParamString, FLAG_ENG_CASE flagEngCase) {
        if (isEmpty(pParamString) || pParamString.length() != pParamString.trim().length()) {
            return false;
        }
        String checkString = ENG;
        switch (flagEngCase) {
            case LOWER:
                checkString = ENG.toLowerCase();
                break;

            case UPPER:
                checkString = ENG.toUpperCase();
                break;

            case NONE:
                pParamString = pParamString.toLowerCase();
                break;

            default:
                break;
        }
        boolean flag = true;
        String temp;
        for (int i = 0; i < pParamString.length(); i++) {
            temp = pParamString.substring(i, i + 1);
            ALog.p("isEng" + " - temp : " + temp);
            // Same case rules as isEng, with the digits 0 to 9 also allowed.
            if (checkString.contains(temp) || NUM.contains(temp)) {
                continue;
            }
            flag = false;
            break;
        }
        return flag;
    }

    /**
     * @param pContent String
     * @return 개행, 특수문자 변환[html displayable]
     */
    public static String convertSpecialChar(String pContent) {
        // Appending "" turns null into the text "null", so null input returns "null".
        String temp = pContent + "";
        // '&' must be replaced first, or the entities made by the later replacements would be
        // escaped again.
        temp = temp.replace("&", "&amp;");
        temp = temp.replace("<", "&lt;");
        temp = temp.replace(">", "&gt;");
        temp = temp.replace("'", "&apos;");
        temp = temp.replace("\"", "&quot;");
        // Wrapping and <br> conversion happen only when there is a newline. Single-line text is
        // only escaped.
        if (temp.contains("\n")) {
            // The check reads the original text, because in temp the '<' of a tag is already
            // escaped.
            if (!pContent.contains("<html>")) {
                temp = "<html><body>" + temp + "</body></html>";
            }
            temp = temp.replace("\n", "<br>");
        }
        return temp;
    }

    /**
     * 팝업 등 간단히 보여지는 fragment(dialog..) 용 html
     * @param pWebView WebView
     * @param pContent String
     */
    public static void loadWebView(WebView pWebView, String pContent) {
        ALog.p("popopo", WEB_INIT + pContent);
        // There is no base URL. WEB_INIT is put in front so the content starts with zero margin
        // and padding.
        pWebView.loadDataWithBaseURL(null, WEB_INIT + pContent, WEB_MIME_TYPE, CONN_ENCODING, null);
    }

    /**
     * @param pStr 대상 문자열
     * @param pCheckString 비교 문자열
     * @return pStr가 pCheckString으로 끝나는지 검사
     */
    public static boolean isLastWith(String pStr, String pCheckString) {
        if (isEmpty(pCheckString)) {
            // A null or blank check string always gives false.
            return false;
        }
        int checkIndex = pStr.lastIndexOf(pCheckString);
        // Example: "abcbc" with "bc" finds index 3, and 5 - 3 equals 2, so true. pStr must not be
        // null.
        if (checkIndex >= 0 && pStr.length() - checkIndex == pCheckString.length()) {
            return true;
        }
        return false;
    }
}
