/*
 * Drives AccountView inside a host activity with three account rows, password-change and
 * close-session buttons, and a two-field address form. Every listener call is recorded in one
 * list, so the order of calls can be checked. Row edits go through a dialog that rejects blank
 * text and then reports the position and value. The password and address buttons start separate
 * activities, which the test builds from the started intents. Their validation errors are read off
 * the EditTexts, and their results come back through the listeners set on the AccountView.
 */
package com.dalrirex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalrirex.login.objects.CustomEditText;
import com.dalrirex.login.objects.CustomFieldsAccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AccountViewTest {

    private AppCompatActivity host;
    private AccountView accountView;
    private final ArrayList<Object> received = new ArrayList<>();

    /**
     * Lets each field be declared in one line; the two false arguments stay fixed for every field
     * here, and the value is set after construction.
     */
    private static CustomEditText field(String hint, int type, boolean required, boolean enabled, String value) {
        CustomEditText field = new CustomEditText(hint, type, required, false, false, enabled);
        field.setValue(value);
        return field;
    }

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        accountView = new AccountView(host);
        host.setContentView(accountView);
        accountView.setFieldsAccount(host, new ArrayList<>(Arrays.asList(
                new CustomFieldsAccount("@", field("Email", InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, true, false, "viajera@example.com")),
                new CustomFieldsAccount("U", field("Nombre", InputType.TYPE_TEXT_FLAG_CAP_WORDS, true, true, "Lucía")),
                new CustomFieldsAccount("T", field("Teléfono", InputType.TYPE_CLASS_NUMBER, false, true, "600111222")))));
        accountView.setEnableButtonChangePass(true);
        accountView.setEnableButtonCloseSession(true);
        accountView.setChangeAddress(true, new ArrayList<>(Arrays.asList(
                field("Calle", InputType.TYPE_TEXT_FLAG_CAP_WORDS, true, true, "Calle Mayor 1"),
                field("Ciudad", InputType.TYPE_TEXT_FLAG_CAP_WORDS, true, true, "Madrid"))));
        // Each listener appends to received, so a list index gives the order of calls within a
        // test, for example "1:Lucía María" for the edited name row.
        accountView.setOnChangeDataListener((position, value) -> received.add(position + ":" + value));
        accountView.setOnChangePassListener((oldPass, newPass) -> received.add(oldPass + ">" + newPass));
        accountView.setOnChangeAddressListener(received::add);
        accountView.setOnCloseSessionListener(() -> received.add("closed"));
    }

    private View row(int position) {
        return ((LinearLayout) accountView.findViewById(R.id.contentFields)).getChildAt(position);
    }

    @Test
    public void rowsShowTheFieldsAndAnEditIsValidatedAndReturned() {
        assertEquals("Lucía", ((TextView) row(1).findViewById(R.id.value_account)).getText().toString());
        // The email row is built with enabled false and must hide its arrow.
        assertEquals(View.GONE, row(0).findViewById(R.id.iconArrow).getVisibility());

        row(1).findViewById(R.id.contentItemAccount).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText value = dialog.findViewById(R.id.value_change);
        // TYPE_TEXT_FLAG_CAP_WORDS carries no class bits, so masking with TYPE_MASK_CLASS checks
        // that the dialog's EditText still ends up in the text class.
        assertEquals(InputType.TYPE_CLASS_TEXT, value.getInputType() & InputType.TYPE_MASK_CLASS);
        // Two spaces must count as empty, giving the required-field error with no listener call.
        value.setText("  ");
        dialog.findViewById(R.id.ok_dialog).performClick();
        assertEquals(host.getString(R.string.error_required_field), value.getError().toString());
        value.setText("Lucía María");
        dialog.findViewById(R.id.ok_dialog).performClick();
        // Position 1 is the clicked row, and the value is the text as typed.
        assertEquals("1:Lucía María", received.get(0));
    }

    @Test
    public void changePasswordChecksItsThreeFields() {
        accountView.findViewById(R.id.buttonChangePass).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        ChangePassActivity screen = Robolectric.buildActivity(ChangePassActivity.class, started).setup().get();
        EditText current = screen.findViewById(R.id.pass_actually);
        EditText fresh = screen.findViewById(R.id.pass_new);
        EditText repeat = screen.findViewById(R.id.r_pass_new);
        current.setText("viaje2026");
        fresh.setText("corto");
        repeat.setText("corto");
        screen.findViewById(R.id.changePass).performClick();
        // "corto" has five characters, one short of the six in the message, so the new-password
        // field gets the minimum-length error.
        assertEquals(screen.getString(R.string.min_characters_0) + " 6 " + screen.getString(R.string.min_characters_1), fresh.getError().toString());
        fresh.setText("nuevaclave");
        screen.findViewById(R.id.changePass).performClick();
        // The repeat field still holds "corto", which no longer matches "nuevaclave", so the
        // repeat error appears.
        assertEquals(screen.getString(R.string.error_rpass), repeat.getError().toString());
        repeat.setText("nuevaclave");
        screen.findViewById(R.id.changePass).performClick();
        // The listener gets the current and new passwords, and the screen then finishes.
        assertEquals("viaje2026>nuevaclave", received.get(0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void changeAddressReturnsTheEditedFieldsAndCloseSessionIsReported() {
        accountView.findViewById(R.id.buttonChangeAddress).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        ChangeAddressActivity screen = Robolectric.buildActivity(ChangeAddressActivity.class, started).setup().get();
        LinearLayout items = screen.findViewById(R.id.contentItemsAddress);
        EditText street = items.getChildAt(0).findViewById(R.id.editTextCustom);
        // The address screen opens prefilled with the values passed to setChangeAddress.
        assertEquals("Calle Mayor 1", street.getText().toString());
        street.setText("");
        screen.findViewById(R.id.changeAddress).performClick();
        assertEquals(screen.getString(R.string.error_required_field), street.getError().toString());
        street.setText("Gran Vía 2");
        screen.findViewById(R.id.changeAddress).performClick();
        @SuppressWarnings("unchecked")
        ArrayList<CustomEditText> address = (ArrayList<CustomEditText>) received.get(0);
        assertEquals("Gran Vía 2", address.get(0).getValue());
        assertEquals("Madrid", address.get(1).getValue());

        accountView.findViewById(R.id.buttonCloseSession).performClick();
        // Index 1 shows that the close-session call came after the address result.
        assertEquals("closed", received.get(1));
    }
}
