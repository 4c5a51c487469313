/*
 * Central app configuration that combines fixed feature switches and identity values, server URL
 * selection, and mutable session state shared across the app. mServerType picks among the
 * RealServer, TestServer and LocalServer prefix constants in getPrefixURL and
 * getDownloadPrefixURL, and the pelrolix.server and pelrolix.download system properties override
 * that choice when set. All mutable state lives in static fields that instance() builds on its
 * first call, so instance() must run before any accessor that reads them. Every getter hands out
 * the live shared object or list rather than a copy, so callers change global state in place.
 */
package soldelix.apiclass;

import java.util.ArrayList;
import java.util.HashMap;

import net.pelrolix.Beacon.BeaconMissionInfo;

import org.json.JSONArray;

public class PelrolixConfig {
    //Config for release
    final static public  ServerType mServerType = ServerType.REAL;
    public static final MethodType mMethodType = MethodType.POST;
    public static final String URL_PREFIX_DIFF_FOR_TEST_SERVER = "https://test.altservice.example/API/JSP_API_3/";


    /*Don't show eggless and store */
    public boolean getNoGiftSystem() {
        return true;
    }

    /*Show only non-member*/
    public boolean onlyShowNonMember() {
        return true;
    }


    /*Reset non-member ID*/
    public boolean resetNonMemberID() {
        return true;
    }
    /**
     * Each feature switch here returns a literal, so turning a feature on or off means editing its
     * return value; the in-app test flag alone is backed by mutable state.
     */
    public boolean getARIsNotReady() { return false;}
    public boolean getMagnifyPortfolio() { return false;} //Magnify Portfolio from Detail
    /**
     * Writes a static flag, so the setting is shared by every caller and lasts until set again;
     * instance() sets it to false when it first builds the singleton.
     */
    public void setInappTestEnable(boolean enable) { g_inapp_test_enable = enable;}
    public boolean getInappTestEnable() { return g_inapp_test_enable;}
    public boolean getAutoClearEnable() { return false;}
    public boolean getModeFrag() { return false; }
    public boolean enableInApp() { return false;}
    /**
     * When true, getPrefixURL returns the _GABIA prefixes instead of the regular ones; while it
     * returns false the regular prefixes are used.
     */
    public static boolean isGabiaServer() {
        return false;
    }
    public static enum MethodType { GET, POST };
    /**
     * mServerType holds one of these three values, and every server-dependent method branches on
     * it.
     */
    public static enum ServerType { REAL, TEST, LOCAL };
    public boolean showStartButton() { return false; }
    public boolean withoutServer() { return false; }
    public boolean showLoginSecurityCode() { return false;}
    public boolean getPassEvenIfReportMission() { return false; }
	public boolean playSound() { return false; }
    public boolean isShowingRnDResultPopup() { return false; }


    public boolean getZoomEnable() { return false; }

    public boolean checkAppVersion() { return true; }
    public boolean allMissionOpen() { return false;}
    public static String get_non_member_id() { return "jh_a_"; }
    public static String get_manager_payment_url() {
        // Chooses between two payment URLs by mServerType; because mServerType is the final
        // constant REAL, the first URL is returned, and moving to another server means changing
        // that constant.
        return PelrolixConfig.mServerType == ServerType.REAL ? "https://www.payment.example/test/charge.do" : "https://test.payment.example/test/charge.do";
    }

    public static String get_manager_party_code() {
        // Same REAL-versus-other split as the payment URL: REAL gives "1007", while TEST or LOCAL
        // would give "1020".
        return PelrolixConfig.mServerType == ServerType.REAL ? "1007" : "1020";
    }

    /**
     * The org code and initial session code follow the same rule, with one literal for REAL and
     * another for TEST or LOCAL, returned as Strings rather than numbers.
     */
    public static String get_manager_org_code() {
        return PelrolixConfig.mServerType == ServerType.REAL ? "391" : "433";
    }

    public static String get_manager_initial_session_code() {
        return PelrolixConfig.mServerType == ServerType.REAL ? "23386" : "4791";
    }

    public static boolean mIsReleaseMode = true;
    public static String get_manager_party_name() {
        return "해녀박물관";
    }

    public static String get_manager_homepage() {
        return "http://www.service.example/";
    }

    public static String get_manager_app_type() {
        return "12";
    }

    public int getGUIStye() {
        return 1;
    }

