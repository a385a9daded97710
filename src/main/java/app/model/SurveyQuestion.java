package app.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One survey question fetched from the server, with its answers (maps with answerId, answer and
 * answerOrder). locationId tells where it is shown: "1" first, "2" second, anything else default.
 */
public class SurveyQuestion {
    private String locationId;
    private String questionId;
    private String title;
    private String question;
    private ArrayList<HashMap<String, Object>> answers;

    public SurveyQuestion(String locationId, String questionId, String title, String question,
            ArrayList<HashMap<String, Object>> answers) {
        this.locationId = locationId;
        this.questionId = questionId;
        this.title = title;
        this.question = question;
        this.answers = answers;
    }

    public String getQuestionId() {
        return questionId;
    }
}
