/*
 * Shows one image at a time from a list of file names passed in the launching intent, loading each
 * from a content folder chosen by the global config and marking its position on a dot indicator.
 * Touches on the layout go through magnifyPortfolio, which sorts them into a double tap, a
 * one-finger drag or a two-finger pinch using the shared mode field and the last touch times,
 * positions and pinch distance. A double tap toggles the image view between 1x and 5x scale, a
 * pinch changes the scale in small steps within that range, and a drag moves the view's pivot. At
 * 1x, a horizontal drag step over 20 px instead moves imageListIndex back or forward through
 * setImageList, which holds the index inside the list.
 */
package net.pelrolix.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import soldelix.apiclass.PelrolixConfig;

import java.io.File;
import java.util.ArrayList;

import net.pelrolix.R;
import net.pelrolix.util.CLog;
import net.pelrolix.util.CircleAnimIndicator;

public class WarMapGuideMagnify extends Activity {

    private CircleAnimIndicator circleAnimIndicator;

    private ImageView mMissionPortfolio;    // 확대 화면용 이미지 뷰
    private Button mBtn_prev;               // 확대 화면용 이전화면 버튼
    private Button vp_btn_left_m;           // 확대 화면용 좌측 화살표 버튼
    private Button vp_btn_right_m;          // 확대 화면용 우측 화살표 버튼
    private RelativeLayout bitmap_layout_war_mission;

    private Bitmap imageBitmap;
    /**
     * Gesture states kept in mode: DRAG is set on a first finger down, ZOOM on an extra finger
     * down, and NONE when any finger lifts.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * Milliseconds: the longest gap between two downs that still counts as a double tap, and
     * (through wipeTime) the shortest gap between two swipe page changes.
     */
    private static final int MAX_DURATION = 200;

    private File imgFile;        // Bitmap 복원용 파일 객체

    private String pathImage;   // 그림 파일의 전체 경로
    /**
     * Filled with the image view's visible screen rectangle on each touch event; doubleTapZoom
     * reads it to turn a tap into a pivot inside the view.
     */
    private Rect recZoomLayout = new Rect();

    /**
     * Times of the previous and current ACTION_DOWN; oldTime starts at 0, so the first tap can
     * never count as a double tap.
     */
    private long oldTime = 0;
    private long newTime = 0;
    private int mode = 0;	    // 현재 상태가 일반(NONE), 드래그(DRAG), 핀치줌(ZOOM)인지 표시

    /**
     * posX1/posY1 are the drag anchor and move only when a drag step is applied, so movements
     * under dragMargin add up until they cross it; posX2/posY2 hold the latest move position.
     */
    private int posX1 = 0;      // 마지막 포인트 X좌표
    private int posX2 = 0;
    private int posY1 = 0;      // 마지막 포인트 Y좌표
    private int posY2 = 0;

    /**
     * Positions of the previous (1Double) and current (2Double) ACTION_DOWN, compared against
     * doubleTapSensibility.
     */
    private int posX1Double = 0;      // 마지막 포인트 X좌표
    private int posX2Double = 0;
    private int posY1Double = 0;      // 마지막 포인트 Y좌표
    private int posY2Double = 0;

    /**
     * Pinch finger spread in pixels: oldDist is the baseline of the last applied zoom step, and
     * newDist is the current spread.
     */
    private float oldDist = 1f;
    private float newDist = 1f;

    private float zoomRatio;    // 이미지 계산용 변수
    private ArrayList<String> imageListArray;   // 이미지 목록을 담은 array
    private int imageListArraySize;     // 이미지 목록 array의 크기
    private int imageListIndex;

    private float zoomMaxRatio = 5.0f;  // 최대 5배 확대
    private float zoomMinRatio = 1.0f;  // 1.0 (100%)까지 축소 (기본설정)

