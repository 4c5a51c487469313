package net.pelrolix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import soldelix.apiclass.PelrolixConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.pelrolix.R;
import net.pelrolix.util.CLog;

/**
 * 미션/포트폴리오 첨부파일 하나를 외부 저장소 soldelix/donwload 폴더에 내려받는다.
 * extra "download_files_url" : 파일 주소 (http 로 시작하지 않으면 다운로드 prefix 를 붙인다)
 * 성공하면 REQ_DOWNLOAD_FILE_SUCCESS(801) 로 끝나고, 부른 화면이 showDownloadFile() 로 파일을 연다.
 */
public class DownloadFiles extends Activity {

    /**
     * Set as the result only on success. A failure finishes without a result, so the caller sees
     * RESULT_CANCELED.
     */
    private static final int REQ_DOWNLOAD_FILE_SUCCESS = 801;

    private ProgressBar pb_download;
    private File targetFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.download_files);

        String url = getIntent().getStringExtra("download_files_url");
        // A missing or empty url closes the screen before any folder or file is created.
        if (url == null || url.equals("")) {
            finish();
            return;
        }
        // 호출한 화면과 같은 이름 규칙 (new File(url).getName())
        String fileName = new File(url).getName();
        // fileName was taken from the raw url above. A relative url such as "/files/a.pdf" drops
        // its leading slash and is appended to the download prefix; it is still saved as a.pdf.
        if (!url.startsWith("http")) {
            url = PelrolixConfig.instance().getDownloadPrefixURL() + (url.startsWith("/") ? url.substring(1) : url);
        }

        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/soldelix/donwload");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Any file of the same name already in this folder is overwritten.
        targetFile = new File(dir, fileName);

        ((TextView) findViewById(R.id.download_tv_name)).setText(fileName);
        pb_download = (ProgressBar) findViewById(R.id.download_pb);

        startDownload(url);
    }

    private void startDownload(final String fileUrl) {
        new Thread(new Runnable() {
            public void run() {
                boolean success = false;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(fileUrl).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    // Any status other than 200 leaves success false, and the target file is
                    // deleted.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        int total = conn.getContentLength();
                        InputStream in = conn.getInputStream();
                        OutputStream out = new FileOutputStream(targetFile);
                        byte[] buffer = new byte[8192];
                        int read;
                        int downloaded = 0;
                        // Leaving the screen stops the copy at the next chunk, so success stays
                        // false and the partial file is removed.
                        while ((read = in.read(buffer)) != -1 && !isFinishing()) {
                            out.write(buffer, 0, read);
                            downloaded += read;
                            // getContentLength is -1 when the length is unknown, and then no
                            // progress is sent. For example, 4096 of 16384 bytes gives 25. The
                            // long cast keeps downloaded*100 from overflowing int beyond about 21
                            // MB.
                            if (total > 0) {
                                handler.obtainMessage(0, (int) ((long) downloaded * 100 / total), 0).sendToTarget();
                            }
                        }
                        out.close();
                        in.close();
                        success = !isFinishing();
                    }
                } catch (Exception e) {
                    CLog.d("ijk", "DownloadFiles error " + e.getMessage());
                } finally {
                    if (conn != null) conn.disconnect();
                }
                if (!success) {
                    // 받다 만 파일은 지운다 (남아 있으면 다 받은 파일로 여김)
                    targetFile.delete();
                }
                // what 0 carries the percent in arg1, 1 means done and 2 means failed. The Handler
                // was created on the main thread, so views are updated there.
                handler.sendEmptyMessage(success ? 1 : 2);
            }
        }).start();
    }

    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                pb_download.setProgress(msg.arg1);
            } else if (msg.what == 1) {
                setResult(REQ_DOWNLOAD_FILE_SUCCESS);
                finish();
            } else if (msg.what == 2) {
                // No toast is shown when the user has already left.
                if (!isFinishing()) {
                    Toast.makeText(getApplicationContext(), R.string.download_fail, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }
    };
}