    public static String get_manager_org_type() { return "12"; }

    public static String get_manager_org_name() {
        return "jejuhaenyeo";
    }


    public static String get_kakao_chat_url() {
        return "http://pf.kakao.com/_example";
    }

    public String getPackageName() {
        return "net.pelrolix.jejuhaenyeo";
    }

    /**
     * The package name and this provider string are separate literals, so renaming the package
     * requires editing both methods.
     */
    public String getFileUriProvider() {
        return "net.pelrolix.jejuhaenyeo.fileprovider";
    }

    public String getBeaconSystemName() {
        return "NO";
    }

    // Beacon, show warning Pop up
    public boolean getShowWarningPopup() {
        return false;
    }

    public boolean getShowARWarning() { return true; }

    /**
     * URL prefix constants for the TEST target; being private members of a nested class, they can
     * be reached only from code inside PelrolixConfig, here getPrefixURL and getDownloadPrefixURL.
     */
    class TestServer {
        /**
         * URL_PREFIX carries the API path and is what getPrefixURL returns, while DOWN_URL_PREFIX
         * is a storage host root returned by getDownloadPrefixURL.
         */
        private static final String URL_PREFIX = "https://test.service.example/API/JSP_API_3/";
        private static final String DOWN_URL_PREFIX = "https://s3-ap-northeast-1.amazonaws.com/";
        // for Kor gabia
        private static final String URL_PREFIX_GABIA = "https://www.mirror.example/API/JSP_API_3/";
        private static final String DOWN_URL_PREFIX_GABIA = "https://www.mirror.example/";
    }

    /**
     * The LOCAL target has no _GABIA variants, so its branches in both selection methods skip the
     * isGabiaServer() check.
     */
    class LocalServer {
        private static final String URL_PREFIX = "http://192.168.1.81/API/ins_test_2/";
        private static final String DOWN_URL_PREFIX = "http://s3-ap-northeast-1.amazonaws.com/";
    }


    /**
     * Relative path with no leading or trailing slash.
     */
    public String getExternalDownloadPath() {
        return "soldelix/jejuhaenyeo";
    }

    /**
     * URL_PREFIX_GABIA is empty, so getPrefixURL for REAL yields an empty string whenever
     * isGabiaServer() returns true.
     */
    class RealServer {
        private static final String URL_PREFIX = "https://www.service.example/API/JSP_API_3/";
        private static final String DOWN_URL_PREFIX = "https://s3-ap-northeast-1.amazonaws.com/";
        private static final String URL_PREFIX_NETTHINK = "http://203.0.113.10/JSP_API_3/";
        private static final String DOWN_URL_PREFIX_NETTHINK = "http://insuser.oss-cn-beijing.aliyuncs.com";
        // for Kor gabia
        private static final String URL_PREFIX_GABIA = "";
        private static final String DOWN_URL_PREFIX_GABIA = "";
    }

    public String getResetHiddenKey() {
        return "RESET_HIDDEN_KEY_PLACEHOLDER";
    }


    /**
     * Returns the pelrolix.server system property unchanged when it is set, adding no trailing
     * slash and doing no validation; otherwise it returns the prefix for place 1. The fallback is
     * computed before the property lookup even when the property exists.
     */
    public String getPrefixURL() {
        return System.getProperty("pelrolix.server", getPrefixURL(1));
    }

    /**
     * Only place 1 is mapped, and any other value, such as 0 or 2, falls through to the empty
     * string. Within place 1, mServerType picks the server class and isGabiaServer() picks between
     * its regular and _GABIA prefix. All three ServerType values have a branch.
     */
    public String getPrefixURL( int place ) {

        if (place == 1) {
            if (mServerType == ServerType.REAL) {
                if (isGabiaServer()) {
                    return RealServer.URL_PREFIX_GABIA;
                } else
                    return RealServer.URL_PREFIX;
            } else if (mServerType == ServerType.TEST) {
                if (isGabiaServer()) {
                    return TestServer.URL_PREFIX_GABIA;
                } else
                    return TestServer.URL_PREFIX;
            } else if (mServerType == ServerType.LOCAL)
                return LocalServer.URL_PREFIX;
        }
        // An unmapped place yields an empty prefix rather than an exception, so callers must treat
        // an empty result as having no mapping.
        return "";
    }

