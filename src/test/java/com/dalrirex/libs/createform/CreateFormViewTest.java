/*
 * Builds a five-row CreateFormView into a LinearLayout and checks validation through
 * OnValidateFormListener. The error callback stores the failing position, and the success callback
 * stores the returned values. Row indices in the layout match positions in the field list, so the
 * title sits at row 0 and the inputs at rows 1 to 4. The reported error is the first failing row,
 * whose EditText is marked, and a passing form hands back only the input rows in form order. A
 * separate form checks that the date and time pickers write their values in fixed text formats.
 */
package com.dalrirex.libs.createform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.dalrirex.libs.createform.enums.TypeField;
import com.dalrirex.libs.createform.interfaces.OnValidateFormListener;
import com.dalrirex.libs.createform.objects.Fields;
import com.dalrirex.libs.createform.objects.ObjectField;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CreateFormViewTest {

    private AppCompatActivity activity;
    private LinearLayout content;
    private CreateFormView form;
    /**
     * These stay null unless the matching callback fires; JUnit makes a new test instance per test
     * method, so nothing carries over between tests.
     */
    private ArrayList<ObjectField> validated;
    private Integer errorPosition;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        content = new LinearLayout(activity);
        activity.setContentView(content);
        ArrayList<ObjectField> fields = new ArrayList<>(Arrays.asList(
                new ObjectField("Alta", null, TypeField.TITLE, false, true),
                new ObjectField("Nombre", null, TypeField.CAP_WORDS, true, true),
                new ObjectField("Email", null, TypeField.EMAIl, true, true),
                new ObjectField("Teléfono", null, TypeField.NUMBER, false, true),
                new ObjectField("Acepto", null, TypeField.CHECK_BOX, true, true)));
        form = new CreateFormView(activity, content, fields);
        form.setOnValidatedFormListener(new OnValidateFormListener() {
            @Override
            public void onValidatedForm(ArrayList<ObjectField> list) {
                validated = list;
            }

            @Override
            public void onErrorValidatedForm(ObjectField field, int position, Fields view) {
                errorPosition = position;
            }
        });
        // Rows exist in content only after this call, and editText() reads them by child index.
        form.addCreatedFormToContentView();
    }

    private EditText editText(int row) {
        return content.getChildAt(row).findViewById(R.id.editText);
    }

    @Test
    public void emptyRequiredFieldIsMarkedAndReported() {
        form.validateFields();
        // Nombre at 1 and Email at 2 are both empty; the reported position must be 1, the first of
        // them.
        assertEquals(Integer.valueOf(1), errorPosition);
        assertNotNull(editText(1).getError());
        assertNull(validated);
    }

    @Test
    public void badEmailIsRefused() {
        editText(1).setText("Ana");
        // With Nombre filled, the first failure moves to the malformed address at row 2.
        editText(2).setText("ana@");
        form.validateFields();
        assertEquals(Integer.valueOf(2), errorPosition);
        assertEquals(activity.getString(R.string.error_email), editText(2).getError().toString());
    }

    @Test
    public void fullFormReturnsValuesInFormOrder() {
        editText(1).setText("Ana");
        editText(2).setText("ana@example.com");
        editText(3).setText("600111222");
        ((android.widget.CheckBox) content.getChildAt(4).findViewById(R.id.checkbox)).setChecked(true);
        form.validateFields();
        assertNull(errorPosition);
        // Five fields minus the title row give four values, indexed 0 to 3, so Nombre is at 0
        // rather than 1.
        assertEquals(4, validated.size());
        assertEquals("Ana", validated.get(0).getValue());
        assertEquals("ana@example.com", validated.get(1).getValue());
        assertEquals("600111222", validated.get(2).getValue());
        assertEquals(true, validated.get(3).isCheckBoxValue());
        // TypeField.NUMBER must give the Teléfono EditText the number input class.
        assertEquals(android.text.InputType.TYPE_CLASS_NUMBER, editText(3).getInputType());
    }

    @Test
    public void pickersFillDateAndTimeInTheFormsFormats() {
        LinearLayout pickers = new LinearLayout(activity);
        activity.setContentView(pickers);
        CreateFormView timeForm = new CreateFormView(activity, pickers, new ArrayList<>(Arrays.asList(
                new ObjectField("Día", null, TypeField.DATE, true, true),
                new ObjectField("Hora", null, TypeField.TIME, true, true),
                new ObjectField("Vuelta", null, TypeField.DATE, false, false))));
        timeForm.addCreatedFormToContentView();
        EditText date = pickers.getChildAt(0).findViewById(R.id.editText);
        EditText time = pickers.getChildAt(1).findViewById(R.id.editText);

        date.performClick();
        android.app.DatePickerDialog datePicker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 2 is March and the field must read 2027-03-05.
        datePicker.updateDate(2027, 2, 5);
        datePicker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the tasks posted by the button click before the text is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("2027-03-05", date.getText().toString());

        time.performClick();
        android.app.TimePickerDialog timePicker = (android.app.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Hour 7 and minute 5 must be written zero-padded as 07:05.
        timePicker.updateTime(7, 5);
        timePicker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("07:05", time.getText().toString());

        // Vuelta, built with both flags false, must open no dialog from its icon, so the latest
        // dialog is still the time picker.
        pickers.getChildAt(2).findViewById(R.id.btnIcon).performClick();
        assertEquals(timePicker, org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }
}
