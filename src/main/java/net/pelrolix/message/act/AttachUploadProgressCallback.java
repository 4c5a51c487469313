/*
 * Reports OSS upload progress for one attachment to the TransferService. Each change in the
 * integer percent is broadcast locally with the attach code, and reaching 100 marks the upload
 * complete instead of broadcasting.
 */
package net.pelrolix.message.act;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import net.pelrolix.util.CLog;

class AttachUploadProgressCallback implements OSSProgressCallback<PutObjectRequest>
{
    /**
     * Its previousPercent is also written by ReUploadProgressCallback, so both callbacks track the
     * same last-reported value.
     */
    final TransferService service;

    final int attachCode;

    AttachUploadProgressCallback(final TransferService service, final int attachCode) {
        this.service        = service;
        this.attachCode  = attachCode;
    }

    public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
        // Float division keeps the fraction before scaling: 512 of 2048 bytes gives 0.25, so
        // progress is 25, and the cast truncates 99.9 to 99.
        final int progress = (int) (100 * ((float) currentSize / totalSize));

        CLog.d("PutObject", "OSS handleActionAttachUpload percent: " + progress + " currentSize: " + currentSize + " totalSize: " + totalSize);

        // At 100 the completion flag is set and previousPercent goes back to 0 so the next
        // transfer starts fresh; no broadcast is sent for 100.
        if (progress == 100) {
            this.service.isCompletedUpload = true;
            this.service.previousPercent = 0;
        } else if (this.service.previousPercent != progress) {
            this.service.previousPercent = progress;
            CLog.d("PutObject", "OSS handleActionAttachUpload previousPercent: " + this.service.previousPercent);

            final Intent intent_file_trans = new Intent();
            intent_file_trans.setAction("net.pelrolix.message.act.action.ACTION_PROGRESS_TRANSFER");
            intent_file_trans.putExtra("net.pelrolix.message.act.action.EXTRA_PROGRESS_FILE_TRANS", progress);
            intent_file_trans.putExtra("net.pelrolix.message.act.action.EXTRA_ATTACHCODE_TRANS", this.attachCode);
            LocalBroadcastManager.getInstance(this.service).sendBroadcast(intent_file_trans);
        }
    }
}
