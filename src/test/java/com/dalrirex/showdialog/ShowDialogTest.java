/*
 * Checks, under Robolectric, that ShowDialog shows its title, text and button labels in a
 * DialogFragment, and that each button runs its own listener and then dismisses the dialog. Each
 * test builds a bare activity and shows the dialog through its support fragment manager. It then
 * drains the main looper so the fragment transaction runs, and reads the views of the first
 * fragment.
 */
package com.dalrirex.showdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ShowDialogTest {

    @Test
    public void showsTitleAndTextAndOkRunsListenerAndCloses() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A one-slot array, because the anonymous listener can only capture effectively final
        // locals; the slot turns true only when OK reaches the listener.
        final boolean[] okPressed = {false};
        ShowDialog dialog = new ShowDialog(activity, activity.getSupportFragmentManager(),
                "Borrar", "¿Seguro?", R.color.colorAccent);
        dialog.setOnDialogButtonOkClickListener(new OnDialogButtonOkListener() {
            @Override
            public void onDialogOkListener() {
                okPressed[0] = true;
            }
        });
        dialog.showDialog();
        // showDialog commits a fragment transaction that runs later on the main thread; idling the
        // looper makes the fragment and its view exist before the lookup below.
        ShadowLooper.idleMainLooper();

        // get(0) relies on the dialog being the only fragment the fresh activity holds.
        DialogFragment shown = (DialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
        View view = shown.getView();
        assertEquals("Borrar", ((TextView) view.findViewById(R.id.titleDialog)).getText().toString());
        assertEquals("¿Seguro?", ((TextView) view.findViewById(R.id.descriptionDialog)).getText().toString());
        assertEquals(activity.getString(R.string.ok), ((TextView) view.findViewById(R.id.ok_dialog)).getText().toString());

        view.findViewById(R.id.ok_dialog).performClick();
        // The dismissal after a click is also posted, so the looper is drained again before
        // isAdded is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(okPressed[0]);
        assertFalse(shown.isAdded());
    }

    @Test
    public void cancelRunsItsListenerAndClosesWithTheDefaultLabel() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final boolean[] cancelled = {false};
        // No cancel label is passed, so the cancel button must show the app's default cancel
        // string.
        ShowDialog dialog = new ShowDialog(activity, activity.getSupportFragmentManager(), "Salir", "", R.color.colorAccent);
        dialog.setOnDialogButtonCancelClickListener(() -> cancelled[0] = true);
        dialog.showDialog();
        ShadowLooper.idleMainLooper();

        DialogFragment shown = (DialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
        TextView cancel = shown.getView().findViewById(R.id.cancel_dialog);
        assertEquals(activity.getString(R.string.cancel), cancel.getText().toString());
        cancel.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(cancelled[0]);
        assertFalse(shown.isAdded());
    }
}
