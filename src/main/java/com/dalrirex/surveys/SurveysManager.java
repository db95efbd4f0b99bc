/*
 * Downloads a survey description from a URL and turns its JSON into an ObjectSurvey holding
 * ObjectQuestion and ObjectAnswer items. getSurvey runs the request and parsing in an AsyncTask,
 * then passes the parsed survey (or null) and the server status to the caller's listener once the
 * task finishes. The status lives in a one-element array that the background step writes and
 * onPostExecute reads. Optional fields are skipped when absent, while questions and answers
 * missing required keys are dropped one by one.
 */
package com.dalrirex.surveys;

import android.content.Context;
import android.os.AsyncTask;

import com.dalrirex.surveys.objects.ObjectAnswer;
import com.dalrirex.surveys.objects.ObjectQuestion;
import com.dalrirex.surveys.objects.ObjectSurvey;
import com.dalrirex.surveys.utils.OnObjectsDownloadedListener;
import com.dalrirex.surveys.utils.ServiceHandler;
import com.dalrirex.surveys.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each call to getSurvey starts its own task, and the only field the tasks share is the read-only
 * context.
 */
public class SurveysManager {
    private static final String TAG = "ConfigManager";

    // Context.
    private Context context;

    /**
     * Top-level response keys read by the parser: an integer status under Success and the survey
     * object under Result.
     */
    private String TAG_SUCESS = "Success";
    private String TAG_RESULT = "Result";
    private String TAG_TOTAL_ITEMS = "ItemsCount";
    private String TAG_ITEMS = "Items";

    public SurveysManager(Context context) {
        // Keeps the application context taken from the one passed in, so the argument must not be
        // null.
        this.context = context.getApplicationContext();
    }

