/*
 * Drives CheckStatusApp under Robolectric against a fresh test backend. Each test edits that
 * backend's appStatus entry for app id "24" before checking with installed version 7. A check
 * either reports the status through the listener or leaves a dialog fragment. The tests then press
 * OK and assert the result: nothing for a normal status, a finishing activity when locked or in
 * maintenance, a downloaded package and an install intent for a newer server build, and the store
 * page for a required update.
 */
package com.dalrirex.checkstatusapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.dalrirex.testing.Backend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CheckStatusAppTest {

    private BackendServer server;
    private AppCompatActivity activity;
    /**
     * Null until the listener fires; a one-element array holding the reported status.
     */
    private StatusApp[] reported;

    @Before
    public void setUp() throws Exception {
        server = Backend.fresh();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        reported = null;
    }

    private JSONObject status() throws Exception {
        // Returns the live status object in the server's data, so puts on it change what the next
        // check downloads.
        return server.db().getJSONObject("appStatus").getJSONObject("24");
    }

    private void check() throws Exception {
        // "24" must match the key read in status(), and 7 is the installed version that the
        // server's Version is compared against.
        CheckStatusApp checkStatusApp = new CheckStatusApp(activity, activity, activity.getSupportFragmentManager(), "24", 7);
        checkStatusApp.setOnStatusDownloadedListener(new OnStatusDownloadedListener() {
            @Override
            public void onStatusDownloaded(StatusApp statusApp) {
                reported = new StatusApp[]{statusApp};
            }
        });
        checkStatusApp.getStatusApp();
        // Waits until either the listener has reported or a dialog fragment has appeared, the two
        // ways a check can end.
        Backend.await(() -> reported != null || !activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    private DialogFragment dialog() {
        // Assumes the dialog is the only fragment, so it is at index 0.
        return (DialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    private void pressOk() throws Exception {
        dialog().getView().findViewById(R.id.ok_dialog).performClick();
        Backend.await(() -> true);
    }

    @Test
    public void normalStatusLetsTheAppGoOn() throws Exception {
        check();
        // The reported version is the 7 passed to the constructor.
        assertEquals(7, reported[0].getVersion());
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void lockedOrMaintenanceStopsAtItsDialog() throws Exception {
        String[][] cases = {{"Locked", "title_app_locked"}, {"Maintenance", "title_server_maintenance"}};
        for (String[] flag : cases) {
            // @Before runs once per test method, so each case calls setUp itself to get a fresh
            // server and activity.
            setUp();
            status().put(flag[0], 1);
            check();
            assertNull(reported);
            // Looks up the expected title string by its resource name.
            int title = activity.getResources().getIdentifier(flag[1], "string", activity.getPackageName());
            assertEquals(activity.getString(title), ((TextView) dialog().getView().findViewById(R.id.titleDialog)).getText().toString());
            // With cancel hidden, OK is the only way out, and it finishes the activity.
            assertEquals(android.view.View.GONE, dialog().getView().findViewById(R.id.cancel_dialog).getVisibility());
            pressOk();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void newerVersionFromServerIsDownloadedAndInstalled() throws Exception {
        // Version 8 is newer than the installed 7, and DownloadFromServer takes the in-app
        // download path instead of the store.
        status().put("Version", 8).put("DownloadFromServer", 1);
        check();
        pressOk();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // The download runs in the background, so the test waits until the install activity has
        // been started.
        Backend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        // The package is handed over as a content URI from the app's file provider.
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.dalrirex.trotamundos.fileprovider", install.getData().getAuthority());
        java.io.File apk = new java.io.File(activity.getExternalFilesDir("Download"), install.getData().getLastPathSegment());
        // The saved file is the one named by the URI's last path segment in the external Download
        // folder, and it must hold 4096 bytes.
        assertEquals(4096, apk.length());
    }

    @Test
    public void requiredVersionOpensTheStore() throws Exception {
        // Required with a newer version makes OK open the store page and finish the activity.
        status().put("Version", 8).put("Required", 1);
        check();
        pressOk();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.dalrirex.trotamundos", store.getDataString());
        assertTrue(activity.isFinishing());
    }
}
