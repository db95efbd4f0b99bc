/*
 * Robolectric tests of the survey offer shown on the feed. start() launches the app to
 * MainActivity and advances the main looper by three seconds, after which the custom-offers dialog
 * is expected. One test accepts the offer, answers two questions in SurveyActivity and passes the
 * result back by hand, then checks the posted answers and that has_surveys was cleared. The other
 * declines twice and checks that the refusal is stored and survives a new start.
 */
package com.dalrirex.trotamundos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.dalrirex.surveys.SurveyActivity;
import com.dalrirex.testing.Backend;
import com.dalrirex.trotamundos.configApp.ConfigAppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SurveyTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.fresh();
    }

    /** The app started as a launcher does, three seconds into the feed. */
    private static MainActivity start() throws Exception {
        MainActivity main = LinksTest.follow(new Intent(Intent.ACTION_MAIN), MainActivity.class);
        // Tasks posted with delays of up to three seconds run here, and the survey dialog is
        // expected only after that.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return main;
    }

    /**
     * Scans every fragment for a shown DialogFragment whose title equals custom_offers. A dialog
     * view without titleDialog would make the cast's getText throw NullPointerException.
     */
    private static boolean offersSurvey(MainActivity main) {
        for (androidx.fragment.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && fragment.getView() != null && main.getString(R.string.custom_offers)
                    .equals(((TextView) fragment.getView().findViewById(com.dalrirex.showdialog.R.id.titleDialog)).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void anOfferedSurveyIsAnsweredAndItsAnswersPosted() throws Exception {
        MainActivity main = start();
        assertTrue(offersSurvey(main));
        Backend.pressDialogOk(main);
        // The survey is started for result, so it is read as IntentForResult to keep the request
        // intent for receiveResult below.
        Backend.awaitStarted(main, SurveyActivity.class);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SurveyActivity.class.getName(), started.intent.getComponent().getClassName());
        SurveyActivity survey = Robolectric.buildActivity(SurveyActivity.class, started.intent).setup().get();
        ViewPager pager = survey.findViewById(com.dalrirex.surveys.R.id.pager);
        // Answers appear in the pager only after loading, so the test polls for the option text
        // before clicking it.
        Backend.await(() -> Backend.findByText(pager, "Amigos") != null);
        ((RadioButton) Backend.findByText(pager, "Amigos")).performClick();
        survey.findViewById(com.dalrirex.surveys.R.id.btnNext).performClick();
        Backend.await(() -> true);
        Backend.await(() -> Backend.findByText(pager, "En pareja") != null);
        ((RadioButton) Backend.findByText(pager, "En pareja")).performClick();
        survey.findViewById(com.dalrirex.surveys.R.id.btnNext).performClick();

        // Robolectric does not pass results between activities built separately, so the survey's
        // result code and intent are handed to MainActivity here. Posting the answers depends on
        // this step.
        shadowOf(main).receiveResult(started.intent, shadowOf(survey).getResultCode(), shadowOf(survey).getResultIntent());
        // Two answers are expected, one per question, and the second must carry answer id 5.
        Backend.await(() -> server.db().optJSONArray("surveyAnswers") != null && server.db().getJSONArray("surveyAnswers").length() == 2);
        assertEquals("5", server.db().getJSONArray("surveyAnswers").getJSONObject(1).getString("Form_IDAnswer"));
        assertFalse(new ConfigAppPreferences(main).getConfigByKey("has_surveys"));
    }

    @Test
    public void notAgainKeepsTheSurveyFromBeingOfferedAgain() throws Exception {
        MainActivity main = start();
        assertTrue(offersSurvey(main));
        DialogFragment offer = Backend.dialog(main);
        offer.getView().findViewById(com.dalrirex.showdialog.R.id.cancel_dialog).performClick();
        Backend.await(() -> !offer.isAdded());
        // The first cancel brings up a second dialog, and cancelling that one is what stores
        // survey_not_showing-3.
        Backend.dialog(main).getView().findViewById(com.dalrirex.showdialog.R.id.cancel_dialog).performClick();
        assertTrue(new ConfigAppPreferences(main).getConfigByKey("survey_not_showing-3"));

        // This start runs without calling setUp, on the same server and preferences, so only the
        // stored refusal keeps the offer away.
        assertFalse(offersSurvey(start()));
    }
}