    public String getDownloadPrefixURL() {
        // The pelrolix.download property overrides mServerType when present; because only null is
        // tested, a property set to an empty string is returned as is.
        if (System.getProperty("pelrolix.download") != null) return System.getProperty("pelrolix.download");
        if (mServerType == ServerType.REAL) {
            if (isGabiaServer()) {}
            // For REAL and TEST the download base does not vary with isGabiaServer(), whereas the
            // request prefix in getPrefixURL does.
            return RealServer.DOWN_URL_PREFIX;
        }
        else if (mServerType == ServerType.TEST) {
            if (isGabiaServer()) {}
            return TestServer.DOWN_URL_PREFIX;
        }
        else if (mServerType == ServerType.LOCAL) {
            return LocalServer.DOWN_URL_PREFIX;
        }
        else return "";
    }


    /**
     * The static int defaults to 0, so before any set call the getter reports index 0, not a
     * separate "none" marker.
     */
    public int getSelectedMissionIndex() {
        return g_emc_selected_mission_index;
    }

    public void setSelectedMissionIndex(int index) {
        g_emc_selected_mission_index = index;
    }

    /**
     * Finds the studying EduConf's position in g_ec by comparing edu codes rather than object
     * identity, and returns the first match or -1, including for an empty list. Example: with g_ec
     * codes ["A","B","B"], setSelectedEduIndex(2) stores the third entry, yet this returns 1
     * because the second entry has the same code. A list entry with a null g_edu_code throws
     * NullPointerException.
     */
    public int getSelectedEduIndex() {
        for (int i = 0 ; i < g_ec.size() ; i++)
            if (g_ec.get(i).g_edu_code.equals(g_stdying_edu_conf.g_edu_code))
                return i;

        return -1;
    }

    /**
     * Reads the studying conf directly, so it works even when that conf is not in g_ec; right
     * after instance() it returns "0" from the fresh EduConf.
     */
    public String getCurrentStudyingEduCode() {
        return g_stdying_edu_conf.g_edu_code;
    }

    /**
     * Stores a reference to the list element, so later edits made through g_ec show up here too.
     * An index outside 0..size-1 throws IndexOutOfBoundsException and leaves the previous
     * selection in place. Replacing or clearing g_ec afterwards does not change the stored conf.
     */
    public void setSelectedEduIndex(int index) {
        g_stdying_edu_conf = g_ec.get(index);

    }

    /**
     * Null until first set, since instance() does not initialize it.
     */
    public String getSelectedThemeCode() {
        return g_emc_selected_themecode;
    }

    public void setSelectedThemeCode(String themecode) {
        g_emc_selected_themecode = themecode;
    }

    /**
     * Like the theme code, this starts as null because instance() leaves it unset.
     */
    public String getEmailId() {
        return g_email_id;
    }

    public void setEmailId(String emailid) {
        g_email_id = emailid;
    }

    /**
     * These getters return the shared static objects themselves, so changing a field through one
     * changes it for every caller; each returns null if instance() has never run.
     */
    public PercentConf getGlobalPC() {
        return g_pc;
    }

    public PelrolixParam getGlobalCP() {
        return g_cp;
    }
    public UserConf getGlobalUC() {
        return g_uc;
    }
    /**
     * None of these lists has a setter, so adding to or clearing the live ArrayList returned here
     * is the only way to update it, and the change is global.
     */
    public ArrayList<EduConf> getGlobalEC() { return g_ec; }
    public ArrayList<EduMissionConf> getGloablEMC() { return  g_emc; }
    public ArrayList<EduMissionConf> getGloablEMC_Detail_View() { return  g_emc_detail_view; }
    public ArrayList<BeaconMissionInfo> getDolbalBeaconAfterARFinish() { return  g_dolbal_after_ar_finish; }
    public ArrayList<Integer> getShortestPath() { return g_shortest_path; }
    public ArrayList<String> getCourseCustomYnLocal() { return g_course_custom_yn_local; }
    public ArrayList<ArrayList<Integer>> getCourseCustomSequenceLocal() { return g_course_custom_sequence_local; }
    /**
     * The start, end and run values are free-form Strings that instance() sets to empty; nothing
     * here parses or orders them.
     */
    public String getTimeCheckStart() { return g_time_check_start; }
    public void setTimeCheckStart(String time) { g_time_check_start = time; }
    public String getTimeCheckEnd() { return g_time_check_end; }
    public void setTimeCheckEnd(String time) { g_time_check_end = time; }
    public String getTimeCheckRun() { return g_time_check_run; }
    public void setTimeCheckRun(String time) { g_time_check_run = time; }
    public ArrayList<Integer> getDolbalMissionIndex() { return g_dolbal_mission_index; }
    public ArrayList<Integer> getDolbalMissionStatus() { return g_dolbal_mission_status; }
    public ArrayList<Boolean> getDetailViewBtStatus() { return g_detail_view_mission_bt_status; }
    /**
     * Unlike the other Global getters here, the attendance conf can be replaced wholesale; callers
     * that kept the earlier object still hold the old one.
     */
    public AttendanceConf getGloablATC() { return  g_atc; }
    public void setGloablATC(AttendanceConf atc) { g_atc = atc; }
    public RegConf getGlobalRC() {
        return g_rc;
    }
    public TeamConf getGlobalTC() {
        return g_tc;
    }
    public ArrayList<TeamList> getGlobalTL() {
        return g_tl;
    }
    public MyThemeConf getGlobalMTC() { return g_mtc; }
    public MissionSubmitPath getGlobalMSP(){ return g_msp; }