    private float dragMargin = 20.0f; 	// 드래그 시 해당 픽셀(이 경우 20픽셀) 이상 움직인 경우에만 반응 (그 이하는 손떨림이나 드래그의 의도가 없는 미세한 터치라고 판단)
    /**
     * Multiplier on the drag distance before it is divided by the scale; with 2.0 and scale 5, a
     * 50 px finger move shifts the pivot by 20 px.
     */
    private float dragSensibility = 2.0f; 	// 드래그 시 반응 민감도
    private float zoomMargin = 20.0f;		// 좌우 드래그와 비슷한 개념
    /**
     * Divisor that turns a change in pinch spread into a change in scale: 50 px of extra spread
     * adds 0.1.
     */
    private float zoomSensibility = 500.0f; 	// 좌우 드래그와 비슷한 개념
    /**
     * The x gap and the y gap between two downs must both be below this many pixels for a double
     * tap.
     */
    private float doubleTapSensibility = 50.0f;


    /**
     * A swipe page change needs a horizontal drag step above this many pixels while the image is
     * at 1x.
     */
    private float wipeMargin = 20.0f;
    /**
     * Time of the last swipe page change; the next one is allowed only wipeTime ms later, which
     * limits page changes during one continuous swipe.
     */
    private long oldWipeTime = 0;
    private long newWipeTime = 0;
    private int wipeTime = MAX_DURATION;


    /**
     * Wires the views, reads the image list and start index from the intent, builds the indicator
     * and shows the first image. The list must be read before initIndicator, which sizes the dot
     * panel from imageListArraySize.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_war_map_guide_magnify);


        mMissionPortfolio = (ImageView) findViewById(R.id.war_lv_portfolio);
        mBtn_prev = (Button) findViewById(R.id.war_btn_prev);
        mBtn_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bitmap_layout_war_mission = (RelativeLayout) findViewById(R.id.bitmap_layout_war_mission);
        bitmap_layout_war_mission.setClickable(true);
        bitmap_layout_war_mission.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                magnifyPortfolio(event);
                // Returning true claims the whole gesture, so the moves and ups that follow a down
                // keep arriving at this listener.
                return true;
            }
        });


        vp_btn_left_m = (Button) findViewById(R.id.vp_btn_left_m);
        // Both arrows start hidden and nothing in this class shows them, though their click
        // listeners below still step the index.
        vp_btn_left_m.setVisibility(View.INVISIBLE);

        vp_btn_right_m = (Button) findViewById(R.id.vp_btn_right_m);
        vp_btn_right_m.setVisibility(View.INVISIBLE);

        // Intent를 받아들입니다.
        Intent intent = getIntent();
        // Expected to be an ArrayList of file names relative to getContentsPath; the cast is
        // unchecked.
        imageListArray = (ArrayList<String>) intent.getSerializableExtra("mDBA_image_file_path");
        imageListArraySize = imageListArray.size();


        circleAnimIndicator = (CircleAnimIndicator) findViewById(R.id.circleAnimIndicator);
        initIndicator();



        // Intent를 받아들이는 부분!! (핵심)
        imageListIndex = intent.getIntExtra("mDBA_image_file_index", -1);
        // A missing index reads as the -1 default, and the user then gets an error toast and the
        // screen closes.
        if(imageListArray != null && imageListIndex != -1) {

            // 이미지 목록 array를 확보하고, Index 값이 존재할 경우 이미지뷰에 이미지를 출력합니다.
            setImageList(imageListIndex);

        }

        // Index 값을 받지 못했을 경우
        else {

            Toast.makeText(getApplicationContext(),"Error!!!", Toast.LENGTH_SHORT).show();
            finish();

        }

        vp_btn_left_m.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Zoom goes back to 1x before stepping; if the step leaves the list, setImageList
                // pulls the index back and keeps the current image.
                clearZoomRatio();
                imageListIndex--;
                setImageList(imageListIndex);
            }
        });

        vp_btn_right_m.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearZoomRatio();
                imageListIndex++;
                setImageList(imageListIndex);
            }
        });

    }


    /**
     * Sets dot spacing and size from dimension resources and a 300 ms animation, then creates one
     * dot per image; for a list of one image or none it passes a count of 0 instead.
     */
    private void initIndicator() {

        float iWidth = getApplicationContext().getResources().getDimension(R.dimen.w_15px);
        circleAnimIndicator.setItemMargin((int) iWidth);
        circleAnimIndicator.setAnimDuration(300);


        float iHeight = getApplicationContext().getResources().getDimension(R.dimen.h_30px);

        if(imageListArraySize <= 1) {
            circleAnimIndicator.createDotPanel(0, R.drawable.edit_color_white_on, R.drawable.edit_color_orange_on, (int) iHeight, (int) iHeight);
        }
        else {
            circleAnimIndicator.createDotPanel(imageListArraySize, R.drawable.edit_color_white_on, R.drawable.edit_color_orange_on, (int) iHeight, (int) iHeight);
        }



    }

