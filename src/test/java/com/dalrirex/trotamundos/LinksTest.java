/*
 * Robolectric tests that start the app at its splash screen, using a view intent for an offer or
 * raffle link or an intent carrying a notification extra. Each test follows the screens the app
 * opens until the expected one is reached. follow is package-visible and RaffleTest reuses it.
 * loaded waits for the offer screen to show either a title or the no-data view before any
 * assertion runs.
 */
package com.dalrirex.trotamundos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.TextView;

import com.dalrirex.testing.Backend;
import com.dalrirex.trotamundos.util.Consts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LinksTest {

    @Before
    public void setUp() throws Exception {
        // The returned server is not kept, because these tests only check what the screens show
        // and which screens they start.
        Backend.fresh();
    }

    /** Starts the app with the intent and follows the screens it opens until one of the given class. */
    static <T extends Activity> T follow(Intent start, Class<T> until) throws Exception {
        // Each round of the loop waits for the current screen to start something, takes that
        // intent, and builds the class named in its component. This lets the chain pass through
        // screens that the test does not name.
        Activity screen = Robolectric.buildActivity(SplashScreenActivity.class, start).setup().get();
        while (!until.isInstance(screen)) {
            // The value is copied into a final local because the await lambda cannot capture the
            // reassigned screen variable.
            final Activity current = screen;
            Backend.await(() -> shadowOf(current).peekNextStartedActivity() != null);
            Intent next = shadowOf(current).getNextStartedActivity();
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        return until.cast(screen);
    }

    private static Intent link(String query) {
        // The query is appended to a fixed offer address; for example, "id=2" gives
        // .../oferta?id=2.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://trotamundos.app/oferta?" + query));
    }

    private static SearchOfferActivity loaded(SearchOfferActivity search) throws Exception {
        TextView title = search.findViewById(R.id.title);
        // Either a title or the no-data view counts as loaded, so the same helper serves both
        // found and unknown offers.
        Backend.await(() -> title.getText().length() > 0 || search.findViewById(R.id.contentNoData) != null);
        return search;
    }

    @Test
    public void offerLinkOpensTheOfferWithTheServersFavouriteFlagAndBackGoesToTheFeed() throws Exception {
        Backend.logIn();
        SearchOfferActivity search = loaded(follow(link("id=2"), SearchOfferActivity.class));
        // Offer "2" must open with its title, and the toolbar favourite icon must be created from
        // ic_favorite.
        assertEquals("Fin de semana en Lisboa", ((TextView) search.findViewById(R.id.title)).getText().toString());
        MenuItem favorite = ((androidx.appcompat.widget.Toolbar) search.findViewById(R.id.toolbar)).getMenu().findItem(R.id.favorite);
        assertEquals(R.drawable.ic_favorite, shadowOf(favorite.getIcon()).getCreatedFromResId());

        // Back on a screen reached by a link must start MainActivity, the feed.
        search.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unknownOfferShowsNotAvailable() throws Exception {
        Backend.logIn();
        SearchOfferActivity search = loaded(follow(link("id=999"), SearchOfferActivity.class));
        // An id the server lacks shows offer_not_avaible. A favourite tap afterwards must not
        // throw, even though no offer was loaded.
        assertNotNull(Backend.findByText(search.getWindow().getDecorView(), search.getString(R.string.offer_not_avaible)));
        search.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.favorite));
    }

    @Test
    public void raffleLinkAndNotificationExtraOpenTheirScreens() throws Exception {
        RaffleActivity raffle = follow(link("raffle=7"), RaffleActivity.class);
        // The raffle value in the link reaches RaffleActivity as the ID_RAFFLE_TO_OPEN string
        // extra.
        assertEquals("7", raffle.getIntent().getStringExtra(Consts.ID_RAFFLE_TO_OPEN));

        // A plain MAIN intent carrying ID_OFFER_TO_OPEN must lead to the detail of offer "1", with
        // no link data at all.
        Intent notification = new Intent(Intent.ACTION_MAIN).putExtra(Consts.ID_OFFER_TO_OPEN, "1");
        SearchOfferActivity search = loaded(follow(notification, SearchOfferActivity.class));
        assertEquals("Escapada a Roma", ((TextView) search.findViewById(R.id.title)).getText().toString());
    }
}
