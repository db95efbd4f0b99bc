/*
 * Runs a survey round trip against the test backend server. Surveys downloads the active survey
 * and starts SurveyActivity for a result, and the test answers each page of its ViewPager. The
 * result intent is then fed back through onActivityResult. The completion listener collects each
 * answer list it receives, and the test checks the first list for answers paired with question ids
 * in page order.
 */
package com.dalrirex.surveys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.dalrirex.surveys.objects.ObjectAnswerByUser;
import com.dalrirex.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SurveysTest {

    @Test
    public void downloadedSurveyIsAnsweredInQuestionOrder() throws Exception {
        // Backend.fresh sets the server back to its seed and points the app at it, so the seeded
        // survey's question and answer ids are known.
        BackendServer server = Backend.fresh();
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final ArrayList<ArrayList<ObjectAnswerByUser>> completed = new ArrayList<>();
        Surveys surveys = new Surveys(caller, "Encuesta");
        surveys.initDownloadAndSurvey(server.url() + "/api/v1/surveys/active?access_token=ACCESS_TOKEN_PLACEHOLDER",
                new Surveys.OnSurveyListener() {
                    @Override
                    public void onSurveyDownloaded() {
                    }

                    @Override
                    public void onSurveyCompleted(ArrayList<ObjectAnswerByUser> itemsSelected) {
                        completed.add(itemsSelected);
                    }
                });
        // The download runs in the background; the start of the survey screen for a result shows
        // that it finished.
        Backend.await(() -> shadowOf(caller).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(SurveyActivity.class.getName(), started.intent.getComponent().getClassName());

        SurveyActivity survey = Robolectric.buildActivity(SurveyActivity.class, started.intent).setup().get();
        ViewPager pager = survey.findViewById(R.id.pager);
        survey.findViewById(R.id.btnNext).performClick();
        Backend.await(() -> true);
        // Next with nothing selected must stay on page 0 and show the error_selected text;
        // await(() -> true) just drains the main looper once.
        assertEquals(0, pager.getCurrentItem());
        assertNotNull(Backend.findByText(survey.getWindow().getDecorView(), survey.getString(R.string.error_selected)));

        // The options are filled in asynchronously, so the test waits for the option's text before
        // tapping it.
        Backend.await(() -> Backend.findByText(pager, "Redes sociales") != null);
        ((RadioButton) Backend.findByText(pager, "Redes sociales")).performClick();
        survey.findViewById(R.id.btnNext).performClick();
        Backend.await(() -> true);
        assertEquals(1, pager.getCurrentItem());
        Backend.await(() -> Backend.findByText(pager, "En familia") != null);
        ((RadioButton) Backend.findByText(pager, "En familia")).performClick();
        survey.findViewById(R.id.btnNext).performClick();
        // Next on the last answered page finishes the activity instead of paging.
        assertTrue(survey.isFinishing());

        Intent result = shadowOf(survey).getResultIntent();
        // A result under another request code, with no intent, arrives first; since the checks
        // read completed.get(0), they hold only if this call delivers no list.
        surveys.onActivityResult(started.requestCode + 1, Activity.RESULT_CANCELED, null);
        surveys.onActivityResult(started.requestCode, shadowOf(survey).getResultCode(), result);
        ArrayList<ObjectAnswerByUser> answers = completed.get(0);
        assertEquals(Activity.RESULT_OK, shadowOf(survey).getResultCode());
        assertEquals(2, answers.size());
        // "Redes sociales" is answer 2 of question 31 and "En familia" answer 6 of question 32 in
        // the seed.
        assertEquals("31", answers.get(0).getQuestion().getId());
        assertEquals("2", answers.get(0).getAnswer().getId());
        assertEquals("32", answers.get(1).getQuestion().getId());
        assertEquals("6", answers.get(1).getAnswer().getId());
    }
}