    // ViewPager가 하는 역할을 대신하도록. 즉, 클릭된 Index값이 결국 기준이 됩니다.
    private void setImageList(int listIndex) {


        // The bounds test reads the imageListIndex field, which every caller here has already
        // changed and passes in. An out-of-range value resets the field to the nearest end and
        // returns without touching the image: with 3 images, a step forward from index 2 gives 3,
        // which is set back to 2, and image 2 stays on screen.
        final int LAST_INDEX = imageListArraySize - 1;

        if(imageListIndex < 0) {
            imageListIndex = 0;

            return;
        }
        else if(imageListIndex > LAST_INDEX) {
            imageListIndex = LAST_INDEX;

            return;
        }


        // The dot is selected before the file check, so it moves even when the file is missing.
        circleAnimIndicator.selectDot(imageListIndex);


        // The view is cleared first, so a missing file leaves it blank rather than still showing
        // the previous image.
        mMissionPortfolio.setImageBitmap(null);

        // 일단 출력할 파일의 경로를 만듭니다.
        pathImage = getContentsPath() + imageListArray.get(listIndex);

        imgFile = new File(pathImage);

        // 그리고 경로에 파일이 있다면 파일을 Bitmap 형식으로 바꾼 후 이미지뷰에 출력합니다.
        if(imgFile.exists()) {

            imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

            // 비트맵 처리
            imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            mMissionPortfolio.setImageBitmap(imageBitmap);   // 비트맵 출력


        }


    }


    // 그림 파일이 존재하는 폴더의 기본 경로를 만들어서 return 해주는 부분
    private String getContentsPath() {

        String version = "";
        int g_EduListIndex = PelrolixConfig.instance().getGlobalCP().g_EduListIndex;
        version = PelrolixConfig.instance().getGlobalEC().get(g_EduListIndex).g_file_version;

        String datapath = getApplicationContext().getFilesDir() + "/soldelix/war_contents/" + PelrolixConfig.instance().getGlobalEC().get(g_EduListIndex).g_edu_code;
        datapath = datapath + "/"+version;

        datapath = datapath + "/beacon_detail_view/";

        return datapath;

    }

    // Bitmap 자원 해제
    @Override
    protected void onDestroy() {
        // Only the bitmap in imageBitmap, the one decoded last, is recycled here.
        super.onDestroy();
        if(imageBitmap != null){
            imageBitmap.recycle();
        }
    }


    /**
     * Refreshes recZoomLayout, drops events whose X is left of it or whose Y is above it, then
     * dispatches by action. Masking with ACTION_MASK removes the pointer index bits, so
     * ACTION_POINTER_DOWN and ACTION_POINTER_UP match for any finger.
     */
    private void magnifyPortfolio(MotionEvent event) {

        // retrieve view rect
        mMissionPortfolio.getGlobalVisibleRect(recZoomLayout);

        // Check if current point is in view position, if not just return
        float yTop = (float)recZoomLayout.top;
        float xLeft = (float)recZoomLayout.left;

        if (event.getX() < xLeft|| event.getY() < yTop){
            return;
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK){
            // Handle drag
            case MotionEvent.ACTION_DOWN:

               newTime = System.currentTimeMillis();



                posX2Double = (int) event.getX();
                posY2Double = (int) event.getY();

                // 더블 탭
                CLog.d("zoom","double tap timeDiff is " + (newTime - oldTime));
                CLog.d("zoom","double tap xDiff is " + Math.abs(posX2Double - posX1Double));
                CLog.d("zoom","double tap yDiff is " + Math.abs(posY2Double - posY1Double));
                // A down at 1000 ms at (100,100) followed by one at 1150 ms at (120,110) gives
                // gaps of 150 ms, 20 px and 10 px, all inside the limits, so the second down
                // toggles the zoom.
                if (newTime - oldTime <= MAX_DURATION && Math.abs(posX2Double - posX1Double) < doubleTapSensibility && Math.abs(posY2Double - posY1Double) < doubleTapSensibility){
                    // doubleTap 이벤트로 인식
                    CLog.d("zoom","double tap  here!!!");
                    doubleTapZoom(event);
                }


                // The previous-down record is updated on every down, and a drag starts even right
                // after a double tap.
                oldTime = newTime;

                posX1Double = posX2Double;
                posY1Double = posY2Double;


                // 드래그 시작
                handleTouchDown(event);
                break;


            // Lifting the finger ends the drag or pinch but keeps the scale and pivot.
            case MotionEvent.ACTION_UP:
                // here just disable drag flag
                // but we cannot reset, we still need keep zoom value

                mode = NONE;
                break;
            // When one of two fingers lifts, mode becomes NONE, so the remaining finger moves
            // nothing until a new first down.
            case MotionEvent.ACTION_POINTER_UP:
                // reset
                mode = NONE;
                break;
            // Each extra finger, a third one included, restarts the pinch with a fresh baseline.
            case MotionEvent.ACTION_POINTER_DOWN:
                // second finger down, start zoom

                handleTouchPointDown(event);


                break;

            case MotionEvent.ACTION_MOVE:
                // handle drag
                // here we actually handle drag and zoom

                handleTouchMove(event);

                break;

        }

    }

