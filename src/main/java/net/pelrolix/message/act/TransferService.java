/*
 * Moves message attachments between the device and storage on a worker queue. Each request goes
 * either to an S3 bucket through the AWS TransferManager or to a plain HTTP upload endpoint,
 * depending on the configured server type. An upload first copies the picked file and a PNG
 * thumbnail into the shared attachment folder under random names. It then registers the attachment
 * with the server to get a numeric attach code, sends the chat message that refers to that code,
 * transfers both files, and registers the attachment again in the Success state. Re-uploads push
 * already-registered local files, downloads fetch an attachment to local paths, and progress,
 * completion and server replies reach the screens only as LocalBroadcast intents.
 */
package net.pelrolix.message.act;

import android.app.IntentService;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.support.v4.content.LocalBroadcastManager;

import com.amazonaws.event.ProgressEvent;
import com.amazonaws.event.ProgressListener;
import com.amazonaws.mobileconnectors.s3.transfermanager.Download;
import com.amazonaws.mobileconnectors.s3.transfermanager.Transfer;
import com.amazonaws.mobileconnectors.s3.transfermanager.TransferManager;
import com.amazonaws.mobileconnectors.s3.transfermanager.Upload;

import soldelix.apiclass.PelrolixConfig;
import soldelix.apiclass.HTTP_Network;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.UUID;

import net.pelrolix.R;
import net.pelrolix.message.dto.AttachmentDto;
import net.pelrolix.message.dto.SendMessageDto;
import net.pelrolix.message.msgview.AttachType;
import net.pelrolix.util.CLog;
import net.pelrolix.util.PelrolixUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 첨부파일의 업로드(AWS 또는 로컬 서버), 재업로드, 다운로드를 IntentService 큐를 통해 순차적으로 처리하고,
 * 진행률과 완료 여부를 LocalBroadcast 로 화면에 알린다.
 */
public class TransferService extends IntentService {
    /**
     * Actions accepted by onHandleIntent; each is routed to an AWS or a local-server handler
     * depending on PelrolixConfig.mServerType.
     */
    public static final String ACTION_ATTACH_UPLOAD = "net.pelrolix.message.act.action.ACTION_ATTACH_UPLOAD";
    public static final String ACTION_ATTACH_DOWNLOAD = "net.pelrolix.message.act.action.ACTION_ATTACH_DOWNLOAD";
    public static final String ACTION_ATTACH_REUPLOAD = "net.pelrolix.message.act.action.ACTION_ATTACH_REUPLOAD";

    /**
     * Broadcast by mRep_addAttachment with the trimmed response body whenever an addAttachment
     * reply parses and contains attach_code, so it fires for the Uploading registration and again
     * for each Success update.
     */
    public static final String ACTION_RECEIVED_DATA_FROM_ADDATTACHMENT = "net.pelrolix.message.act.action.ACTION_RECEIVED_DATA_FROM_ADDATTACHMENT";
    public static final String EXTRA_RECEIVED_DATA_FROM_ADDATTACHMENT = "net.pelrolix.message.act.extra.EXTRA_RECEIVED_DATA_FROM_ADDATTACHMENT";

    /**
     * Broadcast by both send-message response handlers with the trimmed body, plus
     * EXTRA_COMMUNITY_TRANS carrying the fromCommunity value at the time the reply is handled.
     */
    public static final String ACTION_RECEIVED_DATA_FROM_SENDMESSAGE = "net.pelrolix.message.act.action.ACTION_RECEIVED_DATA_FROM_SENDMESSAGE";
    public static final String EXTRA_RECEIVED_DATA_FROM_SENDMESSAGE = "net.pelrolix.message.act.extra.EXTRA_RECEIVED_DATA_FROM_SENDMESSAGE";

    /**
     * Input extras: a SendMessageDto for ACTION_ATTACH_UPLOAD, and an AttachmentDto for re-upload
     * and download.
     */
    public static final String EXTRA_SENDMESSAGE_DTO = "net.pelrolix.message.act.action.EXTRA_SENDMESSAGE_DTO";
    public static final String EXTRA_ATTACHMENT = "net.pelrolix.message.act.action.EXTRA_ATTACHMENT";


    /**
     * Progress broadcasts carry EXTRA_PROGRESS_FILE_TRANS as an int percentage and
     * EXTRA_ATTACHCODE_TRANS as the int attach code, so receivers can match the message row.
     */
    public static final String ACTION_PROGRESS_TRANSFER = "net.pelrolix.message.act.action.ACTION_PROGRESS_TRANSFER";
    public static final String EXTRA_PROGRESS_FILE_TRANS = "net.pelrolix.message.act.action.EXTRA_PROGRESS_FILE_TRANS";
    public static final String EXTRA_ATTACHCODE_TRANS = "net.pelrolix.message.act.action.EXTRA_ATTACHCODE_TRANS";
    public static final String EXTRA_PATH_TRANS = "net.pelrolix.message.act.action.EXTRA_PATH_TRANS";
    public static final String EXTRA_COMMUNITY_TRANS = "net.pelrolix.message.act.action.EXTRA_COMMUNITY_TRANS";
    /**
     * Sent once per finished transfer with only EXTRA_ATTACHCODE_TRANS; in the upload paths it
     * follows the Success registration, so a receiver sees completion after the server has been
     * told.
     */
    public static final String ACTION_PROGRESS_TRANSFER_COMPLETE = "net.pelrolix.message.act.action.ACTION_PROGRESS_TRANSFER_COMPLETE";
    public static final String ACTION_PROGRESS_FILE_DOWNLOAD = "net.pelrolix.message.act.action.ACTION_PROGRESS_FILE_DOWNLOAD";