    /**
     * The percent team and good mission indices both default to 0 and are not range-checked
     * against any list when set.
     */
    public int getSelectedPercentTeamIndex() {
        return g_pc_selected_percent_team_index;
    }

    public void setSelectedPercentTeamIndex(int index) {
        g_pc_selected_percent_team_index = index;
    }

    public int getSelectedGoodMissionIndex() {
        return g_pc_selected_good_mission_index;
    }

    public void setSelectedGoodMissionIndex(int index) {
        g_pc_selected_good_mission_index = index;
    }
    /**
     * All three path lists start as null, so code reading them must assign a list first;
     * instance() creates the holder but not the lists.
     */
    public static class MissionSubmitPath {
        public ArrayList<String> ms_ImgPath = null;
        public ArrayList<String> as_ImgPath = null;
        public ArrayList<String> as_AWSPath = null;
    }
    /**
     * Most fields default to the string "0" rather than null, so equals("0") detects an unset
     * value; the exceptions are g_user_name, which starts null, and g_has_group_code, which starts
     * empty.
     */
    public static class UserConf {
        public String g_session_code = "0";
        public String g_user_type = "0";
        public String g_party_code = "0";
        public String g_party_name = "0";
        public String g_org_code = "0";
        public String g_org_name = "0";
        public String g_user_org_code = "0";
        public String g_parent_code = "0";
        public String g_user_name;
        public String g_parent_user_name = "0";
        public String g_parent_user_email = "0";
        public String g_attendance_go = "0";
        public String g_attendance_go_time = "0"; // attendance go time
        public String g_attendance_leave = "0";
        public String g_attendance_leave_time = "0";
        public String g_has_group_code = "";
    }

    /**
     * String fields default to "0", "Y" or empty, with only g_edu_exp left null. The list fields
     * start empty, not null, so callers can add to them directly.
     */
    public static class EduConf {
        public String g_edu_code = "0";
        public String g_edu_img = "0";
        public String g_edu_thum_img = "0";
        public String g_edu_name = "0";
        public String g_edu_cate_code = "0";
        public String g_edu_cate_name = "0";
        public String g_edu_th_code = "0";
        public String g_edu_th_name = "0";
        public String g_edu_th_type = "0";
        public String g_edu_exp;
        public String g_edu_expose = "Y";

        // guide shorest path
        public String g_is_shortest_path = "";
        public String g_shortest_path_mission_count = "";
        public String g_shortest_path_db_file = "";
        public ArrayList<String> g_shortest_path_list_title = new ArrayList<>();
        public ArrayList<JSONArray> g_shortest_path_list_index_json = new ArrayList<>();

        // custom Course
        public String g_course_custom_yn = "";
        public ArrayList<Integer> g_course_custom_sequence = new ArrayList<>();
        public String g_explain_img = "";

        public String g_file_address = "";
        public String g_file_version = "";
        public String g_dolbal_accuracy = "";
        public String g_detail_view_accuracy = "";
        public String g_is_audio_guide = "";
        public String g_edu_price = "";
        public String g_is_map_guide = "";
        public String g_is_event = "";
        public String g_event_url = "";

        public String g_login_security_code = "";
    }

