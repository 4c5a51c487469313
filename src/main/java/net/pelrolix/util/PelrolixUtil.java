package net.pelrolix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.mobileconnectors.s3.transfermanager.TransferManager;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.securitytoken.AWSSecurityTokenServiceClient;
import com.amazonaws.services.securitytoken.model.Credentials;
import com.amazonaws.services.securitytoken.model.GetSessionTokenRequest;
import com.amazonaws.services.securitytoken.model.GetSessionTokenResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import net.pelrolix.R;

import org.apache.commons.codec.binary.Base64;

public class PelrolixUtil {
    

    /**
     * Scales to exactly 400x400, so the aspect ratio is not kept, and writes JPEG at quality 90 to
     * strDir/strNm. Failures are only printed, never returned.
     */
    public static void createThumanil(String path, String strDir, String strNm) {
        Bitmap bmOrigin = BitmapFactory.decodeFile(path);

        File dir = new File(strDir);

        //썸네일 저장용 폴더가 없다면 생성
        if (!dir.exists()) {
            dir.mkdirs();        //폴더 생성
        }

        File dest = new File(dir + File.separator + strNm);

        FileOutputStream out = null;
        try {
            dest.createNewFile();            //썸네일 파일 생성
            out = new FileOutputStream(dest);

            //썸네일 생성하여 File에 OutputStream해줌
            Bitmap.createScaledBitmap(bmOrigin, 400, 400, true).compress(Bitmap.CompressFormat.JPEG, 90, out);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                out.close();
            } catch(Exception e) {
                e.printStackTrace(); 
            }
        }
    }


    /**
     * Unlike createThumanil, this keeps the aspect ratio by center-cropping to 400x400. Returns
     * true only when compress() succeeds, and overwrites any existing file at strThumbPath.
     */
    public static boolean makeThumbNail(String strSrcPath, String strThumbPath) {

        CLog.d("kcn", "PelrolixUtil.makeThumbNail() strSrcPath:" + strSrcPath);
        CLog.d("kcn", "PelrolixUtil.makeThumbNail() strThumbPath:" + strThumbPath);

        boolean bRes = false;
        try {
            Bitmap thumbnail = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(strSrcPath), 400, 400);
            // A missing or undecodable source ends here with false, and no output file is created.
            if (thumbnail == null) {
                return bRes;
            }
            FileOutputStream out = new FileOutputStream(strThumbPath);

            if (thumbnail != null) {
                bRes = thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bRes;
    }


    /**
     * Uses the MINI_KIND frame as is, without resizing to 400x400. Returns false when no frame can
     * be extracted.
     */
    public static boolean makeThumbNailForVideo(String strSrcPath, String strThumbPath) {

        CLog.d("kcn", "PelrolixUtil.makeThumbNailForVideo() strSrcPath:" + strSrcPath);
        CLog.d("kcn", "PelrolixUtil.makeThumbNailForVideo() strThumbPath:" + strThumbPath);

        boolean bRes = false;
        try {
            Bitmap bitThumbnail = ThumbnailUtils.createVideoThumbnail(strSrcPath, MediaStore.Video.Thumbnails.MINI_KIND);
            if (bitThumbnail == null) {
                return bRes;
            }
            FileOutputStream out = new FileOutputStream(strThumbPath);

            if (bitThumbnail != null) {
                bRes = bitThumbnail.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bRes;
    }


    /**
     * replaceAll takes regexes, so the dot is escaped to match only a literal ".jsp". The segments
     * are removed wherever they occur. For example, "JSP_API_3/user/list.jsp" becomes
     * "user/list.do".
     */
    public static String jspConvertToDo(String strData) {

        String newData = strData;

        newData = newData.replaceAll("JSP_API_3/","");
        newData = newData.replaceAll("ins_test_2/","");            
        newData = newData.replaceAll("\\.jsp",".do");    // .jsp 확장자를 .do로 변환

        return newData;
    }


    /**
     * Returns true as soon as any active network is reported, without checking whether it is
     * actually connected.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(ctx.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo() != null;
    }


    /**
     * Needs exactly 19 characters in "yyyy-MM-dd HH:mm:ss" layout; any other length returns "".
     * Fields are cut at fixed positions and separators are not checked. nCmdType 1 fills year,
     * month, day, AM/PM, hour and minute; 2 fills AM/PM, hour and minute; any other value returns
     * "".
     */
    public static String getAttendanceMessage(Context context, String strDateTime, String strFormat, int nCmdType) {

        String strRes = "";

        // DateTime 형식 :"yyyy-MM-dd HH:mm:ss"
        if (strDateTime.length() == 19) {

            String strYear = strDateTime.substring(0, 4);
            String strMonth = strDateTime.substring(5, 7);
            String strDay = strDateTime.substring(8, 10);
            String strHour = strDateTime.substring(11, 13);
            String strMinute = strDateTime.substring(14, 16);
            String strSecond = strDateTime.substring(17, 19);

            String strAmPm = "";
            int nHour = Integer.parseInt(strHour);
            if (nHour >= 12) {
                if (nCmdType == 1)
                    strAmPm = context.getString(R.string.csf_op22);
                else if (nCmdType == 2)
                    strAmPm = context.getString(R.string.csf_op24);

                // 12-hour clock: 12 stays 12 and 15 becomes 3. Hours 0..11 are left unchanged, so
                // midnight shows as 0.
                if (nHour >= 13) nHour = nHour - 12;
            } else {
                if (nCmdType == 1)
                    strAmPm = context.getString(R.string.csf_op21);
                else if (nCmdType == 2)
                    strAmPm = context.getString(R.string.csf_op23);
            }

            strHour = Integer.toString(nHour);
            // The parseInt round trip drops leading zeros, e.g. "05" becomes "5". Non-digit text
            // throws NumberFormatException, which is not caught.
            strMinute = Integer.toString(Integer.parseInt(strMinute));
            strMonth = Integer.toString(Integer.parseInt(strMonth));
            strDay = Integer.toString(Integer.parseInt(strDay));

            if (nCmdType == 1) {
                strRes = String.format(strFormat, strYear, strMonth, strDay, strAmPm, strHour, strMinute);
            } else if (nCmdType == 2) {
                strRes = String.format(strFormat, strAmPm, strHour, strMinute);
            }
        }
        return strRes;
    }


    /**
     * All values live in the default shared preferences. When a key is unset, the getters return
     * "" or false.
     */
    public static class PreferenceUtil {

        final static String KEY_LOGIN_ID 		= "login id";
        final static String KEY_LOGIN_PW 		= "login pw";
        final static String KEY_LOGIN_AUTO 	    = "login auto";
        final static String KEY_NON_MEMBER_ID 	= "non member id";

        public static void setLoginId(Context ctx, String strData) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
            SharedPreferences.Editor ed = prefs.edit();
            ed.putString(KEY_LOGIN_ID, strData);
            // commit() writes to disk before returning, so the value survives an immediate process
            // kill.
            ed.commit();
        }

        public static String getLoginId(Context ctx) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
            return prefs.getString(KEY_LOGIN_ID, "");
        }

        public static void setLoginPw(Context ctx, String strData) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
            SharedPreferences.Editor ed = prefs.edit();
            ed.putString(KEY_LOGIN_PW, strData);
            ed.commit();
        }

        public static String getLoginPw(Context ctx) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
            return prefs.getString(KEY_LOGIN_PW, "");
        }

        public static void setLoginAuto(Context ctx, boolean bCheck) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
            SharedPreferences.Editor ed = prefs.edit();
            ed.putBoolean(KEY_LOGIN_AUTO, bCheck);
            ed.commit();
        }

        public static boolean getLoginAuto(Context ctx) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
            return prefs.getBoolean(KEY_LOGIN_AUTO, false);
        }

        public static void setNonMemberId(Context ctx, String strData) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
            SharedPreferences.Editor ed = prefs.edit();
            ed.putString(KEY_NON_MEMBER_ID, strData);
            ed.commit();
        }

        public static String getNonMemberId(Context ctx) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
            return prefs.getString(KEY_NON_MEMBER_ID, "");
        }
    }
    

    /**
     * AES-128 in CBC mode with PKCS5 padding, returned as Base64. The key is the first 16 UTF-8
     * bytes of the resource string, and the IV is its first 16 characters. A string shorter than
     * 16 characters throws in substring, and the error text is returned.
     */
    public static String encAES(Context context, String str) {
        String strString = context.getString(R.string.ct_string_encode);
        // Returned on any failure instead of throwing, so callers must compare against this
        // literal.
        String result = "encAES_Error";
        // 128bit(16byte) key
        try {

            String iv = strString.substring(0, 16);
            byte[] keyBytes = new byte[16];
            byte[] b = strString.getBytes("UTF-8");
            int len = b.length;
            // Example: a 20-byte string uses bytes 0..15 as the key; a 10-byte string leaves the
            // last 6 key bytes as zero.
            if (len > keyBytes.length)
                len = keyBytes.length;

            System.arraycopy(b, 0, keyBytes, 0, len);
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            // CBC-Mode cipher with a 128bit block size
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv.getBytes()));
            byte[] encrypted = cipher.doFinal(str.getBytes("UTF-8"));
            result = new String(Base64.encodeBase64(encrypted));

        } catch (Exception e) {
            CLog.d("ijk_ct_encAES", "encAES Error!!!");
        }
        return result;
    }
    

    /**
     * Every call builds a new OSSClient and replaces the stored one.
     */
    public static class AliyunUtil {

        private static final String endpoint = "http://oss-cn-beijing.aliyuncs.com";
        private static OSS oss;

        public static OSS getOSSClient(Context ctx) {
            ApplicationInfo appInfo = null;

            try {
                appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // If the package lookup failed, appInfo is still null here and the caller gets a
            // NullPointerException.
            Bundle aBundle = appInfo.metaData;

            String accessKey = aBundle.getString("aliyun_access_key");
            String secretKey = aBundle.getString("aliyun_secrete_key");

            OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKey, secretKey);

            ClientConfiguration conf = new ClientConfiguration();
            // Both timeouts are in milliseconds: 15 * 1000 = 15 s.
            conf.setConnectionTimeout(15 * 1000); // connection timeout 15s
            conf.setSocketTimeout(15 * 1000); // socket timeout 15s
            conf.setMaxConcurrentRequest(5); // max concurrent requests 5
            conf.setMaxErrorRetry(2); // retry 2

            oss = new OSSClient(ctx, endpoint, credentialProvider, conf);

            return oss;
        }
    }


    /**
     * getSessionToken is a blocking network request to STS, so this must not run on the main
     * thread. Each call fetches fresh temporary credentials and builds a new client.
     */
    public static class AWSUtil {

        public static TransferManager getAWSTransferManager(Context ctx) {
            ApplicationInfo appInfo = null;

            try {
                appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            Bundle aBundle = appInfo.metaData;

            String accessKey = aBundle.getString("aws_access_key");
            String secretKey = aBundle.getString("aws_secrete_key");

            BasicAWSCredentials awsCredentials = new BasicAWSCredentials(accessKey, secretKey);

            AWSSecurityTokenServiceClient stsClient = new AWSSecurityTokenServiceClient(awsCredentials);
            // When the "pelrolix.s3" system property is set, both STS and S3 use that endpoint,
            // and S3 switches to path-style addressing.
            String s3Endpoint = System.getProperty("pelrolix.s3");
            if (s3Endpoint != null) stsClient.setEndpoint(s3Endpoint);
            GetSessionTokenRequest getSessionTokenRequest = new GetSessionTokenRequest();

            GetSessionTokenResult sessionTokenResult = stsClient.getSessionToken(getSessionTokenRequest);
            Credentials sessionCredentials = sessionTokenResult.getCredentials();

            BasicSessionCredentials basicSessionCredentials = new BasicSessionCredentials(sessionCredentials.getAccessKeyId(), sessionCredentials.getSecretAccessKey(), sessionCredentials.getSessionToken());
            AmazonS3Client amazonS3Client = new AmazonS3Client(basicSessionCredentials);

            // The default is set first so the property override below can replace it.
            amazonS3Client.setEndpoint("s3-ap-northeast-1.amazonaws.com");
            if (s3Endpoint != null) {
                amazonS3Client.setEndpoint(s3Endpoint);
                amazonS3Client.setS3ClientOptions(new S3ClientOptions().withPathStyleAccess(true));
            }

            TransferManager aWSTransferManager = new TransferManager(amazonS3Client);

            return aWSTransferManager;
        }
    }

}
