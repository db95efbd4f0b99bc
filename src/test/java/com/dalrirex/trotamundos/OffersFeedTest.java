/*
 * Robolectric tests of the offer feed on MainActivity: paging on scroll, refresh from the first
 * page, the empty state, a lost and regained network, and pressing back twice to leave. The waits
 * go through count, which treats a list with no adapter as having zero items, so a wait can start
 * before the first load sets an adapter.
 */
package com.dalrirex.trotamundos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalrirex.testing.Backend;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class OffersFeedTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.fresh();
    }

    private static int count(RecyclerView list) {
        // Returning 0 when there is no adapter keeps the await lambdas from throwing a
        // NullPointerException before the first page arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void feedPagesOnScrollAndRefreshesFromTheFirstPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // The first page holds ten offers.
        Backend.await(() -> count(list) == 10);

        // A configuration change is delivered before scrolling, and the feed must still page
        // afterwards.
        main.onConfigurationChanged(main.getResources().getConfiguration());
        list.scrollToPosition(9);
        // Scrolling far past the last row must load a second page, which brings the total from ten
        // to twelve.
        list.scrollBy(0, 20000);
        Backend.await(() -> count(list) == 12);

        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeContainer);
        Backend.pullToRefresh(swipe);
        // A refresh must reset the list to the first page of ten and stop the refresh spinner.
        Backend.await(() -> count(list) == 10 && !swipe.isRefreshing());
        assertNotNull(Backend.findByText(list, "Escapada a Roma"));
    }

    @Test
    public void emptyFeedShowsTheNoDataView() throws Exception {
        // An empty offers array on the server must show the no-data view with the no_offers text.
        server.db().put("offers", new JSONArray());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.await(() -> main.findViewById(R.id.contentNoData) != null);
        assertNotNull(Backend.findByText(main.getWindow().getDecorView(), main.getString(R.string.no_offers)));
    }

    @Test
    public void withoutNetworkTheSnackbarShowsAndTheFeedLoadsWhenItReturns() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means the app sees no connection. The check_internet message must
        // show and no adapter must be set.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        Backend.await(() -> true);
        assertNotNull(Backend.findByText(main.getWindow().getDecorView(), main.getString(R.string.check_internet)));
        assertNull(list.getAdapter());

        // A connected Wi-Fi network is restored, and onAvailable is called on every registered
        // callback by hand. That must trigger the first ten-offer load.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(null);
        }
        Backend.await(() -> count(list) == 10);
    }

    @Test
    public void backTwiceLeavesTheFeed() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first back press shows exit_message as a toast and keeps the screen open. The second
        // back press finishes it.
        main.onBackPressed();
        assertEquals(main.getString(R.string.exit_message), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