    boolean isCompletedReUpload = false;
    boolean isCompletedUpload = false;

    int previousPercent = 0;

    /**
     * Set from the "fromCommunity" boolean extra at the start of every request, defaulting to
     * false; IntentService runs requests one at a time, so handlers read the current request's
     * value, while the response handlers read it when a reply arrives.
     */
    private boolean fromCommunity = false;

    /**
     * The name is given to the IntentService worker thread on which onHandleIntent runs.
     */
    public TransferService() {
       super("TransferService");
    }

    /**
     * Runs on the IntentService worker thread, one intent at a time, so each handler may block
     * until its transfers finish. A null intent or an unknown action does nothing, and the server
     * type is read anew for each request.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
       if (intent != null) {
           final String action = intent.getAction();
           // Read before dispatch because every handler and both send-message helpers branch on
           // it.
           fromCommunity = intent.getBooleanExtra("fromCommunity", false);

           if (ACTION_ATTACH_UPLOAD.equals(action)) {
               final SendMessageDto smd = intent.getParcelableExtra(EXTRA_SENDMESSAGE_DTO);
               // LOCAL sends files with multipart HTTP posts to the prefix URL; any other server
               // type uses the S3 TransferManager.
               if (PelrolixConfig.mServerType == PelrolixConfig.ServerType.LOCAL) {
                   handleActionAttachUploadToLocal(smd);
               } else {
                   handleActionAttachUpload(smd);
               }
           } else if (ACTION_ATTACH_REUPLOAD.equals(action)) {
             final AttachmentDto attachmentDto =  intent.getParcelableExtra(EXTRA_ATTACHMENT);

               if (PelrolixConfig.mServerType == PelrolixConfig.ServerType.LOCAL) {
                   handleActionImageReUploadToLocal(attachmentDto);
               } else {
                   handleActionImageReUpload(attachmentDto);
               }

           } else if (ACTION_ATTACH_DOWNLOAD.equals(action)) {
               final AttachmentDto attachmentDto =  intent.getParcelableExtra(EXTRA_ATTACHMENT);

               if (PelrolixConfig.mServerType == PelrolixConfig.ServerType.LOCAL) {
                   handleActionAttachmentDownloadFromLocalServer(attachmentDto);
               } else {
                   handleActionAttachmentDownload(attachmentDto);
               }
           }
       }
    }

    /**
     * Uploads an attachment that already has an attach code, reusing its local original and
     * thumbnail files; no new registration or chat message is made. Completion is judged by the
     * original's transfer alone, after which the record is updated to Success and the complete
     * broadcast is sent; if the original did not complete, nothing is broadcast beyond progress.
     */
    private void handleActionImageReUpload(final AttachmentDto attachmentDto) {
        // Copied into a final local so the anonymous progress listener can capture it.
        final int fIntAttachCode = attachmentDto.getAttach_code();

        String awsFolder = PelrolixConfig.instance().getGlobalUC().g_session_code +"/file/";
        String orginKey = attachmentDto.getLocal_path();
        String thumbKey = attachmentDto.getLocal_thumb_path();

        // Object keys keep only the file name after the last slash, under the session folder: for
        // session S1 and local path /sdcard/att/x.jpg the key is S1/file/x.jpg. A path with no
        // slash is used whole, since lastIndexOf returns -1 and substring starts at 0.
        orginKey = awsFolder + orginKey.substring(orginKey.lastIndexOf("/") + 1);
        thumbKey = awsFolder + thumbKey.substring(thumbKey.lastIndexOf("/") + 1);

        TransferManager mAWSTransferManager = PelrolixUtil.AWSUtil.getAWSTransferManager(getApplicationContext());
        // Both uploads go to the insuser bucket and start at once; TransferManager.upload returns
        // immediately and the transfer runs in the background.
        final Upload uploadOrigin = mAWSTransferManager.upload("insuser", orginKey, new File(attachmentDto.getLocal_path()));
        final Upload uploadThumb = mAWSTransferManager.upload("insuser", thumbKey, new File(attachmentDto.getLocal_thumb_path()));

        // original image upload progress broadcast && thumb nail image upload
        uploadOrigin.addProgressListener(new ProgressListener() {
            public void progressChanged(ProgressEvent progressEvent) {
                // Reads the overall percentage of the original upload at each event and truncates
                // it, so 42.9 is sent as 42; an event may repeat the previous value, and each
                // event produces its own broadcast.
                int currPercent = (int) uploadOrigin.getProgress().getPercentTransferred();
                Intent intent = new Intent();
                intent.setAction(ACTION_PROGRESS_TRANSFER);
                intent.putExtra(EXTRA_PROGRESS_FILE_TRANS, currPercent);
                intent.putExtra(EXTRA_ATTACHCODE_TRANS, fIntAttachCode);
                LocalBroadcastManager.getInstance(TransferService.this).sendBroadcast(intent);
            }
        });

        uploadThumb.addProgressListener(new ProgressListener() {
            public void progressChanged(ProgressEvent progressEvent) {
            }
        });


        if (uploadOrigin.isDone()) {
            if (uploadThumb.isDone()) {

            }
        }

        // Blocks this worker thread until both uploads end, so the next queued intent waits; on
        // interruption the stack trace is printed and the state check below still runs.
        try {
            uploadOrigin.waitForCompletion();
            uploadThumb.waitForCompletion();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Only the original's state is tested; the thumbnail's outcome does not affect the Success
        // update or the broadcast.
        if (uploadOrigin.getState() == Transfer.TransferState.Completed) {
            attachmentDto.setState(AttachmentState.Success);
            // The returned attach code is not used here; the call only sends the Success state
            // and, through mRep_addAttachment, also produces an addAttachment broadcast.
            if (fromCommunity) {
                sendAttachmentUploadStateForCommunity(attachmentDto);
            } else {
                sendAttachmentUploadState(attachmentDto);
            }

            Intent intent = new Intent();
            intent.setAction(ACTION_PROGRESS_TRANSFER_COMPLETE);
            intent.putExtra(EXTRA_ATTACHCODE_TRANS, attachmentDto.getAttach_code());
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);


        }
    }

