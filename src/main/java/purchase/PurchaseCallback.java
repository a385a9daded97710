package purchase;

import app.callback.SurveyListener;
import app.model.SurveyQuestion;
import model.AdConfig;

/**
 * Receives the survey configuration loaded for an upgrade or round screen. As a SurveyListener it
 * takes the question CourseUtils.loadQuestions fetched and hands it on as that configuration.
 */
public interface PurchaseCallback extends SurveyListener {

    void onAdConfigReceived(AdConfig result);

    @Override
    default void onSurveyQuestion(SurveyQuestion question) {
        onAdConfigReceived(question);
    }
}
