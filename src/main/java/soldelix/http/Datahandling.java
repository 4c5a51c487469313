/*
 * Turns raw JSON responses from numbered server requests into model objects, global settings and
 * screen updates. reqParsing decodes the bytes with ParserJson, then switches on the request
 * number and the sub_switch value. Together these two values pick both the fields to read and the
 * kind of screen object passed in as the reference. Most branches build a list and hand it to
 * DataHandling, which routes it to one processAPI method; that method casts the stored reference
 * back and fills its adapters, pagers or spinners. Other branches write straight into the
 * PelrolixConfig singleton or fire the next request themselves, so 104 leads to 105 and 90 leads
 * to 34. The reference stored by reqParsing is shared state read by every later step, so
 * DataHandling and the processAPI methods assume reqParsing or setRefView ran first on the same
 * instance.
 */
package soldelix.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import soldelix.apiclass.PelrolixConfig;
import soldelix.apiclass.EduPerson;
import soldelix.apiclass.MissionWorkSheetInfo;
import soldelix.apiclass.MyThemeClass;
import soldelix.apiclass.PercentEduClass;
import soldelix.apiclass.PortFolioMyClass;
import soldelix.apiclass.PortfolioClass;
import soldelix.apiclass.PortfolioGoodClass;
import soldelix.apiclass.ScheduledMissionClass;
import soldelix.apiclass.ThemeClass;
import soldelix.apiclass.ThemeCollectionClass;
import soldelix.parserjson.ParserJson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.pelrolix.Beacon.BeaconInfo;
import net.pelrolix.Beacon.BeaconLink;
import net.pelrolix.Beacon.BeaconMap;
import net.pelrolix.Beacon.BeaconMissionInfo;
import net.pelrolix.R;
import net.pelrolix.activity.AdminBasicThemeRegActivity;
import net.pelrolix.activity.AdminEduQuickModeActivity;
import net.pelrolix.activity.AdminMissionWorkActivity;
import net.pelrolix.activity.AdminMyThemeRegActivity;
import net.pelrolix.activity.GoodMissionActivity;
import net.pelrolix.activity.MissionWorkActivity;
import net.pelrolix.activity.PercentTeamActivity;
import net.pelrolix.activity.PortFolioActivity;
import net.pelrolix.activity.QuickConfActivity;
import net.pelrolix.adapter.AdminMissionWorkAdapter;
import net.pelrolix.adapter.BasicEduAdapter;
import net.pelrolix.adapter.GoodMissionAdapter;
import net.pelrolix.adapter.MissionWorkAdapter;
import net.pelrolix.adapter.PortFolio_PagerAdapter;
import net.pelrolix.adapter.ViewPagerGoodlListAdapter;
import net.pelrolix.adapter.ViewPagerMissionWork;
import net.pelrolix.adapter.ViewPagerMissionlListAdapter;
import net.pelrolix.adapter.ViewPagerPercentListAdapter;
import net.pelrolix.adapter.ViewPagerPercentTeamListAdapter;
import net.pelrolix.fragment.AdminEduListFragment;
import net.pelrolix.fragment.AdminMissionWorkFragment;
import net.pelrolix.fragment.AdminMyEduListFragment;
import net.pelrolix.fragment.GoodListFragment;
import net.pelrolix.fragment.GoodMissionFragment;
import net.pelrolix.fragment.MissionListFragment;
import net.pelrolix.fragment.MissionWorkFragment;
import net.pelrolix.fragment.PercentFragment;
import net.pelrolix.fragment.PortFolio_Fragment;
import net.pelrolix.fragment.ThemeFragment;
import net.pelrolix.item.GoodListItem;
import net.pelrolix.item.MissionListItem;
import net.pelrolix.item.MyLink;
import net.pelrolix.item.PercentListItem;
import net.pelrolix.item.PercentTeamListItem;
import net.pelrolix.util.CLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import picasso.Picasso;

/**
 * One instance holds one screen reference at a time in mRefObj, so calling reqParsing again on the
 * same instance replaces the object that later processAPI calls act on.
 */
public class Datahandling {
    /**
     * Separator used when reqParsing appends response fields to its local text builder.
     */
    private final String NEW_LINE = "\n";
    /**
     * Parsed once, when this handler is constructed, from the global user record. Later changes to
     * g_user_type are not seen by this instance, and a non-numeric value makes construction throw
     * NumberFormatException. Case 104 tests it for 2 or 3.
     */
    int mUserType = Integer.parseInt(PelrolixConfig.instance().getGlobalUC().g_user_type);
    /**
     * Screen object (a fragment or activity) that the current response belongs to. Each branch
     * casts it to the type it expects, so passing the wrong kind of object for a given request and
     * sub_switch ends in a ClassCastException.
     */
    private Object mRefObj = null;
    String TAG = "Datahandling";

    public Datahandling() { }

    /**
     * Stores the object without checks. A null is accepted, but any branch that then calls methods
     * on the cast reference throws NullPointerException.
     */
    public void setRefView(Object p)     { mRefObj = p; }
    public Object getRefView()             { return mRefObj; }