    /**
     * Sends the original as part "images" and the thumbnail as part "images2" in two separate
     * multipart posts, passing the DTO's user code as the session parameter. Response bodies are
     * not read; reaching the Success update only needs both execute calls to return without
     * throwing, and any exception ends the method with no update and no broadcast.
     */
    private void handleActionImageReUploadToLocal(final AttachmentDto attachmentDto) {

        String orginKey = attachmentDto.getLocal_path();
        String thumbKey = attachmentDto.getLocal_thumb_path();


        try {
            //original upload ==================================================================
            HttpClient httpClient = new DefaultHttpClient();
            // The upload URL is the configured prefix plus upload/fileupload.jsp, with session and
            // upload_type=file as query parameters.
            String server_jsp_url = PelrolixConfig.instance().getPrefixURL() + "upload/fileupload.jsp"
                    + "?session="+attachmentDto.getUser_code()+"&upload_type=file";
            HttpPost httpPost = new HttpPost(server_jsp_url);
            // BROWSER_COMPATIBLE mode writes the multipart headers in the form ordinary browsers
            // send.
            MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

            File file1 = new File(orginKey);
            FileBody fileBody1 = new FileBody(file1);


            multipartEntity.addPart("images", fileBody1);


            httpPost.setEntity(multipartEntity);

            httpClient.execute(httpPost);




            //thumb nail upload ==================================================================
            httpClient = new DefaultHttpClient();
            // A fresh client and post are built for the thumbnail; it goes to the same URL as the
            // original, distinguished only by its part name.
            server_jsp_url = PelrolixConfig.instance().getPrefixURL() + "upload/fileupload.jsp"
                    + "?session="+attachmentDto.getUser_code()+"&upload_type=file";
            httpPost = new HttpPost(server_jsp_url);
            multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

            File file2 = new File(thumbKey);
            FileBody fileBody2 = new FileBody(file2);
            multipartEntity.addPart("images2", fileBody2);

            httpPost.setEntity(multipartEntity);

            httpClient.execute(httpPost);




            //첨부파일 상태를 서버에 전송 ==================================================
            attachmentDto.setState(AttachmentState.Success);
            // Sent only after both posts return, so the server record changes to Success only
            // after both files were sent.
            if (fromCommunity) {
                sendAttachmentUploadStateForCommunity(attachmentDto);
            } else {
                sendAttachmentUploadState(attachmentDto);
            }

            //화면에 attach code 를 broadcast 전송
            Intent intent = new Intent();
            intent.setAction(ACTION_PROGRESS_TRANSFER_COMPLETE);
            intent.putExtra(EXTRA_ATTACHCODE_TRANS, attachmentDto.getAttach_code());
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);



        } catch (Exception e) {

        }
    }

    /**
     * Handle action attach upload in the provided background thread with the provided
     * parameters.
     */
    private void handleActionAttachUpload(final SendMessageDto smd) {

        // Keys live under the session folder, e.g. S1/file/ for session S1.
        String awsFolder = PelrolixConfig.instance().getGlobalUC().g_session_code +"/file/";
        // The size recorded for the attachment is measured on the picked file, not on the copy
        // made below.
        File ori = new File(smd.getStrLocalOriginPath());

        // Copies are made first because the object keys and download URLs come from the random
        // copy names: for /sdcard/DCIM/a.jpg the copy is COMMON_FOLDER plus a UUID and .jpg, and
        // its key becomes S1/file/<uuid>.jpg. The thumbnail copy always ends in .png.
        String _soldelix_origin_path = copyOriginFileToSoldelixFolder(smd.getStrLocalOriginPath());
        String _soldelix_thumb_path = copyThumbFileToSoldelixFolder(smd);

        String orginKey = awsFolder + _soldelix_origin_path.substring(_soldelix_origin_path.lastIndexOf("/") + 1);
        String thumbKey = awsFolder + _soldelix_thumb_path.substring(_soldelix_thumb_path.lastIndexOf("/") + 1);

        // Public URLs are the download prefix, the bucket name and the key, so they point to where
        // the upload below puts each file; they are registered before the upload starts.
        String strAwsOrigin = PelrolixConfig.instance().getDownloadPrefixURL() + "insuser/"+orginKey;
        String strAwsThumb = PelrolixConfig.instance().getDownloadPrefixURL() + "insuser/"+thumbKey;

        AttachmentDto attachmentDto = new AttachmentDto();
        // Size is the byte count as a decimal string; File.length returns 0 when the file does not
        // exist.
        attachmentDto.setFile_size(String.valueOf(ori.length()));
        attachmentDto.setFile_type(smd.getAttachType().getType());
        attachmentDto.setServer_path(strAwsOrigin);
        attachmentDto.setServer_thumb_path(strAwsThumb);
        attachmentDto.setState(AttachmentState.Uploading);
        attachmentDto.setUser_code(PelrolixConfig.instance().getGlobalUC().g_session_code);

        // Duration comes from MediaPlayer in milliseconds and is set on both DTOs.
        // MediaPlayer.create returns null when the file cannot be opened, which leaves the
        // duration unset; release frees the player right after the read.
        if (smd.getAttachType() == AttachType.VIDEO) {
            MediaPlayer mp = MediaPlayer.create(this, Uri.fromFile(ori));
            if(mp != null) {
                smd.setVideoDuration(mp.getDuration());
                attachmentDto.setVideoDuration(mp.getDuration());
                mp.release();
            }
        }




        // Registers the attachment in the Uploading state before any bytes move; the server's
        // attach code links the chat message and the later Success update.
        int intAttachCode = 0;
        //첨부파일 정보를 서버에 등록하고 attach code 를 받는다
        if (fromCommunity) {
            intAttachCode = sendAttachmentUploadStateForCommunity(attachmentDto);
        } else {
            intAttachCode = sendAttachmentUploadState(attachmentDto);
        }

        // Zero means the reply gave no parsable code; the method returns before sending a message
        // or starting the upload, leaving the two copies in the attachment folder.
        if(intAttachCode == 0) {
            return;
        }

        smd.setAttachCode(intAttachCode);

        // The message text is a fixed string resource chosen by attachment type; types other than
        // VIDEO, IMAGE and CAMERA keep whatever message the DTO already had.
        if (smd.getAttachType() == AttachType.VIDEO) {
            smd.setMessage(getString(R.string.message_op20));
        } else if (smd.getAttachType() == AttachType.IMAGE) {
            smd.setMessage(getString(R.string.message_op19));
        } else if (smd.getAttachType() == AttachType.CAMERA) {
            smd.setMessage(getString(R.string.message_op21));
        }


        //sendmsg 요청
        if (fromCommunity) {
            isSendHttpConnectionForCommunity(smd);
        } else {
            requestSendMessage(smd);
        }

        try {
            attachmentDto.setAttach_code(intAttachCode);
        } catch (NumberFormatException nf) {
            nf.printStackTrace();
        }
        // Captured after setAttach_code so the progress listener reports the server-issued code.
        final int fIntAttachCode = attachmentDto.getAttach_code();

        TransferManager mAWSTransferManager = PelrolixUtil.AWSUtil.getAWSTransferManager(getApplicationContext());
        // The copies, not the picked files, are uploaded, so the stored names match the keys
        // computed above.
        final Upload uploadOrigin = mAWSTransferManager.upload("insuser", orginKey, new File(_soldelix_origin_path));
        final Upload uploadThumb = mAWSTransferManager.upload("insuser", thumbKey, new File(_soldelix_thumb_path));

        // original image upload progress broadcast && thumb nail image upload
        uploadOrigin.addProgressListener(new ProgressListener() {
            public void progressChanged(ProgressEvent progressEvent) {
                int currPercent = (int) uploadOrigin.getProgress().getPercentTransferred();
                CLog.d("progressChanged", "AWS percent: " + currPercent);
                Intent intent = new Intent();
                intent.setAction(ACTION_PROGRESS_TRANSFER);
                intent.putExtra(EXTRA_PROGRESS_FILE_TRANS, currPercent);
                intent.putExtra(EXTRA_ATTACHCODE_TRANS, fIntAttachCode);
                LocalBroadcastManager.getInstance(TransferService.this).sendBroadcast(intent);
            }
        });

        uploadThumb.addProgressListener(new ProgressListener() {
            public void progressChanged(ProgressEvent progressEvent) {
            }
        });


        if (uploadOrigin.isDone()) {
            if (uploadThumb.isDone()) {

            }
        }

        // Same blocking wait as in the re-upload path; the next queued request starts only after
        // both uploads end.
        try {
            uploadOrigin.waitForCompletion();
            uploadThumb.waitForCompletion();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Success and the complete broadcast depend only on the original; a failed thumbnail still
        // counts as a finished attachment.
        if (uploadOrigin.getState() == Transfer.TransferState.Completed) {
            attachmentDto.setState(AttachmentState.Success);
            if (fromCommunity) {
                sendAttachmentUploadStateForCommunity(attachmentDto);
            } else {
                sendAttachmentUploadState(attachmentDto);
            }

            //화면에 attach code 를 broadcast 전송
            Intent intent = new Intent();
            intent.setAction(ACTION_PROGRESS_TRANSFER_COMPLETE);
            intent.putExtra(EXTRA_ATTACHCODE_TRANS, attachmentDto.getAttach_code());
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);


        }



    }

    private void handleActionAttachUploadToLocal(final SendMessageDto smd) {

        // The session code is used for the URL path and the upload query; it is read once for the
        // whole request.
        String session = PelrolixConfig.instance().getGlobalUC().g_session_code;


        File ori = new File(smd.getStrLocalOriginPath());

        // Same copy step as the AWS path, giving UUID names that the server URLs below reuse.
        String _soldelix_origin_path = copyOriginFileToSoldelixFolder(smd.getStrLocalOriginPath());
        String _soldelix_thumb_path = copyThumbFileToSoldelixFolder(smd);

        String originFilename = _soldelix_origin_path.substring(_soldelix_origin_path.lastIndexOf("/") + 1);
        String thumbFilename = _soldelix_thumb_path.substring(_soldelix_thumb_path.lastIndexOf("/") + 1);

        // The server URLs follow the same download-prefix, insuser and session/file layout as the
        // AWS path, built from the copy names.
        String strAwsOrigin = PelrolixConfig.instance().getDownloadPrefixURL() + "insuser/"+ session +"/file/"+originFilename;
        String strAwsThumb = PelrolixConfig.instance().getDownloadPrefixURL() + "insuser/"+ session +"/file/"+thumbFilename;


        // Written back into the message DTO so the sent message carries the server URLs and the
        // copied local files instead of the picked file.
        smd.setStrServerThumbPath(strAwsThumb);
        smd.setStrServerOriginPath(strAwsOrigin);
        smd.setStrLocalOriginPath(_soldelix_origin_path);
        smd.setStrLocalThumbPath(_soldelix_thumb_path);



        AttachmentDto attachmentDto = new AttachmentDto();
        // As in the AWS path, the size is taken from the picked file.
        attachmentDto.setFile_size(String.valueOf(ori.length()));
        attachmentDto.setFile_type(smd.getAttachType().getType());
        attachmentDto.setServer_path(strAwsOrigin);
        attachmentDto.setServer_thumb_path(strAwsThumb);
        attachmentDto.setState(AttachmentState.Uploading);
        attachmentDto.setUser_code(PelrolixConfig.instance().getGlobalUC().g_session_code);

        if (smd.getAttachType() == AttachType.VIDEO) {
            MediaPlayer mp = MediaPlayer.create(this, Uri.fromFile(ori));
            if(mp != null) {
                smd.setVideoDuration(mp.getDuration());
                attachmentDto.setVideoDuration(mp.getDuration());
                mp.release();
            }
        }


        // Registration happens before the StrictMode change and the posts; a zero code returns at
        // once with no posts, message or broadcast.
        int intAttachCode = 0;
        if (fromCommunity) {
            intAttachCode = sendAttachmentUploadStateForCommunity(attachmentDto);
        } else {
            intAttachCode = sendAttachmentUploadState(attachmentDto);
        }

        if(intAttachCode == 0) {
            return;
        }

        // Relaxes every StrictMode thread-policy check for the current thread on API levels above
        // 9, before the blocking HTTP posts below.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // One try covers the posts, the chat message, the Success update and the broadcast, so if
        // either post throws none of the later steps run and the server record stays in the
        // Uploading state.
        try {
            //original upload ==================================================================
            HttpClient httpClient = new DefaultHttpClient();
            // Same endpoint and part names as the local re-upload, but the session here is the
            // global session code rather than a DTO field.
            String server_jsp_url = PelrolixConfig.instance().getPrefixURL() + "upload/fileupload.jsp"
                    + "?session="+ session +"&upload_type=file";
            HttpPost httpPost = new HttpPost(server_jsp_url);
            MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

            File file1 = new File(_soldelix_origin_path);
            FileBody fileBody1 = new FileBody(file1);


            multipartEntity.addPart("images", fileBody1);


            httpPost.setEntity(multipartEntity);

            httpClient.execute(httpPost);




            //thumb nail upload ==================================================================
            httpClient = new DefaultHttpClient();
            // Second post for the thumbnail, to the same URL, using part name images2.
            server_jsp_url = PelrolixConfig.instance().getPrefixURL() + "upload/fileupload.jsp"
                    + "?session="+ session +"&upload_type=file";
            httpPost = new HttpPost(server_jsp_url);
            multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

            File file2 = new File(_soldelix_thumb_path);
            FileBody fileBody2 = new FileBody(file2);
            multipartEntity.addPart("images2", fileBody2);

            httpPost.setEntity(multipartEntity);

            httpClient.execute(httpPost);





        // Unlike the AWS path, the chat message is requested only after both posts have returned.
        smd.setAttachCode(intAttachCode);

        if (smd.getAttachType() == AttachType.VIDEO) {
            smd.setMessage(getString(R.string.message_op20));
        } else if (smd.getAttachType() == AttachType.IMAGE) {
            smd.setMessage(getString(R.string.message_op19));
        } else if (smd.getAttachType() == AttachType.CAMERA) {
            smd.setMessage(getString(R.string.message_op21));
        }

        //sendmsg 요청
        if (fromCommunity) {
            isSendHttpConnectionForCommunity(smd);
        } else {
            requestSendMessage(smd);
        }

        try {
            attachmentDto.setAttach_code(intAttachCode);
        } catch (NumberFormatException nf) {
            nf.printStackTrace();
        }

            // Registers the Success state under the same attach code, which also triggers an
            // addAttachment broadcast through mRep_addAttachment.
            attachmentDto.setState(AttachmentState.Success);
            if (fromCommunity) {
                sendAttachmentUploadStateForCommunity(attachmentDto);
            } else {
                sendAttachmentUploadState(attachmentDto);
            }

            //화면에 attach code 를 broadcast 전송
            Intent intent = new Intent();
            intent.setAction(ACTION_PROGRESS_TRANSFER_COMPLETE);
            intent.putExtra(EXTRA_ATTACHCODE_TRANS, attachmentDto.getAttach_code());
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        } catch (Exception e) {

        }
    }

    /**
     * Downloads the original and the thumbnail from the insuser bucket to the DTO's local paths,
     * broadcasting progress for the original only. The complete broadcast requires both transfers
     * to reach Completed, and the TransferManager is shut down at the end either way.
     */
    private void handleActionAttachmentDownload(AttachmentDto attachmentDto) {
        TransferManager mAWSTransferManager = PelrolixUtil.AWSUtil.getAWSTransferManager(getApplicationContext());
        File file_origin = new File(attachmentDto.getLocal_path());
        File file_thumb = new File(attachmentDto.getLocal_thumb_path());
        // Both downloads start at once and run in the background; the keys come from the DTO's
        // getAttachOriginKey and getAttachThumbKey.
        Download downloadOrigin = mAWSTransferManager.download("insuser", attachmentDto.getAttachOriginKey(), file_origin);
        Download downloadThumb = mAWSTransferManager.download("insuser", attachmentDto.getAttachThumbKey(), file_thumb);

        // The int attach code, captured for the listener.
        final int strAttachCode = attachmentDto.getAttach_code();

        downloadOrigin.addProgressListener(new ProgressListener() {
            //origin listener
            @Override
            public void progressChanged(ProgressEvent progressEvent) {
                // Truncated overall percentage of the original download; as with uploads, every
                // progress event produces a broadcast.
                int currPercent = (int) downloadOrigin.getProgress().getPercentTransferred();
                Intent intent = new Intent();


                intent.setAction(ACTION_PROGRESS_TRANSFER);
                intent.putExtra(EXTRA_PROGRESS_FILE_TRANS, currPercent);
                intent.putExtra(EXTRA_ATTACHCODE_TRANS, strAttachCode);
                LocalBroadcastManager.getInstance(TransferService.this).sendBroadcast(intent);
            }
        });
        // Blocks until both downloads end; an interruption is printed and the state checks still
        // run.
        try {
            downloadOrigin.waitForCompletion();
            downloadThumb.waitForCompletion();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Both must be Completed; if either failed or was cancelled, no completion is broadcast
        // and receivers see only progress.
        if (downloadOrigin.getState() == Transfer.TransferState.Completed) {
            if (downloadThumb.getState() == Transfer.TransferState.Completed) {
                Intent intent = new Intent();


                intent.setAction(ACTION_PROGRESS_TRANSFER_COMPLETE);
                intent.putExtra(EXTRA_ATTACHCODE_TRANS, strAttachCode);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        }

        // Stops the manager's threads after both waits, whether or not the downloads completed.
        mAWSTransferManager.shutdownNow();
    }


    /**
     * Streams the attachment from its server URL into the shared attachment folder with no
     * progress broadcasts, sending the complete broadcast once the copy loop reaches end of
     * stream. The destination keeps the server file name; the substring starts at the last slash,
     * so for .../file/f.png it is COMMON_FOLDER, a slash and /f.png.
     */
    private void handleActionAttachmentDownloadFromLocalServer(AttachmentDto attachmentDto) {
        String destinationFile = AttachmentDto.COMMON_FOLDER + "/"
                + attachmentDto.getServer_path().substring(attachmentDto.getServer_path().lastIndexOf("/"));
        try {
                URL url = new URL(attachmentDto.getServer_path());
                InputStream in = url.openStream();
                OutputStream out = new FileOutputStream(destinationFile);
                byte[] buffer = new byte[2048];
                int length = 0;
                // Copies in 2048-byte chunks until read returns -1; read may fill less than the
                // buffer, so only length bytes are written each time.
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
                Intent intent = new Intent();
                intent.setAction(ACTION_PROGRESS_TRANSFER_COMPLETE);
                intent.putExtra(EXTRA_ATTACHCODE_TRANS, attachmentDto.getAttach_code());
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } catch (Exception exception) {
            new File(destinationFile).delete(); // 받다 만 파일을 두면 다 받은 것으로 보인다
        }
    }

    /**
     * Copies the picked file into the shared folder under a random UUID name that keeps the
     * original extension; mkdir creates the folder when absent but does not create missing parent
     * folders.
     */
    private String copyOriginFileToSoldelixFolder(final String strOriginPath) {
        File soldelixFolder = new File(AttachmentDto.COMMON_FOLDER);

        if(!soldelixFolder.exists()) {
            soldelixFolder.mkdir();
        }


        // The extension is everything from the last dot, dot included: /x/photo.jpg gives .jpg,
        // and a path with no dot gives an empty extension.
        final int dotIndex = strOriginPath.lastIndexOf(".");
        final String originExtention = dotIndex >= 0 ? strOriginPath.substring(dotIndex) : "";

        String originSoldelixFilename = UUID.randomUUID().toString() + originExtention;
        String strOriginSoldelixPath = AttachmentDto.COMMON_FOLDER + originSoldelixFilename;

        copyFile(strOriginPath, strOriginSoldelixPath);

        return strOriginSoldelixPath;
    }

    /**
     * Produces the thumbnail in the shared folder under a new UUID name ending in .png. An
     * existing local thumbnail is copied as-is; otherwise one is generated from the original, with
     * a separate generator for VIDEO.
     */
    private String copyThumbFileToSoldelixFolder(final SendMessageDto sendMessageDto) {
        File soldelixFolder = new File(AttachmentDto.COMMON_FOLDER);

        if(!soldelixFolder.exists()) {
            soldelixFolder.mkdir();
        }

        //썸네일은 png 로 통일
        final String originExtention = ".png";

        String originSoldelixFilename = UUID.randomUUID().toString() + originExtention;
        String strOriginSoldelixPath = AttachmentDto.COMMON_FOLDER + originSoldelixFilename;


        // A null or an empty thumbnail path both take the generation branch.
        if (sendMessageDto.getStrLocalThumbPath() != null && !"".equals(sendMessageDto.getStrLocalThumbPath())) {
            copyFile(sendMessageDto.getStrLocalThumbPath(), strOriginSoldelixPath);
        } else {


            if (sendMessageDto.getAttachType() == AttachType.VIDEO) {
                PelrolixUtil.makeThumbNailForVideo(sendMessageDto.getStrLocalOriginPath(), strOriginSoldelixPath);
            } else {
                PelrolixUtil.makeThumbNail(sendMessageDto.getStrLocalOriginPath(), strOriginSoldelixPath);
            }
        }

        return strOriginSoldelixPath;

    }

    /**
     * Copies a file in 1024-byte chunks. The result is false only when the source does not exist;
     * when it exists, the method returns true after the copy attempt.
     */
    private boolean copyFile(String copyFrom, String copyTo) {
        File file = new File(copyFrom);

        boolean isCopied = false;

        if (file.exists()) {
            try {
                FileInputStream in = new FileInputStream(file);
                FileOutputStream out = new FileOutputStream(copyTo);
                int read = 0;
                byte[] bytes = new byte[1024];
                while ((read = in.read(bytes, 0, 1024)) != -1)
                    out.write(bytes, 0, read);
                out.close();
                in.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            isCopied = true;
        }
        return isCopied;
    }

    /**
     * Parses the addAttachment reply and returns its attach_code as a string; both registration
     * methods use it. It returns null for a non-200 status, a missing entity, invalid JSON or a
     * missing attach_code. For example, a body {"attach_code":"57"} returns "57" and broadcasts
     * the whole trimmed body; the broadcast is sent only when attach_code was read.
     */
    ResponseHandler<String> mRep_addAttachment = new ResponseHandler<String>() {
        @Override
        public String handleResponse(HttpResponse response) throws IOException {
            int statusCode = response.getStatusLine().getStatusCode();
            String result = null;
            if (statusCode == HttpStatus.SC_OK) {
                HttpEntity responseEntity = response.getEntity();
                if (responseEntity != null) {
                    String receivedData = EntityUtils.toString(responseEntity);
                    CLog.d("kcn", "mRep_addAttachemt.handleResponse() receivedData : " + receivedData.trim());

                    String attach_code = null;
                    try {
                        JSONObject json = new JSONObject(receivedData);
                        attach_code = json.getString("attach_code");

                        Intent intent = new Intent();
                        intent.setAction(ACTION_RECEIVED_DATA_FROM_ADDATTACHMENT);
                        intent.putExtra(EXTRA_RECEIVED_DATA_FROM_ADDATTACHMENT, receivedData.trim());
                        LocalBroadcastManager.getInstance(TransferService.this).sendBroadcast(intent);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    return attach_code;
                }
            }
            return result;
        }
    };

    /**
     * Reports "success" for any 200 reply with an entity and "fail" otherwise; the body is not
     * inspected, only broadcast trimmed with the current fromCommunity value.
     */
    ResponseHandler<String> mRep_sendMsg_community = new ResponseHandler<String>() {
        @Override
        public String handleResponse(HttpResponse response) throws IOException {
            int statusCode = response.getStatusLine().getStatusCode();
            String result = "fail";
            if (statusCode == HttpStatus.SC_OK) {
                HttpEntity responseEntity = response.getEntity();
                if (responseEntity != null) {
                    String receivedData = EntityUtils.toString(responseEntity);
                    CLog.d("kcn", "TransferService@mRep_sendMsg_community.handleResponse() receivedData : " + receivedData.trim());

                    result = "success";

                    Intent intent = new Intent();
                    intent.setAction(ACTION_RECEIVED_DATA_FROM_SENDMESSAGE);
                    intent.putExtra(EXTRA_RECEIVED_DATA_FROM_SENDMESSAGE, receivedData.trim());
                    intent.putExtra(EXTRA_COMMUNITY_TRANS, fromCommunity);
                    LocalBroadcastManager.getInstance(TransferService.this).sendBroadcast(intent);

                }
            }
            return result;
        }
    };

    /**
     * Same contract as the community handler, used for the chat endpoint; both send the same
     * action, told apart by EXTRA_COMMUNITY_TRANS.
     */
    ResponseHandler<String> mRep_sendMsg = new ResponseHandler<String>() {
        @Override
        public String handleResponse(HttpResponse response) throws IOException {
            int statusCode = response.getStatusLine().getStatusCode();
            String result = "fail";
            if (statusCode == HttpStatus.SC_OK) {
                HttpEntity responseEntity = response.getEntity();
                if (responseEntity != null) {
                    String receivedData = EntityUtils.toString(responseEntity);
                    CLog.d("kcn", "TransferService@mRep_sendMsg.handleResponse() receivedData : " + receivedData.trim());

                    result = "success";

                    Intent intent = new Intent();
                    intent.setAction(ACTION_RECEIVED_DATA_FROM_SENDMESSAGE);
                    intent.putExtra(EXTRA_RECEIVED_DATA_FROM_SENDMESSAGE, receivedData.trim());
                    intent.putExtra(EXTRA_COMMUNITY_TRANS, fromCommunity);
                    LocalBroadcastManager.getInstance(TransferService.this).sendBroadcast(intent);

                }
            }
            return result;
        }
    };


    /**
     * Registers or updates an attachment record on the chat server and returns the attach code
     * from the reply. The request's string result is parsed with Integer.valueOf; anything
     * unparsable, including null, leaves 0, which the upload paths treat as failure.
     */
    private int sendAttachmentUploadState(final AttachmentDto attachmentDto) {
        HTTP_Network httpClient = new HTTP_Network(5);
        httpClient.responseHandler = mRep_addAttachment;

        ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("type", "addAttachment"));
        pairs.add(new BasicNameValuePair("session", PelrolixConfig.instance().getGlobalUC().g_session_code));
        pairs.add(new BasicNameValuePair("file_type", attachmentDto.getFile_type()));
        pairs.add(new BasicNameValuePair("server_path", attachmentDto.getServer_path()));
        pairs.add(new BasicNameValuePair("server_thumb_path", attachmentDto.getServer_thumb_path()));
        pairs.add(new BasicNameValuePair("file_size", attachmentDto.getFile_size()));
        // The state is sent as String.valueOf of the enum value, that is, its toString.
        pairs.add(new BasicNameValuePair("state", String.valueOf(attachmentDto.getState())));
        pairs.add(new BasicNameValuePair("user_code", attachmentDto.getUser_code()));
        // Milliseconds since the epoch at the moment of the call, so each update carries a new
        // time.
        pairs.add(new BasicNameValuePair("upload_time", String.valueOf(System.currentTimeMillis())));
        pairs.add(new BasicNameValuePair("duration", String.valueOf(attachmentDto.getVideoDuration())));
        String user = httpClient.request(PelrolixConfig.instance().getPrefixURL() + "upload/addAttachment.jsp", pairs);

        int intAttachCode = 0;

        try {
            intAttachCode = Integer.valueOf(user);
        } catch (NumberFormatException nf) {
            nf.printStackTrace();
        }
        return intAttachCode;
    }

    /**
     * Community variant with the same attach-code parsing and the same 0-on-failure rule. Here the
     * type goes as content_type, no user_code or upload_time is sent, and the URL passes through
     * PelrolixUtil.jspConvertToDo.
     */
    private int sendAttachmentUploadStateForCommunity(final AttachmentDto attachmentDto) {
        HTTP_Network httpClient = new HTTP_Network(5);
        httpClient.responseHandler = mRep_addAttachment;

        ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("type", "addAttachment"));
        pairs.add(new BasicNameValuePair("session", PelrolixConfig.instance().getGlobalUC().g_session_code));
        pairs.add(new BasicNameValuePair("content_type", attachmentDto.getFile_type()));
        pairs.add(new BasicNameValuePair("server_path", attachmentDto.getServer_path()));
        pairs.add(new BasicNameValuePair("server_thumb_path", attachmentDto.getServer_thumb_path()));
        pairs.add(new BasicNameValuePair("file_size", attachmentDto.getFile_size()));
        pairs.add(new BasicNameValuePair("state", String.valueOf(attachmentDto.getState())));
        pairs.add(new BasicNameValuePair("duration", String.valueOf(attachmentDto.getVideoDuration())));

        String user = httpClient.request(PelrolixUtil.jspConvertToDo(PelrolixConfig.instance().getPrefixURL() + "community/addAttachment.jsp"), pairs);

        int intAttachCode = 0;

        try {
            intAttachCode = Integer.valueOf(user);
        } catch (NumberFormatException nf) {
            nf.printStackTrace();
        }
        return intAttachCode;
    }

    /**
     * Posts the chat message on a new background thread and returns at once; the caller does not
     * learn the outcome, which reaches screens only through mRep_sendMsg's broadcast.
     */
    private void requestSendMessage(final SendMessageDto sendMessageDto) {
        Thread thread = null;

        thread = new Thread() {
            public void run() {
                HTTP_Network httpClient = new HTTP_Network(6);
                httpClient.responseHandler = mRep_sendMsg;


                ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();

                final String g_session_code = PelrolixConfig.instance().getGlobalUC().g_session_code;


                // The education code comes from the global education list at the selected index;
                // the element is cast to PelrolixConfig.EduConf, so the list must hold that type
                // at that index.
                final String g_edu_code = ((PelrolixConfig.EduConf)(PelrolixConfig.instance().getGlobalEC().get(PelrolixConfig.instance().getSelectedEduIndex()))).g_edu_code;

                pairs.add(new BasicNameValuePair("type", "sendMsg"));
                pairs.add(new BasicNameValuePair("session", g_session_code));
                pairs.add(new BasicNameValuePair("edu_code", g_edu_code));
                pairs.add(new BasicNameValuePair("room_code", sendMessageDto.getRoomCode()));
                pairs.add(new BasicNameValuePair("msg_type", sendMessageDto.getMessageType()));
                // The attach code set on the DTO by the upload handler goes as attach_code, and
                // the text goes through getMessageEncoded as msg_data.
                pairs.add(new BasicNameValuePair("attach_code", sendMessageDto.getStrAttachCode()));
                pairs.add(new BasicNameValuePair("user_code", sendMessageDto.getUserCode()));
                pairs.add(new BasicNameValuePair("team_code", sendMessageDto.getTeamCode()));
                pairs.add(new BasicNameValuePair("msg_data", sendMessageDto.getMessageEncoded()));
                // The returned string is not used; the reply is handled by mRep_sendMsg.
                String user = httpClient.request(PelrolixUtil.jspConvertToDo(PelrolixConfig.instance().getPrefixURL() + "Chat/SendMessage.jsp"), pairs);

            }
        };

        thread.start();
    }

    /**
     * Community counterpart of requestSendMessage, using the same fire-and-forget thread. It sends
     * type sendMessage with no edu, user or team codes, passing the plain message text and the
     * code as attachment.
     */
    private void isSendHttpConnectionForCommunity(final SendMessageDto sendMessageDto) {
        Thread thread = null;

        thread = new Thread() {
            public void run() {
                HTTP_Network httpClient = new HTTP_Network(6);
                httpClient.responseHandler = mRep_sendMsg_community;


                ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();

                final String g_session_code = PelrolixConfig.instance().getGlobalUC().g_session_code;

                pairs.add(new BasicNameValuePair("type", "sendMessage"));
                pairs.add(new BasicNameValuePair("session", g_session_code));
                pairs.add(new BasicNameValuePair("room_code", sendMessageDto.getRoomCode()));
                pairs.add(new BasicNameValuePair("msg_type", sendMessageDto.getMessageType()));
                pairs.add(new BasicNameValuePair("message", sendMessageDto.getMessage()));
                pairs.add(new BasicNameValuePair("attachment", sendMessageDto.getStrAttachCode()));
                String user = httpClient.request(PelrolixUtil.jspConvertToDo(PelrolixConfig.instance().getPrefixURL() + "community/sendMessage.jsp"), pairs);

            }
        };

        thread.start();
    }
}
