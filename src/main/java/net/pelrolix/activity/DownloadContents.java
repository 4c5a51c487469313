/*
 * Downloads the content archive of the entry currently selected in the shared PelrolixConfig list,
 * using the system DownloadManager, then extracts it into the app's private files directory.
 * onCreate clears any earlier extraction, resets the stored version, registers a download-complete
 * receiver and asks for confirmation. On acceptance, a permission check runs on API 23 and up,
 * then startDownload enqueues the request and starts a one-second polling Handler that updates
 * progress and checks free space. The completion broadcast starts unzipContents on a worker
 * thread, which reports to hanUnzip. On success, hanUnzip records the version and language, then
 * opens CustomFragment directly or after a server call that handlerWar routes.
 */
package net.pelrolix.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.view.Window;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import soldelix.apiclass.PelrolixConfig;
import soldelix.parserjson.ParserJson;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.pelrolix.R;
import net.pelrolix.util.CLog;
import net.pelrolix.util.PelrolixUtil;

import org.apache.http.Header;

/**
 * Downloads the war contents and unzips them into the app's files directory.
 * */
public class DownloadContents extends Activity {

    public static final String DOWNLOAD_SAVE_PATH = "soldelix/war_contents";

    /**
     * True while the polling handler should keep rescheduling itself; set in startDownload and
     * cleared on completion, cancel or a low-space abort.
     */
    private boolean isExit;
    /**
     * Once true, later polling ticks skip the free-space check; it is reset to false on completion
     * and cancel so the check can run again.
     */
    private boolean memoryIsEnough = false;
    private ProgressDialog mProgressDialog;
    private ProgressDialog mProgressDialogUnzip;
    private DownloadManager downloadManager;
    /**
     * DownloadManager id of the enqueued request; -1 means nothing has been enqueued yet, which
     * the cancel button checks before calling remove.
     */
    private long latestId = -1;
    /**
     * Assigned only in startDownload; unzipContents rebuilds the archive path from it, so
     * extraction depends on startDownload having run first.
     */
    private String externalDirPath;
    /**
     * Index into getGlobalEC() captured once in onCreate; every later lookup of the entry's code,
     * URL and version goes through it.
     */
    private int contentsIndex;
    private String urlStr;
    private String zipFileName;
    private String groupCode;

    /**
     * Message codes that the unzip worker thread posts to hanUnzip.
     */
    private static final int UNZIP_COMPLETE = 1;
    private static final int UNZIP_FAIL = 2;
    /**
     * Progress bar maximum; the polling handler reports whole percentages against it.
     */
    private static final int MAX_PROGRESS = 100;

