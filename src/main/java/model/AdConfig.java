package model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An in-app survey (UpsellDialogs.showSurveyDialog): its type ("1", "2", or a round count + 2),
 * id, title, description and answer options, each a map with an "answer" entry.
 */
public class AdConfig {
    private String type;
    private String surveyId;
    private String title;
    private String description;
    private ArrayList<HashMap<String, String>> answers;

    public AdConfig(String type, String surveyId, String title, String description,
            ArrayList<HashMap<String, String>> answers) {
        this.type = type;
        this.surveyId = surveyId;
        this.title = title;
        this.description = description;
        this.answers = answers;
    }

    public String getType() {
        return type;
    }

    public String getSurveyId() {
        return surveyId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<HashMap<String, String>> getAnswers() {
        return answers;
    }
}