    /**
     * At exactly 1x, sets the pivot to the tap point inside the view and jumps to zoomMaxRatio; at
     * any other scale it returns to zoomMinRatio and keeps the pivot. With the view's rectangle at
     * left 0 and top 200, a tap at (300, 500) gives pivot (300, 300), clamped to the view's width
     * and height.
     */
    private void doubleTapZoom(MotionEvent event) {

        if(mMissionPortfolio.getScaleX() == 1.0f && mMissionPortfolio.getScaleY() == 1.0f) {

            float moveY = event.getY();
            float yDiff = moveY - recZoomLayout.top;
            CLog.d("zoom","double tap!!! moveY is " + moveY);
            CLog.d("zoom","double tap!!! yTop is " + (float) recZoomLayout.top);
            CLog.d("zoom","double tap!!! yDiff is " + yDiff);

            float moveX = event.getX() - recZoomLayout.left;
            // limit X and Y range
            if (moveX > mMissionPortfolio.getWidth()){
                moveX = mMissionPortfolio.getWidth();
            }
            if (moveX < 0){
                moveX = 0;
            }

            if (yDiff > mMissionPortfolio.getHeight()){
                yDiff = mMissionPortfolio.getHeight();
            }
            if (yDiff < 0){
                yDiff = 0;
            }

            mMissionPortfolio.setPivotX(moveX);
            mMissionPortfolio.setPivotY(yDiff);

            mMissionPortfolio.setScaleX(zoomMaxRatio);
            mMissionPortfolio.setScaleY(zoomMaxRatio);
        }
        else {
            mMissionPortfolio.setScaleX(zoomMinRatio);  // 1 : 100%, 2 : 200%, 0.5 : 50%
            mMissionPortfolio.setScaleY(zoomMinRatio);  // 1 : 100%, 2 : 200%, 0.5 : 50%


        }

    }



    private void handleTouchDown(MotionEvent event){

        posX1 = (int)event.getX();
        posY1 = (int)event.getY();

        mode = DRAG;
        CLog.d("zoom", "mode=DRAG");

    }


