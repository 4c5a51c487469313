/*
 * Converts between the current time, millisecond counts and formatted strings with
 * SimpleDateFormat. getTime and the getStrDate overloads read the system clock. convertTime and
 * convertDate turn a duration in milliseconds into zero-padded hours, minutes and seconds through
 * aa. isContainDate and runDate parse strings in a caller-given pattern and compare them with now.
 * Every getStrDate overload ends in getStrDate(String, Date), which falls back to
 * DATE_FORMAT_DEFAULT, and each call builds its own SimpleDateFormat, so no formatter is shared
 * between calls.
 */
package android.autil.v1;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 일자, 시간 관련 기능 제공
 * 
 */
public class ADateTime {

    /**
     * 현재 시간을 "(AM) hh:mm" / "(PM) hh:mm" 형식으로 반환
     */
    public static String getTime() {

        Date date = new Date(System.currentTimeMillis());//현재 시간, 필요한 파라미터로 dateformat 형식으로 변환 
        // HH gives 00 to 23; the hour is rebuilt below as a 12-hour value with an AM/PM prefix,
        // and the seconds part is dropped from the result.
        SimpleDateFormat simple = new SimpleDateFormat("HH:mm:ss", Locale.KOREA);
        String s_date = simple.format(date);
        String[] time = s_date.split(":");

        String m_status = "";
        int i_hour = Integer.parseInt(time[0]);
        int i_min = Integer.parseInt(time[1]);
        String s_hour = time[0];

        if (i_hour == 24) {

            s_hour = "00";
            m_status = "(AM) ";

        } else if (i_hour > 11) {

            m_status = "(PM) ";
            // 22 and 23 become 10 and 11, which need no padding; 13 to 21 become 1 to 9 and get a
            // leading zero, so 15:07 gives "(PM) 03:07", while hour 12 keeps "12".
            if (i_hour > 21) {
                i_hour = i_hour - 12;
                s_hour = String.valueOf(i_hour);
            } else if (i_hour > 12) {
                i_hour = i_hour - 12;
                s_hour = "0" + String.valueOf(i_hour);
            }

        } else
            m_status = "(AM) ";

        s_date = m_status + s_hour + ":" + time[1];

        return s_date;

    }
    /**
     * 시간 형식을 다른 형식으로 변경
     */
    public static String convertTime(int time) {
        // Hours are not wrapped at 24, so long durations show more than 24 hours; e.g. 3723000 ms
        // gives hh 1, mm 62 % 60 = 2, ss 3723 % 60 = 3, so "01:02:03".
        int ss = time / 1000;
        int mm = time / 60000;
        int hh = time / 3600000;

        ss = ss % 60;
        mm = mm % 60;
        String vConv = aa(hh) + ":" + aa(mm) + ":" + aa(ss);
        return vConv;
    }

    /**
     * 절대값을 두 자리 문자열로 반환
     */
    public static String aa(int v) {
        // The sign is dropped and values of 100 or more keep all their digits, e.g. -5 gives "05"
        // and 123 gives "123".
        int v1 = Math.abs(v);
        String buf = String.valueOf(v1);
        return v1 < 10 ? "0" + buf : buf;
    }

    /**
     * 현재 시간이 시작일자와 종료일자 범위 안에 있는지 검사
     */
    public static boolean isContainDate(String formatter, String startDate, String endDate) {

        SimpleDateFormat dt = new SimpleDateFormat(formatter);
        java.util.Date sDate, eDate;
        try {
            // Both bounds use the caller's pattern; if either fails to parse, the result is false.
            sDate = dt.parse(startDate);
            eDate = dt.parse(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }

        boolean isContain = false;
        try {
            //현재 시간이 시작과 종료 사이에 있으면 true 리턴
            Calendar forCheck = Calendar.getInstance();
            long now = forCheck.getTimeInMillis();

            forCheck.setTime(sDate);
            long start = forCheck.getTimeInMillis();

            forCheck.setTime(eDate);
            long end = forCheck.getTimeInMillis();

            // Both ends of the range are inclusive.
            if (start <= now && now <= end) {
                isContain = true;
            }
        } catch (Exception ex) {
        }
        return isContain;
    }

    /**
     * ms 시간으로 날짜 형식 변경
     */
    public static String convertDate(long date) {
        // Example: 90061000 ms gives ss 90061, mm 1501, hh 25, so dd 1, hh1 1, mm1 1, ss1 1 and
        // "1일 01:01:01".
        long ss = date / 1000;
        long mm = date / 60000;
        long hh = date / 3600000;

        int ss1 = (int) (ss % 60);
        int mm1 = (int) (mm % 60);
        int dd = (int) (hh / 24);
        int hh1 = (int) (hh % 24);

        String vConv = aa(hh1) + ":" + aa(mm1) + ":" + aa(ss1);

        if (dd > 0) {
            vConv = String.valueOf(dd) + "일 " + vConv;
        }
        // For negative input the remainders are negative and aa strips their signs, so a single
        // leading minus is put back, e.g. -61000 gives "-00:01:01".
        if (date < 0) {
            vConv = "-" + vConv.replace("-", "");
        }
        return vConv;
    }

    /**
     * Used whenever getStrDate gets a null or blank pattern.
     */
    public static final String DATE_FORMAT_DEFAULT = "yyyy-MM-dd HH:mm:ss";

    /**
     * 현재 시간과 문자열 시간의 차이를 Date 로 반환
     */
    public static Date runDate(String formatter, String day) {

        SimpleDateFormat dt = new SimpleDateFormat(formatter);
        java.util.Date d;
        try {
            d = dt.parse(day);
        } catch (ParseException e) {
            return null;
        }

        Date date = new Date(System.currentTimeMillis());
        // The returned Date holds the elapsed milliseconds since the parsed time, not a calendar
        // moment; it is negative when the string lies in the future, and null comes back when
        // parsing fails.
        long count = date.getTime() - d.getTime();
        Date day1 = new Date(count);

        return day1;
    }

    public static long getLongAtDate(Date date) {
        long result = 0;
        Calendar calendar = Calendar.getInstance();
        // Gives the same epoch milliseconds that the Date itself holds.
        calendar.setTime(date);
        result = calendar.getTimeInMillis();

        return result;
    }

    /**
     * 원하는 시간 String 형식으로 반환 
     */
    public static String getStrDate(String formatter, Date d) {
        String result = null;
        // AString.isEmpty trims, so a blank pattern also selects the default; formatting uses the
        // device's default locale.
        if (AString.isEmpty(formatter)) {
            formatter = DATE_FORMAT_DEFAULT;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(formatter, Locale.getDefault());
        result = sdf.format(d);
        return result;
    }

    public static String getStrDate(String formatter, long l) {
        return getStrDate(formatter, new Date(l));
    }

    public static String getStrDate(String formatter) {
        return getStrDate(formatter, System.currentTimeMillis());
    }

    public static String getStrDate(Date d) {
        return getStrDate(DATE_FORMAT_DEFAULT, d);
    }

    public static String getStrDate(long l) {
        return getStrDate(DATE_FORMAT_DEFAULT, l);
    }

    public static String getStrDate() {
        return getStrDate(DATE_FORMAT_DEFAULT, System.currentTimeMillis());
    }
}
