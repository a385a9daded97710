package app.callback;

import app.model.SurveyQuestion;

/**
 * Receives the survey question that CourseUtils.loadSurveyQuestions fetched for a location.
 */
public interface SurveyListener {

    void onSurveyQuestion(SurveyQuestion question);
}
