package app.session;

import android.content.Context;

import com.taldatra.app.TaldaTraApp;

import java.util.ArrayList;

import app.location.LocationTracker;
import app.model.SessionInfo;
import app.model.SurveyQuestion;
import app.state.AppState;
import app.util.CourseUtils;
import model.Shot;
import util.NumberParser;

/**
 * The signed-in member and the round being set up, as the course loaders and the round end read
 * them. Most of it lives in AppState under its own names: the member (getUser), the round's course
 * id (region) and second course id (locale), the back-nine flag (loggedIn), the round's players
 * (cart), the in-round flag and the survey questions (primary, secondary and tertiary configs). The
 * course and shape XML of the round are the files the loaders read (firstcourse.xml,
 * secondcourse.xml, shapes.xml, shapes_second.xml).
 */
public class Session {

    private static Session instance;

    private boolean shapeCopyDisabled = false;
    private String activeRoundKey = "";
    private boolean roundSaved = false;
    private boolean roundStarted = false;
    private boolean scoringStarted = false;
    private ArrayList<Shot> pendingShots = new ArrayList<>();

    private Session() {
    }

    public static synchronized Session getInstance() {
        if (instance == null) {
            instance = new Session();
        }
        return instance;
    }

    public SessionInfo getUser() {
        return AppState.getInstance().getUser();
    }

    /**
     * A member is signed in once the server gave a registration id.
     */
    public boolean isLoggedIn() {
        return NumberParser.parseInt(getUser().regId) > 0;
    }

    /**
     * The round goes on with the back nine ("Select Back 9").
     */
    public boolean isBackNineStart() {
        return AppState.getInstance().isLoggedIn();
    }

    /**
     * Id of the round's second course, "" when the round has one course.
     */
    public String getSecondCourseId() {
        return AppState.getInstance().getLocale();
    }

    public void setCourseId(String courseId) {
        AppState.getInstance().setRegion(courseId);
    }

    /**
     * Name of the round's course as stored in the Course table, "" when unknown.
     */
    public String getCourseName() {
        return TaldaTraApp.getCourseManager().getCourseName(TaldaTraApp.getAppContext(),
                NumberParser.parseInt(AppState.getInstance().getRegion()));
    }

    public boolean isDemoRound() {
        return golf.prefs.TaldaTraPrefs.isDemoRoundActive(TaldaTraApp.getAppContext());
    }

    public boolean isShapeCopyDisabled() {
        return shapeCopyDisabled;
    }

    public void setActiveRoundKey(String activeRoundKey) {
        this.activeRoundKey = activeRoundKey;
    }

    public void setFirstCourseXml(Context context, String xml) {
        saveFile(context, "firstcourse.xml", xml);
    }

    public void setSecondCourseXml(Context context, String xml) {
        saveFile(context, "secondcourse.xml", xml);
    }

    public void setFirstShapesXml(Context context, String xml) {
        saveFile(context, "shapes.xml", xml);
    }

    public void setSecondShapesXml(Context context, String xml) {
        saveFile(context, "shapes_second.xml", xml);
    }

    /**
     * Empty text removes the file, so the next round downloads its course again.
     */
    private static void saveFile(Context context, String name, String xml) {
        if (xml.length() == 0) {
            context.deleteFile(name);
        } else {
            CourseUtils.writeFile(context, name, xml.getBytes());
        }
    }

    public void setRoundSaved(Context context, boolean roundSaved) {
        this.roundSaved = roundSaved;
    }

    public void setInRound(boolean inRound) {
        AppState.getInstance().setRoundInProgress(inRound);
    }

    public void setPlayers(ArrayList players) {
        AppState.getInstance().setCart(players);
    }

    public void setRoundStarted(boolean roundStarted) {
        this.roundStarted = roundStarted;
    }

    public void setScoringStarted(boolean scoringStarted) {
        this.scoringStarted = scoringStarted;
    }

    /**
     * Shots of the round not saved yet.
     */
    public ArrayList<Shot> getPendingShots() {
        return pendingShots;
    }

    public double getLatitude() {
        return LocationTracker.getInstance().getLatitude();
    }

    public double getLongitude() {
        return LocationTracker.getInstance().getLongitude();
    }

    /** Survey question of location "1". **/
    public SurveyQuestion getFirstSurvey() {
        return (SurveyQuestion) AppState.getInstance().getPrimaryConfig();
    }

    public void setFirstSurvey(SurveyQuestion question) {
        AppState.getInstance().setPrimaryConfig(question);
    }

    /** Survey question of location "2". **/
    public SurveyQuestion getSecondSurvey() {
        return (SurveyQuestion) AppState.getInstance().getSecondaryConfig();
    }

    public void setSecondSurvey(SurveyQuestion question) {
        AppState.getInstance().setSecondaryConfig(question);
    }

    /** Survey question of any other location (after a round). **/
    public SurveyQuestion getDefaultSurvey() {
        return (SurveyQuestion) AppState.getInstance().getTertiaryConfig();
    }

    public void setDefaultSurvey(SurveyQuestion question) {
        AppState.getInstance().setTertiaryConfig(question);
    }
}