    /**
     * Parses one response and applies it. recvID picks the request, sub_switch picks the caller
     * and field layout, and refMainClass must be the screen object that matches that pair. Returns
     * false only when the bytes do not convert or recvID has no case. Every known recvID returns
     * true, even when its branch does no work because sub_switch is not one it handles.
     */
    public boolean reqParsing(byte[] result_value, int recvID, Object refMainClass, int sub_switch) {

        Object p = refMainClass;
        // Stored before any parsing so that DataHandling and the processAPI methods, which read it
        // through getRefView, act on the same object as this call.
        setRefView(p);
        StringBuilder strJH = new StringBuilder();
        // Decoded with the platform default charset, UTF-8 on Android, only for the log line
        // below; parsing itself works on the original byte array.
        String result = new String(result_value);
        ArrayList<String> strArr = null;

        CLog.v("kcn", "reqParsing.. api:"+recvID+", response : "+result);

        ParserJson parserJson = new ParserJson();
        // convJson decides the whole outcome: when it returns false, no case runs and the method
        // logs a conversion failure and returns false.
        boolean retvalue = parserJson.convJson(result_value);

        if (retvalue) {
            // Cases are keyed by request number. Inside a case, a sub_switch value that is not
            // handled falls through to a break and still counts as success.
            switch (recvID) {
                case 17: {
                    // Only sub_switch 1 (ThemeFragment) and 2 (AdminEduListFragment) are handled.
                    // Both read the same layout and are told apart later, inside
                    // processAPI_17_SW_1.
                    if (sub_switch != 1 && sub_switch != 2) {
                        break;
                    }
                    ArrayList<ThemeClass> mThemeList = new ArrayList<ThemeClass>();

                    // result, result_desc and type go only into the local text builder and are not
                    // checked, so an error result still goes on to parse data.
                    strJH.append(parserJson.parsingObject("result") + NEW_LINE)
                            .append(parserJson.parsingObject("result_desc") + NEW_LINE)
                            .append(parserJson.parsingObject("type") + NEW_LINE)
                            .append("\nSTART 1st JOSNArray------------\n");

                    // data is an array of groups, and each group carries its own theme_list array.
                    // The element strings are collected into strArr before any chgJson call, so
                    // switching the parser to an element inside the loop does not disturb the
                    // outer iteration.
                    strArr = parserJson.parsingArray(parserJson.parsingObject("data"));
                    if (strArr != null) {
                        for (int i = 0; i < strArr.size(); i++) {
                            parserJson.chgJson(strArr.get(i));
                            String themeListData = parserJson.parsingObject("theme_list");
                            CLog.d("JH", "API 17 Parsing Data : " + themeListData);
                            // Groups whose theme_list is empty are skipped. Themes from all groups
                            // end up in one flat list, in response order.
                            if (themeListData.length() > 0) {
                                ArrayList<String> themeArr = parserJson.parsingArray(themeListData);
                                if (themeArr != null) {
                                    for (int j = 0; j < themeArr.size(); j++) {
                                        ThemeClass themeClass = new ThemeClass();
                                        parserJson.chgJson(themeArr.get(j));
                                        CLog.d("kcn", "Datahandling 17 : (" + j + ")" + themeArr.get(j));
                                        // theme_cate becomes the category code that
                                        // processAPI_17_SW_1 parses as an integer to sort themes
                                        // into categories 1 to 4.
                                        themeClass.setThemeCode(parserJson.parsingObject("theme_code").toString());
                                        themeClass.setThemeName(parserJson.parsingObject("theme_title").toString());
                                        CLog.d("JH", "API 86 : Origin URL : " + parserJson.parsingObject("theme_title"));
                                        themeClass.setThemeDesc(parserJson.parsingObject("theme_desc").toString());
                                        themeClass.setThemeThumb(parserJson.parsingObject("theme_thumb").toString());
                                        themeClass.setCatCode(parserJson.parsingObject("theme_cate").toString());
                                        mThemeList.add(themeClass);
                                    }
                                }
                            }
                        }
                    }
                    // The flat list is passed on even when it is empty; DataHandling then routes
                    // it by sub_switch.
                    DataHandling(mThemeList, recvID, sub_switch);
                    break;
                }

                case 24: {
                    if (sub_switch != 1) {
                        break;
                    }
                    // Builds one item per data element with level, thumbnail, title, code and
                    // description, reading each from the element made current by chgJson.
                    ArrayList<MissionListItem> mMissionListItems = new ArrayList<MissionListItem>();
                    parserJson.parsingObject("result");
                    parserJson.parsingObject("result_desc");
                    parserJson.parsingObject("type");
                    // Unlike most list cases, strArr is used here without a null check, so data
                    // must be present and parse as an array for this branch.
                    strArr = parserJson.parsingArray(parserJson.parsingObject("data"));
                    for (int i = 0; i < strArr.size(); i++) {
                        parserJson.chgJson(strArr.get(i));
                        MissionListItem missionItem = new MissionListItem();
                        missionItem.setMissionLevel(parserJson.parsingObject("mission_level").toString());
                        missionItem.setmMissionThumb(parserJson.parsingObject("mission_thumb").toString());
                        missionItem.setMissionTitle(parserJson.parsingObject("mission_title").toString());
                        missionItem.setMissionCode(parserJson.parsingObject("mission_code").toString());
                        missionItem.setMissionDesc(parserJson.parsingObject("mission_desc").toString());
                        mMissionListItems.add(missionItem);
                    }
                    DataHandling(mMissionListItems, recvID, sub_switch);
                    break;
                }

                case 86: {
                    if (sub_switch != 1) {
                        break;
                    }
                    // The map carries up to three entries to processAPI_86_SW_1: data in every
                    // run, and beacon_data and beacon_map only when the beacon array parses and is
                    // non-empty.
                    HashMap<String, Object> mapWorkSheet = new HashMap<String, Object>();
                    ArrayList<MissionWorkSheetInfo> workSheetInfos = new ArrayList<MissionWorkSheetInfo>();

                    MissionWorkSheetInfo workSheetInfo;

                    // Both top-level strings are read before the loop below switches the parser to
                    // the individual worksheet elements.
                    String strMissionList = parserJson.parsingObject("data");
                    String strBeaconInfo = parserJson.parsingObject("beacon_data");

                    strArr = parserJson.parsingArray(strMissionList);
                    if (strArr != null) {
                        for (int i = 0; i < strArr.size(); i++) {
                            workSheetInfo = new MissionWorkSheetInfo();
                            parserJson.chgJson(strArr.get(i));
                            workSheetInfo.setWorkCode(parserJson.parsingObject("work_code").toString());
                            workSheetInfo.setWorkDesc(parserJson.parsingObject("work_desc").toString());
                            workSheetInfo.setWorkImage(parserJson.parsingObject("work_img").toString());
                            workSheetInfo.setWorkLevel(parserJson.parsingObject("work_level").toString());
                            workSheetInfo.setWorkTitle(parserJson.parsingObject("work_title").toString());

                            workSheetInfos.add(workSheetInfo);
                        }
                    }

                    // data is put in even when the list is empty, so processAPI_86_SW_1 can always
                    // read a worksheet list.
                    mapWorkSheet.put("data", workSheetInfos);
                    // Only a null is screened here. An empty or non-array string makes the
                    // JSONArray constructor throw JSONException, which the catch below logs.
                    if (strBeaconInfo != null) {
                        ArrayList<BeaconInfo> beaconInfos = new ArrayList<BeaconInfo>();
                        try {
                            JSONArray arrBeaconInfo = new JSONArray(strBeaconInfo);

                            // Beacon Data Parsing
                            if (arrBeaconInfo.length() > 0) {
                                // Each beacon builds its BeaconInfo from the whole object and then
                                // gets its beacon_link list. A beacon with an empty link array
                                // still gets an empty list rather than none.
                                for (int i = 0; i < arrBeaconInfo.length(); i++) {
                                    JSONObject obj = arrBeaconInfo.getJSONObject(i);
                                    BeaconInfo beaconInfo = new BeaconInfo(obj);
                                    // getJSONArray throws when beacon_link is missing, which
                                    // aborts the beacon parse at that point. Because the puts come
                                    // after the loop, beacon_data and beacon_map are then left out
                                    // of the map.
                                    JSONArray arrLink = obj.getJSONArray("beacon_link");
                                    ArrayList<BeaconLink> listLink = new ArrayList<BeaconLink>();
                                    if (arrLink.length() > 0) {
                                        for (int j = 0; j < arrLink.length(); j++) {
                                            JSONObject objLink = arrLink.getJSONObject(j);
                                            listLink.add(new BeaconLink(objLink.getString("beacon_link_title"),
                                                    objLink.getString("beacon_link_url")));
                                        }

                                    }
                                    beaconInfo.setBeaconLinkList(listLink);
                                    beaconInfos.add(beaconInfo);
                                }

                                // Beacon Map Parsing
                                JSONObject objMap = arrBeaconInfo.getJSONObject(0);
                                String map_index = objMap.getString("map_index");
                                String map_url = objMap.getString("map_url");
                                BeaconMap beaconMap = new BeaconMap(map_index, map_url);

                                // Both entries are put only after every beacon and the map have
                                // parsed, so the map never holds a partial beacon list.
                                mapWorkSheet.put("beacon_data", beaconInfos);
                                mapWorkSheet.put("beacon_map", beaconMap);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Runs whether or not beacon parsing failed. processAPI_86_SW_1 then receives
                    // null for any beacon key that was not put.
                    DataHandling(mapWorkSheet, recvID, sub_switch);
                    break;
                }

                // sub_switch 1 builds a theme list for AdminMyEduListFragment. sub_switch 2 only
                // records a theme code on AdminEduQuickModeActivity and does not call
                // DataHandling.
                case 97: {
                    if (sub_switch == 1) {
                        MyThemeClass myTheme;
                        ArrayList<MyThemeClass> mMyThemeArr = new ArrayList<MyThemeClass>();

                        parserJson.parsingObject("result");
                        parserJson.parsingObject("result_desc");
                        strJH.append(parserJson.parsingObject("type") + NEW_LINE)
                                .append("\nSTART 1st JOSNArray------------\n");

                        // theme_list is read before the loop switches the parser to elements. A
                        // null here sends the flow to the else branch, which closes the fragment's
                        // progress dialog and leaves its adapter as it was.
                        String theme_data = parserJson.parsingObject("theme_list");

                        if (theme_data != null) {
                            strArr = parserJson.parsingArray(theme_data);
                        } else {
                            // 아무내용도 없을 때
                            AdminMyEduListFragment adminfrg = ((AdminMyEduListFragment) getRefView());
                            adminfrg.progressDismiss();
                            break;
                        }
                        for (int i = 0; i < strArr.size(); i++) {
                            myTheme = new MyThemeClass();
                            parserJson.chgJson(strArr.get(i));
                            // Unlike case 17, values are stored without toString, so a missing
                            // field stays null in the model instead of throwing.
                            myTheme.setThemeImg(parserJson.parsingObject("th_img"));
                            myTheme.setThemeDesc(parserJson.parsingObject("th_desc"));
                            myTheme.setPartyCode(parserJson.parsingObject("party_code"));
                            myTheme.setCatCode(parserJson.parsingObject("cat_code"));
                            myTheme.setThemeThumb(parserJson.parsingObject("th_thum_img"));
                            myTheme.setThemeCode(parserJson.parsingObject("th_code"));
                            myTheme.setThemeTitle(parserJson.parsingObject("th_title"));
                            myTheme.setOrgCode(parserJson.parsingObject("org_code"));
                            myTheme.setThemeType(parserJson.parsingObject("theme_type"));
                            myTheme.setThemeDate(parserJson.parsingObject("th_date"));

                            mMyThemeArr.add(myTheme);
                        }
                        DataHandling(mMyThemeArr, recvID, sub_switch);
                    } else if (sub_switch == 2) {
                        ThemeClass themeClass;

                        strJH.append(parserJson.parsingObject("result") + NEW_LINE)
                                .append(parserJson.parsingObject("result_desc") + NEW_LINE)
                                .append(parserJson.parsingObject("type") + NEW_LINE)
                                .append("\nSTART 1st JOSNArray------------\n");

                        // my_theme_list may hold several themes. Each iteration overwrites
                        // mQuickThemeCode, so the activity ends with the code of the last theme in
                        // the array, and only that code leaves this branch.
                        String myThemeList = parserJson.parsingObject("my_theme_list");
                        if (myThemeList != null) {
                            strArr = parserJson.parsingArray(myThemeList);
                            for (int i = 0; i < strArr.size(); i++) {
                                parserJson.chgJson(strArr.get(i));
                                themeClass = new ThemeClass();
                                themeClass.setCatCode(parserJson.parsingObject("cat_code"));
                                themeClass.setThemeType(parserJson.parsingObject("theme_type"));
                                themeClass.setThemeThumb(parserJson.parsingObject("my_th_thum_img"));
                                themeClass.setThemeName(parserJson.parsingObject("my_th_title"));
                                themeClass.setThemeCode(parserJson.parsingObject("my_th_code"));
                                themeClass.setThemeDesc(parserJson.parsingObject("my_th_desc"));
                                ((AdminEduQuickModeActivity) getRefView()).mQuickThemeCode = themeClass.getThemeCode();
                            }
                        }
                    }
                    break;
                }

                case 117: {
                    // Only sub_switch 1 is handled; other values return true without parsing.
                    if (sub_switch != 1) {
                        break;
                    }
                    ArrayList<MissionListItem> mMyMissionListItems = new ArrayList<MissionListItem>();
                    MissionListItem myMissionlistItem;

                    strJH.append(parserJson.parsingObject("result") + NEW_LINE)
                            .append(parserJson.parsingObject("result_desc") + NEW_LINE)
                            .append(parserJson.parsingObject("type") + NEW_LINE)
                            .append("\nSTART 1st JOSNArray------------\n");

                    // When my_mission_list is absent, DataHandling is not called at all, so the
                    // screen gets no update for this response.
                    String myMissionList = parserJson.parsingObject("my_mission_list");

                    if (myMissionList != null) {
                        strArr = parserJson.parsingArray(myMissionList);

                        for (int i=0; i<strArr.size(); i++) {
                            parserJson.chgJson(strArr.get(i));
                            myMissionlistItem = new MissionListItem();
                            // Mission fields come from keys with the my_ prefix, while cat_code
                            // and theme_type use the same plain keys as the other list layouts.
                            myMissionlistItem.setCateCode(parserJson.parsingObject("cat_code"));
                            myMissionlistItem.setMissionImage(parserJson.parsingObject("my_miss_img"));
                            myMissionlistItem.setMissionDesc(parserJson.parsingObject("my_miss_desc"));
                            myMissionlistItem.setThemeType(parserJson.parsingObject("theme_type"));
                            myMissionlistItem.setThemeCode(parserJson.parsingObject("my_th_code"));
                            myMissionlistItem.setmMissionThumb(parserJson.parsingObject("my_miss_thum_img"));
                            myMissionlistItem.setMissionTitle(parserJson.parsingObject("my_miss_title"));

                            mMyMissionListItems.add(myMissionlistItem);
                        }
                        DataHandling(mMyMissionListItems, recvID, sub_switch);
                    }
                    break;
                }

                case 34: {
                    if (sub_switch != 1) {
                        break;
                    }
                    // Builds one progress item per team, with code, title and rate, for
                    // processAPI_34_SW_1, which handles paging.
                    ArrayList<PercentListItem> mPercentListItems = new ArrayList<PercentListItem>();
                    PercentListItem percentListItem;

                    parserJson.parsingObject("result");
                    parserJson.parsingObject("result_desc");
                    parserJson.parsingObject("type");
                    parserJson.parsingObject("last_index");

                    strArr = parserJson.parsingArray(parserJson.parsingObject("data"));
                    if (strArr != null) {
                        for (int i = 0; i < strArr.size(); i++) {
                            parserJson.chgJson(strArr.get(i));
                            percentListItem = new PercentListItem();
                            percentListItem.setmTeamCode(parserJson.parsingObject("team_code").toString());
                            percentListItem.setmTeamTitle(parserJson.parsingObject("team_title").toString());
                            percentListItem.setmProgressRate(parserJson.parsingObject("progress_rate").toString());

                            mPercentListItems.add(percentListItem);
                        }
                    }
                    // An empty list is still passed on, because processAPI_34_SW_1 uses its size
                    // to step the page counter back.
                    DataHandling(mPercentListItems, recvID, sub_switch);
                    break;
                }

                case 35: {
                    if (sub_switch != 1) {
                        break;
                    }
                    // Per-mission progress of one team. processAPI_35_SW_1 replaces the activity's
                    // adapter with a new one built from this list.
                    ArrayList<PercentTeamListItem> mPercentTeamListItems = new ArrayList<PercentTeamListItem>();
                    PercentTeamListItem percentTeamListItem;

                    parserJson.parsingObject("result");
                    parserJson.parsingObject("result_desc");
                    parserJson.parsingObject("type");
                    parserJson.parsingObject("last_index");

                    strArr = parserJson.parsingArray(parserJson.parsingObject("data"));
                    if (strArr != null) {
                        for (int i = 0; i < strArr.size(); i++) {
                            parserJson.chgJson(strArr.get(i));
                            percentTeamListItem = new PercentTeamListItem();
                            percentTeamListItem.setmPercentTeamMissionThumb(parserJson.parsingObject("mission_thumb").toString());
                            percentTeamListItem.setmPercentTeamMissionTitle(parserJson.parsingObject("mission_title").toString());
                            percentTeamListItem.setmPercentTeamMissionCode(parserJson.parsingObject("mission_code").toString());
                            percentTeamListItem.setmPercentTeamProgressRate(parserJson.parsingObject("progress_rate").toString());

                            mPercentTeamListItems.add(percentTeamListItem);
                        }
                    }
                    DataHandling(mPercentTeamListItems, recvID, sub_switch);
                    break;
                }

                case 90: {
                    if (sub_switch != 1) {
                        break;
                    }
                    // Parses the education entries, then asks the percent fragment's main
                    // reference to send request 34 with sub_switch 1, chaining the next load.
                    ArrayList<PercentEduClass> mPercentEduInfos = new ArrayList<PercentEduClass>();
                    PercentEduClass percentEduInfo;

                    parserJson.parsingObject("result");
                    parserJson.parsingObject("result_desc");
                    parserJson.parsingObject("type");
                    parserJson.parsingObject("last_index");

                    strArr = parserJson.parsingArray(parserJson.parsingObject("data"));
                    if (strArr != null) {
                        for (int i=0; i<strArr.size(); i++) {
                            parserJson.chgJson(strArr.get(i));
                            percentEduInfo = new PercentEduClass();
                            percentEduInfo.setEduCode(parserJson.parsingObject("edu_code").toString());
                            percentEduInfo.setEduName(parserJson.parsingObject("edu_title").toString());

                            mPercentEduInfos.add(percentEduInfo);
                        }
                    }

                    // The reference must be a PercentFragment whose getRefMain is ready, because
                    // the follow-up request is sent through it.
                    PercentFragment frgPercent = ((PercentFragment)getRefView());
                    CLog.v(TAG, "frgPercent: " + frgPercent);
                    frgPercent.getRefMain().sndMainReqHTTP(34, this, 1);
                    break;
                }

                // Request 91 is acknowledged without any parsing and returns true.
                case 91:
                    break;

                case 92:
                    // sub_switch picks the screen: 1 AdminMissionWorkActivity, 2
                    // GoodMissionActivity, 3 PortFolioActivity. Each branch pushes edu_miss_state
                    // and pf_confirm into its activity before parsing portfolio_info, while the
                    // top-level object is still the one being read.
                    switch (sub_switch) {
                        case 1: {
                            AdminMissionWorkActivity adminMissionWorkActivity = ((AdminMissionWorkActivity) getRefView());
                            ArrayList<PortfolioClass> pfList = new ArrayList<PortfolioClass>();

                            PortfolioClass pfClass;

                            String edu_miss_state = parserJson.parsingObject("edu_miss_state");
                            adminMissionWorkActivity.setEduMissState(edu_miss_state);
                            parserJson.parsingObject("result");
                            parserJson.parsingObject("user_type_name");
                            // Only this branch passes user_type on to its activity; branches 2 and
                            // 3 read the key but do not forward it.
                            String user_type = parserJson.parsingObject("user_type");
                            adminMissionWorkActivity.setUserType(user_type);
                            String pf_confirm = parserJson.parsingObject("pf_confirm");
                            adminMissionWorkActivity.setPfConfirm(pf_confirm);
                            String portfolio_info = parserJson.parsingObject("portfolio_info");
                            strArr = parserJson.parsingArray(portfolio_info);

                            // The null check sits in the loop condition, so a missing
                            // portfolio_info yields an empty list that still reaches
                            // processAPI_92_SW_1.
                            for (int i = 0; strArr != null && i < strArr.size(); i++) {
                                parserJson.chgJson(strArr.get(i));
                                pfClass = new PortfolioClass();
                                pfClass.setEduCode(parserJson.parsingObject("edu_code").toString());
                                pfClass.setTeamCode(parserJson.parsingObject("team_code").toString());
                                pfClass.setPfCode(parserJson.parsingObject("pf_code").toString());
                                pfClass.setEduMisscode(parserJson.parsingObject("edu_miss_code").toString());
                                pfClass.setUserCode(parserJson.parsingObject("user_code").toString());
                                pfClass.setPfCount(parserJson.parsingObject("pf_count").toString());
                                pfClass.setPfRegDate(parserJson.parsingObject("pf_reg_date").toString());
                                pfClass.setPfGroup(parserJson.parsingObject("pf_group").toString());
                                pfClass.setMissCode(parserJson.parsingObject("miss_code").toString());
                                pfClass.setPfImgUrl(parserJson.parsingObject("pf_img").toString());
                                pfClass.setPfThemeType(parserJson.parsingObject("theme_type").toString());
                                pfList.add(pfClass);
                            }

                            DataHandling(pfList, recvID, sub_switch);

                            break;
                        }

                        case 2: {
                            GoodMissionActivity goodMissionActivity = ((GoodMissionActivity) getRefView());

                            ArrayList<PortfolioGoodClass> pfGoodList = new ArrayList<PortfolioGoodClass>();

                            PortfolioGoodClass pfGoodClass;
                            String strPFGood;

                            String edu_miss_state_good = parserJson.parsingObject("edu_miss_state");
                            goodMissionActivity.setEduMissState(edu_miss_state_good);
                            parserJson.parsingObject("result");
                            parserJson.parsingObject("user_type_name");
                            parserJson.parsingObject("user_type");
                            String pf_confirm_good = parserJson.parsingObject("pf_confirm");
                            goodMissionActivity.setPfConfirm(pf_confirm_good);
                            strPFGood = parserJson.parsingObject("portfolio_info");
                            CLog.d("kcn", "api 92 response : " + strPFGood);

                            strArr = parserJson.parsingArray(strPFGood);
                            if (strArr != null) {
                                for (int i = 0; i < strArr.size(); i++) {
                                    parserJson.chgJson(strArr.get(i));
                                    pfGoodClass = new PortfolioGoodClass();
                                    pfGoodClass.setEduCode(parserJson.parsingObject("edu_code").toString());
                                    pfGoodClass.setTeamCode(parserJson.parsingObject("team_code").toString());
                                    pfGoodClass.setPfCode(parserJson.parsingObject("pf_code").toString());
                                    pfGoodClass.setEduMisscode(parserJson.parsingObject("edu_miss_code").toString());
                                    pfGoodClass.setUserCode(parserJson.parsingObject("user_code").toString());
                                    pfGoodClass.setPfCount(parserJson.parsingObject("pf_count").toString());
                                    pfGoodClass.setPfRegDate(parserJson.parsingObject("pf_reg_date").toString());
                                    pfGoodClass.setPfGroup(parserJson.parsingObject("pf_group").toString());
                                    pfGoodClass.setMissCode(parserJson.parsingObject("miss_code").toString());
                                    pfGoodClass.setPfImgUrl(parserJson.parsingObject("pf_img").toString());
                                    pfGoodClass.setPfThemeType(parserJson.parsingObject("theme_type").toString());
                                    // pf_thum_img is optional. When it is absent, the setter is
                                    // skipped and the model keeps whatever it held before.
                                    String pfThumImg = parserJson.parsingObject("pf_thum_img");
                                    if (pfThumImg != null) {
                                        pfGoodClass.setPFThumImg(pfThumImg);
                                    }

                                    pfGoodList.add(pfGoodClass);
                                }
                            }

                            DataHandling(pfGoodList, recvID, sub_switch);
                            break;
                        }

                        case 3: {
                            PortFolioActivity portFolioActivity = ((PortFolioActivity) getRefView());

                            ArrayList<PortFolioMyClass> pfMyList = new ArrayList<PortFolioMyClass>();

                            PortFolioMyClass pfMyClass;
                            String strPFMy;

                            String edu_miss_state_my = parserJson.parsingObject("edu_miss_state");
                            portFolioActivity.setEduMissState(edu_miss_state_my);
                            parserJson.parsingObject("result");
                            parserJson.parsingObject("user_type_name");
                            parserJson.parsingObject("user_type");
                            String pf_confirm_my = parserJson.parsingObject("pf_confirm");
                            portFolioActivity.setPfConfirm(pf_confirm_my);
                            strPFMy = parserJson.parsingObject("portfolio_info");

                            strArr = parserJson.parsingArray(strPFMy);
                            if (strArr != null) {
                                for (int j = 0; j < strArr.size(); j++) {
                                    parserJson.chgJson(strArr.get(j));
                                    pfMyClass = new PortFolioMyClass();
                                    pfMyClass.setEduCode(parserJson.parsingObject("edu_code").toString());
                                    pfMyClass.setTeamCode(parserJson.parsingObject("team_code").toString());
                                    pfMyClass.setPfCode(parserJson.parsingObject("pf_code").toString());
                                    pfMyClass.setEduMisscode(parserJson.parsingObject("edu_miss_code").toString());
                                    pfMyClass.setUserCode(parserJson.parsingObject("user_code").toString());
                                    pfMyClass.setPfCount(parserJson.parsingObject("pf_count").toString());
                                    pfMyClass.setPfRegDate(parserJson.parsingObject("pf_reg_date").toString());
                                    pfMyClass.setPfGroup(parserJson.parsingObject("pf_group").toString());
                                    pfMyClass.setMissCode(parserJson.parsingObject("miss_code").toString());
                                    pfMyClass.setPfImgUrl(parserJson.parsingObject("pf_img").toString());
                                    pfMyClass.setPfThemeType(parserJson.parsingObject("theme_type").toString());
                                    // share_yn exists only in this layout. processAPI_92_SW_3
                                    // shows the first entry's value on the share button.
                                    pfMyClass.setPfShare(parserJson.parsingObject("share_yn").toString());

                                    pfMyList.add(pfMyClass);
                                }
                            }

                            DataHandling(pfMyList, recvID, sub_switch);
                            break;
                        }
                    }
                    break;

                case 100:
                    // All four sub_switch values parse the same liked-portfolio layout and go to
                    // the same processAPI_100_SW_1 path.
                    switch (sub_switch) {
                        case 1:
                        case 2:
                        case 3: // PF 좋아요 리스트 요청
                        case 4: // PF 더보기에서 좋아요 선택
                            ArrayList<GoodListItem> mGoodLists = new ArrayList<GoodListItem>();
                            GoodListItem goodlistItem;

                            parserJson.parsingObject("result");
                            String GoodList = parserJson.parsingObject("portfolio_info");
                            CLog.d("kcn", "Datahandling 100 :  "+ GoodList);
                            // When parsingArray returns null, an empty list is still delivered so
                            // that the paging logic in processAPI_100_SW_1 can react to it.
                            strArr = parserJson.parsingArray(GoodList);
                            if (strArr != null) {
                                for (int i = 0; i < strArr.size(); i++) {
                                    parserJson.chgJson(strArr.get(i));
                                    goodlistItem = new GoodListItem();
                                    goodlistItem.setmGoodThumb(parserJson.parsingObject("pf_thum_img").toString());
                                    goodlistItem.setmGoodTitle(parserJson.parsingObject("miss_name").toString());
                                    goodlistItem.setmGoodParty(parserJson.parsingObject("party_name").toString());
                                    goodlistItem.setmGoodUser(parserJson.parsingObject("user_name").toString());
                                    goodlistItem.setmGoodCount(parserJson.parsingObject("pf_good_cnt").toString());
                                    goodlistItem.setmGoodPFolio(parserJson.parsingObject("pf_code").toString());
                                    goodlistItem.setmGoodyn(parserJson.parsingObject("good_yn").toString());

                                    mGoodLists.add(goodlistItem);
                                }

                            }

                            DataHandling(mGoodLists, recvID, sub_switch);
                            break;
                    }
                    break;

                case 101:
                    // sub_switch 1 and 2 parse alike. They differ only in the activity that
                    // processAPI_101 targets: AdminBasicThemeRegActivity for 1 and
                    // AdminMyThemeRegActivity for 2.
                    switch(sub_switch) {
                        case 1:
                        case 2:
                            ArrayList<MissionListItem> mMissionListItems = new ArrayList<MissionListItem>();
                            MissionListItem missionItem;
                            MyLink myLink;
                            ArrayList<String> linkArr;
                            ArrayList<String> file_linkArr;


                            // Reads cat_code into th_code. A null ends parsing early with an empty
                            // list, which processAPI_101 treats as no missions and answers with a
                            // toast and a spinner hold.
                            String th_code = parserJson.parsingObject("cat_code");

                            if (th_code == null) {
                                DataHandling(mMissionListItems, recvID, sub_switch);
                                break;
                            }

                            // g_theme_cate_code : Category 1 2 3 4 : standard 1, 교육테마 2, 프로젝트 3, 체험분야 4
                            PelrolixConfig.instance().getGlobalRC().g_theme_cate_code = th_code.trim().toString();

                            // By this point the trimmed cat_code is already stored globally,
                            // before session_code is checked. The global category therefore
                            // changes even when this response goes on to deliver an empty list.
                            strJH.append(th_code+NEW_LINE)
                                    .append(parserJson.parsingObject("result_desc")+NEW_LINE)
                                    .append(parserJson.parsingObject("result")+NEW_LINE)
                                    .append(parserJson.parsingObject("th_img")+NEW_LINE)
                                    .append(parserJson.parsingObject("session_code")+NEW_LINE);
                            // session_code is read again for this check. A null gives the same
                            // early empty result as a missing cat_code.
                            if (parserJson.parsingObject("session_code") == null) {
                                DataHandling(mMissionListItems, recvID, sub_switch);
                                break;
                            }

                            strJH.append(parserJson.parsingObject("theme_type")+NEW_LINE)
                                    .append(parserJson.parsingObject("th_code")+NEW_LINE)
                                    .append(parserJson.parsingObject("th_name")+NEW_LINE)
                                    .append(parserJson.parsingObject("th_reg_date")+NEW_LINE)
                                    .append(parserJson.parsingObject("th_exp")+NEW_LINE);

                            strJH.append("\nSTART 1st JOSNArray------------\n");
                            // data is read while the top-level object is still current; the loop
                            // then switches the parser to each mission in turn.
                            String data = parserJson.parsingObject("data");
                            strArr = parserJson.parsingArray(data);

                            for (int i = 0; strArr != null && i < strArr.size(); i++) {
                                missionItem = new MissionListItem();
                                parserJson.chgJson(strArr.get(i));
                                missionItem.setMissionLevel(parserJson.parsingObject("mission_level"));
                                // The thumbnail is read twice and trimmed. A mission whose
                                // thumbnail is missing, or blank after trimming, is dropped
                                // entirely, not just left without an image.
                                String img_url = parserJson.parsingObject("mission_thumb") == null ? null : parserJson.parsingObject("mission_thumb").trim();
                                if (img_url != null && !img_url.equals("")) {
                                    missionItem.setmMissionThumb(img_url);

                                    missionItem.setMissionTitle(parserJson.parsingObject("mission_title"));
                                    missionItem.setMissionCode(parserJson.parsingObject("mission_code"));
                                    missionItem.setMissionDesc(parserJson.parsingObject("mission_desc"));

                                    // data, link_data, file_link_data
                                    linkArr = parserJson.parsingArray(parserJson.parsingObject("link_data"));
                                    file_linkArr = parserJson.parsingArray(parserJson.parsingObject("file_link_data"));
                                    int j;
                                    // Plain links are added first and file links after them, into
                                    // the same list on the mission, so the item holds links and
                                    // then files.
                                    if (linkArr != null) {
                                        for (j = 0; j < linkArr.size(); j++) {
                                            myLink = new MyLink();
                                            parserJson.chgJson(linkArr.get(j));
                                            myLink.setTitle(parserJson.parsingObject("link_title"));
                                            myLink.setUrl(parserJson.parsingObject("link_url"));
                                            myLink.setType(parserJson.parsingObject("link_type"));
                                            missionItem.addMyLink(myLink);
                                        }
                                    }
                                    if (file_linkArr != null) {
                                        for (j = 0; j < file_linkArr.size(); j++) {
                                            myLink = new MyLink();
                                            parserJson.chgJson(file_linkArr.get(j));
                                            myLink.setTitle(parserJson.parsingObject("link_title"));
                                            myLink.setUrl(parserJson.parsingObject("link_url"));
                                            myLink.setType(parserJson.parsingObject("link_type"));
                                            missionItem.addMyLink(myLink);
                                        }
                                    }

                                    mMissionListItems.add(missionItem);
                                }
                            }

                            // For sub_switch 1 and 2, every path through this case calls
                            // DataHandling exactly once: the two early exits and this final call.
                            DataHandling(mMissionListItems, recvID, sub_switch);
                            break;
                    }
                    break;

                case 102:
                    // sub_switch 1 and 3 share one block and 2 has an identical copy. DataHandling
                    // then sends 1, 2 and 3 to three different activities.
                    switch (sub_switch) {
                        case 1:
                        case 3: {
                            EduPerson pi;
                            ArrayList<EduPerson> piArr = new ArrayList<EduPerson>();

                            strJH.append(parserJson.parsingObject("result") + NEW_LINE)
                                    .append(parserJson.parsingObject("user_code") + NEW_LINE)
                                    .append("\nSTART 1st JOSNArray------------\n");

                            String orgInfo = parserJson.parsingObject("org_info");
                            // org_info is used here without a null check on strArr, so the
                            // response must carry it as an array.
                            strArr = parserJson.parsingArray(orgInfo);
                            for (int i=0; i<strArr.size(); i++) {
                                pi = new EduPerson();
                                parserJson.chgJson(strArr.get(i));
                                pi.setOrgName(parserJson.parsingObject("org_name"));
                                pi.setPartyCode(parserJson.parsingObject("party_code"));
                                // Each entry's user_code is stored as the session code on
                                // EduPerson, and user_org_code as its org code.
                                pi.setSessionCode(parserJson.parsingObject("user_code"));
                                pi.setOrgCode(parserJson.parsingObject("user_org_code"));
                                pi.setPartyName(parserJson.parsingObject("party_name"));

                                piArr.add(pi);
                            }

                            DataHandling(piArr, recvID, sub_switch);
                            break;
                        }

                        // QuickConfActivity.java
                        case 2: {
                            EduPerson pi;
                            ArrayList<EduPerson> piArr = new ArrayList<EduPerson>();

                            strJH.append(parserJson.parsingObject("result") + NEW_LINE)
                                    .append(parserJson.parsingObject("user_code") + NEW_LINE)
                                    .append("\nSTART 1st JOSNArray------------\n");

                            String orgInfo = parserJson.parsingObject("org_info");
                            strArr = parserJson.parsingArray(orgInfo);
                            for (int i=0; i<strArr.size(); i++) {
                                pi = new EduPerson();
                                parserJson.chgJson(strArr.get(i));
                                pi.setOrgName(parserJson.parsingObject("org_name"));
                                pi.setPartyCode(parserJson.parsingObject("party_code"));
                                pi.setSessionCode(parserJson.parsingObject("user_code"));
                                pi.setOrgCode(parserJson.parsingObject("user_org_code"));
                                pi.setPartyName(parserJson.parsingObject("party_name"));

                                piArr.add(pi);
                            }

                            DataHandling(piArr, recvID, sub_switch);
                            break;
                        }
                    }
                    break;

                // 사용자 소속 정보 및 출결 정보
                case 104: {
                    // Writes the user's organization, party, parent and attendance details into
                    // the global user record, then starts the theme screen's follow-up loading.
                    // The reference must be a ThemeFragment for every sub_switch.
                    parserJson.parsingObject("result");
                    String user_org_code = parserJson.parsingObject("user_org_code");
                    // user_org_code, party_name, org_name and user_name are required: toString on
                    // a null from parsingObject throws here.
                    PelrolixConfig.instance().getGlobalUC().g_user_org_code = user_org_code.toString();
                    String party_code = parserJson.parsingObject("party_code");
                    // sub_switch 2 keeps the manager party and org codes from PelrolixConfig
                    // instead of the response values, although the response's party and org names
                    // are still stored.
                    if (sub_switch == 2) {
                        PelrolixConfig.instance().getGlobalUC().g_party_code = PelrolixConfig.get_manager_party_code();
                    } else {
                        PelrolixConfig.instance().getGlobalUC().g_party_code = party_code.toString();
                    }
                    CLog.d("kcn", "party_code : " + PelrolixConfig.instance().getGlobalUC().g_party_code);
                    String party_name = parserJson.parsingObject("party_name");
                    PelrolixConfig.instance().getGlobalUC().g_party_name = party_name.toString();
                    String org_code = parserJson.parsingObject("org_code");
                    if (sub_switch == 2) {
                        PelrolixConfig.instance().getGlobalUC().g_org_code = PelrolixConfig.get_manager_org_code();
                    } else {
                        PelrolixConfig.instance().getGlobalUC().g_org_code = org_code.toString();
                    }
                    CLog.d("kcn", "org_code : " + PelrolixConfig.instance().getGlobalUC().g_org_code);
                    String org_name = parserJson.parsingObject("org_name");
                    PelrolixConfig.instance().getGlobalUC().g_org_name = org_name.toString();
                    CLog.d("kcn", "g_org_name : " + PelrolixConfig.instance().getGlobalUC().g_org_name);
                    String user_name = parserJson.parsingObject("user_name");
                    PelrolixConfig.instance().getGlobalUC().g_user_name = user_name.toString();

                    // Parent fields are optional. A missing one leaves the previous global value
                    // in place rather than clearing it.
                    String parent_code = parserJson.parsingObject("parent_code");
                    if (parent_code != null) {
                        PelrolixConfig.instance().getGlobalUC().g_parent_code = parent_code.toString();
                        CLog.d("kcn", "g_parent_code : " + PelrolixConfig.instance().getGlobalUC().g_parent_code);
                    }
                    String parent_user_name = parserJson.parsingObject("parent_user_name");
                    if (parent_user_name != null) {
                        PelrolixConfig.instance().getGlobalUC().g_parent_user_name = parent_user_name.toString();
                        CLog.d("kcn", "g_parent_user_name : " + PelrolixConfig.instance().getGlobalUC().g_parent_user_name);
                    }
                    String parent_user_email = parserJson.parsingObject("parent_user_email");
                    if (parent_user_email != null) {
                        PelrolixConfig.instance().getGlobalUC().g_parent_user_email = parent_user_email.toString();
                        CLog.d("kcn", "g_parent_user_email : " + PelrolixConfig.instance().getGlobalUC().g_parent_user_email);
                    }

                    // 출결 정보가 없으면 "0"
                    String attendance_go = parserJson.parsingObject("attendance_go");
                    if (attendance_go == null) {
                        PelrolixConfig.instance().getGlobalUC().g_attendance_go = "0";
                    } else {
                        PelrolixConfig.instance().getGlobalUC().g_attendance_go = attendance_go.toString();
                    }
                    CLog.d("ijk", "attendance_go : " + PelrolixConfig.instance().getGlobalUC().g_attendance_go);
                    // The same rule, turning null into "0", applies to all four attendance values,
                    // so the global record never holds null for them after this case.
                    String attendance_go_time = parserJson.parsingObject("attendance_go_time");
                    if (attendance_go_time == null) {
                        PelrolixConfig.instance().getGlobalUC().g_attendance_go_time = "0";
                    } else {
                        PelrolixConfig.instance().getGlobalUC().g_attendance_go_time = attendance_go_time.toString();
                    }
                    CLog.d("ijk", "attendance_go_time : " + PelrolixConfig.instance().getGlobalUC().g_attendance_go_time);
                    String attendance_leave = parserJson.parsingObject("attendance_leave");
                    if (attendance_leave == null) {
                        PelrolixConfig.instance().getGlobalUC().g_attendance_leave = "0";
                    } else {
                        PelrolixConfig.instance().getGlobalUC().g_attendance_leave = attendance_leave.toString();
                    }
                    CLog.d("ijk", "attendance_leave : " + PelrolixConfig.instance().getGlobalUC().g_attendance_leave);
                    String attendance_leave_time = parserJson.parsingObject("attendance_leave_time");
                    if (attendance_leave_time == null) {
                        PelrolixConfig.instance().getGlobalUC().g_attendance_leave_time = "0";
                    } else {
                        PelrolixConfig.instance().getGlobalUC().g_attendance_leave_time = attendance_leave_time.toString();
                    }
                    CLog.d("ijk", "attendance_leave_time : " + PelrolixConfig.instance().getGlobalUC().g_attendance_leave_time);

                    // Each attendance_list entry becomes a BeaconMissionInfo built from uuid,
                    // major and minor, plus its tag.
                    ArrayList<String> attendanceArr = parserJson.parsingArray(parserJson.parsingObject("attendance_list"));
                    PelrolixConfig.AttendanceConf attendanceConf = new PelrolixConfig.AttendanceConf();
                    ArrayList<BeaconMissionInfo> attendanceInfoList = new ArrayList<BeaconMissionInfo>();
                    if (attendanceArr != null) {
                        for (int i = 0; i < attendanceArr.size(); i++) {
                            parserJson.chgJson(attendanceArr.get(i));
                            String uuid = parserJson.parsingObject("uuid");
                            String major = parserJson.parsingObject("major");
                            String minor = parserJson.parsingObject("minor");
                            BeaconMissionInfo attendanceInfo = new BeaconMissionInfo(uuid, major, minor);
                            attendanceInfo.setBeacon_tag(parserJson.parsingObject("tag"));
                            attendanceInfoList.add(attendanceInfo);
                        }
                        attendanceConf.setAttendanceInfoList(attendanceInfoList);
                    } else {
                        // 출결 비콘이 없을 때는 빈 정보 하나를 넣는다
                        BeaconMissionInfo attendanceInfo = new BeaconMissionInfo("", "", "");
                        // When parsingArray returns null, the list handed on therefore holds
                        // exactly one entry with empty strings, not zero entries.
                        attendanceInfo.setBeacon_tag("");
                        attendanceInfoList.add(attendanceInfo);
                        attendanceConf.setAttendanceInfoList(attendanceInfoList);
                    }
                    // Replaces the global attendance configuration as a whole, with the list built
                    // above.
                    PelrolixConfig.instance().setGloablATC(attendanceConf);

                    // Runs in this order: request 105 is sent with the fragment as reference, the
                    // list view is initialized, user type 2 or 3 (mUserType, fixed at
                    // construction) gets the average-progress call, and the attendance service
                    // starts last.
                    ThemeFragment frgTheme = ((ThemeFragment) getRefView());
                    frgTheme.getRefMain().sndMainReqHTTP(105, frgTheme, 1);
                    frgTheme.getRefMain().mk_onInitListView();
                    if (mUserType == 2 || mUserType == 3) {
                        frgTheme.getProgressThemeAvgWhenStudent();
                    }
                    frgTheme.getRefMain().startAttendanceService();
                    break;
                }

                case 105:
                    // Only sub_switch 1 is handled; it rebuilds the global education list from
                    // edu_codes.
                    switch(sub_switch) {
                        case 1: // All Loading (main theme)

                            // clear overlapped data
                            String rcv_edu_code;
                            // edu_codes is read before the global list is cleared, and both happen
                            // before the loop switches the parser to each entry.
                            rcv_edu_code = parserJson.parsingObject("edu_codes");
                            // The global list is emptied even if the response turns out to have no
                            // entries, so other cases that index into it see an empty list after a
                            // failed load.
                            if (!PelrolixConfig.instance().getGlobalEC().isEmpty())
                                PelrolixConfig.instance().getGlobalEC().clear();

                            // paring data received
                            strArr = parserJson.parsingArray(rcv_edu_code);

                            // A null array ends the case with an empty global list, a refreshed
                            // adapter and a short toast; no entries are added.
                            if (strArr == null)
                            {
                                ThemeFragment frgMain = ((ThemeFragment)getRefView());
                                frgMain.refreshEduAdapter();
                                Toast.makeText(frgMain.mContext, R.string.datahan_op1, Toast.LENGTH_SHORT).show();
                                break;
                            }

                            PelrolixConfig.EduConf eduConfig;
                            // Index i is also the key into the locally stored custom-course lists
                            // below. Stored settings therefore line up with entries by their
                            // position in this response, not by edu_code.
                            for (int i=0; i<strArr.size(); i++) {
                                // 교육 코드 추가
                                eduConfig = new PelrolixConfig.EduConf();
                                parserJson.chgJson(strArr.get(i));
                                eduConfig.g_edu_code = parserJson.parsingObject("edu_code");
                                eduConfig.g_edu_name = parserJson.parsingObject("edu_name");
                                eduConfig.g_edu_exp = parserJson.parsingObject("edu_exp");
                                eduConfig.g_edu_img = parserJson.parsingObject("edu_img");
                                eduConfig.g_edu_thum_img = parserJson.parsingObject("edu_thum_img");
                                eduConfig.g_edu_cate_code = parserJson.parsingObject("cat_code");
                                eduConfig.g_edu_cate_name = parserJson.parsingObject("cat_name");
                                eduConfig.g_edu_th_code = parserJson.parsingObject("th_code");
                                CLog.d("JH", "th_code ? "+ parserJson.parsingObject("th_code"));
                                eduConfig.g_edu_th_name = parserJson.parsingObject("th_name");
                                eduConfig.g_edu_th_type = parserJson.parsingObject("theme_type");
                                eduConfig.g_edu_expose = parserJson.parsingObject("disp_yn");
                                eduConfig.g_login_security_code = parserJson.parsingObject("login_security_code");
                                // g_is_shortest_path is compared with equals right below, so
                                // is_course must be present in every entry.
                                eduConfig.g_is_shortest_path = parserJson.parsingObject("is_course");

                                // The three course lists are cleared before any course data is
                                // read, so an entry whose is_course is not "Y" carries empty
                                // lists.
                                eduConfig.g_shortest_path_list_title.clear();
                                eduConfig.g_shortest_path_list_index_json.clear();
                                eduConfig.g_course_custom_sequence.clear();
                                // 이동 최단거리 사용여부
                                if (eduConfig.g_is_shortest_path.equals("Y")) {
                                    // DB 이름 받기
                                    eduConfig.g_shortest_path_db_file = parserJson.parsingObject("course_db");
                                    // 코스 미션 개수 받기
                                    eduConfig.g_shortest_path_mission_count = parserJson.parsingObject("course_mission_no");

                                    // 탭 별 최단 거리 코스의 명칭과 시퀀스를 받기 위한 어레이
                                    ArrayList<String> coursejsonArr = parserJson.parsingArray(parserJson.parsingObject( "course_list_info" ));
                                    // Each course_list_info element gives one tab title and its
                                    // mission sequence. A JSONException is caught per element, so
                                    // one bad element does not stop the others.
                                    if (coursejsonArr != null)
                                        for (int idx = 0; idx < coursejsonArr.size(); idx++) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(coursejsonArr.get(idx));

                                                // 타이틀 받기
                                                eduConfig.g_shortest_path_list_title.add(jsonObject.getString("title"));

                                                // 시퀀스 (List<Integer>) 받기
                                                JSONArray jsonArr = jsonObject.getJSONArray("course_sequence");
                                                List<Integer> intArr = new ArrayList<Integer>();
                                                for (int numOfMission = 0; numOfMission < jsonArr.length(); numOfMission++) {
                                                    // Sequence values arrive as strings and are parsed
                                                    // to int. A non-numeric value throws
                                                    // NumberFormatException, which the JSONException
                                                    // catch does not cover.
                                                    intArr.add(Integer.parseInt(jsonArr.getString(numOfMission)));
                                                }

                                                // Sorted ascending before storing, so the server's
                                                // order is not kept: a sequence of "5", "2", "9" is
                                                // stored as [2,5,9].
                                                Collections.sort(intArr);

                                                JSONArray jArr = new JSONArray(intArr);
                                                eduConfig.g_shortest_path_list_index_json.add(jArr);

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                    // course_custom_yn is read only for course entries, and it
                                    // must be present because equals is called on it next.
                                    eduConfig.g_course_custom_yn = parserJson.parsingObject("course_custom_yn");

                                    if (eduConfig.g_course_custom_yn.equals("Y")) {
                                        ArrayList<String> coursejsonArr2 = parserJson.parsingArray(parserJson.parsingObject( "course_custom_sequence" ));
                                        if (coursejsonArr2 != null) {
                                            // 미션 개수가 다를 경우 커스텀 모드 실행하지 않도록 처리.
                                            if (coursejsonArr2.size() != Integer.parseInt(eduConfig.g_shortest_path_mission_count)) {
                                                eduConfig.g_course_custom_yn = "N";
                                            } else {
                                                for (int idx = 0; idx < coursejsonArr2.size(); idx++) {
                                                    eduConfig.g_course_custom_sequence.add(Integer.parseInt(coursejsonArr2.get(idx)));
                                                }
                                            }
                                        }
                                    }

                                    // Init Custom Course List Sequence if it needs
                                    if ( (PelrolixConfig.instance().getCourseCustomYnLocal() != null) &&
                                            i < PelrolixConfig.instance().getCourseCustomYnLocal().size() &&
                                            PelrolixConfig.instance().getCourseCustomYnLocal().get(i) != null &&
                                            PelrolixConfig.instance().getCourseCustomYnLocal().get(i).equals("Y")) {
                                        // A locally stored "Y" at the same index overrides the
                                        // server: the custom flag becomes "Y" and the sequence is
                                        // swapped for the stored one for index i. This happens
                                        // even when the server sent "N" or a mismatched count.
                                        eduConfig.g_course_custom_yn = "Y";
                                        eduConfig.g_course_custom_sequence.clear();
                                        eduConfig.g_course_custom_sequence =
                                                PelrolixConfig.instance().getCourseCustomSequenceLocal().get(i);
                                    }

                                }

                                // 미션단계 이벤트 url
                                eduConfig.g_is_event = parserJson.parsingObject("event_exist");
                                // Event, explanation image, file, accuracy, audio guide and price
                                // fields are read for every entry, whether or not it is a course.
                                eduConfig.g_event_url = parserJson.parsingObject("event_info");
                                eduConfig.g_explain_img = parserJson.parsingObject("explain_img");
                                eduConfig.g_file_address = parserJson.parsingObject("file_address");
                                eduConfig.g_dolbal_accuracy = parserJson.parsingObject("a_dolbal_accuracy");
                                eduConfig.g_detail_view_accuracy = parserJson.parsingObject("a_audio_accuracy");

                                eduConfig.g_is_audio_guide = parserJson.parsingObject("audio_guide_yn");

                                // edu_price is what case 106 later compares with "0" for the entry
                                // at g_EduListIndex.
                                eduConfig.g_edu_price = parserJson.parsingObject("edu_price");

                                // 시계방향 지도 회전 사용여부
                                eduConfig.g_is_map_guide = "N";

                                // g_is_map_guide was set to "N" just above, whatever the response
                                // says. file_version is read here and may be replaced below.
                                eduConfig.g_file_version = parserJson.parsingObject("file_version");

                                // REAL and TEST server types keep the response values. Any other
                                // type replaces explanation image, file address and file version
                                // by position: entry 0 gets version "1", entry 1 gets "21" and all
                                // later entries get "33".
                                if (PelrolixConfig.mServerType == PelrolixConfig.ServerType.REAL) {
                                    // 실제 실사용
                                }
                                else if (PelrolixConfig.mServerType == PelrolixConfig.ServerType.TEST){
                                    // 테스트용
                                }
                                else {
                                    // 개발용 - 이미지 테스트
                                    if (i==0) {
                                        eduConfig.g_explain_img = "http://files.example/mytheme_thumb/sample.PNG";
                                        eduConfig.g_file_address = "http://files.example/link_template/sample.zip";
                                        eduConfig.g_file_version = "1";
                                    }
                                    else if (i==1) {
                                        eduConfig.g_explain_img = "http://files.example/mytheme_thumb/sample.PNG";
                                        eduConfig.g_file_address = "http://files.example/link_template/sample.zip";
                                        eduConfig.g_file_version = "21";
                                    }
                                    else {
                                        eduConfig.g_explain_img = "http://files.example/mytheme_thumb/sample.PNG";
                                        eduConfig.g_file_address = "http://files.example/link_template/sample.zip";
                                        eduConfig.g_file_version = "33";
                                    }
                                }

                                // Entries are appended in response order, so the g_EduListIndex
                                // used by cases 106 and 109 refers to a position in this list.
                                PelrolixConfig.instance().getGlobalEC().add(eduConfig);
                            }

                            // The fragment is refreshed only once, after all entries have been
                            // added.
                            ThemeFragment frgMain = ((ThemeFragment)getRefView());
                            frgMain.refreshEduAdapter();
                            break;
                    }
                    break;

                case 106: {
                    // Five sub_switch values are accepted. The same value reaches
                    // mk_onReqTeamSelect unchanged unless isExpiration is "2".
                    if (sub_switch != 1 && sub_switch != 2 && sub_switch != 3 && sub_switch != 4 && sub_switch != 5) {
                        break;
                    }
                    // g_IsTeamSel starts from isteam here but can be overwritten twice further
                    // down: to "0" when there is no team code, then to "1" when isExpiration is
                    // "2".
                    PelrolixConfig.instance().getGlobalTC().g_IsTeamSel = parserJson.parsingObject("isteam");
                    CLog.d("JH", "Api 106 isTeam : "+ parserJson.parsingObject("isteam"));
                    PelrolixConfig.instance().getGlobalTC().g_team_code = parserJson.parsingObject("team_code");
                    CLog.d("JH", "Api 106 team_code : "+ parserJson.parsingObject("team_code"));
                    PelrolixConfig.instance().getGlobalTC().g_team_name = parserJson.parsingObject("team_name");
                    CLog.d("JH", "Api 106 team_name : "+ parserJson.parsingObject("team_name"));
                    PelrolixConfig.instance().getGlobalTC().g_team_type = parserJson.parsingObject("team_type");

                    // 무료 교육은 고정 가입 코드 사용
                    int eduListIndex = PelrolixConfig.instance().getGlobalCP().g_EduListIndex;
                    // Depends on case 105 having filled the global education list: g_EduListIndex
                    // must be a valid position, and that entry's edu_price must be non-null. A
                    // price of "0" uses the fixed join code in place of edu_join_code.
                    if (PelrolixConfig.instance().getGlobalEC().get(eduListIndex).g_edu_price.equals("0")) {
                        PelrolixConfig.instance().getGlobalTC().g_edu_join_code = "12345";
                    } else {
                        PelrolixConfig.instance().getGlobalTC().g_edu_join_code = parserJson.parsingObject("edu_join_code");
                    }
                    CLog.d("JH", "Api 106 edu_join_code : "+ parserJson.parsingObject("edu_join_code"));
                    PelrolixConfig.instance().getGlobalTC().g_isExpiration = parserJson.parsingObject("isExpiration");
                    CLog.d("JH", "Api 106 isExpiration : "+ parserJson.parsingObject("isExpiration"));
                    String giftYn = parserJson.parsingObject("gift_receive_yn");
                    // A missing gift_receive_yn defaults to "N".
                    if (giftYn == null)
                        PelrolixConfig.instance().getGlobalTC().g_gift_receive_yn = "N";
                    else
                        PelrolixConfig.instance().getGlobalTC().g_gift_receive_yn = giftYn;
                    CLog.d("JH", "Api 106 gift_receive_yn : "+ parserJson.parsingObject("gift_receive_yn"));

                    // Both a real null and the literal string "null" count as no team and reset
                    // the selection flag to "0".
                    if (PelrolixConfig.instance().getGlobalTC().g_team_code == null ||
                            PelrolixConfig.instance().getGlobalTC().g_team_code.equals("null")) {
                        PelrolixConfig.instance().getGlobalTC().g_IsTeamSel = "0";
                    }

                    // The ticket and code-use fields are copied without defaults and may stay
                    // null.
                    PelrolixConfig.instance().getGlobalTC().g_is_union_pay = parserJson.parsingObject("ticket_code");
                    PelrolixConfig.instance().getGlobalTC().g_use_union_pay = parserJson.parsingObject("ticket_confirm_yn");
                    PelrolixConfig.instance().getGlobalTC().g_code_use_number = parserJson.parsingObject("code_use_no");

                    ThemeFragment frgTeamSel = ((ThemeFragment)getRefView());
                    // isExpiration must be present. "2" skips team selection: the flag is forced
                    // to "1" and the mission list is set up directly. Any other value goes to
                    // mk_onReqTeamSelect with the original sub_switch.
                    if (PelrolixConfig.instance().getGlobalTC().g_isExpiration.equals("2")) {
                        PelrolixConfig.instance().getGlobalTC().g_IsTeamSel = "1";
                        frgTeamSel.mk_onSetEduMissionList();
                        break;
                    }
                    frgTeamSel.mk_onReqTeamSelect(sub_switch);
                    break;
                }

                case 107:
                    switch (sub_switch) {
                        case 2:
                            // result must be present. "0" with a team_code marks the team as
                            // selected, stores the code and sets up the mission list; "4000",
                            // "101", "102" and "103" each show their own message. Other codes, or
                            // "0" without a team_code, change nothing.
                            String resultCode = parserJson.parsingObject("result");
                            ThemeFragment frgTeam = ((ThemeFragment)getRefView());
                            if (resultCode.equals("0")) {
                                String team_code = parserJson.parsingObject("team_code");
                                if (team_code != null) {
                                    PelrolixConfig.instance().getGlobalTC().g_IsTeamSel = "1";
                                    PelrolixConfig.instance().getGlobalTC().g_team_code = team_code;
                                    frgTeam.mk_onSetEduMissionList();
                                }
                            }
                            // 인원 초과
                            else if (resultCode.equals("4000")) {
                                // This toast uses a literal message and getApplicationContext,
                                // while the three below use string resources and mContext.
                                Toast.makeText(frgTeam.getApplicationContext(),"인원이 초과되었습니다", Toast.LENGTH_SHORT).show();
                            }
                            else if (resultCode.equals("101")) {
                                Toast.makeText(frgTeam.mContext,R.string.war_15,Toast.LENGTH_SHORT).show();
                            }
                            else if (resultCode.equals("102")) {
                                Toast.makeText(frgTeam.mContext,R.string.war_16,Toast.LENGTH_SHORT).show();
                            }
                            else if (resultCode.equals("103")) {
                                Toast.makeText(frgTeam.mContext,R.string.war_17,Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                    break;

                case 108:
                    switch (sub_switch) {
                        case 1:
                            // A missing or empty edu_codes keeps the previous global team list and
                            // shows no popup. Otherwise the list is cleared and rebuilt before the
                            // popup opens.
                            String eduCodes = parserJson.parsingObject("edu_codes");
                            ArrayList<String> mTmpTeamList = parserJson.parsingArray(eduCodes);
                            if (mTmpTeamList != null && !mTmpTeamList.isEmpty()) {
                                PelrolixConfig.TeamList tmpEdu;
                                PelrolixConfig.instance().getGlobalTL().clear();

                                // Each entry pairs an edu_code with a team code and name, added in
                                // response order.
                                for (int i = 0; i < mTmpTeamList.size(); i++) {
                                    tmpEdu = new PelrolixConfig.TeamList();
                                    parserJson.chgJson(mTmpTeamList.get(i));
                                    tmpEdu.g_edu_code = parserJson.parsingObject("edu_code");
                                    tmpEdu.g_team_code = parserJson.parsingObject("team_code");
                                    tmpEdu.g_team_name = parserJson.parsingObject("team_name");
                                    PelrolixConfig.instance().getGlobalTL().add(tmpEdu);
                                }

                                // Display About Team Select Popup
                                ((ThemeFragment)getRefView()).mk_onDisplayTeamSelect();
                            }
                            break;
                    }
                    break;

                case 109: {
                    // The beacon flag is reset before sub_switch is checked, so an unhandled
                    // sub_switch still leaves it false.
                    PelrolixConfig.instance().getGlobalCP().g_isCurrentEduInlcudedBeaconMission = false;
                    // The reference must be a MissionListFragment for every sub_switch, because it
                    // is cast and used before sub_switch is checked.
                    MissionListFragment frgMission1 = ((MissionListFragment) getRefView());
                    frgMission1.stopProgressDialogShowing();

                    if (sub_switch != 1) {
                        break;
                    }

                    // All four global mission lists are emptied before parsing, so a response
                    // whose data is null leaves them empty and only logs an error.
                    if (PelrolixConfig.instance().getGloablEMC().size() > 0) {
                        PelrolixConfig.instance().getGloablEMC().clear();
                    }

                    if (PelrolixConfig.instance().getGloablEMC_Detail_View().size() > 0) {
                        PelrolixConfig.instance().getGloablEMC_Detail_View().clear();
                    }

                    // data is read before any chgJson, while the response object is still current.
                    String cdata = parserJson.parsingObject("data");

                    CLog.d("kcn", "109 tmpStr : "+cdata);

                    if (PelrolixConfig.instance().getDolbalMissionIndex().size() > 0)
                        PelrolixConfig.instance().getDolbalMissionIndex().clear();

                    if (PelrolixConfig.instance().getDolbalMissionStatus().size() > 0)
                        PelrolixConfig.instance().getDolbalMissionStatus().clear();

                    strArr = parserJson.parsingArray(cdata);

                    if (strArr != null) {
                        // clearList holds one flag per mission, all false until the saved indices
                        // below mark some of them true.
                        ArrayList<Boolean> clearList = new ArrayList<Boolean>();
                        for (int i = 0; i < strArr.size(); i++) {
                            clearList.add(i,false);
                        }

                        // 클리어 되었던 미션의 인덱스를 불러온다.
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(frgMission1.getActivity().getApplicationContext());
                        // The key joins the user's email id, the current education's edu_code and
                        // a fixed suffix with underscores, so cleared missions are kept per user
                        // and per education. It needs a valid g_EduListIndex into the list from
                        // case 105.
                        String loadKey = PelrolixConfig.instance().getEmailId() +
                                "_" + PelrolixConfig.instance().getGlobalEC().get(PelrolixConfig.instance().getGlobalCP().g_EduListIndex).g_edu_code +
                                "_mission_clear_index";
                        String loadJson = sp.getString(loadKey, "NotFound");

                        CLog.d("ijk_msg", "loadMissionClearIndex and " + loadKey + " -> " + loadJson);

                        // Three values mean nothing was saved: the default "NotFound", an empty
                        // JSON array "[]" and an empty string.
                        if ((!loadJson.equals("NotFound")) && (!loadJson.equals("[]")) && (!loadJson.equals(""))) {
                            // Brackets and all whitespace are stripped, turning a JSON-style array
                            // into bare comma-separated numbers.
                            loadJson = loadJson.replaceAll("\\[", "").replaceAll("\\]", "").replaceAll("\\s", "");
                            // loadJson : 0,6,2
                            String[] clearArr = loadJson.split(",");
                            // Example: with saved text "[0, 6, 2]" and 5 missions, the split gives
                            // 0, 6 and 2. Indices 0 and 2 are marked cleared, 6 is dropped as out
                            // of range, and a non-numeric piece is only logged.
                            for (int i = 0; i < clearArr.length; i++) {
                                try {
                                    int clearIndex = Integer.parseInt(clearArr[i]);
                                    if (clearIndex >= 0 && clearIndex < clearList.size()) {
                                        clearList.set(clearIndex,true);
                                    }
                                } catch (NumberFormatException e) {
                                    CLog.d("ijk_msg", "loadMissionClearIndex NumberFormatException found!!!");
                                }
                            }
                        }

                        PelrolixConfig.EduMissionConf eduMissConf;
                        // current_Count counts the dolbal missions seen so far, and lock_Count
                        // flips to 1 at the first uncleared ordinary mission. Together they decide
                        // each button's state and number.
                        int current_Count = 0;
                        int lock_Count = 0;
                        for (int i = 0; i < strArr.size(); i++) {
                            parserJson.chgJson(strArr.get(i));
                            eduMissConf = new PelrolixConfig.EduMissionConf();
                            // The server status is read first and is overridden with "4" when the
                            // saved index marks the mission as cleared, so a locally saved clear
                            // takes precedence over the server.
                            eduMissConf.g_mission_status = parserJson.parsingObject("edu_miss_state");
                            // 저장된 클리어 인덱스면 클리어 처리
                            if (clearList.get(i)) {
                                eduMissConf.g_mission_status = "4";
                            }
                            eduMissConf.g_mission_level = parserJson.parsingObject("mission_level");
                            eduMissConf.g_mission_thumb = parserJson.parsingObject("mission_thumb");
                            eduMissConf.g_mission_title = parserJson.parsingObject("mission_title");
                            eduMissConf.g_mission_code = parserJson.parsingObject("mission_code");
                            eduMissConf.g_mission_percent = parserJson.parsingObject("mission_percent");
                            eduMissConf.g_mission_theme_type = parserJson.parsingObject("theme_type");
                            eduMissConf.g_mission_desc = parserJson.parsingObject("mission_desc");

                            // isbeacon starts at "0" and turns "1" only when beacon_list parses to
                            // a non-null array further down.
                            eduMissConf.g_mission_isbeacon = "0";

                            eduMissConf.g_mission_beacon_status = parserJson.parsingObject("beacon_status");
                            // beacon_status must be present. "1" marks the mission open; any other
                            // value leaves g_mission_isopen untouched here.
                            if (eduMissConf.g_mission_beacon_status.equals("1")) {
                                eduMissConf.g_mission_isopen = true;
                            }

                            eduMissConf.g_mission_mission_kind = parserJson.parsingObject("miss_kind");
                            //  미션이 돌발 미션인 경우.
                            if (eduMissConf.g_mission_mission_kind.equals("2")) {

                                // Dolbal missions are recorded by index i and get one status entry
                                // each: 2 when cleared, 1 when open, 0 otherwise.
                                // getDolbalMissionIndex and getDolbalMissionStatus therefore grow
                                // to the same length.
                                PelrolixConfig.instance().getDolbalMissionIndex().add(i);
                                current_Count++;

                                // 클리어된 돌발 미션인 경우.
                                if (eduMissConf.g_mission_status.equals("4")) {
                                    PelrolixConfig.instance().getDolbalMissionStatus().add(2);
                                    frgMission1.setMissionButtonState(i, 2, -1);
                                }
                                else {
                                    // 돌발 미션이 열린 경우
                                    if (eduMissConf.g_mission_isopen) {
                                        PelrolixConfig.instance().getDolbalMissionStatus().add(1);
                                        frgMission1.setMissionButtonState(i, 1, -1);
                                    }
                                    else {
                                        PelrolixConfig.instance().getDolbalMissionStatus().add(0);
                                        // Numbering skips dolbal missions. For the sequence
                                        // ordinary, dolbal, ordinary, the expression i + 1 -
                                        // current_Count gives 1, 1 and 2, since current_Count is
                                        // 0, 1 and 1 when each mission is reached.
                                        frgMission1.setMissionButtonState(i, 0, i + 1 - current_Count);
                                    }
                                }

                            }
                            // 미션이 돌발 미션이 아닌 경우
                            else {
                                // 클리어된 미션인 경우.
                                if (eduMissConf.g_mission_status.equals("4")) {
                                    frgMission1.setMissionButtonState(i, 2, -1);
                                }
                                // 클리어 안 된 미션일 경우.
                                else {
                                    // 첫 번째 미션
                                    if (lock_Count == 0) {
                                        // Only the first uncleared ordinary mission gets state 1.
                                        // Every later uncleared one gets state 0, so at most one
                                        // ordinary mission per response is in state 1.
                                        frgMission1.setMissionButtonState(i, 1, i + 1 - current_Count);
                                        lock_Count = 1;
                                    }
                                    // 2순위 이후 미션
                                    else {
                                        frgMission1.setMissionButtonState(i, 0, i + 1 - current_Count);
                                    }
                                }
                            }

                            eduMissConf.g_mission_edu_miss_code = parserJson.parsingObject("edu_miss_code");

                            // beacon_list is read while the mission is still the current object.
                            // The loop below switches the parser to each beacon entry, and no more
                            // mission fields are read in this iteration afterwards.
                            ArrayList<String> beaconArr = parserJson.parsingArray(parserJson.parsingObject("beacon_list"));

                            ArrayList<BeaconMissionInfo> beaconMissionInfoArrayList = new ArrayList<BeaconMissionInfo>();
                            // Without beacons, a dolbal mission's button is set a second time, to
                            // 4 if cleared or 3 if not, after the state already set above for the
                            // same index.
                            if (beaconArr == null) {
                                eduMissConf.g_mission_isbeacon = "0";
                                if (eduMissConf.g_mission_mission_kind.equals("2")) {
                                    if (eduMissConf.g_mission_status.equals("4"))
                                        frgMission1.setMissionButtonState(i, 4, -1);
                                    else
                                        frgMission1.setMissionButtonState(i, 3, -1);
                                }
                            } else {
                                for (String str : beaconArr) {
                                    parserJson.chgJson(str);
                                    String minor = parserJson.parsingObject("minor");
                                    String major = parserJson.parsingObject("major");
                                    String uuid = parserJson.parsingObject("uuid");
                                    BeaconMissionInfo beaconMissionInfo = new BeaconMissionInfo(uuid, major, minor);
                                    String object_index = parserJson.parsingObject("beacon_index");
                                    beaconMissionInfo.setBeacon_index(object_index);
                                    beaconMissionInfo.setBeacon_tag(parserJson.parsingObject("beacon_tag"));
                                    beaconMissionInfo.setBeacon_beacon_jeju_id(parserJson.parsingObject("jejuid"));
                                    beaconMissionInfo.setMap_index(parserJson.parsingObject("map_index"));
                                    beaconMissionInfo.setMap_url(parserJson.parsingObject("map_url"));

                                    // A malformed beacon_link throws JSONException, which is
                                    // caught, so the beacon is still added to the list without
                                    // links.
                                    String beacon_link_data = parserJson.parsingObject("beacon_link");
                                    try {
                                        JSONArray arrLink = new JSONArray(beacon_link_data);
                                        if (arrLink.length() > 0) {
                                            ArrayList<BeaconLink> aList = new ArrayList<BeaconLink>();
                                            for(int numOfLink = 0; numOfLink < arrLink.length(); numOfLink++) {
                                                JSONObject obj = arrLink.getJSONObject(numOfLink);
                                                aList.add(new BeaconLink(obj.getString("beacon_link_title"), obj.getString("beacon_link_url")));
                                                beaconMissionInfo.setBeacon_link(aList);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    beaconMissionInfo.setX(parserJson.parsingObject("x"));
                                    beaconMissionInfo.setY(parserJson.parsingObject("y"));

                                    // Beacons of a dolbal mission are tagged "Dolbal" with the
                                    // mission's index i, matching the entry added to
                                    // getDolbalMissionIndex.
                                    if (eduMissConf.g_mission_mission_kind.equals("2")) {
                                        beaconMissionInfo.setDolbalOrDetailView("Dolbal");
                                        beaconMissionInfo.setDolbalIndex(i);
                                    }

                                    beaconMissionInfoArrayList.add(beaconMissionInfo);
                                }
                                eduMissConf.g_mission_isbeacon = "1";
                                // The mission gets one BeaconMissionInfo per beacon_list element,
                                // in response order.
                                eduMissConf.setBeaconMissionInfoList(beaconMissionInfoArrayList);
                            }

                            PelrolixConfig.instance().getGloablEMC().add(eduMissConf);
                            String isbeacon = eduMissConf.g_mission_isbeacon;
                            // g_beaconMissionIndex ends up as the index of the last beacon mission
                            // in the list, because later ones overwrite it.
                            if (isbeacon != null && isbeacon.equals("1")) {
                                // 미션 중에 한번이라도 비콘 미션이 있으면 true 없으면 false
                                PelrolixConfig.instance().getGlobalCP().g_isCurrentEduInlcudedBeaconMission = true;
                                PelrolixConfig.instance().getGlobalCP().g_beaconMissionIndex = i;
                            }
                        }

                        // 디테일 뷰의 비콘 정보를 비콘 미션 정보로 추가한다.
                        if (PelrolixConfig.instance().getGlobalCP() != null && PelrolixConfig.instance().getGlobalEC() != null && PelrolixConfig.instance().getGlobalEC().size() > 0
                                && frgMission1.queryDetilViewExist()) {
                            // Each detail view is looked up by its 1-based index string. Those
                            // with media type 3 are skipped; each of the others adds a one-beacon
                            // entry and sets the beacon flag, so a detail view alone can turn the
                            // beacon service on.
                            int detailViewCount = frgMission1.queryDetilViewCount();
                            for (int detailViewIndex = 0; detailViewIndex < detailViewCount; detailViewIndex++) {

                                String detailViewIndexString = Integer.toString(detailViewIndex+1);
                                frgMission1.queryDetailView(detailViewIndexString);

                                if(frgMission1.queryDetailViewMediaType() != 3) {
                                    PelrolixConfig.EduMissionConf missionListForDetailView = new PelrolixConfig.EduMissionConf();
                                    ArrayList<BeaconMissionInfo> beaconListForDetailView = new ArrayList<BeaconMissionInfo>();

                                    String minor_string = frgMission1.queryDetilViewMinor();
                                    String major_string = frgMission1.queryDetilViewMajor();
                                    String uuid_string = frgMission1.queryDetilViewUUID();
                                    int detailViewBeaconTag = frgMission1.queryDetailViewTag();

                                    // 하이픈을 제거한 UUID를 사용한다.
                                    uuid_string = uuid_string.replaceAll("-","");

                                    // Hyphens are already removed from the UUID. The tag is reused
                                    // as the jeju id, index and map index share the same 1-based
                                    // number, the map URL and coordinates are fixed values, and
                                    // setDolbalIndex keeps the 0-based detailViewIndex.
                                    BeaconMissionInfo dolbalBeaconInfo = new BeaconMissionInfo(  uuid_string,
                                                                                                    major_string,
                                                                                                    minor_string);
                                    dolbalBeaconInfo.setDolbalOrDetailView("DetailView");
                                    dolbalBeaconInfo.setDolbalIndex(detailViewIndex);
                                    dolbalBeaconInfo.setBeacon_index(Integer.toString(detailViewIndex+1));
                                    dolbalBeaconInfo.setBeacon_tag(Integer.toString(detailViewBeaconTag));
                                    dolbalBeaconInfo.setBeacon_beacon_jeju_id(Integer.toString(detailViewBeaconTag));
                                    dolbalBeaconInfo.setMap_index(Integer.toString(detailViewIndex+1));
                                    dolbalBeaconInfo.setMap_url("dummy");
                                    dolbalBeaconInfo.setX("0");
                                    dolbalBeaconInfo.setY("0");
                                    beaconListForDetailView.add(dolbalBeaconInfo);
                                    missionListForDetailView.setBeaconMissionInfoList(beaconListForDetailView);

                                    // Detail-view entries go to their own global list rather than
                                    // the mission list, so mission positions there stay aligned
                                    // with the response.
                                    PelrolixConfig.instance().getGloablEMC_Detail_View().add(missionListForDetailView);
                                    PelrolixConfig.instance().getGlobalCP().g_isCurrentEduInlcudedBeaconMission = true;
                                }
                            }
                        }

                        if (frgMission1 != null) {
                            // An existing adapter is reused and only re-pointed at this fragment.
                            // A new one is built only while the fragment is attached to an
                            // activity.
                            if (frgMission1.adapter == null) {
                                if (frgMission1.getActivity() != null) {
                                    Context mAppContext = frgMission1.getActivity().getApplicationContext();
                                    frgMission1.adapter = new ViewPagerMissionlListAdapter(mAppContext);
                                    frgMission1.adapter.mFragMissionList = frgMission1;
                                }
                            } else {
                                frgMission1.adapter.mFragMissionList = frgMission1;
                            }

                            // The adapter is attached, as both click listener and list adapter,
                            // only when getSchMissionList returns a list.
                            if (frgMission1.getSchMissionList() != null) {
                                CLog.d("kcn", "Datahandling frgTheme.getSchMissionList() != null");
                                frgMission1.getSchMissionList().setOnItemClickListener(frgMission1.adapter);
                                frgMission1.mlv_MissionList.setAdapter(frgMission1.adapter);
                            } else {
                                CLog.d("kcn", "Datahandling frgTheme.getSchMissionList() == null");
                            }
                        }

                        // Map, locate button, zoom, detail-view icon layout and pay setup run in
                        // this order, after the global lists are filled, whenever the data array
                        // was present.
                        frgMission1.initializeMap();

                        frgMission1.locateButton();

                        frgMission1.setupZoom();

                        frgMission1.decideDetailViewIconLayoutSize();

                        frgMission1.setupUnionPay();

                        // Beacon scanning is switched only for user type 2, read fresh from the
                        // global record here. Other user types leave the service as it was.
                        if (Integer.parseInt(PelrolixConfig.instance().getGlobalUC().g_user_type) == 2) {
                            if (PelrolixConfig.instance().getGlobalCP().g_isCurrentEduInlcudedBeaconMission) {
                                frgMission1.getRefMain().BeaconService_on();
                            } else {
                                frgMission1.getRefMain().BeaconService_off();
                            }
                        }
                    } else {
                        CLog.d("kcn", "Datahandling.reqParsing() Internal Error API 109-1: It's not found MissionList of selected education");
                    }
                    break;
                }

                // An unknown request number is the only case that returns false after a successful
                // conversion.
                default:
                    CLog.d("kcn", "Datahandling.reqParsing() Out of API bound");
                    return false;
            }
        }
        else {
            CLog.d("kcn", "Datahandling.reqParsing() UTF-8 conversion fail");
            return false;
        }
        return true;
    }

    /**
     * Routes a parsed result to its processAPI method by request number and sub_switch; any pair
     * not listed does nothing. Data must already be the type that method casts to, and getRefView
     * must hold the matching screen object.
     */
    public void DataHandling(Object Data, int api_num, int sub_switch) {
        switch (api_num) {
            // sub_switch 2 targets QuickConfActivity; 1 and 3 target the basic and own-theme
            // registration activities.
            case 102:
                switch (sub_switch) {
                    case 1:
                        // Theme(Create)Activity - mk_onInitSpinner()
                        processAPI_102_SW_1(Data, api_num, sub_switch);
                        break;

                    case 2:
                        processAPI_102_SW_2(Data, api_num, sub_switch);
                        break;

                    case 3:
                        processAPI_102_SW_3(Data, api_num, sub_switch);
                    break;
                }
                break;
            case 101:
                if (sub_switch == 1)
                    processAPI_101_SW_1(Data, api_num, sub_switch);
                else if (sub_switch == 2)
                    processAPI_101_SW_2(Data, api_num, sub_switch);

                break;
            case 117:
                switch (sub_switch) {
                    case 1:
                        processAPI_117_SW_1(Data, api_num, sub_switch);
                    break;
                }
                break;
            case 97:
                switch (sub_switch) {
                    case 1:
                        processAPI_97_SW_1(Data, api_num, sub_switch);
                    break;
                }
                break;
            case 90:
                switch (sub_switch) {
                    case 1:
                        processAPI_90_SW_1(Data, api_num, sub_switch);
                    break;
                }
                break;

            // Both sub_switch values call processAPI_17_SW_1, which tells the two screens apart by
            // sub_switch itself.
            case 17:
                // ThemeFrag
                if (sub_switch == 1)
                    processAPI_17_SW_1(Data, api_num, sub_switch);
                    // AdminEduListFrag
                else if (sub_switch ==2)
                    processAPI_17_SW_1(Data, api_num, sub_switch);

                break;

            case 92:
                switch (sub_switch) {
                    case 1:
                        processAPI_92_SW_1(Data, api_num, sub_switch);
                    break;

                    case 2:
                        processAPI_92_SW_2(Data, api_num, sub_switch);
                    break;

                    case 3:
                        processAPI_92_SW_3(Data, api_num, sub_switch);
                    break;
                }
                break;

            case 86:
                if (sub_switch == 1)
                    processAPI_86_SW_1(Data, api_num, sub_switch);
                break;

            // All four sub_switch values share one handler, which checks the same range again.
            case 100:
                switch (sub_switch) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        processAPI_100_SW_1(Data, api_num, sub_switch);
                        break;
                }
                break;

            case 34:
                if (sub_switch == 1)
                    processAPI_34_SW_1(Data, api_num, sub_switch);
                break;

            case 35:
                if (sub_switch == 1)
                    processAPI_35_SW_1(Data, api_num, sub_switch);
                break;

        }
    }

    /**
     * Fills the team progress list. The first response creates the adapter and wires it as click
     * listener. Later responses append when the fragment's page counter is above 0, and replace
     * the contents when it is 0.
     */
    public void processAPI_34_SW_1(Object Data, int api_num, int sub_switch) {
        PercentFragment frgPercent = ((PercentFragment) getRefView());
        ArrayList<PercentListItem> mPercentLists = (ArrayList) Data;
        frgPercent.stopProgressDialogShowing();
        // The adapter is created only while the list view has none. From then on, this method
        // updates whatever adapter is attached to the list view.
        if (frgPercent.getPercentList().getAdapter() == null) {
            frgPercent.adapter = new ViewPagerPercentListAdapter(frgPercent.getContext(), mPercentLists, frgPercent.getRefMain().getSessionCode());
            frgPercent.adapter.mFragPercentList = frgPercent;
            frgPercent.getPercentList().setOnItemClickListener(frgPercent.adapter);
            frgPercent.getPercentList().setAdapter(frgPercent.adapter);
        } else {
            // The page number is read before any change. An empty response steps the counter back
            // by one: at counter 3 it becomes 2 and the rows stay as they are; at counter 0 it
            // becomes -1 and the list is emptied, because the replace path runs with an empty
            // list.
            int current_page_number = frgPercent.getCountforPageNumber();
            if (mPercentLists.size() == 0)
                frgPercent.setCountforPageNumber(current_page_number-1);

            // A counter of 0 means a fresh first page: the adapter's list is cleared and then
            // swapped for the new one.
            if (current_page_number > 0 ) {
                for (int i = 0; i < mPercentLists.size(); i++) {
                    ((ViewPagerPercentListAdapter)frgPercent.getPercentList().getAdapter()).mArrPercent.add(mPercentLists.get(i));
                }
                ((ViewPagerPercentListAdapter)frgPercent.getPercentList().getAdapter()).notifyDataSetChanged();
            } else {
                ((ViewPagerPercentListAdapter)frgPercent.getPercentList().getAdapter()).mArrPercent.clear();
                ((ViewPagerPercentListAdapter)frgPercent.getPercentList().getAdapter()).mArrPercent = mPercentLists;
                ((ViewPagerPercentListAdapter)frgPercent.getPercentList().getAdapter()).notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds a fresh adapter from the list and the global session code on every call, replacing
     * whatever the activity showed before; there is no paging here.
     */
    public void processAPI_35_SW_1(Object Data, int api_num, int sub_switch) {
        PercentTeamActivity percentTeamActivity = ((PercentTeamActivity) getRefView());
        ArrayList<PercentTeamListItem> mPercentTeamLists = (ArrayList) Data;
        percentTeamActivity.adapter = new ViewPagerPercentTeamListAdapter(percentTeamActivity.getApplicationContext(), mPercentTeamLists, PelrolixConfig.instance().getGlobalUC().g_session_code);

        percentTeamActivity.mlv_PercentTeamList.setAdapter(percentTeamActivity.adapter);
    }

    /**
     * Shows the liked-portfolio list. Paging works as in processAPI_34_SW_1, with two differences:
     * the counter is stepped back only on a page above 0, and a replaced list also scrolls back to
     * the top.
     */
    public void processAPI_100_SW_1(Object Data, int api_num, int sub_switch) { // 미션, 팀, 개인, 하트 클릭 리스트
        CLog.d("kcn", "Datahandling.processAPI_100_SW_1()");
        switch (sub_switch) {
            case 1:
            case 2:
            case 3: // PF 좋아요 리스트 요청
            case 4: // PF 더보기에서 좋아요 선택
                GoodListFragment frgGood = ((GoodListFragment) getRefView());
                frgGood.stopProgressDialogShowing();
                if (frgGood == null) return;
                if (frgGood.getGoodList() == null) return;

                ArrayList<GoodListItem> mGoodLists = (ArrayList) Data;

                if (frgGood.getGoodList().getAdapter() == null) {
                    frgGood.adapter = new ViewPagerGoodlListAdapter(frgGood.getContext(), mGoodLists, frgGood.getRefMain().getSessionCode());
                    frgGood.adapter.mFragGoodList = frgGood;
                    frgGood.getGoodList().setOnItemClickListener(frgGood.adapter);
                    frgGood.getGoodList().setAdapter(frgGood.adapter);
                } else {
                    int current_page_number = frgGood.getCountforPageNumber();
                    // Example: on page 2 an empty list sets the counter to 1 and adds nothing. On
                    // page 0 the new list replaces the contents and the view scrolls to the first
                    // row.
                    if (current_page_number > 0 ) {
                        if (mGoodLists.size() == 0)
                            frgGood.setCountforPageNumber(current_page_number-1);

                        for (int i = 0; i < mGoodLists.size(); i++) {
                            ((ViewPagerGoodlListAdapter)frgGood.getGoodList().getAdapter()).mArrGood.add(mGoodLists.get(i));
                        }
                        ((ViewPagerGoodlListAdapter)frgGood.getGoodList().getAdapter()).notifyDataSetChanged();
                    } else {
                        ((ViewPagerGoodlListAdapter)frgGood.getGoodList().getAdapter()).mArrGood.clear();
                        ((ViewPagerGoodlListAdapter)frgGood.getGoodList().getAdapter()).mArrGood = mGoodLists;
                        ((ViewPagerGoodlListAdapter)frgGood.getGoodList().getAdapter()).notifyDataSetChanged();
                        frgGood.getGoodList().setSelection(0);
                    }
                }

                // The title prefers the organization and party the fragment has selected, and
                // falls back to the global user's names when mSelOrgName is null.
                if (frgGood.mSelOrgName == null) {
                    frgGood.txt_good_title.setText(PelrolixConfig.instance().getGlobalUC().g_org_name + " " + PelrolixConfig.instance().getGlobalUC().g_party_name);
                } else if (frgGood.mSelOrgName != null){
                    frgGood.txt_good_title.setText(frgGood.mSelOrgName + " " + frgGood.mSelPartyName);
                }
                break;
        }
    }

    // 교육기관 명, 소속 정보를 가져와 스피너를 구성
    // QuickConfActivity.java
    public void processAPI_102_SW_2(Object Data, int api_num, int sub_switch) {
        // Expects the EduPerson list from case 102 with sub_switch 2 and a QuickConfActivity as
        // reference. The list replaces mPersonInfos before SpinnerSetup runs.
        CLog.d("kcn", "Datahandling.processAPI_102_SW_2()");
        QuickConfActivity quickConfActivity = ((QuickConfActivity) getRefView());
        quickConfActivity.mPersonInfos = (ArrayList) Data;
        quickConfActivity.SpinnerSetup();
    }

    /**
     * Case 102 with sub_switch 1: the list goes to the basic theme registration activity, and then
     * its spinner is set up.
     */
    public void processAPI_102_SW_1(Object Data, int api_num, int sub_switch) {
        AdminBasicThemeRegActivity postBasicTheme = ((AdminBasicThemeRegActivity) getRefView());
        postBasicTheme.mPersonInfos = (ArrayList) Data;
        postBasicTheme.spinnerSetup();
    }

    /**
     * Case 102 with sub_switch 3: same steps as sub_switch 1, but for the own-theme registration
     * activity.
     */
    public void processAPI_102_SW_3(Object Data, int api_num, int sub_switch) {
        AdminMyThemeRegActivity postMyTheme = ((AdminMyThemeRegActivity) getRefView());
        postMyTheme.mPersonInfos = (ArrayList) Data;
        postMyTheme.spinnerSetup();
    }

    /**
     * Receives the list from case 101 with sub_switch 1. It is empty when cat_code or session_code
     * was missing, or when every mission lacked a thumbnail. A non-empty list runs four setup
     * steps in order; an empty one shows a toast and holds the spinner.
     */
    public void processAPI_101_SW_1(Object Data, int api_num, int sub_switch) {
        // adapter에 미션리스트 정보를 넣어주고 스피너 및 어댑터 셋업
        AdminBasicThemeRegActivity adminTheme = ((AdminBasicThemeRegActivity) getRefView());
        adminTheme.mMissionListItems = (ArrayList) Data;
        if (adminTheme.mMissionListItems.size() > 0) {
            adminTheme.mk_onMyOrgPartyInfo();
            adminTheme.arrayMapping();
            adminTheme.refreshMissLinkAdapterForFileNLink();
            adminTheme.updateUI();
        }
        else {
            Toast.makeText(adminTheme, R.string.datahan_op2, Toast.LENGTH_SHORT).show();
            adminTheme.mk_onSpinnerHolding();
        }
    }

    /**
     * Twin of processAPI_101_SW_1 for AdminMyThemeRegActivity, reached with sub_switch 2.
     */
    public void processAPI_101_SW_2(Object Data, int api_num, int sub_switch) {
        // adapter에 미션리스트 정보를 넣어주고 스피너 및 어댑터 셋업
        AdminMyThemeRegActivity adminMyThemeTheme = ((AdminMyThemeRegActivity) getRefView());
        adminMyThemeTheme.mMissionListItems = (ArrayList) Data;
        if (adminMyThemeTheme.mMissionListItems.size() > 0) {
            adminMyThemeTheme.mk_onMyOrgPartyInfo();
            adminMyThemeTheme.arrayMapping();
            adminMyThemeTheme.refreshMissLinkAdapterForFileNLink();
            adminMyThemeTheme.updateUI();
        } else {
            Toast.makeText(adminMyThemeTheme, R.string.datahan_op2, Toast.LENGTH_SHORT).show();
            adminMyThemeTheme.mk_onSpinnerHolding();
        }
    }

    /**
     * Gives the admin fragment its theme list, then creates or updates the list adapter and closes
     * the progress dialog last. When a ListView has headers or footers, Android wraps the real
     * adapter in a HeaderViewListAdapter, so the inner adapter is taken through getWrappedAdapter
     * before its data is swapped.
     */
    public void processAPI_97_SW_1(Object Data, int api_num, int sub_switch) {
        if (sub_switch == 1) {
            AdminMyEduListFragment adminMyEduListfrg = ((AdminMyEduListFragment) getRefView());
            ArrayList<MyThemeClass> mMyThemeInfo = (ArrayList) Data;
            adminMyEduListfrg.mMyThemeListInfo = mMyThemeInfo;
            if (adminMyEduListfrg.mMyThemeListView.getAdapter() == null) {      // Adapter 등록이 되어있지  않다면
                adminMyEduListfrg.setEduListAdapter(mMyThemeInfo);
            }
            else {
                // Header가 붙었는지에 따라 Adapter 획득 경로가 틀린 것을 볼 수 있음
                if (adminMyEduListfrg.mMyThemeListView.getAdapter() instanceof HeaderViewListAdapter) {
                    AdminMyEduListFragment.AdminMyEduListAdapter adminMyEduListAdapter =
                            ((AdminMyEduListFragment.AdminMyEduListAdapter)((HeaderViewListAdapter)adminMyEduListfrg.mMyThemeListView.getAdapter()).getWrappedAdapter());
                    adminMyEduListAdapter.mMyThemeInfos = mMyThemeInfo;
                    adminMyEduListAdapter.notifyDataSetChanged();
                }
                else {
                    ((AdminMyEduListFragment.AdminMyEduListAdapter) adminMyEduListfrg.mMyThemeListView.getAdapter()).mMyThemeInfos = mMyThemeInfo;
                    ((AdminMyEduListFragment.AdminMyEduListAdapter) adminMyEduListfrg.mMyThemeListView.getAdapter()).notifyDataSetChanged();
                }
            }

            adminMyEduListfrg.progressDismiss();
       }
    }

    /**
     * Builds one AdminMissionWorkFragment per portfolio, in list order, each given its portfolio
     * and the activity. It then installs them in the vp_admin_mw pager. The offscreen limit equals
     * the page count, so all built pages are kept, and the pager buttons are set up last.
     */
    public void processAPI_92_SW_1(Object Data, int api_num, int sub_switch) {
        AdminMissionWorkActivity adminMissionWorkActivity = ((AdminMissionWorkActivity) getRefView());
        ArrayList<PortfolioClass> pfList = (ArrayList) Data;
        adminMissionWorkActivity.setPFList(pfList);

        ArrayList<Fragment> arrFrgments = new ArrayList<>();

        for(int i=0; i<pfList.size(); i++) {
            arrFrgments.add(AdminMissionWorkFragment.newInstance());
            ((AdminMissionWorkFragment)arrFrgments.get(i)).setPortfolioInfos(pfList.get(i));
            ((AdminMissionWorkFragment)arrFrgments.get(i)).setParentActivity(adminMissionWorkActivity);
        }
        adminMissionWorkActivity.setArrPortfolioFrgments(arrFrgments);



        adminMissionWorkActivity.mMWAdapter = new AdminMissionWorkAdapter(adminMissionWorkActivity.getSupportFragmentManager(),
                arrFrgments);
        adminMissionWorkActivity.mAdminMWVpager = (ViewPagerMissionWork)adminMissionWorkActivity.findViewById(R.id.vp_admin_mw);
        adminMissionWorkActivity.mAdminMWVpager.setAdapter(adminMissionWorkActivity.mMWAdapter);
        adminMissionWorkActivity.mAdminMWVpager.setOffscreenPageLimit(pfList.size());
        adminMissionWorkActivity.set_vp_Btn();
    }

    /**
     * Same page-building steps for GoodMissionActivity in the vp_good_mw pager, without a final
     * button setup call.
     */
    public void processAPI_92_SW_2(Object Data, int api_num, int sub_switch) {
        GoodMissionActivity goodMissionActivity = ((GoodMissionActivity) getRefView());
        ArrayList<PortfolioGoodClass> pfList = (ArrayList) Data;
        goodMissionActivity.setPFList(pfList);

        ArrayList<Fragment> arrFrgments = new ArrayList<>();

        for(int i=0; i<pfList.size(); i++) {
            arrFrgments.add(GoodMissionFragment.newInstance());
            ((GoodMissionFragment)arrFrgments.get(i)).setPortfolioInfos(pfList.get(i));
            ((GoodMissionFragment)arrFrgments.get(i)).setParentActivity(goodMissionActivity);
        }
        goodMissionActivity.setArrPortfolioFrgments(arrFrgments);



        goodMissionActivity.mGoodMWAdapter = new GoodMissionAdapter(goodMissionActivity.getSupportFragmentManager(),
                arrFrgments);
        goodMissionActivity.mGoodMWVpager = (ViewPagerMissionWork)goodMissionActivity.findViewById(R.id.vp_good_mw);
        goodMissionActivity.mGoodMWVpager.setAdapter(goodMissionActivity.mGoodMWAdapter);
        goodMissionActivity.mGoodMWVpager.setOffscreenPageLimit(pfList.size());
    }

    /**
     * Same page-building steps for PortFolioActivity. The share button text comes from the first
     * portfolio's share_yn and is left unchanged when the list is empty.
     */
    public void processAPI_92_SW_3(Object Data, int api_num, int sub_switch) {
        PortFolioActivity portFolioActivity = ((PortFolioActivity) getRefView());
        ArrayList<PortFolioMyClass> pfList = (ArrayList) Data;
        portFolioActivity.setPFList(pfList);
        if (!pfList.isEmpty()) portFolioActivity.setPFShareButtonText(pfList.get(0).getPfShare());

        ArrayList<Fragment> arrFrgments = new ArrayList<>();

        for(int i=0; i<pfList.size(); i++) {
            arrFrgments.add(PortFolio_Fragment.newInstance());
            ((PortFolio_Fragment)arrFrgments.get(i)).setPortfolioInfo(pfList.get(i));
            ((PortFolio_Fragment)arrFrgments.get(i)).setParentActivity(portFolioActivity);
        }
        portFolioActivity.setArrPortFolioFrgments(arrFrgments);



        portFolioActivity.mFolioAdater = new PortFolio_PagerAdapter(portFolioActivity.getSupportFragmentManager(),
                arrFrgments);
        portFolioActivity.mMyFolioVpager = (ViewPagerMissionWork)portFolioActivity.findViewById(R.id.portfolio_vP);
        portFolioActivity.mMyFolioVpager.setAdapter(portFolioActivity.mFolioAdater);
        portFolioActivity.mMyFolioVpager.setOffscreenPageLimit(pfList.size());
    }

    /**
     * Unpacks the map from case 86. The worksheet list drives the pages and must be present, which
     * case 86 ensures by always putting data. The beacon list and map are passed to the activity
     * as they are, null when the response had no usable beacon data.
     */
    public void processAPI_86_SW_1(Object Data, int api_num, int sub_switch) {
        MissionWorkActivity missionWorkActivity = ((MissionWorkActivity) getRefView());
        HashMap<String, Object> mapData = (HashMap) Data;
        ArrayList<MissionWorkSheetInfo> workSheetInfos = (ArrayList)mapData.get("data");
        ArrayList<BeaconInfo> beaconInfoList = (ArrayList)mapData.get("beacon_data");
        BeaconMap beaconMap = (BeaconMap)mapData.get("beacon_map");
        missionWorkActivity.setArrMssionWorkSheetInfos(workSheetInfos);
        missionWorkActivity.setBeaconInfoList(beaconInfoList);
        missionWorkActivity.setBeaconMap(beaconMap);

        ArrayList<Fragment> arrFrgments = new ArrayList<>();

        for(int i=0; i<workSheetInfos.size(); i++) {
            arrFrgments.add(MissionWorkFragment.newInstance());
            ((MissionWorkFragment)arrFrgments.get(i)).setMissionWorkSheetInfos(workSheetInfos.get(i));
            ((MissionWorkFragment)arrFrgments.get(i)).setParentActivity(missionWorkActivity);
        }
        missionWorkActivity.setArrMissionWorkFrgments(arrFrgments);

        missionWorkActivity.mMWAdapter = new MissionWorkAdapter(missionWorkActivity.getSupportFragmentManager(),
                arrFrgments);
        missionWorkActivity.mMWVpager = (ViewPagerMissionWork)missionWorkActivity.findViewById(R.id.vp_mw);
        missionWorkActivity.mMWVpager.setAdapter(missionWorkActivity.mMWAdapter);
        missionWorkActivity.mMWVpager.setOffscreenPageLimit(workSheetInfos.size());
        missionWorkActivity.vp_btn_set();
    }

    /**
     * Stores the list on both the fragment and its main reference, then collects each entry's
     * thumbnail URL in list order.
     */
    public void processAPI_90_SW_1(Object Data, int api_num, int sub_switch) {
        ThemeFragment frgMain = ((ThemeFragment)getRefView());

        int i, j;
        ArrayList<ImageView> imgArr = new ArrayList<ImageView>();
        ArrayList<ScheduledMissionClass> schMissionList = (ArrayList)Data;
        ArrayList<String> imgUrlArr = new ArrayList();
        frgMain.mSchMissionInfos = schMissionList;

        frgMain.getRefMain().setmSchMissionInfo(schMissionList);

        for (i=0; i<schMissionList.size(); i++) {
            imgUrlArr.add(schMissionList.get(i).getEduThumb());
        }
        for (j=0; j<imgArr.size(); j++) {
            Picasso.with(frgMain.getActivity()).load(imgUrlArr.get(j).toString()).into(imgArr.get(j));
        }
    }

    /**
     * Sorts themes by numeric category code into four lists. For sub_switch 1, ThemeFragment's
     * arrTheme1 to arrTheme3 get categories 1 to 3 appended, not replaced, and each category is
     * then cut into rows of three. For sub_switch 2, the first three categories become adapters on
     * the admin fragment's grids.
     */
    public void processAPI_17_SW_1(Object Data, int api_num, int sub_switch) {
        if (sub_switch == 1) {
            ThemeFragment frgMain = ((ThemeFragment) getRefView());
            ArrayList<ThemeClass> themeList = (ArrayList) Data;
            ArrayList<ThemeClass> cateList1 = new ArrayList<ThemeClass>();
            ArrayList<ThemeClass> cateList2 = new ArrayList<ThemeClass>();
            ArrayList<ThemeClass> cateList3 = new ArrayList<ThemeClass>();
            ArrayList<ThemeClass> cateList4 = new ArrayList<ThemeClass>();
            for (int i = 0; i < themeList.size(); i++) {
                // getCatCode must hold a whole number: codes outside 1 to 4 are skipped, and a
                // non-numeric one throws NumberFormatException.
                int cateCode = Integer.parseInt(themeList.get(i).getCatCode());
                switch (cateCode) {
                    case 1:
                        cateList1.add(themeList.get(i));
                        frgMain.arrTheme1.add(themeList.get(i));
                        break;
                    case 2:
                        cateList2.add(themeList.get(i));
                        frgMain.arrTheme2.add(themeList.get(i));
                        break;
                    case 3:
                        cateList3.add(themeList.get(i));
                        frgMain.arrTheme3.add(themeList.get(i));
                        break;
                    case 4:
                        cateList4.add(themeList.get(i));
                        break;
                }
            }

            // 카테고리별로 왼쪽 한 줄(3개)과 나머지 줄들로 묶는다
            ArrayList<ThemeCollectionClass> tColLeftArr = new ArrayList<ThemeCollectionClass>();
            ArrayList<ArrayList<ThemeCollectionClass>> tColRightArr = new ArrayList<ArrayList<ThemeCollectionClass>>();
            ArrayList<ThemeClass> curList = cateList1;
            // The loop covers categories 1 to 3, and empties each category list once the next
            // category is taken up.
            for (int i = 0; i < 3; i++) {
                if (i == 0) {
                    curList = cateList1;
                } else if (i == 1) {
                    curList.clear();
                    curList = cateList2;
                } else if (i == 2) {
                    curList.clear();
                    curList = cateList3;
                } else if (i == 3) {
                    curList.clear();
                    curList = cateList4;
                }
                // A category with three themes or fewer fills one top row as far as it goes and
                // gets a single empty row on the other side. Example with 8 themes: rows 2 and
                // rest 2 take the else branch. Themes 0 to 2 form the top row, fullRows (8-3)/3 =
                // 1 gives a row of themes 3 to 5, and extra 2 adds a last row of 6 and 7.
                int rows = curList.size() / 3;
                int rest = curList.size() % 3;
                if (rows == 0 || (rows == 1 && rest == 0)) {
                    ThemeCollectionClass leftCol = new ThemeCollectionClass();
                    ThemeCollectionClass rightCol = new ThemeCollectionClass();
                    if (curList.size() >= 3) {
                        leftCol.setThemeLeft(curList.get(0));
                        leftCol.setThemeCenter(curList.get(1));
                        leftCol.setThemeRight(curList.get(2));
                        tColLeftArr.add(leftCol);
                    } else if (curList.size() == 2) {
                        leftCol.setThemeLeft(curList.get(0));
                        leftCol.setThemeCenter(curList.get(1));
                        tColLeftArr.add(leftCol);
                    } else if (curList.size() == 1) {
                        leftCol.setThemeLeft(curList.get(0));
                        tColLeftArr.add(leftCol);
                    }
                    ArrayList<ThemeCollectionClass> rightRows = new ArrayList<ThemeCollectionClass>();
                    rightRows.add(rightCol);
                    tColRightArr.add(rightRows);
                } else {
                    ThemeCollectionClass leftCol = new ThemeCollectionClass();
                    leftCol.setThemeLeft(curList.get(0));
                    leftCol.setThemeCenter(curList.get(1));
                    leftCol.setThemeRight(curList.get(2));
                    tColLeftArr.add(leftCol);
                    int fullRows = (curList.size() - 3) / 3;
                    int extra = (curList.size() - 3) % 3;
                    ArrayList<ThemeCollectionClass> rightRows = new ArrayList<ThemeCollectionClass>();
                    int idx = 3;
                    int row = 0;
                    while (row < fullRows) {
                        ThemeCollectionClass rightCol = new ThemeCollectionClass();
                        rightCol.setThemeLeft(curList.get(idx++));
                        rightCol.setThemeCenter(curList.get(idx++));
                        rightCol.setThemeRight(curList.get(idx++));
                        rightRows.add(rightCol);
                        // The leftover row of one or two themes, and the hand-over to
                        // tColRightArr, happen only just after the final full row has been added.
                        if (++row == fullRows) {
                            if (extra == 1) {
                                ThemeCollectionClass lastCol = new ThemeCollectionClass();
                                lastCol.setThemeLeft(curList.get(idx));
                                rightRows.add(lastCol);
                                idx++;
                            } else if (extra == 2) {
                                ThemeCollectionClass lastCol = new ThemeCollectionClass();
                                lastCol.setThemeLeft(curList.get(idx++));
                                lastCol.setThemeCenter(curList.get(idx++));
                                rightRows.add(lastCol);
                            }
                            tColRightArr.add(rightRows);
                        }
                    }
                }
            }
        } else if (sub_switch == 2) {
            AdminEduListFragment adminEduListFrg = ((AdminEduListFragment) getRefView());
            ArrayList<ThemeClass> themeList = (ArrayList) Data;
            ArrayList<ThemeClass> cateList1 = new ArrayList<ThemeClass>();
            ArrayList<ThemeClass> cateList2 = new ArrayList<ThemeClass>();
            ArrayList<ThemeClass> cateList3 = new ArrayList<ThemeClass>();
            ArrayList<ThemeClass> cateList4 = new ArrayList<ThemeClass>();
            for (int i = 0; i < themeList.size(); i++) {
                int cateCode = Integer.parseInt(themeList.get(i).getCatCode());
                switch (cateCode) {
                    case 1:
                        cateList1.add(themeList.get(i));
                        adminEduListFrg.arrTheme1.add(themeList.get(i));
                        break;
                    case 2:
                        cateList2.add(themeList.get(i));
                        adminEduListFrg.arrTheme2.add(themeList.get(i));
                        break;
                    case 3:
                        cateList3.add(themeList.get(i));
                        adminEduListFrg.arrTheme3.add(themeList.get(i));
                        break;
                    case 4:
                        cateList4.add(themeList.get(i));
                        break;
                }
            }
            // Categories 1, 2 and 3 each get a new BasicEduAdapter on their own grid; category 4
            // themes are not placed on any grid here.
            if (adminEduListFrg != null) {
                adminEduListFrg.adapter_smart_adventure = new BasicEduAdapter(adminEduListFrg, cateList1);
                adminEduListFrg.gv_smart_adventure.setAdapter(adminEduListFrg.adapter_smart_adventure);
                adminEduListFrg.adapter_school = new BasicEduAdapter(adminEduListFrg, cateList2);
                adminEduListFrg.gv_school.setAdapter(adminEduListFrg.adapter_school);
                adminEduListFrg.adapter_creation = new BasicEduAdapter(adminEduListFrg, cateList3);
                adminEduListFrg.gv_creation.setAdapter(adminEduListFrg.adapter_creation);
            }
        }
    }

    public void processAPI_117_SW_1(Object Data, int api_num, int sub_switch) {
    }
}