    /**
     * Most team fields use "-1" as the unset marker, but g_team_type and g_isExpiration start at
     * "0" and the union pay fields start empty, so the marker to test for differs by field.
     */
    public static class TeamConf {
        public String g_IsTeam = "-1";
        public String g_team_code = "-1";
        public String g_team_name = "-1";
        public String g_edu_join_code = "-1";
        public String g_gift_receive_yn = "-1";
        public String g_IsTeamSel = "-1";
        public String g_team_type = "0";
        public String g_isExpiration = "0";

        public String g_is_union_pay = "";
        public String g_use_union_pay = "";
        public String g_code_use_number = "";
    }

    public static class TeamList {
        public String g_edu_code = "0";
        public String g_team_code = "0";
        public String g_team_name = "0";
    }

    /**
     * g_mission_percent is the only String left null. The two booleans start with beacon looping
     * on and the mission not open.
     */
    public static class EduMissionConf {
        public String g_mission_code = "0";
        public String g_mission_title = "0";
        public String g_mission_desc = "0";
        public String g_mission_thumb = "0";
        public String g_mission_level = "0";
        public String g_mission_good_count = "0";
        public String g_mission_theme_type = "0";
        public String g_mission_room_code = "0";
        public String g_mission_status = "0";
        public String g_mission_isbeacon = "0";
        public String g_mission_mission_kind = "1";
        public String g_mission_beacon_status = "0"; // beacon status
        public boolean g_willBeaconLoop = true;
        public String g_mission_puuid = "0";
        public String g_mission_major = "0";
        public String g_mission_minor = "0";
        public String g_mission_percent; // Percent
        public boolean g_mission_isopen = false; // is open mission

        public String g_mission_edu_miss_code = "0";

        // Beacon Mission per Mission
        private ArrayList<BeaconMissionInfo> g_beacon_mission_info_list = new ArrayList<>();
        /**
         * Replaces the list reference itself rather than copying entries; passing null makes
         * getBeaconMssionInfoList return null instead of the empty default.
         */
        public void setBeaconMissionInfoList(ArrayList<BeaconMissionInfo> list) {
            g_beacon_mission_info_list = list;
        }
        public ArrayList<BeaconMissionInfo> getBeaconMssionInfoList() {
            return g_beacon_mission_info_list;
        }
    }

    /**
     * The touched index starts at -1, and the four path and URL lists start null until assigned.
     */
    public static class MyMissionClass {
        public String g_MyMissionTitle = "0";
        public String g_MyMissionDesc = "0";
        public String g_MyMissionCode = "0";
        public int g_MyMissionTouchedIndex = -1;
        public ArrayList<String> g_MyWorkSheetGalleryPaths = null;
        public ArrayList<String> g_MyWorkThumGalleryPaths = null;
        public ArrayList<String> g_MyAWS3Urls = null;
        public ArrayList<String> g_MyAWS3ThumUrls = null;
    }

    public static class MyThemeConf {
        public ArrayList<MyMissionClass> g_MyMissionList = null;
        public int g_MyWorksheetIndex = 0;
        public int g_MyWorkThumIndex = 0;
        public String g_MyThemeDate = "0";
        public String g_MyThemeThumbUrl = "0";
        public String g_MyThemeTitle = "0";
        public String g_MyThemeDesc = "0";
        public String g_MyThemeThumbUrl_s = "0";
        public int g_MyMissionTouchedIndex = 0;
        public int g_MyMissionListIndex = 0;
        public String g_MyThemeCode;
        public boolean g_isModifiedAndAdd = false; // check theme is added after modified on My theme.
        public boolean g_isFromModify = false;


        /**
         * Resets the theme fields, but leaves g_MyThemeThumbUrl_s and g_MyMissionListIndex
         * untouched and sets g_MyMissionTouchedIndex to -1 rather than its initial 0, so a cleared
         * object is not identical to a new one.
         */
        public void MyThemeConfClear() {
            g_MyMissionList = null;
            g_MyWorksheetIndex = 0;
            g_MyWorkThumIndex = 0;
            g_MyThemeDate = "0";
            g_MyThemeThumbUrl = "0";
            g_MyThemeTitle = "0";
            g_MyThemeDesc = "0";
            g_MyMissionTouchedIndex = -1;
            g_MyThemeCode = "0";
            g_isModifiedAndAdd = false; // check theme is added after modified on My theme.
            g_isFromModify = false;
        }