    /**
     * Get survey from server.
     */
    public void getSurvey(final String url, final OnObjectsDownloadedListener onObjectsDownloadedListener) {

        // Status returned by the server.
        int[] success = {0};

        // success starts at 0 and is written from the background method, then read in
        // onPostExecute; if the request fails or the JSON lacks Success, the listener receives 0.
        new AsyncTask<String, Void, Object>() {

            @Override
            protected Object doInBackground(String... params) {

                // Creating service handler class instance.
                ServiceHandler sh = new ServiceHandler();

                // Making a request to url and getting response.
                String jsonStr = sh.makeServiceCall(url, 1, null);

                // Create an object to return.
                Object objectDownloaded = null;

                // Log.
                Utils.logE("Response: ", "> " + jsonStr);

                // Error response.
                if (jsonStr == null) {
                    // A null response from the service call ends the task with a null result and
                    // status 0.
                    Utils.logE("ServiceHandler", "Couldn't get any data from the url");
                    return null;
                }

                // Parse the response from the server.
                try {
                    // A body that is not a JSON object, or a missing or non-integer Success, or a
                    // missing Result object, all fall through to the catch below and yield null.
                    JSONObject jsonObject = new JSONObject(jsonStr);

                    // Sucess.
                    success[0] = jsonObject.getInt(TAG_SUCESS);

                    // Only a status of 1 carries a survey.
                    if (success[0] != 1) {
                        // Any status but 1, for example 0 or 2, returns null, yet that status
                        // still reaches the listener.
                        return objectDownloaded;
                    }

                    // Get jsonObject survey
                    JSONObject jsonObjectSurvey = jsonObject.getJSONObject(TAG_RESULT);
                    ObjectSurvey objectSurvey = new ObjectSurvey();

                    // Get id
                    try {
                        // Survey ID, ShortDescription and Title are optional; a missing key or an
                        // empty value leaves the field at its default.
                        String id = jsonObjectSurvey.getString("ID");
                        if (!Utils.isStringNullOrEmpty(id)) {
                            objectSurvey.setId(id);
                        }
                    } catch (JSONException ignored) {
                     }

                    // Get short description
                    try {
                        String description = jsonObjectSurvey.getString("ShortDescription");
                        if (!Utils.isStringNullOrEmpty(description)) {
                            objectSurvey.setShortDescription(description);
                        }
                    } catch (JSONException ignored) {
                    }

                    // Get title
                    try {
                        String title = jsonObjectSurvey.getString("Title");
                        if (!Utils.isStringNullOrEmpty(title)) {
                            objectSurvey.setTitle(title);
                        }
                    } catch (JSONException ignored) {
                    }

                    // Get questions; a malformed question list keeps what was read so far
                    try {
                        // QuestionsCount only gates the parsing; the loop runs over the real array
                        // length. A missing count or Questions array is swallowed and the survey
                        // comes back with no questions.
                        if (jsonObjectSurvey.getInt("QuestionsCount") > 0) {
                            JSONArray jsonArrayQuestions = jsonObjectSurvey.getJSONArray("Questions");
                            if (jsonArrayQuestions.length() > 0) {
                                for (int i = 0; i < jsonArrayQuestions.length(); i++) {
                                    boolean error = false;
                                    ObjectQuestion objectQuestion = new ObjectQuestion();
                                    // If an element is not a JSON object this throws to the outer
                                    // catch, keeping the questions already added and dropping the
                                    // rest of the array.
                                    JSONObject jsonObjectQuestion = jsonArrayQuestions.getJSONObject(i);
                                    try {
                                        String id = jsonObjectQuestion.getString("ID");
                                        if (!Utils.isStringNullOrEmpty(id)) {
                                            objectQuestion.setId(id);
                                        }
                                    } catch (JSONException ignored) {
                                        // ID and Title are required: a missing key marks the
                                        // question as broken so it is not added. A key that is
                                        // present but empty sets nothing and does not mark it.
                                        error = true;
                                    }

                                    try {
                                        String idFather = jsonObjectQuestion.getString("IDFather");
                                        if (!Utils.isStringNullOrEmpty(idFather)) {
                                            // The question's IDFather is stored as its survey id
                                            // and is optional.
                                            objectQuestion.setIdSurvey(idFather);
                                        }
                                    } catch (JSONException ignored) {
                                    }

                                    try {
                                        String titleQuestion = jsonObjectQuestion.getString("Title");
                                        if (!Utils.isStringNullOrEmpty(titleQuestion)) {
                                            objectQuestion.setTitle(titleQuestion);
                                        }
                                    } catch (JSONException ignored) {
                                        error = true;
                                    }

                                    try {
                                        String questionDescription = jsonObjectQuestion.getString("ShortDescription");
                                        if (!Utils.isStringNullOrEmpty(questionDescription)) {
                                            objectQuestion.setShortDescription(questionDescription);
                                        }
                                    } catch (JSONException ignored) {
                                    }

                                    // Get answers; a malformed answer list keeps what was read so far
                                    try {
                                        // Answers follow the same pattern as questions: a missing
                                        // AnswersCount or Answers key, or a non-object element,
                                        // ends the answer loop with the answers read so far, and
                                        // the question is still added if its own keys were fine.
                                        if (jsonObjectQuestion.getInt("AnswersCount") > 0) {
                                            JSONArray jsonArrayAnswer = jsonObjectQuestion.getJSONArray("Answers");
                                            if (jsonArrayAnswer.length() > 0) {
                                                for (int j = 0; j < jsonArrayAnswer.length(); j++) {
                                                    boolean answerError = false;
                                                    ObjectAnswer objectAnswer = new ObjectAnswer();
                                                    // Each answer copies the survey id read above, which
                                                    // stays at its default when the survey had no usable
                                                    // ID.
                                                    objectAnswer.setIdSurvey(objectSurvey.getId());
                                                    JSONObject jsonObjectAnswer = jsonArrayAnswer.getJSONObject(j);
                                                    try {
                                                        String id = jsonObjectAnswer.getString("ID");
                                                        if (!Utils.isStringNullOrEmpty(id)) {
                                                            objectAnswer.setId(id);
                                                        }
                                                    } catch (JSONException ignored) {
                                                        // ID, IDFather and Title are all required for an
                                                        // answer; missing any one of them drops that answer
                                                        // alone.
                                                        answerError = true;
                                                    }

                                                    try {
                                                        String idFather = jsonObjectAnswer.getString("IDFather");
                                                        if (!Utils.isStringNullOrEmpty(idFather)) {
                                                            objectAnswer.setIdQuestion(idFather);
                                                        }
                                                    } catch (JSONException ignored) {
                                                        answerError = true;
                                                    }

                                                    try {
                                                        String answerTitle = jsonObjectAnswer.getString("Title");
                                                        if (!Utils.isStringNullOrEmpty(answerTitle)) {
                                                            objectAnswer.setTitle(answerTitle);
                                                        }
                                                    } catch (JSONException ignored) {
                                                        answerError = true;
                                                    }

                                                    // Add the answer only if no error exists.
                                                    if (!answerError) {
                                                        objectQuestion.addAnswer(objectAnswer);
                                                    }
                                                }
                                            }
                                        }
                                    } catch (JSONException ignored) {
                                    }

                                    // Add the question only if no error exists.
                                    if (!error) {
                                        // Questions are appended in array order, so the survey
                                        // keeps the server's order minus the dropped ones.
                                        objectSurvey.addQuestions(objectQuestion);
                                    }
                                }
                            }
                        }
                    } catch (JSONException ignored) {
                    }

                    // Returned even when no question was kept, so an empty survey with status 1 is
                    // possible.
                    return objectSurvey;

                } catch (final JSONException e) {
                    // Only a failure at the top level, in the status or the Result object, logs
                    // and returns null; nested parse failures are swallowed above.
                    Utils.logE("Error JSON Exception", e.toString());
                    return null;
                }
            }

            @Override
            protected void onPostExecute(final Object result) {
                // onPostExecute runs on the main thread, so the listener can touch views; a
                // response with Success 1 and a Result object gives it the ObjectSurvey and status
                // 1.
                if (onObjectsDownloadedListener != null) {
                    onObjectsDownloadedListener.onObjectsDownloaded(result, success[0]);
                }
            }

        }.execute();
    }
}
