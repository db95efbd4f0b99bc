/*
 * Robolectric tests of the offer detail screen opened from the feed, its image viewer, and the
 * excursion screen, checking what each shows and which intents their taps start. openFromFeed
 * builds the feed, taps row 0, and builds the detail from the captured intent. It keeps main and
 * that for-result record in fields so that a test can later return the detail's result to the
 * feed. Tests seed or change the server's JSON before opening screens. installMapsApp registers a
 * geo: handler so that map taps have an activity to resolve to.
 */
package com.dalrirex.trotamundos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalrirex.testing.Backend;
import com.dalrirex.trotamundos.ViewImageActivity.ViewImageActivity;
import com.dalrirex.trotamundos.objects.ObjectOffer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class OfferDetailTest {

    private BackendServer server;
    /**
     * Set by openFromFeed. The share test returns the detail's result to this feed screen.
     */
    private MainActivity main;
    /**
     * The feed's for-result start of the detail screen, used to match the returned result to its
     * request.
     */
    private ShadowActivity.IntentForResult opened;

    @Before
    public void setUp() throws Exception {
        server = Backend.fresh();
        // Every test here is logged in, so favourite taps act on the server.
        Backend.logIn();
    }

    /** The feed, and the detail of its first offer opened from it. */
    private ShowOfferActivity openFromFeed() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = main.findViewById(R.id.recyclerView);
        Backend.await(() -> feed.getAdapter() != null);
        Backend.clickInList(feed, 0, 0);
        // Row 0's tap starts the detail for a result, and it is recorded in both queues. Both are
        // drained so that next() later sees only starts made by the detail screen.
        opened = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).getNextStartedActivity();
        ShowOfferActivity detail = Robolectric.buildActivity(ShowOfferActivity.class, opened.intent).setup().get();
        TextView housing = detail.findViewById(R.id.desc_housing);
        // The housing text filling in is used as the sign that the detail has finished loading.
        Backend.await(() -> housing.getText().length() > 0);
        return detail;
    }

    /**
     * Pops the oldest recorded start, so each call consumes one intent in start order.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void detailShowsTheOfferAndItsReadMore() throws Exception {
        // Marking offer 0 with OldOffer before it opens must make the old-offer alert visible.
        server.db().getJSONArray("offers").getJSONObject(0).put("OldOffer", 1);
        ShowOfferActivity detail = openFromFeed();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.alertOfferOld).getVisibility());
        assertEquals("Escapada a Roma", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.date)).getText().length() > 0);
        TextView description = detail.findViewById(R.id.description);
        TextView more = detail.findViewById(R.id.btnMoreDescription);
        String cut = description.getText().toString();
        // Read more must show a longer text and switch its label to read_less. A second tap must
        // restore exactly the cut text.
        more.performClick();
        assertEquals(detail.getString(R.string.read_less), more.getText().toString());
        assertTrue(description.getText().length() > cut.length());
        more.performClick();
        assertEquals(cut, description.getText().toString());

        ViewPager slider = detail.findViewById(R.id.pager);
        // The seeded offer gives four slider images and two housing images, and tapping either
        // kind must open the image viewer.
        assertEquals(4, slider.getAdapter().getCount());
        slider.getChildAt(0).performClick();
        assertEquals(ViewImageActivity.class.getName(), next(detail).getComponent().getClassName());
        RecyclerView housing = detail.findViewById(R.id.recyclerImagesHousing);
        assertEquals(2, housing.getAdapter().getItemCount());
        Backend.clickInList(housing, 1, 0);
        assertEquals(ViewImageActivity.class.getName(), next(detail).getComponent().getClassName());
    }

    @Test
    public void flightsCarExcursionsMapAndReserveOpenTheirTargets() throws Exception {
        ShowOfferActivity detail = openFromFeed();
        ((Spinner) detail.findViewById(R.id.select_origin)).setSelection(2);
        // Once origin index 2 is selected, one flight must load, and its reserve button must open
        // that flight's booking URL.
        RecyclerView flights = detail.findViewById(R.id.recyclerFlights);
        Backend.await(() -> flights.getAdapter() != null);
        assertEquals(1, flights.getAdapter().getItemCount());
        Backend.clickInList(flights, 0, R.id.btnReserveFlight);
        assertEquals("http://127.0.0.1/reservas/vuelo-bcn", next(detail).getDataString());
        // After the server's first flight is removed and origin 1 is chosen, the flights list must
        // be left with no adapter, so an empty result clears it rather than showing stale rows.
        server.db().getJSONArray("offers").getJSONObject(0).getJSONArray("Flights").remove(0);
        ((Spinner) detail.findViewById(R.id.select_origin)).setSelection(1);
        Backend.await(() -> flights.getAdapter() == null);

        // The rental car card must be visible, and its button must open the car booking URL.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.card_rentalcar).getVisibility());
        detail.findViewById(R.id.btnReserveCar).performClick();
        assertEquals("http://127.0.0.1/reservas/roma-coche", next(detail).getDataString());

        RecyclerView excursions = detail.findViewById(R.id.recyclerExcursions);
        assertEquals(2, excursions.getAdapter().getItemCount());
        Backend.clickInList(excursions, 0, 0);
        assertEquals(ShowExcursionActivity.class.getName(), next(detail).getComponent().getClassName());

        // The handler is registered before the tap so that the geo: view intent resolves; the
        // intent must start with the offer's coordinates.
        installMapsApp();
        detail.findViewById(R.id.mapView).performClick();
        assertTrue(next(detail).getDataString().startsWith("geo:41.89,12.49"));

        detail.findViewById(R.id.btnReserve).performClick();
        assertEquals("http://127.0.0.1/reservas/roma-hotel", next(detail).getDataString());
        // The reserve taps must also show up in the server's stats array as RESERVE_FLIGHT and
        // RESERVE_OFFER entries.
        Backend.await(() -> server.db().optJSONArray("stats") != null && server.db().getJSONArray("stats").toString()
                .matches(".*RESERVE_FLIGHT.*") && server.db().getJSONArray("stats").toString().matches(".*RESERVE_OFFER.*"));
    }

    /** A maps app on the device, for the geo: intents that the map taps send. */
    private static void installMapsApp() throws Exception {
        // An ACTION_VIEW filter with CATEGORY_DEFAULT and the geo scheme, attached to a maps
        // activity added to the shadow package manager.
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.MapActivity");
        // addActivityIfNotPresent lets both map tests call this helper without adding the activity
        // twice.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(maps);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(maps, geo);
    }

    @Test
    public void excursionDetailShowsItsPriceReservesAndMaps() throws Exception {
        // Excursion 0 gets "(41.90, 12.45)" as its geo value, and the map tap must send
        // geo:41.9,12.45. So the parsed numbers are written back without the trailing zero.
        server.db().getJSONArray("offers").getJSONObject(0).getJSONArray("XtraExcursions").getJSONObject(0)
                .put("DestinationGeo", "(41.90, 12.45)");
        ShowOfferActivity detail = openFromFeed();
        Backend.clickInList(detail.findViewById(R.id.recyclerExcursions), 0, 0);
        ShowExcursionActivity excursion = Robolectric.buildActivity(ShowExcursionActivity.class, next(detail)).setup().get();
        Backend.await(() -> true);
        assertEquals("Museos Vaticanos", ((TextView) excursion.findViewById(R.id.title)).getText().toString());
        // The price text only needs to contain 45, which leaves its currency and formatting open.
        assertTrue(((TextView) excursion.findViewById(R.id.price)).getText().toString().contains("45"));
        excursion.findViewById(R.id.btnReserve).performClick();
        assertEquals("http://127.0.0.1/reservas/vaticano", next(excursion).getDataString());
        installMapsApp();
        excursion.findViewById(R.id.mapView).performClick();
        assertTrue(next(excursion).getDataString().startsWith("geo:41.9,12.45"));
    }

    @Test
    public void imageViewerCountsThePagesAsTheyAreSwiped() throws Exception {
        ShowOfferActivity detail = openFromFeed();
        ((ViewPager) detail.findViewById(R.id.pager)).getChildAt(0).performClick();
        // The viewer is built from the intent started by the tap on the first slider image.
        ViewImageActivity viewer = Robolectric.buildActivity(ViewImageActivity.class, next(detail)).setup().get();
        TextView counter = viewer.findViewById(R.id.counter);
        // The counter is formatted with counter_images from the page and the total. Setting item 2
        // must show "3" of "4", because pages are counted from one.
        assertEquals(viewer.getString(R.string.counter_images, "1", "4"), counter.getText().toString());
        ((ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(2);
        assertEquals(viewer.getString(R.string.counter_images, "3", "4"), counter.getText().toString());
    }

    @Test
    public void shareSendsTheLinkAndBackReturnsTheFavouriteFlag() throws Exception {
        // A detail screen built straight from an offer with id "999", with no feed behind it, must
        // not throw on a favourite tap.
        ObjectOffer missing = new ObjectOffer();
        missing.setId("999");
        Robolectric.buildActivity(ShowOfferActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShowOfferActivity.class)
                .putExtra("offer", missing)).setup().get().onOptionsItemSelected(new RoboMenuItem(R.id.favorite));
        ShowOfferActivity detail = openFromFeed();
        // The share chooser wraps the send intent in EXTRA_INTENT, and its text must end with the
        // offer's slug.
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        Intent chooser = next(detail);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/escapada-a-roma"));

        // Favouriting here must add id "1" on the server. Back then sets a result whose offer is
        // marked as a favourite.
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.favorite));
        Backend.await(() -> server.db().getJSONObject("favorites").getJSONArray("1").toString().contains("\"1\""));
        detail.onBackPressed();
        Intent result = shadowOf(detail).getResultIntent();
        assertTrue(((ObjectOffer) result.getSerializableExtra("offer")).isFavorite());
        // Passing that result to the feed must turn row 0's heart into the filled glyph without a
        // reload.
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, result);
        RecyclerView feed = main.findViewById(R.id.recyclerView);
        TextView heart = Backend.rowOf(feed, 0).findViewById(R.id.buttonFavorite);
        assertEquals(main.getString(R.string.icon_favorite), heart.getText().toString());

        Backend.await(() -> {
            // A missing stats array reads as the empty string, so the wait simply keeps polling
            // until the VIEWED, SHARED and ADDED_FAVORITES entries all appear.
            String stats = server.db().optJSONArray("stats") == null ? "" : server.db().getJSONArray("stats").toString();
            return stats.contains("VIEWED") && stats.contains("SHARED") && stats.contains("ADDED_FAVORITES");
        });
    }
}