    private void handleTouchMove(MotionEvent event){

        if (mode == DRAG)
        {
            posX2 = (int)event.getX();
            posY2 = (int)event.getY();


            // Drag 거리가 마진을 넘어설 때만 실행
            if (Math.abs(posX2 - posX1) > dragMargin || Math.abs(posY2 - posY1) > dragMargin){

                // A step is applied only once the finger is more than dragMargin from the anchor
                // on either axis.
                float diffX = posX2 - posX1;
                float diffY = posY2 - posY1;

                CLog.d("zoom","drag!!! diffX is " + diffX + "/" + "diffY is " + diffY);


                // The pivot moves against the finger by diff × dragSensibility ÷ scale, which
                // above 1x makes the enlarged image follow the finger. At scale 5, with pivot x
                // 500 and a 50 px move right, the new pivot x is 500 − 50×2/5 = 480. At 1x the
                // pivot has no visible effect.
                float moveX = mMissionPortfolio.getPivotX() - (diffX * dragSensibility / mMissionPortfolio.getScaleX());
                float moveY = mMissionPortfolio.getPivotY() - (diffY * dragSensibility / mMissionPortfolio.getScaleY());
                // limit X and Y range
                if (moveX > mMissionPortfolio.getWidth()){
                    moveX = mMissionPortfolio.getWidth();
                }
                if (moveX < 0){
                    moveX = 0;
                }

                if (moveY > mMissionPortfolio.getHeight()){
                    moveY = mMissionPortfolio.getHeight();
                }
                if (moveY < 0){
                    moveY = 0;
                }

                CLog.d("zoom","moveX!!! moveX is " + moveX + "/" + "moveY is " + moveY);


                mMissionPortfolio.setPivotX(moveX);
                mMissionPortfolio.setPivotY(moveY);

                // The anchor follows only applied steps, so each step is measured from the last
                // one.
                posX1 = posX2;
                posY1 = posY2;

                CLog.d("zoom","drag!!! diffX is " + diffX + "/" + "diffY is " + diffY);


                // A page swipe needs exactly 1x scale, a horizontal part of this step above
                // wipeMargin, and at least wipeTime ms since the last page change. A step to the
                // right goes back one image, and a step to the left goes forward one.
                newWipeTime = System.currentTimeMillis();
                if(mMissionPortfolio.getScaleX() == zoomMinRatio && mMissionPortfolio.getScaleY() == zoomMinRatio) {
                    if(Math.abs(diffX) > wipeMargin ) {

                        // 자동 스크롤보다 확 넘어가기때문에, 과속 방지턱
                        CLog.d("zoom","drag!!! move !!! newWipeTime - oldWipeTime is " + (newWipeTime - oldWipeTime));
                        if(newWipeTime - oldWipeTime >= wipeTime) {

                            // The timestamp is stored before the index changes, so even a blocked
                            // step at either end of the list starts a new waiting period.
                            oldWipeTime = newWipeTime;

                            if (diffX > 0) {
                                // 왼쪽에서 오른쪽으로 밀었으니 Left 버튼이 발동
                                CLog.d("zoom", "drag!!! move Left!!!");
                                imageListIndex--;
                                setImageList(imageListIndex);
                            } else {
                                // 오른쪽에서 왼쪽으로 밀었으니 Right 버튼이 발동
                                CLog.d("zoom", "drag!!! move Right!!!");
                                imageListIndex++;
                                setImageList(imageListIndex);
                            }

                        }


                    }
                }


            }


        }

        else if (mode == ZOOM){
            // pinch zooming


            try{

                // On failure only this event is skipped, and oldDist keeps its value.
                newDist = spacing(event);
            }catch(IllegalArgumentException e){
                // Some times will have
                //     W/MotionEvent(31150): requestedPointerCount=2 <
                //     pointerCount=3; ignoring excess pointers
                // what ever, don't care, just return and go to next event
                CLog.d("zoom", "exception during spacing process!!! mapGuideMagnify");
                return;
            }

            CLog.d("zoom", "newDist=" + newDist);
            CLog.d("zoom", "oldDist=" + oldDist);
            // Spread changes under zoomMargin are ignored and leave oldDist as it is, so slow
            // pinches add up until they cross it. Growing from 200 px to 250 px gives 50/500 =
            // 0.1, so a scale of 1.0 becomes 1.1, capped at zoomMaxRatio.
            if (newDist - oldDist > zoomMargin) {
                // newDist 가 더 큼 (시간이 지난 후차가 더 벌어짐)
                // zoom in
                // Do event
                float zoomValue = (newDist - oldDist) / zoomSensibility ;
                if (zoomValue > zoomMaxRatio){
                    zoomValue = zoomMaxRatio;
                }

                zoomRatio = mMissionPortfolio.getScaleX();

                zoomRatio += zoomValue;
                if (zoomRatio > zoomMaxRatio){
                    zoomRatio = zoomMaxRatio;
                }


                CLog.d("zoom", "zoom in!!! zoomRatio is " + zoomRatio);
                oldDist = newDist;

                // 확대, 축소를 할때마다 주는 게 아니라
                // 확대가 1.0일 때만 주도록 개선한 부분
                float moveX = event.getX();
                float moveY = event.getY();
                // The pivot is taken from the first finger's position only while the scale is
                // still exactly 1x, read before the new scale is applied below; once zoomed,
                // pinching keeps the earlier pivot.
                if(mMissionPortfolio.getScaleX() == 1.0f && mMissionPortfolio.getScaleY() == 1.0f) {


                    // limit X and Y range
                    if (moveX > mMissionPortfolio.getWidth()){
                        moveX = mMissionPortfolio.getWidth();
                    }
                    if (moveX < 0){
                        moveX = 0;
                    }

                    if (moveY > mMissionPortfolio.getHeight()){
                        moveY = mMissionPortfolio.getHeight();
                    }
                    if (moveY < 0){
                        moveY = 0;
                    }

                    mMissionPortfolio.setPivotX(moveX);
                    mMissionPortfolio.setPivotY(moveY);
                }

                // Here only handle Zoom in operation
                mMissionPortfolio.setScaleX(zoomRatio);
                mMissionPortfolio.setScaleY(zoomRatio);
            }
            else if (oldDist - newDist > zoomMargin){
                // oldDist 가 더 큼 (시간이 지난 후차가 더 줄어듦)
                // zoom out
                float zoomValue = (oldDist - newDist) / zoomSensibility;
                // Do event
                if (zoomValue > zoomMaxRatio){
                    zoomValue = zoomMaxRatio;
                }

                // Mirrors zoom in: the shrink in spread over zoomSensibility is taken off the
                // current scale, with a floor of zoomMinRatio. Going from 250 px down to 200 px
                // takes 1.1 back to 1.0.
                zoomRatio = mMissionPortfolio.getScaleX();

                zoomRatio -= zoomValue;
                if (zoomRatio < zoomMinRatio){
                    zoomRatio = zoomMinRatio;
                }

                CLog.d("zoom", "zoom out!!! zoomRatio is " + zoomRatio);
                oldDist = newDist;

                // 확대, 축소를 할때마다 주는 게 아니라
                // 확대가 1.0일 때만 주도록 개선한 부분
                float moveX = event.getX();
                float moveY = event.getY();
                // At 1x this branch leaves the scale at zoomMinRatio, so only the pivot changes.
                if(mMissionPortfolio.getScaleX() == 1.0f && mMissionPortfolio.getScaleY() == 1.0f) {


                    // limit X and Y range
                    if (moveX > mMissionPortfolio.getWidth()){
                        moveX = mMissionPortfolio.getWidth();
                    }
                    if (moveX < 0){
                        moveX = 0;
                    }

                    if (moveY > mMissionPortfolio.getHeight()){
                        moveY = mMissionPortfolio.getHeight();
                    }
                    if (moveY < 0){
                        moveY = 0;
                    }

                    mMissionPortfolio.setPivotX(moveX);
                    mMissionPortfolio.setPivotY(moveY);
                }

                // Here only handle Zoom out operation
                mMissionPortfolio.setScaleX(zoomRatio);
                mMissionPortfolio.setScaleY(zoomRatio);
            }

        }
        

    }

    /**
     * Returns the view to 1x without resetting the pivot; the next double tap or pinch at 1x sets
     * a new pivot anyway.
     */
    private void clearZoomRatio() {

        mMissionPortfolio.setScaleX(zoomMinRatio);
        mMissionPortfolio.setScaleY(zoomMinRatio);

    }



    /**
     * Straight-line distance between pointers 0 and 1, so fingers at (0,0) and (30,40) give 50.
     * The event must carry at least two pointers.
     */
    private float spacing(MotionEvent event) throws IllegalArgumentException {

        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);

    }


    /**
     * Both distances start at the current spread, so the first pinch step is compared against the
     * spread at the moment this finger went down.
     */
    private void handleTouchPointDown(MotionEvent event)
    {

        mode = ZOOM;

        newDist = spacing(event);

        oldDist = spacing(event);

        CLog.d("zoom", "newDist=" + newDist);
        CLog.d("zoom", "oldDist=" + oldDist);
        CLog.d("zoom", "mode=ZOOM");

    }



}