        /**
         * Package-private, so code outside soldelix.apiclass can reach the shared object only
         * through getGlobalMTC().
         */
        MyThemeConf() {}
    }

    /**
     * "-1" marks an unset theme code, caller tag and category, and g_regconf_on starts false.
     */
    public static class RegConf {
        public boolean g_regconf_on = false;
        public String g_theme_code = "-1";    // receiving theme code
        public String g_theme_whocallme = "-1";
        public String g_theme_cate_code = "-1";

        RegConf() {}
    }

    public static class AttendanceConf {
        private ArrayList<BeaconMissionInfo> g_attendance_beacon_list = new ArrayList<>();
        /**
         * Follows the same replace-by-reference rule as EduMissionConf's beacon list: a null
         * argument leaves the getter returning null.
         */
        public void setAttendanceInfoList(ArrayList<BeaconMissionInfo> list) { g_attendance_beacon_list = list; }
        public ArrayList<BeaconMissionInfo> getAttendanceInfoList() { return g_attendance_beacon_list; }

    }

    /**
     * The four message-size maps start null and must be created before use; g_DeviceType defaults
     * to 2 and g_beaconMissionIndex to -1.
     */
    public static class PelrolixParam {
        public HashMap<String, String> g_PNewMessageSize = null;
        public HashMap<String, String> g_POldMessageSize = null;
        public boolean g_Message_Prefresh = false;
        public boolean g_Message_refresh = false;
        public HashMap<String, Integer> g_NewMessageSize = null;
        public HashMap<String, Integer> g_OldMessageSize = null;
        public int g_EduListIndex = 0;
        public boolean g_isMessangerStart = true;
        public boolean g_isThemeEduListRefesh = false;
        public boolean g_isDemo = false;       // Demo Mode
        public boolean g_isDemoProfile = false;
        public boolean g_isDemoMsgBelowButtonPlus = false;
        public boolean g_isMyTheme = true;
        public int g_keyboardHeight = 0;
        public boolean g_isReload = false;
        public int g_DeviceType = 2;
        public String g_JoinOrgName = "0";
        public String g_JoinOrgCode;
        public String g_JoinTeacherOrgCode;
        public String g_JoinTeacherPartyCode;
        public String g_JoinTeacherName;
        public String g_JoinTeacherOrgName;
        public String g_JoinTeacherPartyName;
        public String g_JoinStudentStatus;
        public String g_JoinStudentUserCode;
        public String g_JoinStudentUserName;
        public String g_JoinStudentUserEmail;
        public String g_JoinStudentOrgNameList;
        public boolean g_isDebugTitle = false;
        public String g_GcmRegitID = null;          // for GCM ID
        public int g_GcmPushNotiIndex = 0;          // for Push Message index
        public boolean g_isBluetooth = false;      // Is Bluetooth on
        public boolean g_isCurrentEduInlcudedBeaconMission = false;
        public boolean g_willBeaconLoop = true;
        public int g_beaconMissionIndex = -1;


        PelrolixParam() {}
    }

    public static class PercentConf {
        public String g_selected_educode = "0";
        public String g_selected_eduname = "0";
        public int g_callflow_index = 0;
        public String g_selected_edu_themetype = "0";
        public String g_default_educode = "0";
        public String g_default_eduname = "0";
        public String g_selected_orgcode = "0";
        public String g_selected_orgname = "0";
        public String g_selected_partyname = "0";

        PercentConf() {}
    }


    /**
     * Creates the singleton on its first call and, in the same step, builds every shared static
     * object and list; later calls return the same instance without touching that state.
     * g_email_id, g_emc_selected_themecode and the selected indices are not set here, so they keep
     * Java defaults of null or 0.
     */
    public static PelrolixConfig instance() {
        if (PelrolixInstance == null) {

            PelrolixInstance = new PelrolixConfig();

            // The objects built here go into static fields, so they are shared by every
            // PelrolixConfig object, including any created with new.
            g_uc = new UserConf();
            g_ec = new ArrayList<>();
            g_emc = new ArrayList<>();
            g_emc_detail_view = new ArrayList<>();
            g_atc = new AttendanceConf();
            g_tc = new TeamConf();
            g_rc = new RegConf();
            g_tl = new ArrayList<>();
            g_pc = new PercentConf();
            g_cp = new PelrolixParam();
            g_mtc = new MyThemeConf();
            g_stdying_edu_conf = new EduConf();
            g_msp = new MissionSubmitPath();
            g_dolbal_after_ar_finish = new ArrayList<>();
            g_dolbal_mission_index = new ArrayList<>();
            g_dolbal_mission_status = new ArrayList<>();
            g_detail_view_mission_bt_status = new ArrayList<>();
            g_shortest_path = new ArrayList<>();
            g_course_custom_yn_local = new ArrayList<>();
            g_course_custom_sequence_local = new ArrayList<>();
            g_time_check_start = "";
            g_time_check_end = "";
            g_time_check_run = "";
            g_inapp_test_enable = false;
        }
        return PelrolixInstance;
    }

