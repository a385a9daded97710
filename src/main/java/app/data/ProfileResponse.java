package app.data;

/**
 * The member's profile as the login and profile replies give it; the session (SessionInfo) is one.
 * CourseUtils.applyCourseSettings copies it onto the current game. gender and handicap are kept
 * as the server sends them (text); strokes is the handicap strokes, 0 when unknown.
 */
public class ProfileResponse {
    public String firstName = "";
    public String lastName = "";
    public String email = "";
    public String gender = "";
    public String handicap = "";
    public int strokes;
}
