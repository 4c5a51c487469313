/*
 * Hosts a FriendLayout for picking recipients and turns the selection into a request that creates
 * a chat room. FriendLayout is given the handler: a message with what 0 closes the screen, and any
 * other what carries a list of UserDto that replaces listRoomRows. A non-empty selection becomes
 * comma-joined room name, user code and team code parameters posted to Chat/addRoom.jsp. On
 * success the activity returns RESULT_BTN_ADD to its caller and finishes.
 */
package net.pelrolix.message.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.autil.v1.Parser;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.Toast;

import soldelix.apiclass.PelrolixConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.pelrolix.R;
import net.pelrolix.message.dto.UserDto;
import net.pelrolix.message.net.ConnClientR;
import net.pelrolix.message.net.HttpController;
import net.pelrolix.message.util.FriendLayout;
import net.pelrolix.util.CLog;
import net.pelrolix.message.fragment.MessageBase;

import org.json.JSONException;

@SuppressLint({"HandlerLeak", "NewApi"})
public class FriendListActivity extends Activity {
    private final String TAG = "Friend";

    private FriendLayout mFriendLayout = null;
    // Current selection; it is filled only from handler messages and replaced wholesale on each
    // one.
    private List<UserDto> listRoomRows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_friend);

        LinearLayout ll_fr = (LinearLayout) findViewById(R.id.ll_fr);

        mFriendLayout = new FriendLayout(this, handler, true, null);
        ll_fr.addView(mFriendLayout);

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0) {
                FriendListActivity.this.finish();
            } else {
                // Clear then addAll replaces the selection rather than adding to it; msg.obj must
                // be a List of UserDto.
                listRoomRows.clear();
                listRoomRows.addAll((List<UserDto>) msg.obj);
                if (listRoomRows.size() > 0) {
                    isHttpConntion();
                }
            }
        }
    };

    public FriendListActivity() {
        listRoomRows = new ArrayList<UserDto>();
    }

    @SuppressWarnings("deprecation")
    private void isHttpConntion() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", "addRoom");
        params.put("session", PelrolixConfig.instance().getGlobalUC().g_session_code);
        // Uses the entry at the selected index of the global edu config list.
        params.put("edu_code", ((PelrolixConfig.EduConf) PelrolixConfig.instance().getGlobalEC().get(PelrolixConfig.instance().getSelectedEduIndex())).g_edu_code);
        params.put("room_type", "1");

        String ar_user_name = null;
        String ar_user_code = null;
        String ar_team_code = null;

        if (listRoomRows.size() > 0) {
            if (listRoomRows.size() >= 1) {
                for (int i = 0; i < listRoomRows.size(); i++) {
                    String room_name;

                    // A non-empty user name wins; otherwise the team title names the entry. For
                    // users named A and B plus a team titled T, the room name becomes A,B,T.
                    if ((listRoomRows.get(i).getUser_name() != null) && (!listRoomRows.get(i).getUser_name().equals(""))) {
                        room_name = String.valueOf(listRoomRows.get(i).getUser_name().toString());
                    } else if (listRoomRows.get(i).getTeam_title() != null) {
                        room_name = String.valueOf(listRoomRows.get(i).getTeam_title().toString());
                    } else {
                        String room_team = listRoomRows.get(i).getTeam_title();
                        if (room_team == null) {
                            continue;
                        }
                        int p = room_team.indexOf("팀");
                        room_name = room_team.substring(p - 2, p + 1).replace("팀", getString(R.string.freind_op2));
                    }

                    if (ar_user_name == null) {
                        ar_user_name = room_name;
                    } else {
                        ar_user_name = ar_user_name + "," + room_name;
                    }
                }
            }
        }

        // When no entry yields a name, the room_name key is left out of the request.
        if (ar_user_name != null) {
            params.put("room_name", ar_user_name); // Room name
        }

        for (int j = 0; j < listRoomRows.size(); j++) {
            // Entries with a nonzero user code go to user_code. Only entries whose user code is 0
            // and whose team code is nonzero go to team_code, and entries with both codes 0 are
            // skipped. Users 5 and 7 plus team 3 give user_code 5,7 and team_code 3.
            if (listRoomRows.get(j).getUser_code() != 0) {
                if (ar_user_code == null) {
                    ar_user_code = "" + listRoomRows.get(j).getUser_code();
                } else {
                    ar_user_code = ar_user_code + "," + listRoomRows.get(j).getUser_code();
                }
            } else if (listRoomRows.get(j).getTeam_code() != 0) {
                if (ar_team_code == null) {
                    ar_team_code = "" + listRoomRows.get(j).getTeam_code();
                } else {
                    ar_team_code = ar_team_code + "," + listRoomRows.get(j).getTeam_code();
                }
            }
        }

        // If no entry qualified for a list, its key maps to null.
        params.put("user_code", ar_user_code); // Receiver user codes
        params.put("team_code", ar_team_code); // Receiver team codes
        params.put("miss_code", "0"); // Miss code


        ConnClientR.connPostJson(TAG, this, PelrolixConfig.instance().getPrefixURL() + "Chat/addRoom.jsp", params, new ConnClientR.CallBack() {
            @Override
            public void onSuccess(Parser.Data data) {
                CLog.d("JH", "API 8 # Success");
                // Tells the starting screen that a room was added, before closing.
                setResult(MessageBase.RESULT_BTN_ADD);
                finish();
            }

            @Override
            public void onFail(String code) {
                HttpController.DialogAlert(1, code);
            }

            @Override
            public void onError(String code, Parser.Data data) {
                // Shows the server's result_desc from the error payload, then ends with the same
                // alert as a plain failure.
                try {
                    Toast.makeText(FriendListActivity.this, data.getData().getString("result_desc"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                onFail(code);
            }
        });


    }

    @SuppressLint("SimpleDateFormat")
    private String getTime() {
        // Formats the current time as yyyy.MM.dd HH:mm:ss using the locale of the current resource
        // configuration.
        long mNow = System.currentTimeMillis();

        Locale systemLocale = getResources().getConfiguration().locale;

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", systemLocale);
        return simpleDateFormat.format(new Date(mNow));
    }

    @Override
    public void finish() {
        super.finish();
    }
}