    private static boolean g_inapp_test_enable = false;

    private static String g_time_check_start;
    private static String g_time_check_end;
    private static String g_time_check_run;
    private final boolean MOD_FLAG = false;
    /**
     * These bounds cap getDesiredWidth and getDesiredHeight, and the device size is used instead
     * when it is smaller.
     */
    private final int desiredWidth = 720;
    private final int desiredHeight = 1080;

    private static String g_email_id;


    /**
     * Screen metrics are public static and default to 0, so they hold whatever the last writer
     * stored; the desired-size getters return 0 until mDeviceWidth and mDeviceHeight are set.
     */
    public static float mDensity = 0;
    public static float mScaledDensity = 0;
    public static int mDeviceWidth = 0;
    public static int mDeviceHeight = 0;
    public static int smallestScreenWidthDp;
    /**
     * These fixed limits are returned by getNumberOfMaxTeam and getNumberOfMaxIndividual.
     */
    private static final int TEAM_MAX = 50;
    private static final int INDIVIDUAL_MAX = 150;



    /*Push*/
    private static final String PUSH_PROEJCT_ID = "PUSH_PROJECT_ID_PLACEHOLDER";

    public int getNumberOfMaxTeam() {
        return TEAM_MAX;
    }
    public int getNumberOfMaxIndividual() {
        return INDIVIDUAL_MAX;
    }
    public String getPushProjectID() { return PUSH_PROEJCT_ID;}
    public int getDesiredWidth() {
        // Caps the width at 720: a width of 1080 yields 720, 600 yields 600, and an unset width of
        // 0 yields 0.
        return (mDeviceWidth > desiredWidth) ? desiredWidth : mDeviceWidth;
    }

    public int getDesiredHeight() {
        // Applies the same cap at 1080 to height: a height of 1920 gives 1080, and 800 gives 800.
        return (mDeviceHeight > desiredHeight) ? desiredHeight : mDeviceHeight;
    }

    /**
     * Every reference below is static and assigned in instance(); until it runs, each is null.
     */
    private static MissionSubmitPath g_msp;
    private static MyThemeConf g_mtc;
    private static PelrolixParam g_cp;
    private static PercentConf g_pc;
    private static TeamConf g_tc;
    private static ArrayList<TeamList> g_tl;
    private static RegConf g_rc;
    private static ArrayList<EduMissionConf> g_emc;
    private static ArrayList<EduMissionConf> g_emc_detail_view; // mission for detail view
    private static ArrayList<BeaconMissionInfo> g_dolbal_after_ar_finish;
    private static ArrayList<Integer> g_dolbal_mission_index; // all mission index in theme
    private static ArrayList<Integer> g_dolbal_mission_status; // all mission status in theme
    private static ArrayList<Boolean> g_detail_view_mission_bt_status; // button status for detail view
    private static ArrayList<Integer> g_shortest_path;
    private static ArrayList<String> g_course_custom_yn_local;
    private static ArrayList<ArrayList<Integer>> g_course_custom_sequence_local;
    private static ArrayList<EduConf> g_ec;
    private static UserConf g_uc;
    /**
     * Holds the element chosen by setSelectedEduIndex, or the standalone EduConf from instance()
     * before any selection is made.
     */
    private static EduConf g_stdying_edu_conf;
    private static AttendanceConf g_atc;
    private static String g_emc_selected_themecode;
    private static int g_emc_selected_mission_index;
    private static int g_pc_selected_good_mission_index;
    private static int g_pc_selected_percent_team_index;
    /**
     * Set lazily by instance(). The class has no explicit constructor, so new PelrolixConfig()
     * creates a separate object that still shares all the static state above.
     */
    private static PelrolixConfig PelrolixInstance = null;

}
