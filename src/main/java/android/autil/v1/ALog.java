package android.autil.v1;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Log 유틸
 * 
 */
public class ALog {

    /** log 출력 정보 기본값 */
    public static String TAG  = "adjlog";

    /** 오류 log 출력 정보 기본값 */
    public static String ETAG = "adjerror";

    /** 오류 log 출력 권한 */
    private static boolean errorEnabled  = true;

    /** log 출력 권한 */
    private static boolean printEnabled  = true;

    /**
     * log 출력 권한 설정
     * @param flag 권한
     */
    public static void setIsPrint(boolean flag) {
        // The flag is static, so it applies to every caller in the process.
        printEnabled = flag;
    }

    /**
     * 오류 log 출력 권한 설정
     * @param flag 권한
     */
    public static void setIsError(boolean flag) {
        errorEnabled = flag;
    }

    /**
     * @param pContext 액티비티 컨텍스트
     * @param pString log 메시지
     */
    public static void p(Context pContext, String pString) {
        p(pContext, TAG, pString);
    }

    /**
     * @param pContext 액티비티 컨텍스트
     * @param pTag log tag 정보
     * @param pString log 메시지
     */
    public static void p(Context pContext, String pTag, String pString) {
        // pContext must not be null. Its class's simple name is put in front, e.g. "[ MainActivity
        // ] msg".
        p(pTag, "[ " + pContext.getClass().getSimpleName() + " ] " + pString);
    }

    /**
     * @param pString log 메시지
     */
    public static void p(String pString) {
        p(TAG, pString);
    }

    /**
     * @param pTag log tag 정보
     * @param pString log 메시지
     */
    public static void p(String pTag, String pString) {
        if (printEnabled) {
            Log.d(pTag, pString);
        }
    }

    /**
     * @param pContext 액티비티 컨텍스트
     * @param pString log 메시지
     */
    public static void e(Context pContext, String pString) {
        e(pContext, ETAG, pString);
    }

    /**
     * @param pContext 액티비티 컨텍스트
     * @param pTag log tag 정보
     * @param pString log 메시지
     */
    public static void e(Context pContext, String pTag, String pString) {
        e(pTag, "[ " + pContext.getClass().getSimpleName() + " ] " + pString);
    }

    /**
     * @param pString log 메시지
     */
    public static void e(String pString) {
        e(ETAG, pString);
    }

    /**
     * @param pTag log tag 정보
     * @param pString log 메시지
     */
    public static void e(String pTag, String pString) {
        if (errorEnabled) {
            Log.e(pTag, pString);
        }
    }

    //////////////////////////// File LOG
    /** 로그 저장 디렉토리 */
    private static String logDirPath = "";

    /** 패키지명 */
    private static String packageName = "";

    /**
     * 로그 파일 생성 가능 설정
     *
     * @param pPackageName 패키지명
     */
    public static void enableFile(String pPackageName) {
        packageName = pPackageName;
    }

    /**
     * 로그 작성
     * @param pLog log 메시지
     */
    public static void pf(String pLog) {
        //disable?
        if (AString.isEmpty(packageName)) {
            // File logging stays off until enableFile is given a non-blank package name.
            return;
        }
        //시간과 함께 파일에 기록
        write(ADateTime.getStrDate("[yyyy-MM-dd HH:mm:ss] ") + pLog + "\n");
    }

    /**
     * 오류 로그 작성
     */
    public static void ef() {
        //disable?
        if (AString.isEmpty(packageName)) {
            return;
        }
        //error logcat
        write(getErrorLog() + "\n");
    }

    /**
     * 로그 파일 작성
     * @param pstr log 메시지
     */
    public static void write(String pstr) {
        if (AString.isEmpty(pstr)) {
            return;
        }
        //desc : 디렉토리 생성 준비
        setFilePath();
        if (createDir() == false) {
            return;
        }
        //desc : 파일 생성 및 파일 명 획득
        String createFileName = createFile();
        if (AString.isEmpty(createFileName)) {
            return;
        }
        //desc : 파일 쓰기
        write(createFileName, pstr);
    }

    /**
     * 로그 작성을 위한 디렉토리 생성 경로 설정
     */
    private static void setFilePath() {
        if (!AString.isEmpty(logDirPath)) {
            return;
        }
        // If external storage is not mounted, the path stays "/log" at the filesystem root.
        logDirPath = File.separator + "log";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            logDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + packageName + logDirPath;
        }
    }

    /**
     * 로그 디렉토리 생성 : set 된 경로 기반
     * @return 생성 결과
     */
    public static boolean createDir() {
        File dirname = new File(logDirPath);
        if (!dirname.exists()) {
            // mkdirs also creates any missing parent directories.
            return dirname.mkdirs();
        }
        return true;
    }

    /**
     * 로그 파일 생성
     * @return 파일명, 생성 실패 시 null
     */
    public static String createFile() {
        String createFileName = null;
        // One file per day, named from the current date in the default time zone. A new day starts
        // a new file.
        createFileName = ADateTime.getStrDate("yyyyMMdd") + ".txt";
        File createFile = new File(logDirPath + File.separator + createFileName);
        if (!createFile.exists()) {
            try {
                // false means the file already exists by now. The write is then skipped for this
                // call.
                if (!createFile.createNewFile()) {
                    return null;
                }
            }
            catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return createFileName;
    }

    /**
     * 로그 파일 작성
     * @param pFileName 파일명
     * @param pstr log 내용
     */
    public static void write(String pFileName, String pstr) {
        File file = new File(logDirPath + File.separator + pFileName);
        FileOutputStream fos = null;
        try {
            // The file is opened in append mode, so entries pile up across calls.
            fos = new FileOutputStream(file, true);
            // The text is encoded in the platform default charset.
            fos.write(pstr.getBytes());
            fos.flush();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (fos != null) {
                try {
                    fos.close();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * error 로그 출력
     * @return error 로그 문자열
     */
    public static String getErrorLog() {
        Runtime mRuntime = Runtime.getRuntime();
        // With "-d", logcat dumps the current buffer and exits, so the read loop below ends.
        String[] errorCMD = { "logcat", "-d", "-v", "time", "System.err", "*:E" };
        Process process = null;
        try {
            process = mRuntime.exec(errorCMD);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        StringBuffer out = new StringBuffer();
        BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
        try {
            String str;
            while ((str = br.readLine()) != null) {
                // readLine strips line endings, so the dumped lines are joined with no separators.
                out.append(str);
            }
        }
        catch (Exception e) {
        }
        finally {
            try {
                br.close();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return out.toString();
    }

    /** 로그 파일 저장 디렉토리안의 파일 삭제 */
    public static void removeAllFile() {
        File dir = new File(logDirPath);
        // listFiles gives null if the path is not a readable directory, e.g. before any write has
        // set it.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.exists()) {
                // Only direct entries are removed. A subdirectory that is not empty survives
                // delete.
                file.delete();
            }
        }
    }
}
