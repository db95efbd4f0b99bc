/*
 * Robolectric tests of the travels screen. A guest gets a log-in placeholder whose button stays
 * enabled across a network change. A logged-in user with twelve seeded travels sees them paged ten
 * and then twelve, creates a travel through CreateFormsActivity, edits the first row and deletes
 * the second. Every change is checked both in the server db and in the list. count and travel are
 * polled helpers, so they tolerate states that do not exist yet.
 */
package com.dalrirex.trotamundos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrirex.testing.Backend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class TravelsTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.fresh();
    }

    private static int count(RecyclerView list) {
        // A missing adapter counts as 0, so await conditions can be evaluated before the first
        // load without NullPointerException.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * Linear scan of the db's travels by ID. The null it returns for a missing ID is what the
     * delete step waits for.
     */
    private JSONObject travel(String id) throws Exception {
        JSONArray travels = server.db().getJSONArray("travels");
        for (int i = 0; i < travels.length(); i++) {
            if (travels.getJSONObject(i).getString("ID").equals(id)) {
                return travels.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void aGuestSeesTheLogInPlaceholder() throws Exception {
        TravelsActivity travels = Robolectric.buildActivity(TravelsActivity.class).setup().get();
        assertNotNull(Backend.findByText(travels.getWindow().getDecorView(), travels.getString(R.string.init_session_to_travels)));
        // The network drops and comes back before the button is checked, so the placeholder must
        // survive the change.
        Backend.networkChanged(travels, 0);
        Backend.networkChanged(travels, 1);
        assertTrue(travels.findViewById(R.id.btnIntentLogin).isEnabled());
    }

    @Test
    public void travelsArePagedCreatedEditedAndDeleted() throws Exception {
        Backend.logIn();
        JSONArray seeded = new JSONArray();
        // Seeds t1 to t12 for user "1". The day digit is i % 9 + 1, which stays between 1 and 9,
        // so the "0" prefix always forms a two-digit day: i = 9 gives 1 and i = 12 gives 4.
        for (int i = 1; i <= 12; i++) {
            seeded.put(new JSONObject().put("ID", "t" + i).put("IDUser", "1").put("Title", "Viaje " + i)
                    .put("Image", "travel.png").put("DateInit", "2027-01-0" + (i % 9 + 1)).put("DateFinish", ""));
        }
        // This replaces the whole travels array in the live db before the activity asks for its
        // first page.
        server.db().put("travels", seeded);
        TravelsActivity travels = Robolectric.buildActivity(TravelsActivity.class).setup().get();
        RecyclerView list = travels.findViewById(R.id.recyclerView);
        Backend.await(() -> count(list) == 10);
        // Scrolling to the last row and then far past it reaches the end of the list, which must
        // load the second page: 10 becomes 12.
        list.scrollToPosition(9);
        list.scrollBy(0, 20000);
        Backend.await(() -> count(list) == 12);

        travels.findViewById(R.id.fab).performClick();
        CreateFormsActivity form = Forms.open(travels);
        assertNotNull(Backend.findByText(form.findViewById(R.id.contentFields), travels.getString(R.string.date_finish_travel)));
        // The three values fill the title, start and end fields in form order.
        Forms.submit(travels, form, "Oslo", "2027-02-01", "2027-02-05");
        Backend.await(() -> shadowOf(travels).peekNextStartedActivity() != null);
        Intent opened = shadowOf(travels).getNextStartedActivity();
        assertEquals(ShowTravelActivity.class.getName(), opened.getComponent().getClassName());
        // There are 13 entries: the 12 seeded plus the new one, which is appended at index 12.
        assertEquals(13, server.db().getJSONArray("travels").length());
        assertEquals("2027-02-05", server.db().getJSONArray("travels").getJSONObject(12).getString("DateFinish"));

        // Row 0 is t1 because the list keeps the db's order, which is why the edit form must open
        // with "Viaje 1".
        Backend.clickInList(list, 0, R.id.actions);
        Forms.choosePopupItem(travels.getString(R.string.edit));
        form = Forms.open(travels);
        assertEquals("Viaje 1", Forms.values(form).get(0));
        Forms.submit(travels, form, "Viaje a Roma");
        Backend.await(() -> "Viaje a Roma".equals(travel("t1").getString("Title")));
        Backend.await(() -> Backend.findByText(list, "Viaje a Roma") != null);

        Backend.clickInList(list, 1, R.id.actions);
        Forms.choosePopupItem(travels.getString(R.string.delete));
        Backend.pressDialogOk(travels);
        // Row 1 is t2. Removing it brings the count from 13 back to 12.
        Backend.await(() -> travel("t2") == null && count(list) == 12);
    }
}
