/*
 * Persists the app's flags, counters and strings as one static facade over Android
 * SharedPreferences, with almost every accessor passing the file name FLAG to the inherited
 * PreferenceStore helpers (getBoolean, putBoolean, getString, putString, getInt, putInt, getLong,
 * putLongPref). Each getter and setter pair shares one fixed key string, and the getter supplies
 * the default returned while nothing is stored, usually false, 0 or "", but true for the
 * first-launch style flags. Several methods reach the same entry under different names, such as
 * the arbitrary-key group, both combination-course pairs and both skip-count pairs, so writes
 * through one are seen by the other. The class keeps no state of its own beyond constant key
 * names. The only code that opens files directly is isEnableAllFeaturesBeforeInRange, which reads
 * the FLAG file, and the tool-setting pair, which uses the separate "golf_tool_settings" file.
 */
package golf.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class TaldaTraPrefs extends PreferenceStore {
    /**
     * This is the SharedPreferences file name, not a key: isEnableAllFeaturesBeforeInRange opens
     * it directly with context.getSharedPreferences(FLAG, Context.MODE_PRIVATE).
     */
    private static final String FLAG = "taldaTra";
    /**
     * Key for the retention upsell flag, read by isRetentionUpsellShown and written by
     * setRetentionUpsellShown; absent means false.
     */
    private static final String RETENTION_SHOWN = "isRetentionUpsellShown";
    /**
     * Key behind isFourthHoleReached and setFourthHoleReached. It is a different entry from the
     * "forth_hole_launch" key used by setForthHoleLaunch, which defaults to true.
     */
    private static final String FOURTH_HOLE = "isFourthHoleReached";
    /**
     * Key string written by setTwelthHoleUpsellShown, used exactly as spelled; any reader has to
     * pass this exact string.
     */
    private static final String TWELFTH_HOLE = "isTwelthHoleUpsellShown";
    /**
     * Key behind the tenth-hole upsell pair; isTenthHoleUpsellShown returns false until the setter
     * stores true.
     */
    private static final String TENTH_HOLE = "isTenthHoleUpsellShown";
    /**
     * Key for the stored first name, read by getFirstName with "" as the default and written
     * together with LAST_NAME by setFirstAndLastName.
     */
    private static final String FIRST_NAME = "firstname";
    private static final String LAST_NAME = "lastname";
    /**
     * The "PR_" prefix keeps these three keys apart from the unprefixed
     * "FIRST_ROUND_FIRST_NINE_USED" style keys written by setFirstRoundFirstNineUsed and its
     * siblings, so the two families never overwrite each other.
     */
    private static final String PR_FIRST_ROUND_FIRST_NINE_USED = "PR_FIRST_ROUND_FIRST_NINE_USED";
    private static final String PR_FIRST_ROUND_SECOND_NINE_USED = "PR_FIRST_ROUND_SECOND_NINE_USED";
    private static final String PR_SECOND_ROUND_FIRST_NINE_USED = "PR_SECOND_ROUND_FIRST_NINE_USED";
    /**
     * Distinct from the plain "first_hole_launch" key: setPrFirstHoleLaunch and setFirstHoleLaunch
     * update separate entries, and both getters default to true.
     */
    private static final String PR_FIRST_HOLE_LAUNCH = "PR_first_hole_launch";
    /**
     * These PR referral keys are separate from "is_first_round_referral_shown" and
     * "is_second_round_referral_shown", which setFirstRoundReferralShown and
     * setSecondRoundReferralShown write.
     */
    private static final String IS_PR_FIRST_ROUND_REFERRAL_SHOWN = "is_pr_first_round_referral_shown";
    private static final String IS_PR_SECOND_ROUND_REFERRAL_SHOWN = "is_pr_second_round_referral_shown";
    /**
     * Separate from "is_trial_shown", which setTrialShown writes and isTrialPromptShown reads;
     * setPrTrialShown writes only this key.
     */
    private static final String IS_PR_TRIAL_SHOWN = "is_pr_trial_shown";
    /**
     * Integer key for the survey round counter; getRoundCountForSurvey returns 0 when it is
     * absent.
     */
    private static final String ROUND_COUNT_FOR_SURVEY = "roundCountForSurvey";
    private static final String IS_MOTION_TUTORIAL_SHOWN = "is_motion_tutorial_shown";
    /**
     * The three in-app survey keys are independent booleans, each defaulting to false, so showing
     * one survey variant does not mark the others.
     */
    private static final String IS_IN_APP_SURVEY_DECLINED_SHOWN = "isInAppSurveyDeclinedShown";
    private static final String IS_IN_APP_SURVEY_END_ROUND_SHOWN = "isInAppSurveyEndRoundShown";
    private static final String IS_IN_APP_SURVEY_PURCHASE_SHOWN = "isInAppSurveyPurchasedShown";
    /**
     * Geofence state is kept as three strings plus a boolean; the courses list and both reference
     * coordinates are stored and returned verbatim with "" as the default.
     */
    private static final String GEOFENCE_COURSES = "geofenceCourses";
    private static final String GEOFENCE_REFERENCE_LAT = "geofenceReferenceLat";
    private static final String GEOFENCE_REFERENCE_LON = "geofenceReferenceLon";
    private static final String IS_GEOFENCE_ADDED = "isGeofencesAdded";
    /**
     * Integer key for the count behind getPremiumMemberClosedUpgradePopCount, which reads 0 until
     * something is stored.
     */
    private static final String PREMIUM_MEMBER_CLOSED_UPGRADE_POP_COUNT = "ispremium_member_closed_upgrade_pop_count";
    private static final String IS_AD_VIDEO_VIEWED = "isAdVideoViewed";
    /**
     * Key written by setOneRoundCompleted; it is a different entry from "is_one_round_over", which
     * setOneRoundOver writes.
     */
    private static final String IS_ONE_ROUND_COMPLETED = "is_one_round_completed";

    /**
     * Reads false on a fresh install or after the entry is cleared, so the upsell counts as not
     * yet shown until setRetentionUpsellShown(context, true) runs.
     */
    public static boolean isRetentionUpsellShown(Context context) {
        return getBoolean(context, FLAG, RETENTION_SHOWN, false);

    }

    public static void setRetentionUpsellShown(Context context, boolean shown ) {
        putBoolean(context, FLAG, RETENTION_SHOWN, shown);
    }

    /**
     * Returns "" when no course id has been stored. This entry is separate from
     * "pref_cart_course_id" and from the first and second combination course ids.
     */
    public static String getCourseId(Context context) {
        return getString(context, FLAG, "pref_course_id", "");
    }

    public static void setCourseId(Context context, String courseId) {
        putString(context, FLAG, "pref_course_id", courseId);
    }


    /***********************************************************************************************
     ********************************* Preferences by arbitrary key ********************************
     **********************************************************************************************/
    public static void setBooleanPrefKeyed(Context context, String key, boolean value){
        // Writes into the same FLAG file and key namespace as the named accessors, so a key passed
        // here such as "isCombinationCourse" changes what isCombinationCourse returns.
        putBoolean(context, FLAG, key, value);
    }
    /**
     * getBooleanPrefKeyed, getBooleanPref, getBooleanByKey and isFlagSetByKey all read the same
     * entry with default false, so they are interchangeable for any key.
     */
    public static boolean getBooleanPrefKeyed(Context context, String key){
        return getBoolean(context, FLAG, key, false);
    }
    /**
     * setBooleanByKey, setBooleanPref and setBooleanPrefKeyed are the same write, storing the
     * given value under the caller's key in FLAG.
     */
    public static void setBooleanByKey(Context context, String prefName , boolean prefVal){
        putBoolean(context, FLAG, prefName, prefVal);
    }
    public static void setBooleanPref(Context context, String key, boolean value){
        putBoolean(context, FLAG, key, value);
    }
    public static boolean getBooleanPref(Context context, String key) {
        return getBoolean(context, FLAG, key, false);
    }
    public static boolean getBooleanByKey(Context context, String key) {
        return getBoolean(context, FLAG, key, false);
    }
    public static boolean isFlagSetByKey(Context context, String key) {
        return getBoolean(context, FLAG, key, false);
    }
    /**
     * setFlagByKey and markFlagByKey can only store true; to clear a key, callers pass false to
     * one of the value-taking setters.
     */
    public static void setFlagByKey(Context context, String key) {
        putBoolean(context, FLAG, key, true);
    }
    public static void markFlagByKey(Context context, String key) {
        putBoolean(context, FLAG, key, true);
    }

    /**
     * The int is turned into its decimal text, so isPrefByIntKey(context, 42) reads the key "42"
     * and getBooleanPref(context, "42") reads the same entry; a negative key like -5 becomes "-5".
     */
    public static boolean isPrefByIntKey(Context context, int key) {
        return getBoolean(context, FLAG, String.valueOf(key), false);
    }

    /**
     * Stores true under String.valueOf(key), the same conversion isPrefByIntKey uses, so a
     * setFlagByIntKey(context, 7) call makes isPrefByIntKey(context, 7) return true.
     */
    public static void setFlagByIntKey(Context context, int key) {
        putBoolean(context, FLAG, String.valueOf(key), true);
    }
    /**********************************************************************************************/


    public static boolean isInAppSurveyPurchasedShown(Context context) {
        // Default false: before setInAppSurveyPurchasedShown stores a value, the purchase survey
        // counts as not yet shown.
        return getBoolean(context, FLAG, IS_IN_APP_SURVEY_PURCHASE_SHOWN, false);

    }

    public static void setInAppSurveyPurchasedShown(Context context, boolean shown ) {
        putBoolean(context, FLAG, IS_IN_APP_SURVEY_PURCHASE_SHOWN, shown);
    }

    public static boolean isInAppSurveyDeclinedShown(Context context) {
        return getBoolean(context, FLAG, IS_IN_APP_SURVEY_DECLINED_SHOWN, false);

    }

    public static void setInAppSurveyDeclinedShown(Context context, boolean shown ) {
        putBoolean(context, FLAG, IS_IN_APP_SURVEY_DECLINED_SHOWN, shown);
    }


    public static boolean isInAppSurveyEndRoundShown(Context context) {
        return getBoolean(context, FLAG, IS_IN_APP_SURVEY_END_ROUND_SHOWN, false);

    }

    public static void setInAppSurveyEndRoundShown(Context context, boolean shown ) {
        putBoolean(context, FLAG, IS_IN_APP_SURVEY_END_ROUND_SHOWN, shown);
    }


    /**
     * Returns 0 until a count is stored, so the first read on a fresh install sees no rounds
     * counted.
     */
    public static int getRoundCountForSurvey(Context context) {
        return getInt(context, FLAG, ROUND_COUNT_FOR_SURVEY, 0);

    }

    public static void setRoundCountForSurvey(Context context, int count) {
        putInt(context, ROUND_COUNT_FOR_SURVEY, FLAG, count);

    }

    public static boolean isFourthHoleReached(Context context) {
        return getBoolean(context, FLAG, FOURTH_HOLE, false);

    }

    public static void setFourthHoleReached(Context context, boolean reached) {
        putBoolean(context, FLAG, FOURTH_HOLE, reached);
    }


    public static void setTwelthHoleUpsellShown(Context context, boolean reached) {
        putBoolean(context, FLAG, TWELFTH_HOLE, reached);
    }

    public static boolean isTenthHoleUpsellShown(Context context) {
        return getBoolean(context, FLAG, TENTH_HOLE, false);

    }

    public static void setTenthHoleUpsellShown(Context context, boolean reached) {
        putBoolean(context, FLAG, TENTH_HOLE, reached);
    }

    public static void setCombinedCourse(Context context,boolean isCombinedCourse){
        // The same flag as setCombinationCourse, which the course details set.
        putBoolean(context,FLAG,"isCombinationCourse",isCombinedCourse);
    }

    /**
     * Reads the same "isCombinationCourse" key as isCombinationCourse, so either getter returns
     * what setCombinedCourse or setCombinationCourse last stored, false if neither ran.
     */
    public static boolean isCombinedCourse(Context context){
        return getBoolean(context,FLAG,"isCombinationCourse",false);
    }


    public static String getFirstName(Context context) {
        return getString(context, FLAG, FIRST_NAME, "");
    }
    public static String getLastName(Context context) {
        return getString(context, FLAG, LAST_NAME, "");
    }

    /**
     * Two separate writes, one per key, both always performed; to change only one name a caller
     * passes the current value of the other back from getFirstName or getLastName.
     */
    public static void setFirstAndLastName(Context context, String firstName, String lastName) {
        putString(context, FLAG, FIRST_NAME, firstName);
        putString(context, FLAG, LAST_NAME, lastName);
    }



    public static void setDontShowAgainTicked(Context context,boolean isTicked){
        putBoolean(context,FLAG,"isDontShowAgainTicked",isTicked);
    }

    /**
     * Default false; setScoreEdit below can only store true, so within this class only
     * setBooleanPref-style writes under "scoreedit" could bring it back to false.
     */
    public static boolean isScoreEdit(Context context){
        return getBoolean(context,FLAG, "scoreedit",false);
    }

    /**
     * Takes no value and always stores true, so repeated calls leave the entry unchanged.
     */
    public static void setScoreEdit(Context context){
        putBoolean(context,FLAG, "scoreedit",true);
    }


    public static boolean isCourseDownloaded(Context context){
        return getBoolean(context,FLAG,"IS_COURSE_DOWNLOADED",false);
    }

    public static void setCourseDownloaded(Context context,boolean isCourseDownloaded){
        putBoolean(context,FLAG,"IS_COURSE_DOWNLOADED",isCourseDownloaded);
    }

    /**
     * Defaults to true, so a fresh install reads as a first course launch until
     * setCourseFirstLaunch(context, false) is called; the setter stores its argument unchanged.
     */
    public static boolean isCourseFirstLaunch(Context context){
        return getBoolean(context,FLAG,"course_firstlaunch",true);
    }

    public static void setCourseFirstLaunch(Context context,boolean isCourseLaunched){
        putBoolean(context,FLAG,"course_firstlaunch",isCourseLaunched);
    }

    public static boolean isTutorialsDownloaded(Context context){
        return getBoolean(context,FLAG,"isTutorialsDownloaded",false);
    }

    public static boolean isShowcaseShowing(Context context){
        return getBoolean(context,FLAG,"showcaseshowing",false);
    }

    public static void setShowcaseShowing(Context context,boolean isShowing){
        putBoolean(context,FLAG,"showcaseshowing",isShowing);
    }

    public static Boolean isAppInstalled(Context context){
        return getBoolean(context,FLAG,"isAppInstalled",false);
    }

    /**
     * Only ever writes true; isAppInstalled reads false until this has run once.
     */
    public static void setAppInstalled(Context context){
        putBoolean(context,FLAG, "isAppInstalled",true);
    }

    public static boolean isExistingUserUpgrade(Context context){
        return getBoolean(context,FLAG, "existing_user_upgrade",false);
    }

    public static void setExistingUserUpgrade(Context context, boolean userUpgraded){
        putBoolean(context,FLAG, "existing_user_upgrade",userUpgraded);
    }

    public static boolean isUserManagedHoleFcbVisibility(Context context){
        return getBoolean(context,FLAG,"isUserManagedHoleFCBVisibility",false);
    }

    public static void setUserManagedHoleFcbVisibility(Context context, boolean isUserManaged){
        putBoolean(context,FLAG,"isUserManagedHoleFCBVisibility",isUserManaged);
    }

    /**
     * Default true: isFirstLaunch reports a first launch until setFirstLaunch stores false, and
     * storing true again makes it report one again.
     */
    public static boolean isFirstLaunch(Context context){
        return getBoolean(context,FLAG,"firstlaunch",true);
    }

    public static void setFirstLaunch(Context context,boolean isFirstLaunch){
        putBoolean(context,FLAG,"firstlaunch",isFirstLaunch);
    }

    /**
     * hole1, hole3 and hole6 first-launch flags are three independent keys, each defaulting to
     * true, so clearing one leaves the other two reporting a first launch.
     */
    public static boolean isHole1FirstLaunch(Context context){
        return getBoolean(context,FLAG,"hole1firstlaunch",true);
    }

    public static void setHole1FirstLaunch(Context context,boolean isFirstLaunch){
        putBoolean(context,FLAG,"hole1firstlaunch",isFirstLaunch);
    }

    public static boolean isHole3FirstLaunch(Context context){
        return getBoolean(context,FLAG,"hole3firstlaunch",true);
    }

    public static void setHole3FirstLaunch(Context context,boolean isFirstLaunch){
        putBoolean(context,FLAG,"hole3firstlaunch",isFirstLaunch);
    }

    public static boolean isHole6FirstLaunch(Context context){
        return getBoolean(context,FLAG,"hole6firstlaunch",true);
    }

    public static void setHole6FirstLaunch(Context context,boolean isFirstLaunch){
        putBoolean(context,FLAG,"hole6firstlaunch",isFirstLaunch);
    }

    public static void setFirstHoleLaunch(Context context,boolean isFirstLaunch){
        putBoolean(context,FLAG,"first_hole_launch",isFirstLaunch);
    }

    /** The hole tutorials are due until PlayScreenShowCaseActivity clears their flags. **/
    public static boolean isFirstHoleLaunch(Context context){
        return getBoolean(context,FLAG,"first_hole_launch",true);
    }

    /**
     * Writes "third_hole_launch", which isThirdHoleLaunch reads with default true; it is a
     * different key from "hole3firstlaunch".
     */
    public static void setThirdHoleLaunch(Context context,boolean isLaunched){
        putBoolean(context,FLAG,"third_hole_launch",isLaunched);
    }

    public static boolean isThirdHoleLaunch(Context context){
        return getBoolean(context,FLAG,"third_hole_launch",true);
    }

    public static void setFromLogin(Context context,boolean isFromLogin){
        putBoolean(context,FLAG,"from_login",isFromLogin);
    }

    /**
     * Stores the argument under "is_second_round_referral_shown" whatever the parameter is called;
     * this is not the PR referral key.
     */
    public static void setSecondRoundReferralShown(Context context, boolean isFirstLaunch){
        putBoolean(context,FLAG,"is_second_round_referral_shown",isFirstLaunch);
    }

    public static void setFirstRoundReferralShown(Context context, boolean isShown){
        putBoolean(context,FLAG,"is_first_round_referral_shown",isShown);
    }
    public static boolean isApproachTutorialDontShow(Context context) {
        return getBoolean(context, FLAG, "IS_APPROACH_TUTORIAL_DONT_SHOW", false);
    }

    public static void setApproachTutorialDontShow(Context context, boolean isTutorialDontShow) {
        putBoolean(context, FLAG, "IS_APPROACH_TUTORIAL_DONT_SHOW", isTutorialDontShow);
    }

    public static void setGreenTutorialShown(Context context, boolean isShown) {
        putBoolean(context, FLAG, "IS_GREEN_TUTORIAL_SHOWN", isShown);
    }

    /**
     * These non-PR sharing flags use the keys "is_FirstRound_…" and "is_SecondRound_…", and the PR
     * versions insert "pr_", so each of the four flags is stored separately with default false.
     */
    public static boolean isSecondRoundSharingGlSuccess(Context context){
        return getBoolean(context,FLAG,"is_SecondRound_sharing_gl_success",false );
    }
    public static void setSecondRoundSharingGlSuccess(Context context, boolean flag){
        putBoolean(context,FLAG,"is_SecondRound_sharing_gl_success",flag );
    }
    public static boolean isFirstRoundSharingGlSuccess(Context context){
        return getBoolean(context,FLAG,"is_FirstRound_sharing_gl_success",false );
    }
    public static void setFirstRoundSharingGlSuccess(Context context, boolean flag){
        putBoolean(context,FLAG,"is_FirstRound_sharing_gl_success",flag );
    }

    /**
     * Writes the unprefixed "SECOND_ROUND_FIRST_NINE_USED" key; setPrSecondRoundFirstNineUsed
     * writes the "PR_" one, and the two do not affect each other.
     */
    public static void setSecondRoundFirstNineUsed(Context context, boolean isTutorialDontShow) {
        putBoolean(context, FLAG, "SECOND_ROUND_FIRST_NINE_USED", isTutorialDontShow);
    }

    public static void setFirstRoundFirstNineUsed(Context context, boolean isUsed) {
        putBoolean(context, FLAG, "FIRST_ROUND_FIRST_NINE_USED", isUsed);
    }

    public static void setFirstRoundSecondNineUsed(Context context, boolean isUsed) {
        putBoolean(context, FLAG, "FIRST_ROUND_SECOND_NINE_USED", isUsed);
    }

    /**
     * Boolean under "TRIAL_NINE_USED", independent of the first and second round nine-used keys.
     */
    public static void setTrialNineUsed(Context context, boolean isUsed) {
        putBoolean(context, FLAG, "TRIAL_NINE_USED", isUsed);
    }

    // Null-safe: returns false when there is no context.
    public static boolean isEnableAllFeaturesBeforeInRange(Context context){
        // This one value is both the default handed to getBoolean and the fallback returned, so a
        // null context and a missing key both yield false.
        boolean presentPrefValue=false;
        SharedPreferences sharedPreferences = null;
        if(context !=null) {
            // The file name is FLAG, the same name passed to the other accessors, so the key
            // below is the one setEnableAllFeaturesBeforeInRange writes.
            sharedPreferences = context.getSharedPreferences(FLAG, Context.MODE_PRIVATE);
        }
        // Stays null only when context was null, because getSharedPreferences on a real context
        // returns an instance even when the file does not exist yet.
        if(sharedPreferences !=null){
            return   sharedPreferences.getBoolean("enable_all_features_before_inrange",presentPrefValue);
        }
        return presentPrefValue;
    }
    public static void setEnableAllFeaturesBeforeInRange(Context context,boolean enableAllFeatureBeforeGPS){
        putBoolean(context, FLAG, "enable_all_features_before_inrange", enableAllFeatureBeforeGPS);
    }

    /**
     * Defaults to 0L, so before anything is stored an elapsed-time check computes now minus 0,
     * which is the whole current epoch time in milliseconds, and any threshold reads as long
     * passed.
     */
    public static long getTimeOfUserOpenedAppSent(Context context){
        return getLong(context,FLAG,"TimeOfUserOpenedAppSent",0l);
    }

    /**
     * Stored through putLongPref and read back with getLong under the same key and file.
     */
    public static void setTimeOfUserOpenedAppSent(Context context,long timeMillis){
        putLongPref(context,FLAG,"TimeOfUserOpenedAppSent",timeMillis);
    }

    /**
     * Same default-0 rule as the opened-app time: an absent entry reads as epoch zero, not as an
     * unknown time.
     */
    public static long getTimeOfCourseDownload(Context context){
        return getLong(context,FLAG,"TimeOfCourseDownload",0l);
    }
    public static void setTimeOfCourseDownload(Context context,long timeMillis){
        putLongPref(context,FLAG,"TimeOfCourseDownload",timeMillis);
    }

    /**
     * Default false, so the slope distance intro counts as not seen until setSlopeDistanceIntro
     * stores true.
     */
    public static boolean isSlopeDistanceIntro(Context context){
        return getBoolean(context, FLAG, "SlopeDistanceIntro", false);
    }

    public static void setSlopeDistanceIntro(Context context, boolean introSeen){
        putBoolean(context, FLAG, "SlopeDistanceIntro",introSeen);
    }

    /**
     * Putt and approach don't-show flags are separate keys, so ticking one tutorial's option does
     * not suppress the other.
     */
    public static boolean isPuttTutorialDontShow(Context context) {
        return getBoolean(context, FLAG, "IS_PUTT_TUTORIAL_DONT_SHOW", false);
    }

    public static void setPuttTutorialDontShow(Context context, boolean isTutorialDontShow) {
        putBoolean(context, FLAG, "IS_PUTT_TUTORIAL_DONT_SHOW", isTutorialDontShow);
    }

    /**
     * Routes through getBooleanPref, which is the same getBoolean call on FLAG with default false,
     * so it behaves like the direct accessors.
     */
    public static boolean isApproachFirstLaunchDialogShown(Context context) {
        return TaldaTraPrefs.getBooleanPref(context, "isApproachFirstLaunchDialogShown");
    }

    /**
     * Goes through setBooleanPref and writes the same entry isApproachFirstLaunchDialogShown
     * reads.
     */
    public static void setApproachFirstLaunchDialogShown(Context context, boolean isSeen) {
        TaldaTraPrefs.setBooleanPref(context, "isApproachFirstLaunchDialogShown", isSeen);
    }

    public static boolean isPuttFirstLaunchDialogShown(Context context) {
        return TaldaTraPrefs.getBooleanPref(context, "isPuttFirstLaunchDialogShown");
    }

    public static void setPuttFirstLaunchDialogShown(Context context, boolean isSeen) {
        TaldaTraPrefs.setBooleanPref(context, "isPuttFirstLaunchDialogShown", isSeen);
    }

    public static void setRoundEndNotification(Context context, boolean isSet) {
        putBoolean(context, FLAG, "round_end_notification", isSet);
    }

    /**
     * Both notification flags default to false, so notifications count as off until their setters
     * store true.
     */
    public static boolean isRoundEndNotification(Context context) {
        return getBoolean(context, FLAG, "round_end_notification", false);
    }

    public static void setTeeTimesNotification(Context context, boolean isSet) {
        putBoolean(context, FLAG, "tee_times_notification", isSet);
    }

    public static boolean isTeeTimesNotification(Context context) {
        return getBoolean(context, FLAG, "tee_times_notification", false);
    }

    /**
     * Integer read with default 0 when the entry has never been written.
     */
    public static int getAppVersion(Context context) {
        return getInt(context, FLAG, "com.taldatra.app.version", 0);
    }

    public static void setFreshUserFirstHolePopup(Context context, boolean isSet) {
        putBoolean(context, FLAG, "fresh_user_first_hole_popup", isSet);
    }

    /**
     * Returns 0 until a count has been stored.
     */
    public static int getPremiumMemberClosedUpgradePopCount(Context context) {
        return getInt(context, FLAG, PREMIUM_MEMBER_CLOSED_UPGRADE_POP_COUNT, 0);
    }

    public static void setPremiumMemberClosedUpgradePopCount(Context context, int isfromlogin) {
        putInt(context, PREMIUM_MEMBER_CLOSED_UPGRADE_POP_COUNT, FLAG, isfromlogin);

    }

    public static void set2DayPassActive(Context context, boolean is2DayActive) {
        putBoolean(context, FLAG, "is2DayPassActive", is2DayActive);
    }

    /**
     * The pass-active and start-sent flags are separate keys, so marking the start as sent does
     * not change whether the pass reads as active.
     */
    public static boolean is2DayPassActive(Context context) {
        return getBoolean(context, FLAG, "is2DayPassActive", false);
    }

    public static void set2DayPassStartSend(Context context, boolean is2DayPassStartSentToServer) {
        putBoolean(context, FLAG, "is2DayPassStartSend", is2DayPassStartSentToServer);
    }

    public static boolean is2DayPassStartSend(Context context) {
        return getBoolean(context, FLAG, "is2DayPassStartSend", false);
    }

    public static boolean isPlusPurchaseShow(Context context) {
        return getBoolean(context, FLAG, "isPlusPurchaseShow", false);
    }

    public static void setPlusPurchaseShow(Context context, boolean isPurchase) {
        putBoolean(context, FLAG, "isPlusPurchaseShow", isPurchase);
    }

    public static void setPlusSubscriptionCount(Context context, int count) {
        putInt(context, "plsu_subscription_count", FLAG, count);
    }

    public static void setCombinationCourse(Context context, boolean isCombination){
        putBoolean(context,FLAG,"isCombinationCourse",isCombination);
    }

    /**
     * Same key as isCombinedCourse; setCombinedCourse and setCombinationCourse both write it.
     */
    public static boolean isCombinationCourse(Context context){
        return getBoolean(context,FLAG,"isCombinationCourse",false);
    }

    public static void setFreeRound(Context context, boolean isFreeRound){
        putBoolean(context,FLAG,"is_free_round",isFreeRound);
    }

    /**
     * "is_free_round" is a different entry from "is_free_round_available", which
     * isFreeRoundAvailable reads, so the two flags move independently.
     */
    public static boolean isFreeRound(Context context){
        return getBoolean(context,FLAG,"is_free_round",false);
    }

    /**
     * Reads "isRetentionVideoDownloadCompleted", which is not the "isAssetsDownloadCompleted"
     * entry setAssetsDownloadCompleted writes.
     */
    public static boolean isRetentionVideoDownloadCompleted(Context context){
        return getBoolean(context,FLAG,"isRetentionVideoDownloadCompleted",false);
    }

    public static void setAssetsDownloadCompleted(Context context, boolean isDownloadCompleted){
        putBoolean(context,FLAG,"isAssetsDownloadCompleted",isDownloadCompleted);
    }

    public static boolean isTournamentModeOn(Context context){
        return getBoolean(context,FLAG,"isTournamentModeOn",false);
    }

    public static void setTournamentModeOn(Context context, boolean isTournamentMode){
        putBoolean(context,FLAG,"isTournamentModeOn",isTournamentMode);
    }

    public static void setMyBagType(Context context,String myBagType){
        putString(context,FLAG,"pref_my_bag_type",myBagType);
    }

    /**
     * Returns "" when no bag type has been stored; the value written by setMyBagType is returned
     * unchanged.
     */
    public static String getMyBagType(Context context){
        return getString(context,FLAG,"pref_my_bag_type","");
    }

    public static void setTournamentModeQuickTipShown(Context context, boolean isTournamentModeQuickTip){
        putBoolean(context,FLAG,"isTournamentModeQuickTipShown",isTournamentModeQuickTip);
    }

    public static void setUserCameInRange(Context context, boolean isInRange){
        putBoolean(context,FLAG,"is_user_came_in_range",isInRange);
    }

    /**
     * The three in-range flags (current, last round, non-range) each have their own key and
     * default to false, so each must be set and cleared on its own.
     */
    public static boolean isUserCameInRange(Context context){
        return getBoolean(context,FLAG,"is_user_came_in_range",false);
    }

    public static void setUserCameInRangeLastRound(Context context, boolean isInRange){
        putBoolean(context,FLAG,"is_user_came_in_range_last_round",isInRange);
    }

    public static boolean isUserCameInRangeLastRound(Context context){
        return getBoolean(context,FLAG,"is_user_came_in_range_last_round",false);
    }

    public static void setUserCameInRangeForNonRange(Context context, boolean isInRange){
        putBoolean(context,FLAG,"is_user_came_in_range_for_non_range",isInRange);
    }

    public static boolean isUserCameInRangeForNonRange(Context context){
        return getBoolean(context,FLAG,"is_user_came_in_range_for_non_range",false);
    }

    public static void setOneRoundCompleted(Context context, boolean isCompleted){
        putBoolean(context,FLAG,IS_ONE_ROUND_COMPLETED,isCompleted);
    }

    /**
     * Writes "is_one_round_over", which is not the IS_ONE_ROUND_COMPLETED entry
     * setOneRoundCompleted writes.
     */
    public static void setOneRoundOver(Context context, boolean isOver){
        putBoolean(context,FLAG,"is_one_round_over",isOver);
    }


    public static void setAdVideoViewed(Context context, boolean isAdVideoViewed) {
        putBoolean(context, FLAG, IS_AD_VIDEO_VIEWED, isAdVideoViewed);
    }

    /**
     * Default false: the ad video counts as not viewed until setAdVideoViewed stores true.
     */
    public static boolean isAdVideoViewed(Context context) {
        return getBoolean(context, FLAG, IS_AD_VIDEO_VIEWED, false);
    }

    public static void setTrialPopupCount(Context context, Integer popupcount) {
        putInt(context, "TRIAL_POPUP_COUNT", FLAG, popupcount);
    }

    public static void setUpdateInstallDate(Context context, boolean isUpdate) {
        putBoolean(context, FLAG, "UPDATE_INSTALL_DATE", isUpdate);
    }

    /**
     * Default false, so the install-date update counts as not done until the setter stores true.
     */
    public static boolean isUpdateInstallDate(Context context) {
        return getBoolean(context, FLAG, "UPDATE_INSTALL_DATE", false);
    }

    public static void set30DayTrialDataSentToServer(Context context, boolean isTrial30DaysUpdateSendToServer) {
        putBoolean(context, FLAG, "is_30DayTrialDataSentToServer", isTrial30DaysUpdateSendToServer);
    }

    public static void setTrialEndedDate(Context context,Integer date) {
        putInt(context, "TRIAL_ENDED_DATE", FLAG, date);
    }
    public static void setUserNewToPutts(Context context, boolean isnew){
        putBoolean(context,FLAG,"USER_NEW_TO_PUTTS",isnew);
    }
    public static void setHasPurchasePopupsShown(Context context,boolean ispurchasePopup){
        putBoolean(context,FLAG,"HAS_PURCHASE_POPUPS_SHOWN",ispurchasePopup);
    }
    /**
     * Both motion accessors default to false: the tutorial is not yet shown and motion is disabled
     * until their setters store otherwise.
     */
    public static boolean isMotionTutorialShown(Context context) {
        return getBoolean(context, FLAG, IS_MOTION_TUTORIAL_SHOWN, false);
    }
    public static void setMotionTutorialShown(Context context, boolean isShown) {
        putBoolean(context, FLAG, IS_MOTION_TUTORIAL_SHOWN, isShown);
    }
    public static boolean isMotionEnabled(Context context) {
        return getBoolean(context, FLAG, "motion_enabled", false);
    }
    public static void setMotionEnabled(Context context, boolean isEnabled) {
        putBoolean(context, FLAG, "motion_enabled", isEnabled);
    }
    /**
     * Defaults to 1 rather than 0, so the first read on a fresh install already reports one
     * launch; the result comes back as a boxed Integer.
     */
    public static Integer getLaunchCount(Context context) {
        return getInt(context, FLAG,  "launch_count", 1);
    }
    public static void setLaunchCount(Context context, Integer count) {
        putInt(context, "launch_count", FLAG, count);
    }
    //Tutorial videos
    public static void setVideoLessonsVersion(Context context, int version) {
        putInt(context, "video_lessons_version", FLAG, version);
    }
    /**
     * Video lesson version and both lesson sizes read 0 until stored, so with nothing saved the
     * old and new sizes compare equal.
     */
    public static int getVideoLessonsVersion(Context context) {
        return getInt(context, FLAG, "video_lessons_version",0);
    }
    public static void setNewVideoLessonsSize(Context context, int size) {
        putInt(context, "new_video_lessons_size", FLAG, size);
    }
    public static int getNewVideoLessonsSize(Context context) {
        return getInt(context, FLAG, "new_video_lessons_size", 0);
    }
    public static void setOldVideoLessonsSize(Context context, int size) {
        putInt(context, "old_video_lessons_size", FLAG, size);
    }
    public static int getOldVideoLessonsSize(Context context) {
        return getInt(context, FLAG, "old_video_lessons_size", 0);
    }
    /**
     * getSkipCountPref and getSkipCount read the same "skip_count" entry with default 0, and
     * setSkipCountPref and setSkipCount write it, so the pairs are interchangeable.
     */
    public static int getSkipCountPref(Context context) {
        return getInt(context, FLAG,  "skip_count", 0);
    }
    public static void setSkipCountPref(Context context, int count) {
        putInt(context, "skip_count", FLAG, count);
    }
    public static int getSkipCount(Context context) {
        return getInt(context, FLAG,  "skip_count", 0);
    }
    public static void setSkipCount(Context context, int count) {
        putInt(context, "skip_count", FLAG, count);
    }
    public static void setTtLaunchCount(Context context, int count) {
        putInt(context, "TT_launch_count", FLAG, count);
    }
    public static void setTtSkipCount(Context context, int count) {
        putInt(context, "TT_skip_count", FLAG, count);
    }
    /**
     * "TT_skip_count" is separate from "skip_count", so the TT counter and the plain skip counter
     * never share a value.
     */
    public static int getTtSkipCount(Context context) {
        return getInt(context, FLAG,  "TT_skip_count", 0);
    }
    /**
     * Eight separate string entries hold the shape key and IV values: plain, "Fly", suffix 1 and
     * Fly suffix 2. Each getter uses its setter's exact, case-sensitive key and returns "" when
     * nothing is stored.
     */
    public static void setShape3DEncryptionKey(Context context, String value) {
        putString(context, FLAG, "Shape3DEncryptionKey", value);
    }
    public static String getShape3DEncryptionKey(Context context) {
        return getString(context, FLAG, "Shape3DEncryptionKey", "");
    }
    public static void setShape3DEncryptionIv(Context context, String value) {
        putString(context, FLAG, "Shape3DEncryptionIV", value);
    }
    public static String getShape3DEncryptionIv(Context context) {
        return getString(context, FLAG, "Shape3DEncryptionIV", "");
    }
    public static void setShape3DFlyEncryptionKey(Context context, String value) {
        putString(context, FLAG, "Shape3DFlyEncryptionKey", value);
    }
    public static String getShape3DFlyEncryptionKey(Context context) {
        return getString(context, FLAG, "Shape3DFlyEncryptionKey", "");
    }
    public static void setShape3DFlyEncryptionIv(Context context, String value) {
        putString(context, FLAG, "Shape3DFlyEncryptionIv", value);
    }
    public static String getShape3DFlyEncryptionIv(Context context) {
        return getString(context, FLAG, "Shape3DFlyEncryptionIv", "");
    }
    public static void setShape3DEncryptionKey1(Context context, String value) {
        putString(context, FLAG, "Shape3DEncryptionKey1", value);
    }
    public static String getShape3DEncryptionKey1(Context context) {
        return getString(context, FLAG, "Shape3DEncryptionKey1", "");
    }
    public static void setShape3DEncryptionIv1(Context context, String value) {
        putString(context, FLAG, "Shape3DEncryptionIV1", value);
    }
    public static String getShape3DEncryptionIv1(Context context) {
        return getString(context, FLAG, "Shape3DEncryptionIV1", "");
    }
    public static void setShape3DFlyEncryptionKey2(Context context, String value) {
        putString(context, FLAG, "Shape3DFlyEncryptionKey2", value);
    }
    public static String getShape3DFlyEncryptionKey2(Context context) {
        return getString(context, FLAG, "Shape3DFlyEncryptionKey2", "");
    }
    public static void setShape3DFlyEncryptionIv2(Context context, String value) {
        putString(context, FLAG, "Shape3DFlyEncryptionIv2", value);
    }
    public static String getShape3DFlyEncryptionIv2(Context context) {
        return getString(context, FLAG, "Shape3DFlyEncryptionIv2", "");
    }
    public static void setNineHoleExpiredSent(Context context, boolean is9HoleExpiredSentToServer) {
        putBoolean(context, FLAG, "IS_NINE_HOLE_EXPIRED_SENT", is9HoleExpiredSentToServer);
    }
    /**
     * The expired-sent and started-sent flags default to false and are independent, so each
     * event's reporting state is tracked separately.
     */
    public static boolean isNineHoleExpiredSent(Context context) {
        return getBoolean(context, FLAG, "IS_NINE_HOLE_EXPIRED_SENT", false);
    }
    public static void setNineHoleStartedSent(Context context, boolean is9HoleStartedSentToServer) {
        putBoolean(context, FLAG, "IS_NINE_HOLE_STARTED_SENT", is9HoleStartedSentToServer);
    }
    public static boolean isNineHoleStartedSent(Context context) {
        return getBoolean(context, FLAG, "IS_NINE_HOLE_STARTED_SENT", false);
    }


    public static void setPlayGolfDemoClosed(Context context, boolean isPlayGolfDemoClosed){
        putBoolean(context,FLAG, "play_golf_demo_closed",isPlayGolfDemoClosed);
    }

    /**
     * Default false, so the demo counts as still open until setPlayGolfDemoClosed stores true.
     */
    public static boolean isPlayGolfDemoClosed(Context context){
        return getBoolean(context, FLAG,"play_golf_demo_closed",false);
    }

    public static void setHandicapPhotoDemoShown(Context context, boolean isShown){
        putBoolean(context,FLAG, "handicap_photo_demo_shown",isShown);
    }

    //geofence
    public static String getGeofenceCourses(Context context) {
        // Returns the stored string exactly as setGeofenceCourses wrote it, or "" when nothing has
        // been stored.
        return getString(context, FLAG, GEOFENCE_COURSES, "");
    }

    public static void setGeofenceCourses(Context context,String value) {
        putString(context, FLAG, GEOFENCE_COURSES, value);
    }

    /**
     * Coordinates are kept as text, so a caller needing a number must parse it; with the ""
     * default, Double.parseDouble would throw NumberFormatException.
     */
    public static String getGeofenceReferenceLat(Context context) {
        return getString(context, FLAG, GEOFENCE_REFERENCE_LAT, "");
    }

    public static void setGeofenceReferenceLat(Context context,String value) {
        putString(context, FLAG, GEOFENCE_REFERENCE_LAT, value);
    }

    public static String getGeofenceReferenceLon(Context context) {
        return getString(context, FLAG, GEOFENCE_REFERENCE_LON, "");
    }

    public static void setGeofenceReferenceLon(Context context,String value) {
        putString(context, FLAG, GEOFENCE_REFERENCE_LON, value);
    }

    /**
     * Default false, so geofences count as not added until setGeofencesAdded stores true.
     */
    public static boolean isGeofencesAdded(Context context) {
        return getBoolean(context, FLAG, IS_GEOFENCE_ADDED, false);
    }

    public static void setGeofencesAdded(Context context, boolean isShown) {
        putBoolean(context, FLAG, IS_GEOFENCE_ADDED, isShown);
    }

    public static void setFromStart(Context context, boolean isFromLogin){
        putBoolean(context,FLAG, "isFromStart", isFromLogin);
    }
    public static void setClubClickFromGreen(Context context,int latpos){
        putInt(context,"club_click_from_green",FLAG, latpos);
    }
    /**
     * The default of -1 lets a caller tell "never stored" apart from a stored position of 0.
     */
    public static int getClubClickFromGreen(Context context){
        return getInt(context,FLAG,"club_click_from_green",-1);
    }
    public static void setForthHoleLaunch(Context context, boolean isFromLogin){
        putBoolean(context,FLAG,"forth_hole_launch", isFromLogin);
    }
    /**
     * Defaults to true like the other hole-launch flags; it is unrelated to the FOURTH_HOLE
     * "isFourthHoleReached" entry.
     */
    public static boolean isForthHoleLaunch(Context context){
        return getBoolean(context,FLAG,"forth_hole_launch",true);
    }
    public static void setSecondCourseElevationDataAvailability(Context context, boolean isDataAvailable) {
        putBoolean(context, FLAG, "pref_second_course_elevation_data_availability", isDataAvailable);
    }

    /**
     * The elevation flags for the second course, for the course and for general availability use
     * three different keys, each defaulting to false.
     */
    public static boolean isSecondCourseElevationDataAvailability(Context context) {
        return getBoolean(context, FLAG, "pref_second_course_elevation_data_availability", false);
    }
    public static void setCourseHasElevationData(Context context, boolean isDataAvailable) {
        putBoolean(context, FLAG, "pref_course_has_elevation_data", isDataAvailable);
    }

    public static boolean isCourseHasElevationData(Context context) {
        return getBoolean(context, FLAG, "pref_course_has_elevation_data", false);
    }
    public static void setElevationDataAvailability(Context context, boolean isDataAvailable) {
        putBoolean(context, FLAG, "pref_elevation_data_availability", isDataAvailable);
    }

    public static boolean isElevationDataAvailability(Context context) {
        return getBoolean(context, FLAG, "pref_elevation_data_availability", false);
    }

    /**
     * Writes an int under a caller-chosen key in FLAG, the int counterpart of setBooleanPref, so
     * the key shares its namespace with every named accessor.
     */
    public static void setIntPrefByKey(Context context,String prefName ,Integer prefVal){
        PreferenceStore.putInt(context, prefName, FLAG,  prefVal);
    }
    /**
     * Unlike most getters here, the caller picks the default, and it comes back as a boxed
     * Integer.
     */
    public static Integer getIntPref(Context context,String prefName, int initialValue){
        return PreferenceStore.getInt(context, FLAG, prefName,  initialValue);
    }
    public static void setProminentDiscShow(Context context,boolean isShow){
        putBoolean(context, FLAG, "pref_prominent_disc_show", isShow);
    }
    public static boolean isProminentDiscShow(Context context){
        return getBoolean(context,FLAG, "pref_prominent_disc_show",false);
    }
    /**
     * The three Ezgo entries are a session id string, a last-sent location string and a last-sent
     * time long, with defaults "", "" and 0.
     */
    public static String getEzgoSessionId(Context context){
        return getString(context,FLAG, "pref_ezgo_session_id","");
    }
    public static void setEzgoSessionId(Context context,String sessionId){
        putString(context, FLAG,"pref_ezgo_session_id", sessionId);
    }
    public static String getEzgoLastSendLocation(Context context){
        return getString(context,FLAG, "pref_ezgo_last_send_location","");
    }
    public static void setEzgoLastSendLocation(Context context,String sessionId){
        putString(context, FLAG,"pref_ezgo_last_send_location", sessionId);
    }
    public static long getEzgoLastSendTime(Context context){
        return getLong(context,FLAG, "pref_ezgo_last_send_time",0);
    }
    /**
     * Stores the long under "pref_ezgo_last_send_time" whatever the parameter is called, through
     * putLongPref, and getEzgoLastSendTime reads it back.
     */
    public static void setEzgoLastSendTime(Context context,long sessionId){
        putLongPref(context, FLAG,"pref_ezgo_last_send_time", sessionId);
    }
    /**
     * Foreground and background permission-asked flags are separate keys, both false until set, so
     * asking for one does not mark the other.
     */
    public static boolean isLocationPermissionAskedBefore(Context context){
        return getBoolean(context,FLAG,"pref_is_location_permission_asked_before",false);
    }
    public static void setLocationPermissionAskedBefore(Context context,boolean askedOnce){
        putBoolean(context,FLAG,"pref_is_location_permission_asked_before",askedOnce);
    }
    public static boolean isBgLocationPermissionAskedBefore(Context context){
        return getBoolean(context,FLAG,"pref_is_bg_location_permission_asked_before",false);
    }
    public static void setBgLocationPermissionAskedBefore(Context context,boolean askedOnce){
        putBoolean(context,FLAG,"pref_is_bg_location_permission_asked_before",askedOnce);
    }

    /**
     * Its key is separate from the "isDontShowAgainTicked" entry setDontShowAgainTicked writes, so
     * the safety popup has its own don't-show state.
     */
    public static boolean isSafetyPopupTicked(Context context){
        return getBoolean(context,FLAG,"isontShowForSafetyPopupTicked",false);
    }

    public static void setSafetyPopupTicked(Context context,boolean isTicked){
        putBoolean(context,FLAG,"isontShowForSafetyPopupTicked",isTicked);
    }
    /**
     * Takes no value and always stores false, so calling it more than once has the same effect as
     * calling it once.
     */
    public static void setFirstClickOnClubTracking(Context context){
        putBoolean(context,FLAG,"first_click_on_club_tracking",false);
    }

    public static void setUserGender(Context context,String gender){
        putString(context,FLAG, "pref_user_gender", gender);
    }
    public static String getUserGender(Context context){
        return getString(context,FLAG,"pref_user_gender","");
    }
    // Reads from the separate tool settings preferences file.
    public static boolean getToolSettingBoolean(Context context, String key, boolean defValue){
        // Uses its own file, "golf_tool_settings", so a key here never collides with the same key
        // in FLAG; context must be non-null, since there is no null check before
        // getSharedPreferences.
        return context.getSharedPreferences("golf_tool_settings", Context.MODE_PRIVATE).getBoolean(key, defValue);


    }
    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so
     * an immediate getToolSettingBoolean sees the new value, but a process killed right after
     * might not keep it.
     */
    public static void setSettingBoolean(Context context, String key, boolean value){
        SharedPreferences.Editor editor = context.getSharedPreferences("golf_tool_settings", Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    //Video related flags
    public static void setFileNameRetentionVideo(Context context,String fileName){
        // Four file-name strings for the videos, each "" until stored and each under its own key.
        putString(context,FLAG,"fileNameRetentionVideo",fileName);
    }
    public static String getFileNameRetentionVideo(Context context){
        return getString(context,FLAG, "fileNameRetentionVideo","");
    }
    public static void setFileNameTrialRoundsOverVideo(Context context,String fileName){
        putString(context,FLAG,"fileNameTrialRoundsOverVideo",fileName);
    }
    public static String getFileNameTrialRoundsOverVideo(Context context){
        return getString(context,FLAG, "fileNameTrialRoundsOverVideo","");
    }
    public static void setFileNameTrialRoundsUpgradeVideo(Context context,String fileName){
        putString(context,FLAG,"fileNameTrialRoundsUpgradeVideo",fileName);
    }
    public static String getFileNameTrialRoundsUpgradeVideo(Context context){
        return getString(context,FLAG, "fileNameTrialRoundsUpgradeVideo","");
    }
    public static void setFileNameUpgradeTabVideo(Context context,String fileName){
        putString(context,FLAG,"fileNameUpgradeTabVideo",fileName);
    }
    public static String getFileNameUpgradeTabVideo(Context context){
        return getString(context,FLAG, "fileNameUpgradeTabVideo","");
    }

    /**
     * First- and second-course shape-file flags are independent and default to false, so each
     * course's availability must be set on its own.
     */
    public static boolean isSecondCourseShapeFileAvailable(Context context){
        return getBoolean(context,FLAG,"isSecondCourseShapeFileAvailable",false);
    }

    public static void setSecondCourseShapeFileAvailable(Context context,boolean flag){
        putBoolean(context,FLAG,"isSecondCourseShapeFileAvailable",flag);
    }

    public static boolean isFirstCourseShapeFileAvailable(Context context){
        return getBoolean(context,FLAG,"isFirstCourseShapeFileAvailable",false);
    }

    public static void setFirstCourseShapeFileAvailable(Context context,boolean flag){
        putBoolean(context,FLAG,"isFirstCourseShapeFileAvailable",flag);
    }

    public static void setNinthHoleLaunch(Context context, boolean isFromLogin){
        putBoolean(context,FLAG,"ninth_hole_launch", isFromLogin);
    }

    /**
     * Defaults to true like the other hole-launch flags; the separate ninth- and eighteenth-hole
     * video-shown keys do not affect it.
     */
    public static boolean isNinthHoleLaunch(Context context){
        return getBoolean(context,FLAG,"ninth_hole_launch",true);
    }

    public static void setNinthHoleVideoShown(Context context, boolean isShown){
        putBoolean(context,FLAG,"ninth_hole_video_shown", isShown);
    }

    public static void setEighteenthHoleVideoShown(Context context, boolean isShown){
        putBoolean(context,FLAG,"eighteenth_hole_video_shown", isShown);
    }

    /**
     * First and second course names and combination course ids are four separate strings, all ""
     * by default and separate from the "pref_course_id" entry of getCourseId.
     */
    public static void setSecondCourseName(Context context,String courseName){
        putString(context,FLAG,"secondCourseName",courseName);
    }

    public static String getSecondCourseName(Context context){
        return getString(context,FLAG,"secondCourseName","");
    }

    public static void setFirstCourseName(Context context,String courseName){
        putString(context,FLAG,"firstCourseName",courseName);
    }

    public static String getFirstCourseName(Context context){
        return getString(context,FLAG,"firstCourseName","");
    }

    public static void setFirstCombinationCourseId(Context context,String courseId){
        putString(context,FLAG,"firstCombinationCourseId",courseId);
    }

    public static String getFirstCombinationCourseId(Context context){
        return getString(context,FLAG,"firstCombinationCourseId","");
    }

    public static void setSecondCombinationCourseId(Context context,String courseId){
        putString(context,FLAG,"secondCombinationCourseId",courseId);
    }

    public static String getSecondCombinationCourseId(Context context){
        return getString(context,FLAG,"secondCombinationCourseId","");
    }

    public static void setNinePlusNineCourse(Context context,boolean isNinePlusNineCourse){
        putBoolean(context,FLAG,"isNinePlusNineCourse",isNinePlusNineCourse);
    }

    /**
     * Default false, so a course counts as not nine-plus-nine until setNinePlusNineCourse stores
     * true.
     */
    public static boolean isNinePlusNineCourse(Context context){
        return getBoolean(context,FLAG,"isNinePlusNineCourse",false);
    }

    /**
     * Reads the key exactly as spelled, "FreePlayRooundNumber", with default 0; anything reading
     * this entry must use that spelling.
     */
    public static int getFreePlayRoundNumber(Context context) {
        return getInt(context, FLAG,  "FreePlayRooundNumber", 0);
    }
    public static void setFreePlayRoundNumber(Context context, int count) {
        putInt(context, FLAG,  "FreePlayRooundNumber", count);
    }

    public static void setFullSwing(Context context, int count) {
        putInt(context, "full_swing", FLAG, count);
    }

    /**
     * setFullSwing and getFullSwingCount share the "full_swing" key; the putt count uses
     * "putt_swing", and both read 0 when unset.
     */
    public static int getFullSwingCount(Context context) {
        return getInt(context, FLAG,  "full_swing", 0);
    }

    public static void setPuttSwing(Context context, int count) {
        putInt(context, "putt_swing", FLAG, count);
    }

    public static int getPuttSwing(Context context) {
        return getInt(context, FLAG,  "putt_swing", 0);
    }

    public static void setFreeRoundAvailable(Context context, boolean isFreeRound){
        putBoolean(context,FLAG,"is_free_round_available",isFreeRound);
    }

    public static boolean isFreeRoundAvailable(Context context){
        return getBoolean(context,FLAG,"is_free_round_available",false);
    }

    public static void setPracticeGreenCourse(Context context, boolean isPracticeGreenCourse){
        putBoolean(context,FLAG,"isPracticeGreenCourse",isPracticeGreenCourse);
    }

    public static boolean isPracticeGreenCourse(Context context){
        // Default false, so a course counts as not a practice green until setPracticeGreenCourse
        // stores true.
        return getBoolean(context,FLAG,"isPracticeGreenCourse",false);
    }


    /**
     * Defaults to true, so the first practice round reads as first until
     * setFirstTimeForPracticeRound stores false.
     */
    public static boolean isFirstTimeForPracticeRound(Context context) {
        return getBoolean(context, FLAG, "is_first_time_for_practice_round", true);
    }

    public static void setFirstTimeForPracticeRound(Context context, boolean isFirstTime) {
        putBoolean(context, FLAG, "is_first_time_for_practice_round", isFirstTime);
    }

    public static void setPrFirstRoundFirstNineUsed(Context context, boolean isPRFirstRoundFirstNineUsed) {
        putBoolean(context, FLAG, PR_FIRST_ROUND_FIRST_NINE_USED, isPRFirstRoundFirstNineUsed);
    }
    /**
     * The three PR nine-used getters default to false and each reads only its own PR_-prefixed
     * key.
     */
    public static boolean isPrFirstRoundFirstNineUsed(Context context) {
        return getBoolean(context, FLAG, PR_FIRST_ROUND_FIRST_NINE_USED, false);
    }

    public static void setPrFirstRoundSecondNineUsed(Context context, boolean isPRFirstRoundSecondNineUsed) {
        putBoolean(context, FLAG, PR_FIRST_ROUND_SECOND_NINE_USED, isPRFirstRoundSecondNineUsed);
    }
    public static boolean isPrFirstRoundSecondNineUsed(Context context) {
        return getBoolean(context, FLAG, PR_FIRST_ROUND_SECOND_NINE_USED, false);
    }

    public static void setPrSecondRoundFirstNineUsed(Context context, boolean isPRSecondRoundFirstNineUsed) {
        putBoolean(context, FLAG, PR_SECOND_ROUND_FIRST_NINE_USED, isPRSecondRoundFirstNineUsed);
    }
    public static boolean isPrSecondRoundFirstNineUsed(Context context) {
        return getBoolean(context, FLAG, PR_SECOND_ROUND_FIRST_NINE_USED, false);
    }

    public static void setPrFirstHoleLaunch(Context context, boolean isPRFirstHoleLaunch) {
        putBoolean(context, FLAG, PR_FIRST_HOLE_LAUNCH, isPRFirstHoleLaunch);
    }

    /**
     * Default true, so on a fresh install the PR first hole reads as a first launch until
     * setPrFirstHoleLaunch stores false.
     */
    public static boolean isPrFirstHoleLaunch(Context context) {
        return getBoolean(context, FLAG, PR_FIRST_HOLE_LAUNCH, true);
    }

    public static void setPrFirstRoundReferralShown(Context context, boolean isShown) {
        putBoolean(context, FLAG, IS_PR_FIRST_ROUND_REFERRAL_SHOWN, isShown);
    }

    public static void setPrSecondRoundReferralShown(Context context, boolean isShown) {
        putBoolean(context, FLAG, IS_PR_SECOND_ROUND_REFERRAL_SHOWN, isShown);
    }

    public static void setPrFirstRoundSharingGlSuccess(Context context, boolean flag) {
        putBoolean(context, FLAG, "is_pr_FirstRound_sharing_gl_success", flag);
    }

    /**
     * The PR sharing getters default to false and read only the "pr_" keys, never the non-PR
     * sharing entries.
     */
    public static boolean isPrFirstRoundSharingGlSuccess(Context context) {
        return getBoolean(context, FLAG, "is_pr_FirstRound_sharing_gl_success", false);
    }

    public static void setPrSecondRoundSharingGlSuccess(Context context, boolean flag) {
        putBoolean(context, FLAG, "is_pr_SecondRound_sharing_gl_success", flag);
    }

    public static boolean isPrSecondRoundSharingGlSuccess(Context context) {
        return getBoolean(context, FLAG, "is_pr_SecondRound_sharing_gl_success", false);
    }

    public static void setPrTrialShown(Context context, boolean isShown) {
        putBoolean(context, FLAG, IS_PR_TRIAL_SHOWN, isShown);
    }

    public static void setTrialShown(Context context, boolean isShown) {
        putBoolean(context, FLAG, "is_trial_shown", isShown);
    }

    public static String getStoredDeviceId(Context context) {
        // "0" means no device id has been stored yet.
        return getString(context, FLAG, "pref_device_id", "0");
    }

    /**
     * Overwrites whatever id was stored; after this, getStoredDeviceId no longer returns its
     * default.
     */
    public static void setStoredDeviceId(Context context, String deviceId) {
        putString(context, FLAG, "pref_device_id", deviceId);
    }

    public static boolean isFlyoverEnabled(Context context) {
        return getBoolean(context, FLAG, "is_flyover_enabled", false);
    }

    /**
     * Returns "" when no flyover URL has been stored; isFlyoverEnabled is a separate boolean that
     * defaults to false.
     */
    public static String getFlyoverUrl(Context context) {
        return getString(context, FLAG, "flyover_url", "");
    }

    /**
     * Trial-active and trial-ending are independent flags, so both, either or neither can read
     * true at once.
     */
    public static boolean isTrialActive(Context context) {
        return getBoolean(context, FLAG, "is_trial_active", false);
    }

    public static void setTrialActive(Context context, boolean isActive) {
        putBoolean(context, FLAG, "is_trial_active", isActive);
    }

    public static boolean isTrialEnding(Context context) {
        return getBoolean(context, FLAG, "is_trial_ending", false);
    }

    public static void setTrialEnding(Context context, boolean isEnding) {
        putBoolean(context, FLAG, "is_trial_ending", isEnding);
    }

    /**
     * Default false, so a user reads as not unlimited until the entry is stored as true.
     */
    public static boolean isUnlimited(Context context) {
        return getBoolean(context, FLAG, "is_unlimited", false);
    }

    public static void setRemainingCredits(Context context, int credits) {
        putInt(context, "remaining_credits", FLAG, credits);
    }

    public static void setAutoAdvanceShown(Context context, boolean isShown) {
        putBoolean(context, FLAG, "is_auto_advance_shown", isShown);
    }

    public static void setScoreTipShown(Context context, boolean isShown) {
        putBoolean(context, FLAG, "is_score_tip_shown", isShown);
    }

    public static void setFirstRoundTip(Context context, boolean isShown) {
        putBoolean(context, FLAG, "is_first_round_tip", isShown);
    }

    public static void setPlayTipShown(Context context, boolean isShown) {
        putBoolean(context, FLAG, "is_play_tip_shown", isShown);
    }

    public static void setHintVisible(Context context, boolean isVisible) {
        putBoolean(context, FLAG, "is_hint_visible", isVisible);
    }

    public static void setDemoRoundActive(Context context, boolean isActive) {
        putBoolean(context, FLAG, "is_demo_round_active", isActive);
    }

    /**
     * Default false, so no demo round counts as active until setDemoRoundActive stores true.
     */
    public static boolean isDemoRoundActive(Context context) {
        return getBoolean(context, FLAG, "is_demo_round_active", false);
    }

    /**
     * Reads "is_demo_step_one", which is a different entry from the "is_demo_step_one_done" key
     * that setDemoStepOneDone writes.
     */
    public static boolean isDemoStepOne(Context context) {
        return getBoolean(context, FLAG, "is_demo_step_one", false);
    }

    public static void setDemoStepOneDone(Context context, boolean isDone) {
        putBoolean(context, FLAG, "is_demo_step_one_done", isDone);
    }

    public static void setDemoStepTwoReady(Context context, boolean isReady) {
        putBoolean(context, FLAG, "is_demo_step_two_ready", isReady);
    }

    public static void setDemoStepTwoDone(Context context, boolean isDone) {
        putBoolean(context, FLAG, "is_demo_step_two_done", isDone);
    }

    /**
     * Reads "is_demo_step_three", which is not the "is_demo_step_three_done" key that
     * setDemoStepThreeDone writes.
     */
    public static boolean isDemoStepThree(Context context) {
        return getBoolean(context, FLAG, "is_demo_step_three", false);
    }

    public static void setDemoStepThreeDone(Context context, boolean isDone) {
        putBoolean(context, FLAG, "is_demo_step_three_done", isDone);
    }

    public static void setDemoStepFourReady(Context context, boolean isReady) {
        putBoolean(context, FLAG, "is_demo_step_four_ready", isReady);
    }

    public static boolean isFirstRound(Context context) {
        // True until the first round ends.
        return getBoolean(context, FLAG, "is_first_round", true);
    }

    public static void setFirstRound(Context context, boolean isFirst) {
        putBoolean(context, FLAG, "is_first_round", isFirst);
    }

    /**
     * Default false, so a round counts as not paused until setRoundPaused stores true.
     */
    public static boolean isRoundPaused(Context context) {
        return getBoolean(context, FLAG, "is_round_paused", false);
    }

    public static void setRoundPaused(Context context, boolean isPaused) {
        putBoolean(context, FLAG, "is_round_paused", isPaused);
    }

    public static boolean isShareEnabled(Context context) {
        return getBoolean(context, FLAG, "is_share_enabled", false);
    }

    /**
     * Stored as a long through putLongPref under "last_share_time"; isShareEnabled is a separate
     * boolean that defaults to false.
     */
    public static void setLastShareTime(Context context, long timeMillis) {
        putLongPref(context, FLAG, "last_share_time", timeMillis);
    }

    public static boolean isRatePromptShown(Context context) {
        return getBoolean(context, FLAG, "is_rate_prompt_shown", false);
    }

    public static void setRatePromptShown(Context context, boolean isShown) {
        putBoolean(context, FLAG, "is_rate_prompt_shown", isShown);
    }

    /**
     * Eligibility and shown are separate keys with default false, so storing shown does not change
     * eligibility.
     */
    public static boolean isRatePromptEligible(Context context) {
        return getBoolean(context, FLAG, "is_rate_prompt_eligible", false);
    }

    /**
     * Ezgo cart link state. The cart session id itself is the Ezgo session id above.
     */
    public static void setCartSessionStart(Context context, long timeMillis) {
        putLongPref(context, FLAG, "pref_cart_session_start", timeMillis);
    }

    public static void setCartId(Context context, String cartId) {
        putString(context, FLAG, "pref_cart_id", cartId);
    }

    /**
     * Returns "" until a log id is stored under "pref_cart_log_id".
     */
    public static String getCartLogId(Context context) {
        return getString(context, FLAG, "pref_cart_log_id", "");
    }

    public static void setCartFleetId(Context context, String fleetId) {
        putString(context, FLAG, "pref_cart_fleet_id", fleetId);
    }

    public static void setCartConnected(Context context, boolean isConnected) {
        putBoolean(context, FLAG, "pref_cart_connected", isConnected);
    }

    public static void setCartCourseId(Context context, String courseId) {
        putString(context, FLAG, "pref_cart_course_id", courseId);
    }

    public static void setCartBaseUrl(Context context, String baseUrl) {
        putString(context, FLAG, "pref_cart_base_url", baseUrl);
    }

    public static void setCartDeviceId(Context context, String deviceId) {
        putString(context, FLAG, "pref_cart_device_id", deviceId);
    }

    /**
     * Stored as plain text in the same FLAG file as every other cart value.
     */
    public static void setCartApiKey(Context context, String apiKey) {
        putString(context, FLAG, "pref_cart_api_key", apiKey);
    }

    /**
     * Cart-mode-enabled and cart-connected are separate booleans, so turning the mode off does not
     * clear the connected flag.
     */
    public static void setCartModeEnabled(Context context, boolean isEnabled) {
        putBoolean(context, FLAG, "pref_cart_mode_enabled", isEnabled);
    }

    public static boolean isTrialPromptShown(Context context) {
        // Reads the entry setTrialShown writes.
        return getBoolean(context, FLAG, "is_trial_shown", false);
    }

    public static int getPurchaseCount(Context context) {
        // Reads the entry setPlusSubscriptionCount writes.
        return getInt(context, FLAG, "plsu_subscription_count", 0);
    }

    /**
     * Default false, so tutorials count as enabled until the entry is stored as true.
     */
    public static boolean isTutorialDisabled(Context context) {
        return getBoolean(context, FLAG, "is_tutorial_disabled", false);
    }

    /**
     * Dashboard hint flags. shouldResetDashboardHints asks for all of them to be cleared.
     */
    public static boolean shouldResetDashboardHints(Context context) {
        return getBoolean(context, FLAG, "reset_dashboard_hints", false);
    }

    /**
     * Each hint setter writes its own "<name>_hint_shown" key, and "scorecard_hint_shown" and
     * "score_hint_shown" are two distinct entries.
     */
    public static void setDashboardHintPending(Context context, boolean isPending) {
        putBoolean(context, FLAG, "dashboard_hint_pending", isPending);
    }

    public static void setGpsHintShown(Context context, boolean isShown) {
        putBoolean(context, FLAG, "gps_hint_shown", isShown);
    }

    public static void setScorecardHintShown(Context context, boolean isShown) {
        putBoolean(context, FLAG, "scorecard_hint_shown", isShown);
    }

    public static void setStatsHintShown(Context context, boolean isShown) {
        putBoolean(context, FLAG, "stats_hint_shown", isShown);
    }

    public static void setShotHintShown(Context context, boolean isShown) {
        putBoolean(context, FLAG, "shot_hint_shown", isShown);
    }

    public static void setSwingHintShown(Context context, boolean isShown) {
        putBoolean(context, FLAG, "swing_hint_shown", isShown);
    }

    public static void setRoundHintShown(Context context, boolean isShown) {
        putBoolean(context, FLAG, "round_hint_shown", isShown);
    }

    public static void setScoreHintShown(Context context, boolean isShown) {
        putBoolean(context, FLAG, "score_hint_shown", isShown);
    }

    /**
     * Writes "settings_hint_shown"; these hint keys are separate from the "is_…_tip_shown" tip
     * keys written by setScoreTipShown and setPlayTipShown.
     */
    public static void setSettingsHintShown(Context context, boolean isShown) {
        putBoolean(context, FLAG, "settings_hint_shown", isShown);
    }

    public static void setMapHintShown(Context context, boolean isShown) {
        putBoolean(context, FLAG, "map_hint_shown", isShown);
    }

    public static void setHoleHintShown(Context context, boolean isShown) {
        putBoolean(context, FLAG, "hole_hint_shown", isShown);
    }

    public static void setFlyoverHintShown(Context context, boolean isShown) {
        putBoolean(context, FLAG, "flyover_hint_shown", isShown);
    }

    public static void setGreenHintShown(Context context, boolean isShown) {
        putBoolean(context, FLAG, "green_hint_shown", isShown);
    }

    public static void setLayupHintShown(Context context, boolean isShown) {
        putBoolean(context, FLAG, "layup_hint_shown", isShown);
    }

    public static void setHazardHintShown(Context context, boolean isShown) {
        putBoolean(context, FLAG, "hazard_hint_shown", isShown);
    }

    public static void setDistanceHintShown(Context context, boolean isShown) {
        putBoolean(context, FLAG, "distance_hint_shown", isShown);
    }

    /**
     * "putt_hint_shown" is separate from the putt tutorial don't-show and first-launch dialog
     * keys, so setting it does not suppress those.
     */
    public static void setPuttHintShown(Context context, boolean isShown) {
        putBoolean(context, FLAG, "putt_hint_shown", isShown);
    }

    public static void setUpgradeHintShown(Context context, boolean isShown) {
        putBoolean(context, FLAG, "upgrade_hint_shown", isShown);
    }

    public static void setClubHintShown(Context context, boolean isShown) {
        putBoolean(context, FLAG, "club_hint_shown", isShown);
    }

    /**
     * Writes only "course_hint_shown", the last of the dashboard hint flags stored in FLAG.
     */
    public static void setCourseHintShown(Context context, boolean isShown) {
        putBoolean(context, FLAG, "course_hint_shown", isShown);
    }

}
