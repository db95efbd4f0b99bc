/*
 * Robolectric tests of the raffle screen reached through a raffle link, covering empty-form
 * validation, a stored inscription, a repeated inscription, and a closed raffle. open follows the
 * link with LinksTest.follow and waits for the date text before returning. fill types into the
 * generated form fields and ticks its check boxes. Results are checked in the server's
 * inscriptions array, which is absent until the first inscription is stored.
 */
package com.dalrirex.trotamundos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalrirex.testing.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class RaffleTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.fresh();
    }

    private static RaffleActivity open(String id) throws Exception {
        RaffleActivity raffle = LinksTest.follow(new Intent(Intent.ACTION_VIEW, Uri.parse("https://trotamundos.app/sorteo?raffle=" + id)),
                RaffleActivity.class);
        // The date text filling in is used as the sign that the raffle has loaded.
        TextView date = raffle.findViewById(R.id.date);
        Backend.await(() -> date.getText().length() > 0);
        return raffle;
    }

    private static void fill(LinearLayout form, String... texts) {
        // texts are consumed in order, one for each text input, and check boxes are always ticked
        // without taking a text. Passing fewer texts than there are inputs throws
        // ArrayIndexOutOfBoundsException.
        int text = 0;
        for (int i = 0; i < form.getChildCount(); i++) {
            EditText input = form.getChildAt(i).findViewById(com.dalrirex.libs.createform.R.id.editText);
            CheckBox box = form.getChildAt(i).findViewById(com.dalrirex.libs.createform.R.id.checkbox);
            if (input != null) {
                input.setText(texts[text++]);
            } else if (box != null) {
                box.setChecked(true);
            }
        }
    }

    @Test
    public void anInscriptionIsValidatedStoredAndNotTakenTwice() throws Exception {
        RaffleActivity raffle = open("7");
        // The date line joins the raffle's start and end with " - ".
        assertEquals("01/12/2026 - 31/01/2027", ((TextView) raffle.findViewById(R.id.date)).getText().toString());
        assertEquals(1, ((ViewPager) raffle.findViewById(R.id.pager)).getAdapter().getCount());
        // Inscribing with every field empty must store nothing, so validation stops the request.
        raffle.findViewById(R.id.btnInscribe).performClick();
        Backend.await(() -> true);
        assertEquals(0, server.db().optJSONArray("inscriptions") == null ? 0 : server.db().getJSONArray("inscriptions").length());

        // The name and email go into the first block and a handle into the second, and Instagram
        // is picked as the network. The stored inscription's RRSS must then read "Instagram".
        fill(raffle.findViewById(R.id.contentFields1), "Ana Gil", "ana@example.com");
        fill(raffle.findViewById(R.id.contentFields2), "anagil");
        raffle.findViewById(R.id.rbinstagram).performClick();
        raffle.findViewById(R.id.btnInscribe).performClick();
        Backend.await(() -> Backend.findByText(raffle.getWindow().getDecorView(), raffle.getString(R.string.registered_raffle_ok)) != null);
        assertEquals("Instagram", server.db().getJSONArray("inscriptions").getJSONObject(0).getString("RRSS"));

        // The test waits for the button to be enabled again before retrying. The second attempt
        // must show you_already_registered_raffle and leave a single stored entry.
        Backend.await(() -> raffle.findViewById(R.id.btnInscribe).isEnabled());
        raffle.findViewById(R.id.btnInscribe).performClick();
        Backend.await(() -> Backend.findByText(raffle.getWindow().getDecorView(), raffle.getString(R.string.you_already_registered_raffle)) != null);
        assertEquals(1, server.db().getJSONArray("inscriptions").length());
    }

    @Test
    public void aClosedRaffleSaysSoAndCannotBeEntered() throws Exception {
        // Raffle 8 is closed, so the title shows raffle_closed and the inscribe button is
        // disabled. The first form block is still present, and nothing is stored.
        RaffleActivity raffle = open("8");
        assertEquals(raffle.getString(R.string.raffle_closed), ((TextView) raffle.findViewById(R.id.title)).getText().toString());
        assertFalse(raffle.findViewById(R.id.btnInscribe).isEnabled());
        assertNotNull(raffle.findViewById(R.id.contentFields1));
        assertTrue(server.db().optJSONArray("inscriptions") == null);
    }
}
