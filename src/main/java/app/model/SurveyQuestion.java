package app.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import model.AdConfig;

/**
 * One survey question fetched from the server, with its answers (maps with answerId, answer and
 * answerOrder). locationId tells where it is shown: "1" first, "2" second, anything else default.
 * It is the AdConfig that the survey screens (PurchaseCallback, UpsellDialogs.showSurveyDialog)
 * read: locationId is its type, questionId its survey id, the question its description.
 */
public class SurveyQuestion extends AdConfig {

    public SurveyQuestion(String locationId, String questionId, String title, String question,
            ArrayList<HashMap<String, Object>> answers) {
        super(locationId, questionId, title, question, toText(answers));
    }

    public String getQuestionId() {
        return getSurveyId();
    }

    private static ArrayList<HashMap<String, String>> toText(ArrayList<HashMap<String, Object>> answers) {
        ArrayList<HashMap<String, String>> result = new ArrayList<>();
        for (HashMap<String, Object> answer : answers) {
            HashMap<String, String> map = new LinkedHashMap<>();
            for (Map.Entry<String, Object> entry : answer.entrySet()) {
                map.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            result.add(map);
        }
        return result;
    }
}
