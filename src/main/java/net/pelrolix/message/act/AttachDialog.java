/*
 * Shows a title-less dialog of attachment buttons and, for the image, video and camera choices,
 * launches the matching system activity through the owning Activity and then closes itself. Each
 * launch calls startActivityForResult on mActivity rather than on the dialog, so results return to
 * that Activity's onActivityResult with request code 11 for a picked image, 12 for a picked video
 * and 10 for a camera shot. The camera path first prepares a fixed output file on external storage
 * and hands its URI to the camera app.
 */
package net.pelrolix.message.act;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import soldelix.apiclass.PelrolixConfig;

import java.io.File;

import net.pelrolix.R;
import net.pelrolix.util.CLog;

public class AttachDialog extends Dialog implements View.OnClickListener {

    /**
     * Owner that receives the pick and capture results, since a Dialog has no result callback of
     * its own.
     */
    Activity mActivity;

    Button btn_image;
    Button btn_movie;
    Button btn_picture;
    Button btn_file;

    public AttachDialog(Activity activity) {
        super(activity);
        mActivity = activity;

        initLayout();
    }

    private void initLayout() {
        // Must run before setContentView, because window features can't be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.message_attach_dailog);

        btn_image = (Button) findViewById(R.id.btn_image);
        btn_movie = (Button) findViewById(R.id.btn_movie);
        btn_picture = (Button) findViewById(R.id.btn_picture);
        btn_file = (Button) findViewById(R.id.btn_file);

        btn_image.setOnClickListener(this);
        btn_movie.setOnClickListener(this);
        btn_picture.setOnClickListener(this);
        btn_file.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each handled button starts its intent before dismiss(), so the owner Activity's request
        // is already under way when the dialog closes; ids with no case leave the dialog open.
        switch (v.getId()) {
            case R.id.btn_image:
                this.imageCall();
                dismiss();
                break;
            case R.id.btn_movie:
                this.movieCall();
                dismiss();
                break;
            case R.id.btn_picture:
                this.cameraCall();
                dismiss();
                break;
        }
    }

    // 사진 가져오기
    private void imageCall() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Picks from the MediaStore image collection; the chosen item's content URI comes back as
        // the data of the result Intent.
        intent.setType("vnd.android.cursor.dir/image");
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        mActivity.startActivityForResult(intent, 11);
    }

    // 동영상 가져오기
    private void movieCall() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("vnd.android.cursor.dir/video");
        intent.setData(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);

        mActivity.startActivityForResult(intent, 12);
    }

    // 사진 직접 촬영
    private void cameraCall() {

        CLog.d("kcn", "AttachDialog.cameraCall()");

        Intent callCameraIntent = new Intent();

        // rootStorage 위치 설정
        File rootStorage = Environment.getExternalStorageDirectory();

        String absolutePath = rootStorage.getAbsolutePath();
        String directory = absolutePath + File.separator + "soldelix";
        // Every capture targets the same file name, so a new shot overwrites the previous
        // takepicture.jpg.
        String imagepath = absolutePath + File.separator + "soldelix" + File.separator + "takepicture.jpg";

        // soldelix 라는 폴더 생성
        File file = new File(directory);
        // The result of mkdir is not checked; it returns false when the folder already exists,
        // which is the usual case after the first capture.
        file.mkdir();

        File imagefile = new File(imagepath);
        Uri imageUri = Uri.fromFile(imagefile);

        // From API 23 up the camera gets a content URI from the FileProvider whose authority comes
        // from PelrolixConfig; older versions get the plain file URI built above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Uri providerUri = FileProvider.getUriForFile(getContext(), PelrolixConfig.instance().getFileUriProvider(), imagefile);
            callCameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            callCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, providerUri);
        } else {
            callCameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            callCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        }

        mActivity.startActivityForResult(callCameraIntent, 10);
    }
}
