/*
 * A single end-to-end start for a logged-in user. The splash must hand over to MainActivity, the
 * feed must fill with ten seeded offers, a user access token must be set in Consts, and the
 * refreshed user must be stored in Realm with the server's values.
 */
package com.dalrirex.trotamundos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrirex.testing.Backend;
import com.dalrirex.trotamundos.objects.ObjectUser;
import com.dalrirex.trotamundos.util.Consts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appStartsToTheOffersFeedWithTheUserRefreshed() throws Exception {
        Backend.fresh();
        Backend.logIn();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The splash starts MainActivity only after its own work, so the test waits for a started
        // intent before reading it.
        Backend.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // MainActivity is built from the splash's intent, so it receives the same extras as it
        // would at a real start.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals(10, list.getAdapter().getItemCount());
        assertNotNull(Backend.findByText(main.getWindow().getDecorView(), "Escapada a Roma"));
        // ACCESS_TOKEN_USER is static in Consts, so a non-empty value here shows the start
        // obtained a user token.
        assertFalse(Consts.ACCESS_TOKEN_USER.isEmpty());
        // findFirst gives null when Realm holds no user, and the next line would then throw
        // NullPointerException.
        ObjectUser stored = Realm.getDefaultInstance().where(ObjectUser.class).findFirst();
        assertEquals("Martín", stored.getLastName());
        assertEquals("600111222", stored.getPhone());
    }
}
