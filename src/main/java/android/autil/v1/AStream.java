/*
 * Moves data between streams: write copies raw bytes in BUFFER_SIZE chunks, and read decodes a
 * stream as UTF-8 text, returns it, and logs both the raw text and its URL-decoded form through
 * ALog.p.
 */
package android.autil.v1;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLDecoder;

/** 
 * Stream 유틸
 * 
 */
public class AStream {
    /**
     * Prefixes the fully qualified class name with "l_".
     */
    public final static String TAG       = "l_" + AStream.class.getName();

    /** 버퍼 사이즈 기본값 */
    public final static int BUFFER_SIZE  = 1024;

    /** charset 기본값 */
    public final static String ENCODING  = "utf-8";

    /**
    * @param pIs InputStream
    * @param pOs OutputStream
    * @return 쓰기 결과
    */
    public static boolean write(InputStream pIs, OutputStream pOs) {
        boolean result = false;
        if (pIs == null || pOs == null) {
            return result;
        }
        try {
            byte[] buf = new byte[BUFFER_SIZE];
            int read = 0;
            // Loops until read returns -1; neither stream is closed or flushed here, and any
            // exception gives false even if part of the data was already copied.
            while ((read = pIs.read(buf, 0, BUFFER_SIZE)) != -1) {
                pOs.write(buf, 0, read);
            }
            result = true;
        }
        catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
    * @param pTag log tag 정보
    * @param pIs InputStream
    * @return 읽은 데이터
    */
    public static String read(String pTag,InputStream pIs) {
        if (pIs == null) {
            return "";
        }
        BufferedReader br = null;
        StringBuffer out = new StringBuffer();
        try {
            br = new BufferedReader(new InputStreamReader(pIs, ENCODING));
            String str = "";
            // readLine strips line breaks, so "a\nb" comes back as "ab"; on an error the text read
            // so far is kept and returned.
            while ((str = br.readLine()) != null) {
                out.append(str);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (br != null) {
                try {
                    // Closing the reader also closes pIs.
                    br.close();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        String resultString = out.toString();
        ALog.p(pTag,"read : " + resultString);
        try {
            // The decoding only feeds the log; the returned string stays undecoded, and a
            // malformed escape is caught here without changing the result.
            ALog.p(pTag,"read_decode : " + URLDecoder.decode(resultString));
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return resultString;
    }
}
