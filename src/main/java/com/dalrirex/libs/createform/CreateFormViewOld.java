/*
 * Builds an Android form at runtime from a list of ObjectField descriptions and later reads it
 * back. The constructor stores the activity, the target container and the fields, and picks
 * default layout resources. addCreatedFormToContentView then inflates one view per field in list
 * order, sets input types, pickers, spinners and icon buttons, and appends each view to the
 * container. Each field also adds exactly one entry to arrayTextViewAdded: its text input, or
 * null. A field's list index is therefore its position for setValueInEditText, clearForm,
 * searchPassword and validateFields. Listeners are read only when events fire, while the layout
 * setters matter only before the form is built.
 */
package com.dalrirex.libs.createform;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.dalrirex.libs.createform.enums.TypeField;
import com.dalrirex.libs.createform.interfaces.OnButtonFieldClickedListener;
import com.dalrirex.libs.createform.interfaces.OnDatePickerSelectedListener;
import com.dalrirex.libs.createform.interfaces.OnSpinnerSelectedListener;
import com.dalrirex.libs.createform.interfaces.OnTimePickerSelectedListener;
import com.dalrirex.libs.createform.interfaces.OnValidateFormListener;
import com.dalrirex.libs.createform.objects.ObjectField;
import com.dalrirex.libs.createform.objects.ObjectSpinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CreateFormViewOld {

    private Activity activity;
    private ViewGroup contentView;
    /**
     * Field descriptions in display order; the positions reported to listeners and the indexes
     * used during validation are offsets into this list.
     */
    private ArrayList<ObjectField> arrayFields;
    /**
     * Layout resource ids chosen per field type; the constructor replaces the -1 start values with
     * library defaults, and the setters below can override them.
     */
    private int inflatedTitleLayout = -1;
    private int inflatedSubTitleLayout = -1;
    private int inflatedFieldLayout = -1;
    private int inflatedSeparatorLayout = -1;
    private int inflatedSpinnerLayout = -1;
    private int inflatedTextAreaLayout = -1;
    private int inflatedCheckBox = -1;
    /**
     * Holds one entry for each entry in arrayFields, in the same order: the field's EditText, its
     * text area, or null for rows with no text input. validateFields and searchPassword depend on
     * this alignment.
     */
    private ArrayList<EditText> arrayTextViewAdded = new ArrayList<>();

    private OnSpinnerSelectedListener spinnerSelectedListener;
    private OnButtonFieldClickedListener buttonClickedListener;
    private OnDatePickerSelectedListener dateSelectedListener;
    private OnTimePickerSelectedListener timeSelectedListener;
    private OnValidateFormListener validateFormListener;

    /**
     * When false, the soft keyboard is kept hidden for the whole window once the form has been
     * built.
     */
    private boolean autoFocus = true;

    /**
     * Rejects a null or empty field list with a RuntimeException, so later methods can count on at
     * least one field; nothing is inflated here.
     */
    public CreateFormViewOld(Activity activity, ViewGroup contentView, ArrayList<ObjectField> arrayFields) {
        if (arrayFields == null || arrayFields.size() == 0)
            throw new RuntimeException("Array Text Views can´t be NULL");
        this.activity = activity;
        this.contentView = contentView;
        this.arrayFields = arrayFields;
        inflatedTitleLayout = R.layout.item_field_title;
        inflatedSubTitleLayout = R.layout.item_field_subtitle;
        inflatedFieldLayout = R.layout.item_field_form;
        inflatedSeparatorLayout = R.layout.item_field_separator;
        inflatedSpinnerLayout = R.layout.item_field_spinner;
        inflatedTextAreaLayout = R.layout.item_field_text_area;
        inflatedCheckBox = R.layout.item_field_checkbox;
    }

    // Setters

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }


    public void setOnTimeSelectedListener(OnTimePickerSelectedListener timeSelectedListener) {
        this.timeSelectedListener = timeSelectedListener;
    }

    public void setOnDateSelectedListener(OnDatePickerSelectedListener dateSelectedListener) {
        this.dateSelectedListener = dateSelectedListener;
    }

    public void setOnSpinnerSelectedListener(OnSpinnerSelectedListener spinnerSelectedListener) {
        this.spinnerSelectedListener = spinnerSelectedListener;
    }

    public void setOnButtonClickedListener(OnButtonFieldClickedListener buttonClickedListener) {
        this.buttonClickedListener = buttonClickedListener;
    }

    public void setOnValidatedFormListener(OnValidateFormListener validateFormListener) {
        this.validateFormListener = validateFormListener;
    }

    /**
     * Layout setters only affect views inflated afterwards, so they must be called before
     * addCreatedFormToContentView to have any effect.
     */
    public void setInflatedFieldLayout(int inflatedFieldLayout) {
        this.inflatedFieldLayout = inflatedFieldLayout;
    }

    public void setInflatedCheckBox(int inflatedCheckBox) {
        this.inflatedCheckBox = inflatedCheckBox;
    }

    public void setInflatedSeparatorLayout(int inflatedSeparatorLayout) {
        this.inflatedSeparatorLayout = inflatedSeparatorLayout;
    }

    public void setInflatedSpinnerLayout(int inflatedSpinnerLayout) {
        this.inflatedSpinnerLayout = inflatedSpinnerLayout;
    }

    public void setInflatedTitleLayout(int inflatedTitleLayout) {
        this.inflatedTitleLayout = inflatedTitleLayout;
    }

    public void setInflatedSubTitleLayout(int inflatedSubTitleLayout) {
        this.inflatedSubTitleLayout = inflatedSubTitleLayout;
    }

    public void setInflatedTextAreaLayout(int inflatedTextAreaLayout) {
        this.inflatedTextAreaLayout = inflatedTextAreaLayout;
    }


    /**
     * Each call inflates and appends the full form again and adds another entry per field to
     * arrayTextViewAdded. A second call would leave that list longer than arrayFields.
     */
    public void addCreatedFormToContentView() {
        if (arrayFields == null || arrayFields.size() == 0)
            return;
        final LayoutInflater layoutInflater = LayoutInflater.from(activity);

        // Index of the current field in arrayFields. Each anonymous listener captures a final copy
        // of it, because this counter keeps changing as the loop runs.
        int positionClicked = 0;
        for (final ObjectField objectField : arrayFields) {

            // Types not listed below, such as plain text, email, password, date, time and number,
            // use the generic field layout.
            int selectedLayout = inflatedFieldLayout;

            switch (objectField.getTypeField()) {
                default:
                    break;
                case TITLE:
                    selectedLayout = inflatedTitleLayout;
                    break;
                case SEPARATOR:
                    selectedLayout = inflatedSeparatorLayout;
                    break;
                case SUB_TITLE:
                    selectedLayout = inflatedSubTitleLayout;
                    break;
                case SPINNER:
                    selectedLayout = inflatedSpinnerLayout;
                    break;
                case TEXT_AREA:
                    selectedLayout = inflatedTextAreaLayout;
                    break;
                case CHECK_BOX:
                    selectedLayout = inflatedCheckBox;
                    break;
            }

            // Inflated without a parent; the view is attached to contentView after it has been
            // configured.
            View field = layoutInflater.inflate(selectedLayout, null, false);

            EditText editText = null;
            TextView textView = null;
            TextView btnIcon = null;
            Spinner spinner = null;
            AppCompatEditText editTextArea = null;

            // Looks up child views by id for each type. Ids missing from a custom layout come back
            // null, which the later null checks on most branches tolerate.
            switch (objectField.getTypeField()) {
                default:
                    textView = field.findViewById(R.id.title);
                    editText = field.findViewById(R.id.editText);
                    btnIcon = field.findViewById(R.id.btnIcon);
                    break;
                case SEPARATOR:
                    break;
                case SUB_TITLE:
                    textView = field.findViewById(R.id.subtitle);
                    break;
                case SPINNER:
                    textView = field.findViewById(R.id.title);
                    spinner = field.findViewById(R.id.spinner);
                    break;
                case TEXT_AREA:
                    textView = field.findViewById(R.id.title);
                    editTextArea = field.findViewById(R.id.textArea);
                    break;
                case CHECK_BOX:
                    textView = field.findViewById(R.id.subtitle);
                    final CheckBox checkBox = field.findViewById(R.id.checkbox);
                    break;
            }

            // Final copy so the date and time click handlers can capture the input.
            final EditText finalEditText = editText;

            // Sets keyboard and click behavior per type. For title, sub-title and checkbox rows it
            // clears editText, so those rows register no text input even though the generic lookup
            // may have found one.
            switch (objectField.getTypeField()) {
                default:
                    if (editText != null)
                        editText.setInputType(InputType.TYPE_CLASS_TEXT);
                    break;
                case EMAIl:
                    if (editText != null)
                        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    break;
                case PASSWORD:
                case R_PASSWORD:
                    if (editText != null)
                        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    break;
                // The icon button reports this field's position and WITH_BUTTON to
                // buttonClickedListener. A custom icon text or color resource replaces the default
                // camera icon.
                case WITH_BUTTON:
                    if (btnIcon != null) {
                        btnIcon.setVisibility(View.VISIBLE);
                        btnIcon.setText(activity.getString(R.string.icon_camera_alt));
                        editText.setInputType(InputType.TYPE_CLASS_TEXT);
                        if (!Utils.isStringNullOrEmpty(objectField.getMaterialIconBtn()))
                            btnIcon.setText(objectField.getMaterialIconBtn());
                        if (objectField.getColorIconBtn() != 0)
                            btnIcon.setTextColor(ContextCompat.getColor(activity, objectField.getColorIconBtn()));

                        final int finalPositionClicked = positionClicked;
                        btnIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (buttonClickedListener != null)
                                    buttonClickedListener.onButtonFieldClicked(finalPositionClicked, TypeField.WITH_BUTTON);
                            }
                        });
                    }
                    break;
                // Date inputs are not focusable, which blocks typing. Both the input and the
                // optional icon open the date picker for this position.
                case DATE:
                    editText.setInputType(InputType.TYPE_DATETIME_VARIATION_DATE);
                    editText.setFocusable(false);
                    editText.setClickable(true);
                    if (btnIcon != null) {
                        btnIcon.setVisibility(View.VISIBLE);
                        btnIcon.setText(activity.getString(R.string.icon_date_range));
                        if (!Utils.isStringNullOrEmpty(objectField.getMaterialIconBtn()))
                            btnIcon.setText(objectField.getMaterialIconBtn());
                        if (objectField.getColorIconBtn() != 0)
                            btnIcon.setTextColor(ContextCompat.getColor(activity, objectField.getColorIconBtn()));
                        final int finalPositionClicked1 = positionClicked;
                        btnIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showDialogToSelectDate(finalEditText, finalPositionClicked1);
                            }
                        });
                    }
                    final int finalPositionClicked1 = positionClicked;
                    editText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showDialogToSelectDate(finalEditText, finalPositionClicked1);
                        }
                    });
                    break;
                // Time fields mirror the date setup but open the time picker; when an icon is
                // present, the input type is reset to TYPE_NULL.
                case TIME:
                    editText.setInputType(InputType.TYPE_DATETIME_VARIATION_DATE);
                    editText.setFocusable(false);
                    editText.setClickable(true);
                    if (btnIcon != null) {
                        btnIcon.setVisibility(View.VISIBLE);
                        btnIcon.setText(activity.getString(R.string.icon_access_time));
                        editText.setInputType(InputType.TYPE_NULL);

                        if (!Utils.isStringNullOrEmpty(objectField.getMaterialIconBtn()))
                            btnIcon.setText(objectField.getMaterialIconBtn());
                        if (objectField.getColorIconBtn() != 0)
                            btnIcon.setTextColor(ContextCompat.getColor(activity, objectField.getColorIconBtn()));
                        final int finalPositionClicked2 = positionClicked;
                        btnIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showDialogToSelectTime(finalEditText, finalPositionClicked2);
                            }
                        });
                    }
                    final int finalPositionClicked2 = positionClicked;
                    editText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showDialogToSelectTime(finalEditText, finalPositionClicked2);
                        }
                    });

                    break;
                case CAP_CHARACTERS:
                    if (editText != null)
                        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                    break;
                case CAP_WORDS:
                    if (editText != null)
                        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                    break;
                case NUMBER:
                    if (editText != null)
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
                case CAP_SENTENCES:
                    if (editText != null)
                        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                    break;
                // Labels come from each ObjectSpinner's display text in list order, so the index i
                // passed to spinnerSelectedListener is the item's position in getArraySpinner.
                case SPINNER:
                    if (spinner != null) {
                        ArrayList<String> arraySpinnerFromObject = new ArrayList<>();

                        for (ObjectSpinner objectSpinner : objectField.getArraySpinner())
                            arraySpinnerFromObject.add(objectSpinner.getTextToShow());

                        final int finalPositionClicked3 = positionClicked;
                        addOptionsToSpinner(spinner, arraySpinnerFromObject, new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                if (spinnerSelectedListener != null)
                                    spinnerSelectedListener.onItemSelected(finalPositionClicked3, TypeField.SPINNER, i);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                    }
                    break;
                case TEXT_AREA:
                    // Only the hint is set here; a preset value for the text area is applied
                    // further down, together with the other values.
                    editTextArea.setHint(objectField.getHint());
                    break;
                case TITLE:
                case SUB_TITLE:
                case CHECK_BOX:
                    editText = null;
                    break;

            }

            // A null or empty title hides the label with GONE, so it takes up no space in the
            // layout.
            if (textView != null) {

                if (!Utils.isStringNullOrEmpty(objectField.getTitle())) {
                    textView.setText(objectField.getTitle());
                    textView.setVisibility(View.VISIBLE);
                } else
                    textView.setVisibility(View.GONE);
            }

            // Hint and preset value are applied only when non-empty; otherwise whatever the layout
            // defines stays in place.
            if (editText != null && !Utils.isStringNullOrEmpty(objectField.getHint()))
                editText.setHint(objectField.getHint());

            if (editText != null && !Utils.isStringNullOrEmpty(objectField.getValue()))
                editText.setText(objectField.getValue());

            if (editTextArea != null && !Utils.isStringNullOrEmpty(objectField.getValue()))
                editTextArea.setText(objectField.getValue());

            // A disabled field accepts no keyboard input, cannot take focus and loses its icon
            // handler, but still shows its preset value.
            if (editText != null && !objectField.isEnabled()) {
                editText.setInputType(InputType.TYPE_NULL);
                editText.setFocusable(false);
                editText.setClickable(false);
                if (btnIcon != null)
                    btnIcon.setOnClickListener(null);
            }

            // The tag stores the field's position in arrayFields.
            if (editText != null)
                editText.setTag(positionClicked);

            // Views are appended in list order, so the on-screen order matches arrayFields.
            contentView.addView(field);

            if (editText != null)
                arrayTextViewAdded.add(editText);

            if (editTextArea != null)
                arrayTextViewAdded.add(editTextArea);

            // The null placeholder keeps arrayTextViewAdded aligned with arrayFields for rows that
            // have no text input, such as titles, separators, spinners and checkboxes.
            if (editText == null && editTextArea == null)
                arrayTextViewAdded.add(null);


            positionClicked++;

        }

        // Applied once after all fields are added; it affects the whole activity window, not only
        // this form.
        if (!autoFocus)
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    /**
     * Opens a picker preset to today. On confirmation it writes the date as yyyy-MM-dd, clears any
     * earlier validation error on the input and forwards the Date with the field position.
     */
    private void showDialogToSelectDate(final EditText editText, final int positionClicked) {
        hideKeyboard();
        final Calendar calendarFrom = Calendar.getInstance();

        int mYear = calendarFrom.get(Calendar.YEAR);
        int mMonth = calendarFrom.get(Calendar.MONTH);
        int mDay = calendarFrom.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                Calendar calendarEnd = Calendar.getInstance();
                // DatePicker months are zero-based like Calendar's, so month 0 is formatted as 01.
                // The time of day keeps the current clock time, because only year, month and day
                // are set.
                calendarEnd.set(year, month, day);
                editText.setText(dateFormat.format(calendarEnd.getTime()));
                editText.setError(null);
                if (dateSelectedListener != null)
                    dateSelectedListener.onDatePickerSelected(positionClicked, TypeField.DATE, calendarEnd.getTime());
            }
        }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * Opens a 24-hour picker preset to the current time. The Date passed to timeSelectedListener
     * keeps today's date and the current seconds, with only the hour and minute replaced.
     */
    private void showDialogToSelectTime(final EditText editText, final int positionClicked) {
        hideKeyboard();
        final Calendar calendar = Calendar.getInstance();

        TimePickerDialog timePickerDialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int min) {
                Calendar calendarEnd = Calendar.getInstance();
                calendarEnd.set(Calendar.HOUR_OF_DAY, hour);
                calendarEnd.set(Calendar.MINUTE, min);
                // Formats as two-digit 24-hour time; for example, hour 9 and minute 5 become
                // 09:05.
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
                editText.setText(dateFormat.format(calendarEnd.getTime()));
                editText.setError(null);
                if (timeSelectedListener != null)
                    timeSelectedListener.onTimePickerSelected(positionClicked, TypeField.TIME, calendarEnd.getTime());
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        timePickerDialog.show();
    }

    /**
     * Add Options to spinner
     */

    private void addOptionsToSpinner(Spinner spinner, List<String> arrayOptions, AdapterView.OnItemSelectedListener onItemSelectedListener) {

        // Adapter over the given labels that uses the platform's simple spinner item layout; every
        // option reports itself as enabled, so none is greyed out.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, arrayOptions) {
            @Override
            public boolean isEnabled(int position) {
                return true;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;

                return view;
            }
        };
        // Open-list rows use the platform dropdown item layout, while the closed spinner keeps
        // simple_spinner_item.
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // The drop down view
        spinner.setAdapter(spinnerArrayAdapter);

        spinner.setOnItemSelectedListener(onItemSelectedListener);

    }

    /**
     * id is the field's position in arrayFields; a position at or past the end of the list is
     * ignored.
     */
    public void setValueInEditText(int id, String value) {
        if (id < arrayTextViewAdded.size())
            arrayTextViewAdded.get(id).setText(value);
    }

    /**
     * Empties every text input and text area, skipping the null entries of non-text rows.
     * ObjectField values stored by an earlier validation are left as they were.
     */
    public void clearForm() {
        if (arrayTextViewAdded == null || arrayTextViewAdded.size() == 0)
            return;
        for (EditText editText : arrayTextViewAdded) {
            if (editText != null)
                editText.setText(null);
        }
    }


    /**
     * Checks required text fields in list order and stops at the first failure, so only that input
     * shows an error. When all checks pass, each text input's value is stored into its ObjectField
     * and those fields are passed to validateFormListener.
     */
    public void validateFields() {
        hideKeyboard();
        if (arrayTextViewAdded == null || arrayTextViewAdded.size() == 0)
            return;
        if (arrayFields == null || arrayFields.size() == 0)
            return;

        ArrayList<ObjectField> objectFieldArrayList = new ArrayList<>();

        int index = -1;
        boolean isValid = true;
        for (EditText editText : arrayTextViewAdded) {
            index++;
            // Works because arrayTextViewAdded holds one entry per field in the same order, so
            // index always points at the matching description.
            ObjectField objectField = arrayFields.get(index);
            // Rows without a text input are skipped, so titles, separators, spinners and
            // checkboxes never appear in the list passed to the listener.
            if (objectField == null || editText == null)
                continue;

            String valueField = editText.getText().toString();

            // Optional fields skip every check, including the email format check, and are
            // collected exactly as entered.
            if (objectField.isRequired()) {

                if (objectField.getTypeField() == TypeField.EMAIl) {
                    if (!Validate.isValidEmail(valueField)) {
                        editText.setError(activity.getString(R.string.error_email));
                        isValid = false;
                        break;
                    }
                } else if (objectField.getTypeField() == TypeField.PASSWORD) {
                    // Requires at least getMinLengthPassword characters. For example, with a
                    // minimum of 6, a five-character entry fails and the error message receives
                    // "6" as text.
                    if (valueField.length() < objectField.getMinLengthPassword()) {
                        editText.setError(activity.getString(R.string.min_characters, objectField.getMinLengthPassword() + ""));
                        isValid = false;
                        break;
                    }
                } else if (objectField.getTypeField() == TypeField.R_PASSWORD) {
                    // The repeated password must equal the text of the first PASSWORD field; if no
                    // such input is found, the comparison is skipped and the field passes.
                    EditText passEditText = searchPassword();

                    if (passEditText != null && !valueField.equals(passEditText.getText().toString())) {
                        editText.setError(activity.getString(R.string.error_rpass));
                        isValid = false;
                        break;
                    }

                } else if (Validate.isStringNullOrEmpty(valueField)) {
                    editText.setError(activity.getString(R.string.error_required_field));
                    isValid = false;
                    break;
                }
            }

            objectField.setValue(valueField);
            objectFieldArrayList.add(objectField);

        }

        // No callback is made when a required check failed, and fields already collected are
        // discarded with the local list.
        if (isValid && validateFormListener != null) {
            validateFormListener.onValidatedForm(objectFieldArrayList);
        }
    }

    /**
     * Returns the input of the first PASSWORD field. With no PASSWORD field, index ends at
     * arrayFields.size(), for example 4 for four fields. That equals the list size once the form
     * is built, so null is returned.
     */
    private EditText searchPassword() {
        int index = 0;

        for (ObjectField objectField : arrayFields) {
            if (objectField.getTypeField() == TypeField.PASSWORD)
                break;
            else index++;

        }

        if(index<arrayTextViewAdded.size())
            return arrayTextViewAdded.get(index);
        else return null;

    }

    /**
     * Hides the soft keyboard using the focused view's window token; the window comes from the
     * activity, so any focused view there counts.
     */
    public void hideKeyboard(){
        // Only hide the keyboard when a view has focus
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