    /**
     * Built in startDownload to match latestId in the pending, running, paused or successful
     * states; a failed download matches no row.
     */
    private DownloadManager.Query query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.download_contents);

        // The portrait lock is requested on every API level except exactly 26.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O){
        	//Android O : ignore setRequestedOrientation
        }else{
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The selected entry comes from global config, so that list and index must already be
        // filled when this activity starts.
        contentsIndex = PelrolixConfig.instance().getGlobalCP().g_EduListIndex;
        urlStr = ((PelrolixConfig.EduConf) PelrolixConfig.instance().getGlobalEC().get(contentsIndex)).g_file_address;
        zipFileName = urlStr.substring(urlStr.lastIndexOf('/') + 1, urlStr.length());

        // Path of this entry's extraction root, which covers all versions; it is deleted before
        // any new download starts.
        String filePath = getApplicationContext().getFilesDir() + "/" + DOWNLOAD_SAVE_PATH + "/" + ((PelrolixConfig.EduConf) PelrolixConfig.instance().getGlobalEC().get(contentsIndex)).g_edu_code;
        removeDir(filePath);

        SharedPreferences prefEdit = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = prefEdit.edit();
        String eduCode = ((PelrolixConfig.EduConf) PelrolixConfig.instance().getGlobalEC().get(contentsIndex)).g_edu_code;

        // -1 under the edu code marks "no installed version" until hanUnzip writes the parsed
        // version after a successful extraction.
        editor.putInt(eduCode, -1);

        String currentLanguage = "No";
        // Placeholder language under the "<edu code>_Current_Language" key; hanUnzip overwrites it
        // with the device language on success.
        editor.putString(eduCode + "_Current_Language", currentLanguage);
        // commit() writes synchronously, so the reset is on disk before the download begins.
        editor.commit();

        //check self guide team
        groupCode = getIntent().getStringExtra("group_code");

        // Registered before the dialog appears so a completion broadcast cannot arrive before a
        // receiver exists.
        registerBraodcastDM();

        showWarningDialog();
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialogs here keeps them from outliving the activity window; unregistering
        // stops completion broadcasts from reaching a finished activity.
        super.onDestroy();

        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

        if (mProgressDialogUnzip != null) {
            mProgressDialogUnzip.dismiss();
        }

        unregisterBraodcastDM();
    }

    /**
     * unregisterReceiver throws if the receiver is not registered; any exception is swallowed so
     * onDestroy always completes.
     */
    private void unregisterBraodcastDM() {
        if (completeReceiver != null) {
            try {
                unregisterReceiver(completeReceiver);
            } catch (Exception ex) {
            }
        }
    }

    private void registerBraodcastDM() {
        IntentFilter fil = new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(completeReceiver, fil);
    }

    /**
     * Runs on a download-complete broadcast. It stops polling, swaps the horizontal progress
     * dialog for a non-cancelable spinner, and starts extraction on a worker thread.
     */
    private BroadcastReceiver completeReceiver = new BroadcastReceiver() {
        public void onReceive(Context arg0, Intent arg1) {
            // Clearing isExit means the polling handler runs at most one more tick and does not
            // reschedule.
            isExit = false;
            memoryIsEnough = false;

            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }

            mProgressDialogUnzip = new ProgressDialog(arg0);
            mProgressDialogUnzip.setTitle(R.string.war_12);
            mProgressDialogUnzip.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialogUnzip.setMessage(getString(R.string.war_13));
            mProgressDialogUnzip.setCanceledOnTouchOutside(false);
            mProgressDialogUnzip.setCancelable(false);
            mProgressDialogUnzip.show();

            unzipContents();
        }
    };

    /**
     * If the write permission is already granted, the download starts at once. Otherwise an
     * explanation dialog is shown first when the platform says a rationale is due; in both cases
     * the request uses code 1, which onRequestPermissionsResult matches.
     */
    @TargetApi(Build.VERSION_CODES.M) public void checkVerifyPermission() {
        // Marshmallow+
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                CLog.d("ijk_war", "deny was true");
                showPermissionRequestDialog();
            } else {
                CLog.d("ijk_war", "deny was false");
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } else {
            startDownload();
        }
    }

    /**
     * Non-cancelable, so the user's only way out is the button that re-issues the permission
     * request.
     */
    @TargetApi(Build.VERSION_CODES.M) private void showPermissionRequestDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(DownloadContents.this);
        builder.setIcon(R.drawable.inslogo100);
        builder.setTitle(R.string.com_03);
        builder.setMessage(R.string.war_95).setCancelable(false);
        builder.setPositiveButton(R.string.log_op3, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Only request code 1 is handled. Each entry in grantResults starts the download if granted or
     * finishes the activity if denied. An empty array, which the platform returns for an
     * interrupted request, leaves the activity open with no action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0) {

                    for (int i = 0; i < grantResults.length; i++) {
                        CLog.d("ijk_war", "grantResults[" + i + "] is " + grantResults[i]);
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            startDownload();
                        } else {
                            finish();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Shows a non-cancelable progress dialog, enqueues the download, builds the status query, and
     * schedules the first poll. The fields set here (downloadManager, latestId, externalDirPath,
     * query) are read later by the handler, the receiver and unzipContents.
     */
    private void startDownload() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle(R.string.war_9);
        mProgressDialog.setIcon(R.drawable.inslogo100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMax(MAX_PROGRESS);
        mProgressDialog.setMessage(getString(R.string.war_11));
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(
                DialogInterface.BUTTON_NEGATIVE,
                getText(R.string.submit_op8),
                new DialogInterface.OnClickListener() {
                    // Removes the enqueued download only when one exists; the activity is finished
                    // in every case.
                    public void onClick(DialogInterface dialog, int which) {
                        if (downloadManager != null) {
                            if (latestId != -1) {
                                downloadManager.remove(latestId);
                                isExit = false;
                                memoryIsEnough = false;
                            }
                        }
                        finish();
                    }
                }
        );
        mProgressDialog.show();

        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        Uri source = Uri.parse(urlStr);
        List<String> pathSegments = source.getPathSegments();
        DownloadManager.Request request = new DownloadManager.Request(source);
        // The system notification is hidden, so the in-app progress dialog is the only visible
        // progress.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);

        externalDirPath = Environment.DIRECTORY_DOWNLOADS;
        // The file goes into the public Downloads folder under the URL's last path segment; mkdirs
        // makes sure that folder exists before the request is enqueued.
        request.setDestinationInExternalPublicDir(externalDirPath, pathSegments.get(pathSegments.size() - 1));
        Environment.getExternalStoragePublicDirectory(externalDirPath).mkdirs();

        latestId = downloadManager.enqueue(request);

        query = new DownloadManager.Query();
        query.setFilterById(latestId);
        // Statuses are OR-ed bit flags, so a download in any of the four states matches.
        query.setFilterByStatus(DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING
                | DownloadManager.STATUS_PAUSED | DownloadManager.STATUS_SUCCESSFUL);

        // The first poll runs one second later on the main thread; setting isExit afterwards still
        // comes first, because both run on that same thread.
        han.sendEmptyMessageDelayed(0, 1000);
        isExit = true;
    }

    /**
     * Non-cancelable confirmation. Accepting goes through the permission check on API 23 and up,
     * or straight to startDownload on older versions; declining finishes the activity.
     */
    private void showWarningDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(DownloadContents.this);
        builder.setIcon(R.drawable.inslogo100);
        builder.setTitle(R.string.war_9);
        builder.setMessage(R.string.war_10).setCancelable(false);
        builder.setPositiveButton(R.string.log_op3, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkVerifyPermission();
                } else {
                    startDownload();
                }
            }
        }).setNegativeButton(R.string.log_op5, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                finish();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Polling loop on the main thread. Each tick reads the download's byte counts, updates the
     * percentage and checks free space once the size is known, then reschedules itself while
     * isExit is true.
     */
    Handler han = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Cursor cursor = downloadManager.query(query);
            CLog.d("ijk_war", "cursor.getCount() is " + cursor.getCount());
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // DownloadManager reports the total size as -1 until it is known, which is why the
                // free-space check below waits for totalBytes > 0.
                int totalBytes = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                int downloadedBytes = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                cursor.close();

                // Example: 12,500,000 of 50,000,000 bytes gives per = 0.25 and mPercent = 25.
                float per = (float) downloadedBytes / totalBytes;
                int mPercent = (int) (per * 100);
                CLog.d("ijk_war", "total : " + totalBytes + ", Down : " + downloadedBytes + ", mPercent is " + mPercent);
                mProgressDialog.setProgress(mPercent);

                if (totalBytes > 0) {
                    if (downloadedBytes >= totalBytes) {
                        // At completion, polling stops and memoryIsEnough is reset, so this final
                        // tick runs the space check once more.
                        isExit = false;
                        memoryIsEnough = false;
                    }

                    if (!memoryIsEnough) {
                        long availableMemory = GetAvailableInternalMemorySize();
                        // Required space is twice the archive size plus 10 MiB. Example:
                        // totalBytes 50,000,000 gives 100,000,000 + 10,485,760 = 110,485,760
                        // bytes.
                        long downloadedMemory = totalBytes + totalBytes;
                        long needMemory = downloadedMemory + (1024 * 1024 * 10);
                        CLog.d("ijk_war", "availableMemory : " + availableMemory + ", needMemory : " + needMemory);

                        // The comparison is strict; if space is short, the download is removed, a
                        // toast is shown and the activity closes.
                        if (availableMemory > needMemory) {
                            memoryIsEnough = true;
                        } else {
                            downloadManager.remove(latestId);
                            Toast.makeText(getApplicationContext(), R.string.war_56, Toast.LENGTH_SHORT).show();
                            isExit = false;
                            finish();
                        }
                    }
                }
            }

            // A tick that finds no matching row still reschedules while isExit is true.
            if (isExit) {
                han.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    /**
     * Free bytes on the /data partition, computed as available blocks times block size; e.g. 1,000
     * blocks of 4,096 bytes gives 4,096,000.
     */
    private long GetAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * Extracts every entry under unzipLocation. An archive with no entries throws IOException.
     * Files that already exist are skipped and not overwritten. Each file is streamed through a 1
     * MiB buffer.
     */
    private void unzip(String zipFilePath, String unzipLocation) throws IOException {
        int size;
        final int BUFFER = 1024 * 1024;

        FileInputStream fin = new FileInputStream(zipFilePath);
        ZipInputStream zin = new ZipInputStream(new BufferedInputStream(fin));
        ZipEntry ze = null;

        ze = zin.getNextEntry();
        if (ze == null) {
            throw new IOException();
        }

        do {
            // Entry names are joined to the target folder as-is, e.g. "img/a.png" becomes
            // unzipLocation/img/a.png.
            String path = unzipLocation + File.separator + ze.getName();

            File unzipFile = new File(path);
            // The canonical path must lie under the canonical target folder plus a separator; a
            // name such as "../x" resolves outside it, which closes the stream and throws
            // IOException.
            if (!unzipFile.getCanonicalPath().startsWith(new File(unzipLocation).getCanonicalPath() + File.separator)) {
                zin.close();
                throw new IOException();
            }
            if (unzipFile.exists()) {
                // skip
            } else {

                // Parent folders are created before writing, so archives that list a file before
                // its directory still extract.
                if (!ze.isDirectory()) {
                    String parentDirPath = unzipFile.getParent();
                    if (parentDirPath != null) {
                        File parentDir = new File(parentDirPath);
                        if (!unzipFile.exists()) {
                            parentDir.mkdirs();
                        }
                    }

                    byte[] buffer = new byte[BUFFER];
                    FileOutputStream fout = new FileOutputStream(unzipFile);
                    BufferedOutputStream bufferoutstream = new BufferedOutputStream(
                            fout, BUFFER);

                    // read returns -1 at the end of the current entry, not the whole archive, so
                    // each loop copies exactly one file.
                    while ((size = zin.read(buffer, 0, BUFFER)) != -1) {
                        bufferoutstream.write(buffer, 0, size);
                    }

                    bufferoutstream.flush();
                    bufferoutstream.close();
                } else {
                    unzipFile.mkdirs();
                }
            }
            // The loop ends when getNextEntry returns null; the first entry was fetched before the
            // loop to detect an empty archive.
            ze = zin.getNextEntry();
        } while (ze != null);
        zin.close();
    }

    /**
     * Extraction runs off the main thread and reports only through hanUnzip messages. The archive
     * path is rebuilt from the external storage root plus externalDirPath and zipFileName. The
     * target folder is the entry's code folder plus its file version.
     */
    private void unzipContents() {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String fileName = zipFileName;
                String version = ((PelrolixConfig.EduConf) PelrolixConfig.instance().getGlobalEC().get(contentsIndex)).g_file_version;
                String zipFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/" + externalDirPath;
                String zipFileLocation = zipFilePath + "/" + fileName;
                String contentsLocation = getApplicationContext().getFilesDir() + "/" + DOWNLOAD_SAVE_PATH + "/"
                        + ((PelrolixConfig.EduConf) PelrolixConfig.instance().getGlobalEC().get(contentsIndex)).g_edu_code;
                // The version subfolder sits inside the folder onCreate deleted, so only this
                // version remains after a successful run.
                final String unzipLocation = contentsLocation + "/" + version;

                File zipFileObj = new File(zipFileLocation);

                // A missing archive skips extraction and reports UNZIP_FAIL.
                if (zipFileObj.exists()) {
                    CLog.d("ijk_war", "unzipLocation start");

                    try {
                        unzip(zipFileLocation, unzipLocation);
                        CLog.d("ijk_war", "unzipLocation success end");

                        hanUnzip.sendEmptyMessage(UNZIP_COMPLETE);

                    } catch (FileNotFoundException e) {
                        // File open fail
                        CLog.d("ijk_war", "unzipLocation FileNotFoundException end");
                        // FileNotFoundException is a subclass of IOException, so it must be caught
                        // first to get its own log line; both cases post UNZIP_FAIL.
                        hanUnzip.sendEmptyMessage(UNZIP_FAIL);
                        e.printStackTrace();
                    } catch (IOException e) {
                        CLog.d("ijk_war", "unzipLocation IOException end");
                        hanUnzip.sendEmptyMessage(UNZIP_FAIL);
                        e.printStackTrace();
                    } finally {
                        // removeDir also deletes a plain file, because listFiles returns null for
                        // a non-directory and only the final delete runs; the archive is removed
                        // on success and failure alike.
                        removeDir(zipFileLocation);
                    }
                } else {
                    hanUnzip.sendEmptyMessage(UNZIP_FAIL);
                }
            }
        });

        thread.start();
    }

    // Stores the installed version and language on success, otherwise shows an error and closes.
    Handler hanUnzip = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UNZIP_COMPLETE) {

                // g_file_version must be a decimal integer string; Integer.parseInt throws
                // NumberFormatException otherwise, and here that would happen on the main thread.
                String verName = ((PelrolixConfig.EduConf) PelrolixConfig.instance().getGlobalEC().get(contentsIndex)).g_file_version;
                int verNum = Integer.parseInt(verName);

                SharedPreferences prefEdit = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                final SharedPreferences.Editor editor = prefEdit.edit();

                String eduCode = ((PelrolixConfig.EduConf) PelrolixConfig.instance().getGlobalEC().get(contentsIndex)).g_edu_code;

                // Replaces the -1 written in onCreate with the installed version number.
                editor.putInt(eduCode, verNum);

                // Two-letter language code of the current locale, e.g. "en".
                String currentLanguage = getResources().getConfiguration().locale.getLanguage();
                CLog.d("ijk_war", "UNZIP_COMPLETE!! eduCode is " + eduCode + "/version is " + verNum);
                CLog.d("ijk_war", "UNZIP_COMPLETE!! currentLanguage is " + currentLanguage);
                editor.putString(eduCode + "_Current_Language", currentLanguage);
                editor.commit();

                CLog.d("ijk_war", "DownloadContents!!! groupCode is " + groupCode);
                // With no group_code extra, CustomFragment opens directly; otherwise the server
                // call decides, through handlerWar, whether it opens.
                if (groupCode == null) {
                    Intent intent = new Intent(getApplicationContext(), CustomFragment.class);
                    intent.putExtra("from_where", "LoginClass");
                    intent.putExtra("edu_list_index", contentsIndex);
                    startActivity(intent);

                    finish();
                } else {
                    callTakePartTeamForSelfGuide();
                }
            } else if (msg.what == UNZIP_FAIL) {
                Toast.makeText(getApplicationContext(), R.string.war_42, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    };

    /**
     * Depth-first delete: files at the top level are deleted, subdirectories go through
     * removeSubDir, then the root itself. A missing path does nothing, and failed deletes are
     * ignored.
     */
    private void removeDir(String filePath) {
        File rootFile = new File(filePath);
        if (rootFile.exists()) {
            File[] listOfFile = rootFile.listFiles();

            if (listOfFile != null) {

                for (int i = 0; i < listOfFile.length; i++) {

                    if (listOfFile[i].isDirectory()) {
                        removeSubDir(listOfFile[i].getAbsolutePath());
                    } else {
                        listOfFile[i].delete();
                    }
                }
            }
            rootFile.delete();
        }
    }

    /**
     * The same recursion as removeDir, used for nested directories; each directory is emptied
     * before it is deleted.
     */
    private void removeSubDir(String filePath) {

        File rootFile = new File(filePath);
        if (rootFile.exists()) {
            File[] listOfFile = rootFile.listFiles();

            for (int i = 0; i < listOfFile.length; i++) {
                if (listOfFile[i].isDirectory()) {
                    removeSubDir(listOfFile[i].getAbsolutePath());
                } else {
                    listOfFile[i].delete();
                }
            }
            rootFile.delete();
        }
    }

    // For self guide course, find oneself team information from server
    private void callTakePartTeamForSelfGuide() {
        // Builds the query string from global session, user and entry values plus groupCode,
        // records the custom course sequence locally, then sends an async GET.
        AsyncHttpClient client = new AsyncHttpClient();
        String addr = "";

        String pageName = "takePartTeamForSelfGuide";
        String session_code = "session=" + PelrolixConfig.instance().getGlobalUC().g_session_code;
        String org_code = "org_code=" + PelrolixConfig.instance().getGlobalUC().g_org_code;
        String party_code = "party_code=" + PelrolixConfig.instance().getGlobalUC().g_party_code;
        String user_org_code = "user_org_code=" + PelrolixConfig.instance().getGlobalUC().g_user_org_code;
        // The index is read again from global config here and not taken from contentsIndex; the
        // two match unless g_EduListIndex changed since onCreate.
        int pos = PelrolixConfig.instance().getGlobalCP().g_EduListIndex;
        String edu_code = "edu_code=" + ((PelrolixConfig.EduConf) PelrolixConfig.instance().getGlobalEC().get(pos)).g_edu_code;
        String theme_type = "theme_type=" + ((PelrolixConfig.EduConf) PelrolixConfig.instance().getGlobalEC().get(pos)).g_edu_th_type;
        String edu_join_code = "edu_join_code=" + groupCode;
        String course_custom_yn = "";
        String course_custom_sequence = "course_custom_sequence=";
        int size = PelrolixConfig.instance().getShortestPath().size();

        // A non-empty shortest path marks the course as custom. Its items are joined with commas,
        // e.g. [3, 1, 4] becomes "3,1,4".
        if (size > 0) {
            course_custom_yn = "Y";
            String sequenceString = "";
            for (int i = 0; i < size; i++) {
                sequenceString += String.valueOf(PelrolixConfig.instance().getShortestPath().get(i));
                if (i != size - 1) {
                    sequenceString += ",";
                }
            }

            course_custom_sequence = "course_custom_sequence=" + sequenceString;

            course_custom_yn = "course_custom_yn=" + course_custom_yn;

            int localSize = PelrolixConfig.instance().getCourseCustomYnLocal().size();

            // Pads both local lists so index pos exists. Example: local size 2 and pos 4 adds
            // three entries, for indices 2 to 4, to each list.
            if (pos >= localSize) {
                for (int i = localSize; i <= pos; i++) {
                    PelrolixConfig.instance().getCourseCustomYnLocal().add("");
                    PelrolixConfig.instance().getCourseCustomSequenceLocal().add(null);
                }
            }

            PelrolixConfig.instance().getCourseCustomYnLocal().set(pos, "Y");
            // A new copy of the path is stored both in the local sequence list and on the EduConf
            // entry; the two hold the same list object.
            ArrayList<Integer> intArray = new ArrayList<>();
            for (int i = 0; i < PelrolixConfig.instance().getShortestPath().size(); i++) {
                intArray.add(PelrolixConfig.instance().getShortestPath().get(i));
            }
            PelrolixConfig.instance().getCourseCustomSequenceLocal().set(pos, intArray);

            ((PelrolixConfig.EduConf) PelrolixConfig.instance().getGlobalEC().get(pos)).g_course_custom_yn = "Y";
            ((PelrolixConfig.EduConf) PelrolixConfig.instance().getGlobalEC().get(pos)).g_course_custom_sequence = intArray;

        } else {
            // With no path, the flag is N and the sequence parameter keeps an empty value.
            course_custom_yn = "N";
            course_custom_yn = "course_custom_yn=" + course_custom_yn;
        }

        String params[] = {
                "type=" + pageName
                , session_code
                , org_code
                , party_code
                , user_org_code
                , edu_code
                , theme_type
                , edu_join_code
                , course_custom_yn
                , course_custom_sequence
        };

        addr = PelrolixConfig.instance().getPrefixURL();
        // The ten parameters are joined with '&' in array order after the prefix URL and page
        // path, and values are inserted without URL encoding.
        addr += ("Education/" + pageName + ".jsp?" +
                params[0] + "&" +
                params[1] + "&" +
                params[2] + "&" +
                params[3] + "&" +
                params[4] + "&" +
                params[5] + "&" +
                params[6] + "&" +
                params[7] + "&" +
                params[8] + "&" +
                params[9]);

        String url = PelrolixUtil.jspConvertToDo(addr);

        // The response is handled by AsyncHttpResponseHandlerForWar, which turns it into a
        // handlerWar message code.
        client.get(url, new AsyncHttpResponseHandlerForWar());

    }

    /**
     * Maps the server reply to handlerWar codes: result "0" gives 1, "101" gives 2, "102" gives 3,
     * "103" gives 4, and "104" gives 6. Any other result, unparsable JSON, or a request failure
     * gives 5.
     */
    public class AsyncHttpResponseHandlerForWar extends AsyncHttpResponseHandler {

        @Override
        public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
            CLog.d("ijk_war", "callTakePartTeamForSelfGuide AsyncHttpResponseHandlerForWar Request Fail!!! statusCode : " + arg0);
            handlerWar.sendEmptyMessage(5);
        }

        @Override
        public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
            CLog.d("ijk_war", "callTakePartTeamForSelfGuide AsyncHttpResponseHandlerForWar Request SUCCESS!!! statusCode : " + arg0);
            CLog.d("ijk_war", "callTakePartTeamForSelfGuide AsyncHttpResponseHandlerForWar Request SUCCESS!!! arg2 : " + new String(arg2).trim());
            // Only status 200 is examined; a success callback with any other status posts no
            // message.
            if (arg0 == 200) {
                ParserJson pj = new ParserJson();
                if (pj.convJson(arg2)) {
                    String result = pj.parsingObject("result");
                    CLog.d("ijk_war", "callTakePartTeamForSelfGuide result is " + result);

                    if (result.equals("0")) {
                        handlerWar.sendEmptyMessage(1);
                    } else if (result.equals("101")) {
                        handlerWar.sendEmptyMessage(2);
                    } else if (result.equals("102")) {
                        handlerWar.sendEmptyMessage(3);
                    } else if (result.equals("103")) {
                        handlerWar.sendEmptyMessage(4);
                    } else if (result.equals("104")) {
                        handlerWar.sendEmptyMessage(6);
                    } else {
                        handlerWar.sendEmptyMessage(5);
                    }
                } else {
                    handlerWar.sendEmptyMessage(5);
                }
            }
        }
    }

    /**
     * Code 1 opens CustomFragment exactly as the direct path in hanUnzip does. Codes 2 to 6 each
     * show their own toast and finish the activity.
     */
    final Handler handlerWar = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Intent intent = new Intent(getApplicationContext(), CustomFragment.class);
                intent.putExtra("from_where", "LoginClass");
                intent.putExtra("edu_list_index", contentsIndex);
                startActivity(intent);

                finish();
            } else if (msg.what == 2) {
                Toast.makeText(getApplicationContext(), (R.string.war_15), Toast.LENGTH_SHORT).show();
                finish();
            } else if (msg.what == 3) {
                Toast.makeText(getApplicationContext(), (R.string.war_16), Toast.LENGTH_SHORT).show();
                finish();
            } else if (msg.what == 4) {
                Toast.makeText(getApplicationContext(), (R.string.war_17), Toast.LENGTH_SHORT).show();
                finish();
            } else if (msg.what == 5) {
                Toast.makeText(getApplicationContext(), ("error!!!"), Toast.LENGTH_SHORT).show();
                finish();
            } else if (msg.what == 6) {
                Toast.makeText(getApplicationContext(), (R.string.war_73), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    };

    private String getCurrentDate() {

        // Formats the current time as a 12-digit string, from two-digit year down to seconds, in
        // the default time zone; java.sql.Date is a java.util.Date subclass, so the formatter
        // accepts it.
        SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHHmmss");
        String format = formatter.format(new java.sql.Date(System.currentTimeMillis()));

        return format;
    }

}
