package com.dalrirex.surveys;

import android.app.Activity;
import android.content.Intent;

import com.dalrirex.surveys.objects.ObjectAnswerByUser;
import com.dalrirex.surveys.objects.ObjectSurvey;
import com.dalrirex.surveys.utils.OnObjectsDownloadedListener;

import java.util.ArrayList;

/**
 * Launches SurveyActivity for a result. The host activity must forward its own onActivityResult to
 * this instance, or onSurveyCompleted is never called.
 */
public class Surveys {

    private final String TAG = getClass().getSimpleName();

    // Main context of the class
    private Activity activity = null;

    private ObjectSurvey survey;

    // Requests id to identify unique queries to questionnaires
    private final int REQUEST_CODE_SURVEY = 1000;

    // Title
    private String titleOfActivity;

    /**
     * Create an instance of the class
     *
     * @param activity      context where the class will be used
     * @param titleActivity title of the activity
     */
    public Surveys(Activity activity, String titleActivity) {
        // This constructor leaves survey null. initSurvey then sends a null extra, SurveyActivity
        // finishes at once, and the listener receives onSurveyCompleted(null).
        this.activity = activity;
        this.titleOfActivity = titleActivity;
    }

    /**
     * Create an instance of the class
     *
     * @param activity      context where the class will be used
     * @param titleActivity title of the activity
     */
    public Surveys(Activity activity, String titleActivity, ObjectSurvey survey) {
        this.activity = activity;
        this.titleOfActivity = titleActivity;
        this.survey = survey;
    }

    /**
     * Access to the activity of the questionnaires
     *
     * @param onSurveyListener listener of the library methods
     */
    public void initSurvey(OnSurveyListener onSurveyListener) {
        //Set listener
        this.onSurveyListener = onSurveyListener;

        // Open the activity of the questionnaire with the current survey.
        Intent intent = new Intent(activity, SurveyActivity.class);
        intent.putExtra("survey", survey);
        intent.putExtra("title_activity", titleOfActivity);
        // Request code 1000 is how onActivityResult recognises this launch.
        activity.startActivityForResult(intent, REQUEST_CODE_SURVEY);
    }

    public void initDownloadAndSurvey(String url, OnSurveyListener onSurveyListener) {
        //Set listener
        this.onSurveyListener = onSurveyListener;

        // Set the url to the server and obtain the information from it.
        SurveysManager surveysManager = new SurveysManager(activity);
        surveysManager.getSurvey(url, new OnObjectsDownloadedListener() {

            @Override
            public void onObjectsDownloaded(Object surveyDownloaded, int status) {
                // Called whether or not the download succeeded, and without a null check, so the
                // listener passed in must not be null. The status value is ignored.
                Surveys.this.onSurveyListener.onSurveyDownloaded();

                // Verification of downloaded object
                if (surveyDownloaded != null) {
                    // Cast to object type and assign to the current
                    survey = (ObjectSurvey) surveyDownloaded;

                    // Access to the activity of the questionnaires
                    Intent intent = new Intent(activity, SurveyActivity.class);
                    intent.putExtra("survey", survey);
                    intent.putExtra("title_activity", titleOfActivity);
                    activity.startActivityForResult(intent, REQUEST_CODE_SURVEY);
                }
            }
        });
    }

    /**
     * Returns the selected surveyItem in the activity if there is
     *
     * @param requestCode requests id to identify unique questionnaire queries
     * @param resultCode  returns id if the result was good or bad
     * @param data        This parameter contains the intention and it is obtain the results given by the user
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Obtain the activity result of the questionnaire request
        if ((requestCode == REQUEST_CODE_SURVEY) && (Activity.RESULT_OK == resultCode) && (data != null)) {
            // Unchecked cast. It relies on SurveyActivity storing this list type under "results".
            ArrayList<ObjectAnswerByUser> surveyItemsSelected = (ArrayList<ObjectAnswerByUser>) data.getSerializableExtra("results");
            if (onSurveyListener != null) {
                onSurveyListener.onSurveyCompleted(surveyItemsSelected);
            }
        }

        // Canceled or any other result of the survey; other requests of the host are not ours
        else if (requestCode == REQUEST_CODE_SURVEY) {
            if (onSurveyListener != null) {
                onSurveyListener.onSurveyCompleted(null);
            }

        }
    }

    /**
     * OnSurveyListener.<br>
     */
    private OnSurveyListener onSurveyListener;

    public interface OnSurveyListener {
        public void onSurveyDownloaded();

        /**
         * itemsSelected is null when the survey was cancelled or ended without RESULT_OK.
         */
        public void onSurveyCompleted(ArrayList<ObjectAnswerByUser> itemsSelected);
    }
}
