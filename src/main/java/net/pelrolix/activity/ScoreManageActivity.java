/*
 * Shows a scrollable score table for one education course. It posts a request for the course's
 * missions and students, turns the JSON reply into ScoreInfo rows, sorts them by team and hands
 * header, row, content and summary lists to a ScrollTableView. Touching a column header re-sorts
 * the rows by that key and redraws the table. The delete button toggles a delete mode in which
 * touching a participating student's row asks for confirmation and then posts a removal request.
 * Both requests share one callback, and the fromDelete flag, set just before each post, tells the
 * callback which request answered.
 */
package net.pelrolix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.autil.v1.Parser;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import soldelix.apiclass.PelrolixConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import net.pelrolix.R;
import net.pelrolix.message.net.ConnClientR;
import net.pelrolix.util.CLog;
import net.pelrolix.util.PelrolixUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import scrollActivity.ScoreInfo;
import scrollActivity.ScoreStudentList;
import scrollActivity.SortingObj;

import scrolltable.CustomTableView;
import scrolltable.Position;
import scrolltable.ScrollTableView;

/**
 * Acts as its own click listener for the back and delete buttons and as its own touch listener for
 * every header and left-column view of the table.
 */
public class ScoreManageActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
    private final String TAG = "ScoreManageActivity";

    /**
     * Built fresh by each successful reply; every create method and sort reads its mission and
     * student lists.
     */
    private ScoreInfo scoreInfo;
    private ScrollTableView scrollTableView;

    /**
     * Header and column views taken from scrollTableView in onCreate; onTouch tells them apart by
     * comparing the touched view against these references.
     */
    private CustomTableView topTitle;
    private CustomTableView leftTitle2;
    private CustomTableView leftTitle;
    private CustomTableView leftTitleDelete;
    private CustomTableView ltvTop1;
    private CustomTableView ltvTop2;
    private CustomTableView rtvTop1;
    private CustomTableView rtvTop2;

    private ImageButton mBtn_back = null;
    private ImageButton mBtn_delete = null;
    /**
     * Set to true just before a delete request and to false before a load request; the shared
     * callback uses it to reset the team-name sort and to show the removal toast.
     */
    private boolean fromDelete = false;
    private RelativeLayout rl_nodata;
    private ProgressBar mLoadingProgressBar;

    /**
     * Set once any student row has team_type "2". Nothing in this class sets it back to false, and
     * it decides which label heads the first left column.
     */
    private boolean isIndividaul = false;
    /**
     * Course code taken from the launching intent's "educode" extra; both requests send it as
     * edu_code.
     */
    String mReceiveEducode;
    /**
     * Read once when the activity object is constructed, so later changes to the global config are
     * not seen through these two fields.
     */
    private String mUrlPrefix =  PelrolixConfig.instance().getPrefixURL();
    private String mSession = PelrolixConfig.instance().getGlobalUC().g_session_code;
    /**
     * Number of missions the server returned. missionShowCount is that number raised to at least
     * 3; for example, 2 real missions give 3 shown columns, and the last one is blank.
     */
    private int missionRealCount = 0;
    private int missionShowCount = 0;
    private int sizeStudent = 0;

    /**
     * Cleared and refilled by each successful reply before it is passed to scoreInfo as its
     * student list.
     */
    private ArrayList<ScoreStudentList> scoreStudentListArray = new ArrayList<ScoreStudentList>();
    /**
     * Scratch copy that sortData sorts before it writes the new order back into scoreInfo's
     * student list.
     */
    private ArrayList<ScoreStudentList> sortScoreStudentListArrayDsc = new ArrayList<ScoreStudentList>();
    private ArrayList<String> missionListArray;
    /**
     * One comparator is kept for the activity's whole life, so the per-key direction flags it
     * stores survive between sorts and between reloads.
     */
    private SortingObj myComparatorDes = new SortingObj();
    /**
     * Names longer than this are cut to their first 5 characters plus "..". A 6-character name
     * stays whole, while "Mathematics" shows as "Mathe..".
     */
    private static final int STRING_LENGHT = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before setContentView, because Android rejects window features that are
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_score_manage);

        mBtn_back = (ImageButton) findViewById(R.id.btn_back);
        mBtn_back.setOnClickListener(this);
        mBtn_delete = (ImageButton) findViewById(R.id.btn_del);
        mBtn_delete.setOnClickListener(this);
        rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
        // Hidden at start. Each request shows the progress bar, and every callback path hides it
        // again.
        rl_nodata.setVisibility(View.GONE);

        mLoadingProgressBar = (ProgressBar) findViewById(R.id.LoadingProgressBar);
        mLoadingProgressBar.setVisibility(View.GONE);

        mReceiveEducode =  getIntent().getStringExtra("educode");

        scrollTableView = (ScrollTableView) findViewById(R.id.scroll_table_view);
        // The table stays hidden until a successful reply has filled it; only onSuccess makes it
        // visible.
        scrollTableView.setVisibility(View.GONE);
        isHttpConntion();

        // Each header and left-column view gets this activity as its touch listener, and onTouch
        // decides what to do by the identity of the view.
        ltvTop1 = scrollTableView.getLeftTitleViewTop1();
        ltvTop1.setOnTouchListener(this);
        ltvTop2 = scrollTableView.getLeftTitleViewTop2();
        ltvTop2.setOnTouchListener(this);
        rtvTop1 = scrollTableView.getRightTitleViewTop1();
        rtvTop1.setOnTouchListener(this);
        rtvTop2 = scrollTableView.getRightTitleViewTop2();
        rtvTop2.setOnTouchListener(this);

        topTitle = scrollTableView.getTopTitleView();
        topTitle.setOnTouchListener(this);

        leftTitle = scrollTableView.getLeftTitleView();
        leftTitle.setOnTouchListener(this);

        leftTitleDelete = scrollTableView.getLeftTitleViewDelete();
        leftTitleDelete.setOnTouchListener(this);

        leftTitle2 = scrollTableView.getLeftTitleView2();
        leftTitle2.setOnTouchListener(this);
    }

    /**
     * Builds the score-list request from the session, the course code and the user's org and party
     * codes, shows the progress bar and posts it. The reply arrives in responseCallBack.
     */
    private void isHttpConntion() {
        CLog.d("ijk", "ScoreManageActivity.isHttpConnection()");
        String org_code = PelrolixConfig.instance().getGlobalUC().g_org_code;
        String party_code = PelrolixConfig.instance().getGlobalUC().g_party_code;

        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "getEducationScoreManagement");
        params.put("session", mSession);
        params.put("edu_code", mReceiveEducode);
        params.put("org_code", org_code);
        params.put("party_code", party_code);
        mLoadingProgressBar.setVisibility(View.VISIBLE);

        String url = PelrolixUtil.jspConvertToDo(mUrlPrefix + "Education/getEducationScoreManagement.jsp");
        // Cleared before posting, so a reload that follows an earlier delete is not reported as a
        // removal.
        fromDelete = false;
        ConnClientR.connPostJson(TAG, ScoreManageActivity.this, url, params, false, responseCallBack);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view.equals(ltvTop1)) {
            sortData("teamName", ltvTop1, 0);
            setDatas();
        } else if (view.equals(ltvTop2)) {
            sortData("studentName", ltvTop2, 0);
            setDatas();
        } else if (view.equals(rtvTop1)) {
            sortData("avgScore", rtvTop1, 0);
            setDatas();
        } else if (view.equals(rtvTop2)) {
            sortData("totalScore", rtvTop2, 0);
            setDatas();
        } else if (view.equals(topTitle)) {
            // Turns the touch coordinates into a cell. position.x is the mission column, which is
            // also the index into the mission title list.
            Position position = topTitle.getPositionFromLocation(event.getX(), event.getY());
            // Padding columns, added when there are fewer than 3 missions, have empty titles, so
            // touching them does nothing.
            if (!scoreInfo.getMissionList().get(position.x).equals("")) {
                sortData("missionList", topTitle, position.x);
                setDatas();
            }
        } else if (view.equals(leftTitle) || view.equals(leftTitleDelete) || view.equals(leftTitle2)) {
            // Rows react only while the delete icons are shown. The three left columns share one
            // row index, so whichever column was touched supplies position.y.
            if (leftTitleDelete.getShowDeleteIcon()) {
                Position position;
                if (view.equals(leftTitle)) {
                    position = leftTitle.getPositionFromLocation(event.getX(), event.getY());
                } else if (view.equals(leftTitleDelete)){
                    position = leftTitleDelete.getPositionFromLocation(event.getX(), event.getY());
                } else {
                    position = leftTitle2.getPositionFromLocation(event.getX(), event.getY());
                }
                // position.y indexes the current, possibly re-sorted, student list, so the codes
                // come from the row the user sees.
                String team_user_code = scoreInfo.getStudentList().get(position.y).getTeamUserCode();
                String student_name = scoreInfo.getStudentList().get(position.y).getStudentName();
                String team_code = scoreInfo.getStudentList().get(position.y).getTeamCode();
                String user_code = scoreInfo.getStudentList().get(position.y).getUserCode();
                String team_type = scoreInfo.getStudentList().get(position.y).getTeamType();

                // Only rows whose isParticipated is "true" can be removed; a touch on any other
                // row is ignored.
                if (scoreInfo.getStudentList().get(position.y).getIsParticipated().equals("true")) {
                    showDeleteDialog(student_name, team_user_code, team_code, user_code, team_type);
                }
            }
        }
        return false;
    }

    /**
     * Copies the student list into the scratch list, sets up the shared comparator for the key and
     * sorts. For "missionList" the comparator also gets the shown mission count and the column
     * index. After sorting, the per-key flag held by SortingObj is flipped, and the header arrow's
     * direction is set to the new flag value, so repeated sorts on one key toggle it. Only the
     * list order changes here, so callers follow this with setDatas.
     */
    private void sortData(String type, CustomTableView ctv, int position){
        sortScoreStudentListArrayDsc.clear();
        for (int i = 0; i < scoreInfo.getStudentList().size(); i++) {
            sortScoreStudentListArrayDsc.add(scoreInfo.getStudentList().get(i));
        }
        myComparatorDes.setContext(getApplicationContext());
        myComparatorDes.setMethod(type);
        if (type.equals("missionList")) {
            myComparatorDes.setMissionListArray(missionShowCount);
            myComparatorDes.setMissionIndex(position);
        }
        // Only one header shows a sort arrow at a time. position picks the column inside the
        // header, and callers pass 0 for the four single-cell headers.
        setShowSortIcon(ctv);
        ctv.setSortIconColumnIndex(position);
        Collections.sort(sortScoreStudentListArrayDsc, myComparatorDes);
        if (myComparatorDes.getType(type)) {
            ctv.setSortIconDirection(false);
            myComparatorDes.setType(type, false);
        } else {
            ctv.setSortIconDirection(true);
            myComparatorDes.setType(type, true);
        }

        // Refills scoreInfo's own list in the sorted order rather than handing it a new list.
        scoreInfo.getStudentList().clear();
        for (int i = 0; i < sortScoreStudentListArrayDsc.size(); i++) {
            scoreInfo.getStudentList().add(sortScoreStudentListArrayDsc.get(i));
        }
    }
    /**
     * Turns the arrow off on all five sortable headers, then turns it on for ctv alone.
     */
    private void setShowSortIcon(CustomTableView ctv) {
        ltvTop1.setShowSortIcon(false);
        ltvTop2.setShowSortIcon(false);
        rtvTop1.setShowSortIcon(false);
        rtvTop2.setShowSortIcon(false);
        topTitle.setShowSortIcon(false);
        ctv.setShowSortIcon(true);
    }


    /**
     * Rebuilds every list the table shows from scoreInfo and passes them by position to
     * ScrollTableView.setDatas, so the argument order has to match that method. The row count is
     * the number of team labels, one per student. The column count is the number of shown mission
     * titles. Both counts size the content, pass-state and bottom summary grids.
     */
    private void setDatas() {
        ArrayList<String> leftT1Array = createLeftTitle();
        ArrayList<String> topTArray = createTopTitles();

        scrollTableView.setDatas(
                createTopTitles(),
                createTopTitleRealCount(),
                createBottomTitles(leftT1Array.size(), topTArray.size()),
                createLeftTitle(),
                createLeftTitleBg(),
                createLeftTitle2(),
                createLeftTitleTop1(),
                createLeftTitleTop2(),
                createLeftTitleBottom1(),
                createLeftTitleBottom2(),
                createRightTitle(),
                createRightTitle2(),
                createRightTitleTop1(),
                createRightTitleTop2(),
                createRightTitleBottom1(),
                createRightTitleBottom2(),
                createContent(leftT1Array.size(), topTArray.size()),
                createContentIsPassed(leftT1Array.size(), topTArray.size())
        );
    }
    /**
     * Builds one row per student and one cell per shown mission from each student's missionScore
     * list. That list holds at least topTitleCount entries when each student's score array is at
     * least as long as the mission array, because both are padded to at least 3.
     */
    private ArrayList<ArrayList<String>> createContent(int leftTitleCount, int topTitleCount){
        ArrayList<ArrayList<String>> contentArray = new ArrayList<ArrayList<String>>();
        for (int i = 0; i < leftTitleCount; i++) {
            ArrayList<String> arrayContentStr = new ArrayList<String>();
            for (int j = 0; j < topTitleCount; j++) {
                arrayContentStr.add("" + scoreInfo.getStudentList().get(i).getMissionScore().get(j));
            }
            contentArray.add(arrayContentStr);
        }
        return contentArray;
    }

    /**
     * Has the same shape as createContent but is filled with the edu_miss_state codes kept for
     * each cell; padding cells hold an empty string.
     */
    private ArrayList<ArrayList<String>> createContentIsPassed(int leftTitleCount, int topTitleCount){
        ArrayList<ArrayList<String>> contentArray = new ArrayList<ArrayList<String>>();
        for (int i = 0; i < leftTitleCount; i++) {
            ArrayList<String> arrayContentStr = new ArrayList<String>();
            for (int j = 0; j < topTitleCount; j++) {
                arrayContentStr.add("" + scoreInfo.getStudentList().get(i).getMissionIsPassed().get(j));
            }
            contentArray.add(arrayContentStr);
        }
        return contentArray;
    }

    /**
     * Applies the same 6/5 rule to mission titles; empty padding titles pass through unchanged.
     */
    private ArrayList<String> createTopTitles() {
        String tempString;
        ArrayList<String> topTitlesStr = new ArrayList<String>();
        for (String string : scoreInfo.getMissionList()) {
            if (string.length() > STRING_LENGHT) {
                tempString = string.substring(0,5) + "..";
                topTitlesStr.add(tempString);
            } else {
                topTitlesStr.add(string);
            }
        }
        return topTitlesStr;
    }

    /**
     * Passes the unpadded mission count stored at parse time, for example 2 while the header shows
     * 3 columns.
     */
    private int createTopTitleRealCount() {
        return scoreInfo.getTopTitleCount();
    }

    /**
     * For each mission column, counts the students whose pass state is "4" and formats the count
     * as count/students followed by the score_op7 label. For example, states "4", "1" and "4" in
     * one column over 3 students give "2/3" and the label. Padding columns get an empty string.
     */
    private ArrayList<String> createBottomTitles(int leftTitleCount, int topTitleCount) {
        int studentCount = scoreInfo.getStudentList().size();
        ArrayList<String> bottomTitlesStr = new ArrayList<String>();
        ArrayList <Integer> forArray = new ArrayList<Integer>();
        for (int i = 0; i < leftTitleCount; i++) {
            for (int j = 0; j < topTitleCount; j++) {
                String temp = scoreInfo.getStudentList().get(i).getMissionIsPassed().get(j);
                // While the first student is read, one zero is added per column, so later rows
                // only increment the existing counts.
                if (forArray.size() < topTitleCount) {
                    forArray.add(j, 0);
                }
                if (temp.equals("4")) {
                    int count = forArray.get(j) + 1;
                    forArray.set(j, count);
                }
            }
        }
        for (int i = 0; i < topTitleCount; i++) {
            if (scoreInfo.getMissionList().get(i).equals("")) {
                bottomTitlesStr.add("");
            } else {
                bottomTitlesStr.add(forArray.get(i) + "/" + studentCount + " " + getString(R.string.score_op7));//몇명 수료
            }
        }
        return bottomTitlesStr;
    }

    /**
     * Team label for each row, shortened by the 6/5 rule. Its size is the row count that setDatas
     * uses.
     */
    private ArrayList<String> createLeftTitle() {
        String tempString;
        ArrayList<String> leftTitleStr = new ArrayList<String>();
        for (int i = 0; i < scoreInfo.getStudentList().size(); i++) {
            tempString = scoreInfo.getStudentList().get(i).getTeamName();
            if (scoreInfo.getStudentList().get(i).getTeamName().length() > STRING_LENGHT) {
                tempString = scoreInfo.getStudentList().get(i).getTeamName().substring(0,5) + "..";
            }
            leftTitleStr.add(tempString);
        }
        return leftTitleStr;
    }

    /**
     * Gives the left column one isParticipated string per row, in the current sort order.
     */
    private ArrayList<String> createLeftTitleBg() {
        ArrayList<String> leftTitlebg = new ArrayList<String>();
        for (int i = 0; i < scoreInfo.getStudentList().size(); i++) {
            leftTitlebg.add(scoreInfo.getStudentList().get(i).getIsParticipated());
        }
        return leftTitlebg;
    }

    private ArrayList<String> createLeftTitleBottom1() {
        ArrayList<String> left1 = new ArrayList<String>();
        left1.add(getString(R.string.score_op9));
        return left1;
    }

    /**
     * Counts the rows whose team label is not "-" against all rows: 5 rows with one "-" give "4/5"
     * and the score_op7 label.
     */
    private ArrayList<String> createLeftTitleBottom2() {
        ArrayList<String> left2 = new ArrayList<String>();
        int totalTeam = scoreInfo.getStudentList().size();
        int forCount = 0;

        for (int i = 0; i < totalTeam; i++) {
            if (scoreInfo.getStudentList().get(i).getTeamName().equals("-")) {
                forCount++;
            }
        }
        left2.add((totalTeam - forCount) + "/" + totalTeam + " " + getString(R.string.score_op7));
        return left2;
    }

    /**
     * Averages the per-student averages with integer division, leaving "-" entries out of both the
     * sum and the divisor. For example, 80, "-" and 91 give 171 / 2 = 85. If every entry is "-",
     * or there are no students, the cell shows "-" instead of dividing by zero.
     */
    private ArrayList<String> createRightTitleBottom1() {
        ArrayList<String> right1 = new ArrayList<String>();
        int totalCount = scoreInfo.getStudentList().size();
        int divide = totalCount;

        int backGroundTotalScore = 0;
        for (int i = 0; i < totalCount; i++) {
            if (scoreInfo.getStudentList().get(i).getAvgScore().equals("-")) { // backGroundTotalScore 안에 없는 애들 갯수
                --divide;
            } else {
                // Every stored average is either "-" or an integer string, because the parser
                // truncates it with (int) before storing it, so parseInt accepts it.
                int score = Integer.parseInt(scoreInfo.getStudentList().get(i).getAvgScore());
                backGroundTotalScore = backGroundTotalScore + score;
            }
        }
        if (divide == 0) {
            right1.add("-");
        } else {
            right1.add((backGroundTotalScore / divide) + "");
        }
        return  right1;
    }

    /**
     * Sums the students' total scores and skips "-" entries. Unlike the average cell it does not
     * divide, so 120, "-" and 95 give 215. divide is used only to detect the all-"-" case, which
     * shows "-".
     */
    private ArrayList<String> createRightTitleBottom2() {
        ArrayList<String> right2 = new ArrayList<String>();
        int totalCount = scoreInfo.getStudentList().size();
        int divide = totalCount;

        int backGroundTotalScore = 0;
        for (int i = 0; i < totalCount; i++) {
            if (scoreInfo.getStudentList().get(i).getTotalScore().equals("-")) { // backGroundTotalScore 안에 없는 애들 갯수
                --divide;
            } else {
                int score = Integer.parseInt(scoreInfo.getStudentList().get(i).getTotalScore());
                backGroundTotalScore = backGroundTotalScore + score;
            }
        }
        if (divide == 0 ) {
            right2.add("-");
        } else {
            right2.add((backGroundTotalScore) + "");
        }
        return  right2;
    }
    /**
     * Chooses the first left header label: score_op10 once any row is individual, otherwise
     * score_op8.
     */
    private ArrayList<String> createLeftTitleTop1() {
        ArrayList<String> leftTitle1 = new ArrayList<String>();
        if (isIndividaul) {
            leftTitle1.add(getString(R.string.score_op10));
        } else {
            leftTitle1.add(getString(R.string.score_op8));
        }
        return leftTitle1;
    }
    private ArrayList<String> createLeftTitleTop2() {
        ArrayList<String> leftTitle2 = new ArrayList<String>();
        leftTitle2.add(getString(R.string.score_op4));
        return leftTitle2;
    }
    private ArrayList<String> createRightTitleTop1() {
        ArrayList<String> rightTitle1 = new ArrayList<String>();
        rightTitle1.add(getString(R.string.score_op6));
        return rightTitle1;
    }
    private ArrayList<String> createRightTitleTop2() {
        ArrayList<String> rightTitle2 = new ArrayList<String>();
        rightTitle2.add(getString(R.string.score_op5));
        return rightTitle2;
    }

    /**
     * Student name for each row, shortened by the same rule as the team labels.
     */
    private ArrayList<String> createLeftTitle2() {
        String tempString;
        ArrayList<String> leftTitle2 = new ArrayList<String>();
        for (int i = 0; i < scoreInfo.getStudentList().size(); i++) {
            tempString = scoreInfo.getStudentList().get(i).getStudentName();
            if (scoreInfo.getStudentList().get(i).getStudentName().length() > STRING_LENGHT) {
                tempString = scoreInfo.getStudentList().get(i).getStudentName().substring(0,5) + "..";
            }
            leftTitle2.add(tempString);
        }
        return leftTitle2;
    }

    /**
     * One average string per row, already either "-" or a truncated integer from parsing.
     */
    private ArrayList<String> createRightTitle() {
        ArrayList<String> rightTitle = new ArrayList<String>();
        for (int i = 0; i < scoreInfo.getStudentList().size(); i++) {
            rightTitle.add(scoreInfo.getStudentList().get(i).getAvgScore());
        }
        return rightTitle;
    }

    /**
     * One total-score string per row, in the same form as the averages.
     */
    private ArrayList<String> createRightTitle2() {
        ArrayList<String> rightTitle2 = new ArrayList<String>();
        for (int i = 0; i < scoreInfo.getStudentList().size(); i++) {
            rightTitle2.add(scoreInfo.getStudentList().get(i).getTotalScore());
        }
        return rightTitle2;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_del:
                if (!mLoadingProgressBar.isShown() && scoreInfo != null) {
                    boolean check = false;
                    // Stops at the first participating student; when there is none, the button
                    // does nothing.
                    for (int i = 0; i < scoreInfo.getStudentList().size(); i++) {
                        if (scoreInfo.getStudentList().get(i).getIsParticipated().equals("true")) {
                            check = true;
                            break;
                        } else {
                            check = false;
                        }
                    }

                    if (check) {
                        if (leftTitleDelete.getShowDeleteIcon()) {
                            leftTitleDelete.setShowDeleteIcon(false);
                            scrollTableView.showDeleteTable(false);
                        } else {
                            leftTitleDelete.setShowDeleteIcon(true);
                            scrollTableView.showDeleteTable(true);
                        }
                        setDatas();
                    }
                }
        }
    }

    /**
     * Shows a confirmation dialog that names the student. Only the positive button posts the
     * removal, using the codes captured from the touched row.
     */
    public void showDeleteDialog(String student_name, final String team_user_code, final String team_code, final String user_code, final String team_type){
        String temp = getString(R.string.score_op12, student_name);
        new AlertDialog.Builder(ScoreManageActivity.this).setIcon(R.drawable.inslogo100).setTitle(getString(R.string.score_op11))
                .setMessage(temp)
                .setPositiveButton(getString(R.string.csf_op3), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        isHttpConntionForDelete(team_user_code, team_code, user_code, team_type);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.csf_op4), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Posts a removal request with mgmtType "1", carrying the row's team, team-user, team-type and
     * target user codes. The shared callback parses its reply with the same "table" layout as a
     * load and rebuilds the whole table from it.
     */
    private void isHttpConntionForDelete(String team_user_code, String team_code, String user_code, String team_type) {
        CLog.d("ijk", "ScoreManageActivity.isHttpConntionForDelete()");
        String org_code = PelrolixConfig.instance().getGlobalUC().g_org_code;
        String party_code = PelrolixConfig.instance().getGlobalUC().g_party_code;

        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "getEducationStudentManagement");
        params.put("session", mSession);
        params.put("edu_code", mReceiveEducode);
        params.put("org_code", org_code);
        params.put("party_code", party_code);
        params.put("mgmtType", "1");
        params.put("team_user_code", team_user_code);
        params.put("team_type", team_type);
        params.put("team_code", team_code);
        params.put("target_user_code", user_code);
        mLoadingProgressBar.setVisibility(View.VISIBLE);

        String url = PelrolixUtil.jspConvertToDo(mUrlPrefix + "Education/educationStudentManagement.jsp");
        // Set before posting, so the callback resets the team-name sort and shows the removal
        // toast.
        fromDelete = true;
        ConnClientR.connPostJson(TAG, ScoreManageActivity.this, url, params, false, responseCallBack);
    }

    /**
     * Shared by the load and delete requests; the fromDelete flag is the only thing that tells
     * their replies apart.
     */
    ConnClientR.CallBack responseCallBack = new ConnClientR.CallBack() {
        @Override
        public void onSuccess(Parser.Data data) {
            try {
                JSONObject obj = data.getData().getJSONObject("table");
                JSONArray missionArray = obj.getJSONArray("mission");
                JSONArray studentListArray = obj.getJSONArray("studentLists");
                CLog.d("ijk", "Person@ConnClientR.CallBack.onSuccess()");
                CLog.d("ijk", ".. " +  "     data object : " + obj);
                CLog.d("ijk", ".. " +  "     data mission : " + missionArray);
                CLog.d("ijk", ".. " +  "     data studentLists : " + studentListArray);

                CLog.d("ijk", "API 1 #ScoreManageActivity Success ");
                scoreInfo = new ScoreInfo();
                missionRealCount = missionArray.length();

                // setting topTitleCount
                scoreInfo.setTopTitleCount(missionRealCount);

                // Fewer than 3 missions still give 3 columns. 2 missions give [m0, m1, ""], 1
                // gives [m0, "", ""], and none gives three empty titles.
                if (missionRealCount < 3) {
                    missionShowCount = 3;
                } else {
                    missionShowCount = missionRealCount;
                }
                // setting topTitleList
                missionListArray = new ArrayList<String>();
                String forString;
                for (int i = 0; i < missionShowCount; i++) {
                    if (missionRealCount < 3) {
                        if (missionRealCount == 2) {
                            if (i != 2) {
                                forString = missionArray.getString(i);
                            } else {
                                forString = "";
                            }
                        } else if (missionRealCount == 1) {
                            if (i != 1 && i != 2) {
                                forString = missionArray.getString(i);
                            } else {
                                forString = "";
                            }
                        } else {
                            forString = "";
                        }
                        missionListArray.add(forString);
                    } else {
                        String tempString = missionArray.getString(i);
                        missionListArray.add(tempString);
                    }
                }
                scoreInfo.setMissionList(missionListArray);

                // Cleared so that a reload after a delete replaces the rows instead of appending
                // to them.
                scoreStudentListArray.clear();
                sizeStudent = studentListArray.length();
                // Running number shared by individual rows and by teams whose name has no suffix.
                // The n-th such row, in reply order, is labelled n.
                int count = 0;
                for (int i = 0; i < sizeStudent; i++) {
                    JSONObject jObj = studentListArray.getJSONObject(i);
                    String team_code = jObj.getString("team_code");
                    String user_code = jObj.getString("user_code");

                    String avgScore = jObj.getString("avgScore");
                    String userName = jObj.getString("user_name");
                    String team_type = jObj.getString("team_type");
                    String totalScore = jObj.getString("totalScore");
                    String teamName = jObj.getString("team_name");
                    String isParticipated = jObj.getString("isParticipated");
                    JSONArray scoreInfoArray = jObj.getJSONArray("score");
                    JSONArray scoreIsPassedArray = jObj.getJSONArray("edu_miss_state");
                    String team_user_code ="";
                    // team_user_code may be missing. A missing key leaves it empty instead of
                    // dropping the whole reply.
                    try {
                        team_user_code= jObj.getString("team_user_code");
                    } catch (JSONException e) {
                        team_user_code = "";
                    }


                    // A single individual row is enough to switch the whole table to the
                    // individual header.
                    if (team_type.equals("2")) {
                        isIndividaul = true;
                    }

                    String setTeamName, setTeamNameBNumber;
                    if (team_type.equals("2")) {
                        count++;
                        teamName = count + "";
                        setTeamName = teamName;
                        setTeamNameBNumber = setTeamName;
                    } else {
                        // A team name that ends in a number before the searched suffix keeps only
                        // that number. For "AB12" followed by the suffix, fi is 4. The loop steps
                        // back over "2" and "1" and stops at "B", so setTeamNameBNumber becomes
                        // "12", shown as "12" plus the teamsel_op10 label. If the character before
                        // the suffix is not a digit, the number part is empty.
                        int fi = teamName.lastIndexOf("팀");

                        if (fi >= 1) {
                            int fromBegin , fromLast;
                            fromBegin = fi - 1;
                            fromLast = fi;
                            String subStr = teamName.substring(fromBegin, fromLast);

                            // walk back over the digits that precede the team suffix
                            while (Pattern.matches("^[0-9]+$", subStr)) {
                                fromBegin--;
                                fromLast--;
                                // When everything before the suffix is a digit, fromBegin reaches
                                // -1, the loop breaks and the substring starts at 0, so every
                                // digit is kept.
                                if (fromBegin < 0) {
                                    break;
                                }
                                subStr = teamName.substring(fromBegin, fromLast);
                            }

                            setTeamNameBNumber = teamName.substring(fromBegin + 1, fi);
                            setTeamName = setTeamNameBNumber + getApplicationContext().getString(R.string.teamsel_op10);
                        } else {
                            // A "-" team name is kept unchanged, which lets createLeftTitleBottom2
                            // leave it out of its count.
                            if (teamName.equals("-")) {
                                setTeamName = "-";
                                setTeamNameBNumber = setTeamName;
                            } else {
                                count++;
                                teamName = count + "";
                                setTeamName = teamName;
                                setTeamNameBNumber = setTeamName;
                            }
                        }
                    }

                    ScoreStudentList scoreStudentList = new ScoreStudentList();
                    scoreStudentList.setStudentName(userName);
                    scoreStudentList.setIsParticipated(isParticipated);
                    scoreStudentList.setTeamName(setTeamName);
                    scoreStudentList.setTeamNameBNumber(setTeamNameBNumber);
                    scoreStudentList.setTeamType(team_type);

                    // Each student's scores are padded to 3 cells in the same way as the mission
                    // titles. The pass-state array is read at the same indices, so it has to be at
                    // least as long as the score array.
                    int columnCount = 0;
                    if (scoreInfoArray.length() < 3) {
                        columnCount = 3;
                    } else {
                        columnCount = scoreInfoArray.length();
                    }
                    ArrayList<String> missionScore = new ArrayList<String>();
                    ArrayList<String> missionIsPassed = new ArrayList<String>();
                    for (int j = 0; j < columnCount; j++) {
                        if (scoreInfoArray.length() < 3) {
                            String Stemp, Ptemp;
                            if (scoreInfoArray.length() == 2) {
                                if (j != 2) {
                                    Stemp = scoreInfoArray.getString(j);
                                    Ptemp = scoreIsPassedArray.getString(j);
                                } else {
                                    Stemp = "";
                                    Ptemp = "";
                                }
                            } else if (scoreInfoArray.length() == 1) {
                                if (j != 1 && j != 2) {
                                    Stemp = scoreInfoArray.getString(j);
                                    Ptemp = scoreIsPassedArray.getString(j);
                                } else {
                                    Stemp = "";
                                    Ptemp = "";
                                }
                            } else {
                                Stemp = "";
                                Ptemp = "";
                            }

                            // Scores are truncated, not rounded: "87.9" becomes "87".
                            if (!Stemp.equals("")) {
                                Stemp = String.valueOf((int) Float.parseFloat(Stemp));
                            }

                            String temp, temp2;
                            // An empty real score shows score_op14 when its state is "2" and "-"
                            // otherwise, and its state is kept. Padding cells beyond the score
                            // array stay empty in both lists.
                            if (Stemp.equals("")) {
                                if (j < scoreInfoArray.length()) {
                                    String studentScoreCheck = scoreIsPassedArray.getString(j);
                                    if (studentScoreCheck.equals("2")) {
                                        temp = getString(R.string.score_op14);//퇴과
                                    } else {
                                        temp = "-";
                                    }
                                    temp2 = Ptemp;
                                } else {
                                    temp = "";
                                    temp2 = "";
                                }
                            } else {
                                temp = Stemp;
                                temp2 = Ptemp;
                            }
                            missionScore.add(temp);
                            missionIsPassed.add(temp2);
                        } else {
                            String temp = scoreInfoArray.getString(j);
                            String temp2 = scoreIsPassedArray.getString(j);

                            // Same truncation and empty-score handling as the padded branch, for
                            // students with 3 or more scores.
                            if (!temp.equals("")) {
                                temp = String.valueOf((int) Float.parseFloat(temp));
                            }

                            if (temp.equals("")) {
                                String studentScoreCheck = scoreIsPassedArray.getString(j);
                                if (studentScoreCheck.equals("2")) {
                                    temp = getString(R.string.score_op14);//퇴과
                                } else {
                                    temp = "-";
                                }
                            }
                            missionScore.add(temp);
                            missionIsPassed.add(temp2);
                        }
                    }

                    // True when at least one cell holds something other than "" or "-", and the
                    // score_op14 text also counts. With no such cell, the average and the total
                    // show "-" even if the server sent values.
                    boolean backGround = false;
                    for (int j = 0; j < missionScore.size(); j++) {
                        if ((!missionScore.get(j).equals("")) && (!missionScore.get(j).equals("-"))) {
                            backGround = true;
                            break;
                        } else {
                            backGround = false;
                        }
                    }

                    String finalAvgScore, finalTotalScore;
                    if (avgScore.equals("") || (!backGround)) {
                        finalAvgScore = "-";
                    } else {
                        finalAvgScore = (int) Float.parseFloat(avgScore) + "";
                    }

                    if (totalScore.equals("") || (!backGround)) {
                        finalTotalScore = "-";
                    } else {
                        finalTotalScore = (int) Float.parseFloat(totalScore) + "";
                    }

                    scoreStudentList.setMissionScore(missionScore);
                    scoreStudentList.setMissionIsPassed(missionIsPassed);
                    scoreStudentList.setTotalScore(finalTotalScore);
                    scoreStudentList.setAvgScore(finalAvgScore);
                    scoreStudentList.setTeamUserCode(team_user_code);
                    scoreStudentList.setTeamCode(team_code);
                    scoreStudentList.setUserCode(user_code);
                    scoreStudentListArray.add(scoreStudentList);
                }

                scoreInfo.setStudentList(scoreStudentListArray);

                // After a delete, the team-name flag is forced to false before the re-sort. The
                // sort's flip then always leaves the flag and the arrow direction true, rather
                // than toggling from the user's last sort.
                if (fromDelete) {
                    myComparatorDes.setType("teamName", false);
                }
                // Every successful reply is shown sorted by team, with the arrow on the first left
                // header.
                sortData("teamName", ltvTop1, 0);
                setDatas();
                mLoadingProgressBar.setVisibility(View.GONE);
                scrollTableView.setVisibility(View.VISIBLE);
                if (fromDelete) {
                    Toast.makeText(getApplicationContext(), R.string.score_op13, Toast.LENGTH_SHORT).show();
                }
                return;
            } catch (JSONException e) {
                mLoadingProgressBar.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }

        @Override
        public void onFail(String resultData) {
            mLoadingProgressBar.setVisibility(View.GONE);
            Toast.makeText(ScoreManageActivity.this, "onFail from ScoreManageActivity", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(String e, Parser.Data l_data) {
            mLoadingProgressBar.setVisibility(View.GONE);
            try {
                JSONObject obj = l_data.getData();
                String res_description = obj.getString("result_desc");
                Toast.makeText(ScoreManageActivity.this, res_description, Toast.LENGTH_SHORT).show();
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    };
}
