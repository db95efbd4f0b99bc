/*
 * Tests FaqView by pointing it at the backend's FAQ list URL for a language, starting the download
 * and waiting for the containerFaq layout to gain children. For English two entries arrive. Each
 * entry starts with its answer hidden, and its toggle icon flips the answer between visible and
 * gone. An empty list for the language must put the no-data view into the container.
 */
package com.dalrirex.libs.faq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.dalrirex.testing.Backend;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FaqViewTest {

    private BackendServer server;
    private FaqView faqView;

    @Before
    public void setUp() throws Exception {
        server = Backend.fresh();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        faqView = new FaqView(activity);
        activity.setContentView(faqView);
    }

    private LinearLayout download(String lang) throws Exception {
        faqView.setUrlToDownload(server.url() + "/api/v1/faq/list/" + lang + "?access_token=YOUR_ACCESS_TOKEN");
        faqView.initiateDownloadFaq();
        final LinearLayout container = faqView.findViewById(R.id.containerFaq);
        // Any child ends the wait, including the no-data view, which the empty-list test finds
        // inside this same container.
        Backend.await(() -> container.getChildCount() > 0);
        return container;
    }

    @Test
    public void entriesOfTheLanguageExpandAndCollapse() throws Exception {
        LinearLayout container = download("en");
        assertEquals(2, container.getChildCount());
        View entry = container.getChildAt(0);
        assertNotNull(Backend.findByText(entry, "How do I save an offer?"));
        View answer = entry.findViewById(R.id.lyt_expand_text);
        assertEquals(View.GONE, answer.getVisibility());

        entry.findViewById(R.id.iconToggle).performClick();
        // Advances the main looper clock by one second, so delayed work queued by the toggle has
        // run before visibility is read.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertNotNull(Backend.findByText(answer, "Tap the offer's heart."));

        entry.findViewById(R.id.iconToggle).performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.GONE, answer.getVisibility());
    }

    @Test
    public void emptyListShowsTheNoDataView() throws Exception {
        // Replaces the English list in the backend's data with an empty array before the download.
        server.db().getJSONObject("faq").put("en", new JSONArray());
        LinearLayout container = download("en");
        assertNotNull(container.findViewById(R.id.contentNoData));
    }
}
