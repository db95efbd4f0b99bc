/*
 * Builds an input form inside the given ViewGroup from a list of ObjectField descriptions,
 * inflating one layout per field type and wiring input types, date and time pickers, spinners,
 * checkboxes and icon buttons. The layout setters and setAutoFocus only affect a later
 * addCreatedFormToContentView call, while listeners are read when each event fires. Building
 * appends the views in list order and records one entry per field in arrayTextViewAdded, at the
 * same index as in arrayFields, with null for fields that have no input. validateFields, clearForm
 * and setValueInEditText depend on that index alignment, and the spinner methods index
 * arraySpinner by each spinner's order among spinner fields.
 */
package com.dalrirex.libs.createform;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Build;
import android.text.Html;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.dalrirex.libs.createform.objects.Fields;
import com.dalrirex.libs.createform.objects.ObjectCheckBox;
import com.dalrirex.libs.createform.objects.ObjectEditText;
import com.dalrirex.libs.createform.objects.ObjectField;
import com.dalrirex.libs.createform.objects.ObjectSpinner;
import com.dalrirex.webview.MyWebView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CreateFormView {

    private Activity activity;
    private ViewGroup contentView;
    /**
     * Each layout id starts at -1, but the constructor replaces all of them with the library
     * defaults, so -1 is never inflated unless a setter passes it.
     */
    private int inflatedTitleLayout = -1;
    private int inflatedSubTitleLayout = -1;
    private int inflatedFieldLayout = -1;
    private int inflatedSeparatorLayout = -1;
    private int inflatedSpinnerLayout = -1;
    private int inflatedTextAreaLayout = -1;
    private int inflatedCheckBox = -1;
    /**
     * Filled by addOptionsToSpinner in build order, so index 0 is the first SPINNER field, not the
     * field at position 0.
     */
    private ArrayList<Spinner> arraySpinner = new ArrayList<>();
    private ArrayList<ObjectField> arrayFields;
    /**
     * Holds one entry per field at the field's position in arrayFields, either an ObjectEditText,
     * an ObjectCheckBox or null for titles, subtitles, separators and spinners.
     */
    private ArrayList<Fields> arrayTextViewAdded = new ArrayList<>();
    /**
     * When false, the soft keyboard is hidden once the form is built so no field pops it up on
     * entry.
     */
    private boolean autoFocus = true;
    private OnTimePickerSelectedListener timeSelectedListener;
    private OnDatePickerSelectedListener dateSelectedListener;
    private OnSpinnerSelectedListener spinnerSelectedListener;
    private OnValidateFormListener validateFormListener;
    private OnButtonFieldClickedListener buttonClickedListener;

    /**
     * Throws a RuntimeException for a null or empty field list, then installs the library's
     * default layout for every field kind.
     */
    public CreateFormView(Activity activity, ViewGroup contentView, ArrayList<ObjectField> arrayFields) {
        if ((arrayFields == null) || (arrayFields.size() == 0)) {
            throw new RuntimeException("Array Text Views can´t be NULL");
        }
        this.activity = activity;
        this.contentView = contentView;
        this.arrayFields = arrayFields;
        this.inflatedTitleLayout = R.layout.item_field_title;
        this.inflatedSubTitleLayout = R.layout.item_field_subtitle;
        this.inflatedFieldLayout = R.layout.item_field_form;
        this.inflatedSeparatorLayout = R.layout.item_field_separator;
        this.inflatedSpinnerLayout = R.layout.item_field_spinner;
        this.inflatedTextAreaLayout = R.layout.item_field_text_area;
        this.inflatedCheckBox = R.layout.item_field_checkbox;
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    public void setOnTimeSelectedListener(OnTimePickerSelectedListener listener) {
        this.timeSelectedListener = listener;
    }

    public void setOnDateSelectedListener(OnDatePickerSelectedListener listener) {
        this.dateSelectedListener = listener;
    }

    public void setOnSpinnerSelectedListener(OnSpinnerSelectedListener listener) {
        this.spinnerSelectedListener = listener;
    }

    public void setOnButtonClickedListener(OnButtonFieldClickedListener listener) {
        this.buttonClickedListener = listener;
    }

    public void setOnValidatedFormListener(OnValidateFormListener listener) {
        this.validateFormListener = listener;
    }

    /**
     * Used for every type the layout switch does not list, such as EMAIl, NUMBER, PASSWORD, DATE,
     * TIME and WITH_BUTTON, so a replacement layout needs views with ids title, editText and
     * btnIcon.
     */
    public void setInflatedFieldLayout(int layout) {
        this.inflatedFieldLayout = layout;
    }

    /**
     * A replacement layout is searched for ids title and checkbox.
     */
    public void setInflatedCheckBox(int layout) {
        this.inflatedCheckBox = layout;
    }

    public void setInflatedSeparatorLayout(int layout) {
        this.inflatedSeparatorLayout = layout;
    }

    /**
     * A replacement layout is searched for ids title and spinner.
     */
    public void setInflatedSpinnerLayout(int layout) {
        this.inflatedSpinnerLayout = layout;
    }

    /**
     * A replacement layout is searched for id title, while the subtitle layout is searched for id
     * subtitle.
     */
    public void setInflatedTitleLayout(int layout) {
        this.inflatedTitleLayout = layout;
    }

    public void setInflatedSubTitleLayout(int layout) {
        this.inflatedSubTitleLayout = layout;
    }

    /**
     * A replacement layout is searched for ids title and textArea.
     */
    public void setInflatedTextAreaLayout(int layout) {
        this.inflatedTextAreaLayout = layout;
    }

    /**
     * Makes three passes per field: choose the layout, find its child views, then apply
     * type-specific setup, followed by shared title, hint, value, enabled and registration steps.
     */
    public void addCreatedFormToContentView() {

        if ((arrayFields == null) || (arrayFields.size() == 0)) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(activity);
        // A fresh list keeps entries aligned with this pass even if the form was built before.
        arrayTextViewAdded = new ArrayList<>();

        // i is the field's position in arrayFields, captured by listeners and set as the EditText
        // tag so callbacks report which field fired.
        int i = 0;
        for (ObjectField objects : arrayFields) {
            // Starts from the generic field layout so any type without its own case falls back to
            // it.
            int idLayout = this.inflatedFieldLayout;
            switch (objects.getTypeField()) {
                case TITLE:
                    idLayout = inflatedTitleLayout;
                    break;
                case SUB_TITLE:
                    idLayout = inflatedSubTitleLayout;
                    break;
                case SEPARATOR:
                    idLayout = inflatedSeparatorLayout;
                    break;
                case SPINNER:
                    idLayout = inflatedSpinnerLayout;
                    break;
                case TEXT_AREA:
                    idLayout = inflatedTextAreaLayout;
                    break;
                case CHECK_BOX:
                    idLayout = inflatedCheckBox;
                    break;
            }
            // Inflated with no parent so it can be appended to contentView below.
            View viewField = inflater.inflate(idLayout, null, false);

            TextView title = null;
            EditText editText = null;
            AppCompatEditText textArea = null;
            TextView btnSelect = null;
            Spinner spinner = null;
            CheckBox checkBox = null;

            // The default branch picks up the edit text and icon button, so only the generic
            // layout types get an editText or btnSelect.
            switch (objects.getTypeField()) {
                case TITLE:
                    title = viewField.findViewById(R.id.title);
                    break;
                case SUB_TITLE:
                    title = viewField.findViewById(R.id.subtitle);
                    break;
                case SEPARATOR:
                    break;
                case SPINNER:
                    title = viewField.findViewById(R.id.title);
                    spinner = viewField.findViewById(R.id.spinner);
                    break;
                case TEXT_AREA:
                    title = viewField.findViewById(R.id.title);
                    textArea = viewField.findViewById(R.id.textArea);
                    break;
                case CHECK_BOX:
                    title = viewField.findViewById(R.id.title);
                    checkBox = viewField.findViewById(R.id.checkbox);
                    break;
                default:
                    title = viewField.findViewById(R.id.title);
                    editText = viewField.findViewById(R.id.editText);
                    btnSelect = viewField.findViewById(R.id.btnIcon);
                    break;
            }

            switch (objects.getTypeField()) {
                case TITLE:
                    break;
                case SUB_TITLE:
                    break;
                case SEPARATOR:
                    break;
                case SPINNER:
                    // The adapter shows each option's getTextToShow text, and the listener reports
                    // the field position i, not the spinner's index in arraySpinner.
                    if (spinner != null) {
                        ArrayList<String> arrayList = new ArrayList<>();
                        for (ObjectSpinner text : objects.getArraySpinner()) {
                            arrayList.add(text.getTextToShow());
                        }
                        final int positionClicked = i;
                        addOptionsToSpinner(spinner, arrayList, new AdapterView.OnItemSelectedListener() {
                            public void onItemSelected(AdapterView<?> av, View v, int pos, long id) {
                                if (spinnerSelectedListener != null) {
                                    spinnerSelectedListener.onItemSelected(positionClicked, TypeField.SPINNER, pos);
                                }
                            }

                            public void onNothingSelected(AdapterView<?> arg0) {

                            }
                        });
                    }
                    break;
                case TEXT_AREA:
                    // A text area gets its hint here, and the shared hint step below only reaches
                    // editText.
                    textArea.setHint(objects.getHint());
                    break;
                case CHECK_BOX:
                    if (checkBox != null) {
                        // Toggling the box clears any required-field error that validateFields set
                        // on it.
                        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                buttonView.setError(null);
                            }
                        });
                    }
                    break;
                case EMAIl:
                    if (editText != null) {
                        editText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
                    }
                    break;
                case NUMBER:
                    if (editText != null) {
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }
                    break;
                case CAP_WORDS:
                    if (editText != null) {
                        editText.setInputType(InputType.TYPE_CLASS_TEXT |
                                InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                    }
                    break;
                case CAP_SENTENCES:
                    if (editText != null) {
                        editText.setInputType(InputType.TYPE_CLASS_TEXT |
                                InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                    }
                    break;
                case CAP_CHARACTERS:
                    if (editText != null) {
                        editText.setInputType(InputType.TYPE_CLASS_TEXT |
                                InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                    }
                    break;
                case PASSWORD:
                // Both password kinds mask input the same way, and they differ only in
                // validateFields.
                case R_PASSWORD:
                    if (editText != null) {
                        editText.setInputType(InputType.TYPE_CLASS_TEXT |
                                InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    }
                    break;
                // Shows the icon button with a default camera glyph that getMaterialIconBtn can
                // replace, and getColorIconBtn is a color resource id where 0 keeps the layout's
                // color. A tap only reports the position, and the text stays editable.
                case WITH_BUTTON:
                    if (btnSelect != null) {
                        btnSelect.setVisibility(View.VISIBLE);
                        btnSelect.setText(activity.getString(R.string.icon_camera_alt));
                        editText.setInputType(InputType.TYPE_CLASS_TEXT);
                        if (!Utils.isStringNullOrEmpty(objects.getMaterialIconBtn())) {
                            btnSelect.setText(objects.getMaterialIconBtn());
                        }
                        if (objects.getColorIconBtn() != 0) {
                            btnSelect.setTextColor(ContextCompat.getColor(activity, objects.getColorIconBtn()));
                        }
                        final int positionClicked = i;
                        btnSelect.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (buttonClickedListener != null) {
                                    buttonClickedListener.onButtonFieldClicked(positionClicked, TypeField.WITH_BUTTON);
                                }
                            }
                        });
                    }
                    break;
                // The text is made non-focusable and clickable so a tap opens the date picker
                // instead of the keyboard, and both the text and the icon open the same dialog.
                case DATE: {
                    editText.setInputType(InputType.TYPE_DATETIME_VARIATION_DATE);
                    editText.setFocusable(false);
                    editText.setClickable(true);
                    if (btnSelect != null) {
                        btnSelect.setVisibility(View.VISIBLE);
                        btnSelect.setText(activity.getString(R.string.icon_date_range));
                        if (!Utils.isStringNullOrEmpty(objects.getMaterialIconBtn())) {
                            btnSelect.setText(objects.getMaterialIconBtn());
                        }
                        if (objects.getColorIconBtn() != 0) {
                            btnSelect.setTextColor(ContextCompat.getColor(activity, objects.getColorIconBtn()));
                        }
                        final EditText finalEditText = editText;
                        final int positionClicked = i;
                        btnSelect.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showDialogToSelectDate(finalEditText, positionClicked);
                            }
                        });
                    }
                    final EditText finalEditText = editText;
                    final int positionClicked = i;
                    editText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDialogToSelectDate(finalEditText, positionClicked);
                        }
                    });
                    break;
                }
                // Handled like DATE but opens the time picker, and with an icon present the input
                // type becomes TYPE_NULL.
                case TIME: {
                    editText.setInputType(InputType.TYPE_DATETIME_VARIATION_DATE);
                    editText.setFocusable(false);
                    editText.setClickable(true);
                    if (btnSelect != null) {
                        btnSelect.setVisibility(View.VISIBLE);
                        btnSelect.setText(activity.getString(R.string.icon_access_time));
                        editText.setInputType(InputType.TYPE_NULL);
                        if (!Utils.isStringNullOrEmpty(objects.getMaterialIconBtn())) {
                            btnSelect.setText(objects.getMaterialIconBtn());
                        }
                        if (objects.getColorIconBtn() != 0) {
                            btnSelect.setTextColor(ContextCompat.getColor(activity, objects.getColorIconBtn()));
                        }
                        final EditText finalTimeEditText = editText;
                        final int positionClicked = i;
                        btnSelect.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showDialogToSelectTime(finalTimeEditText, positionClicked);
                            }
                        });
                    }
                    final EditText finalTimeEditText = editText;
                    final int positionClicked = i;
                    editText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDialogToSelectTime(finalTimeEditText, positionClicked);
                        }
                    });
                    break;
                }
                // Covers the plain text type and any other generic-layout type without its own
                // case.
                default:
                    if (editText != null) {
                        editText.setInputType(InputType.TYPE_CLASS_TEXT);
                    }
                    break;
            }

            // The title is parsed as HTML, using the flags overload on API 24 and later, and is
            // hidden when empty so no blank label takes space.
            if (title != null) {
                if (!Utils.isStringNullOrEmpty(objects.getTitle())) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        title.setText(Html.fromHtml(objects.getTitle(), 63));
                    } else {
                        title.setText(Html.fromHtml(objects.getTitle()));
                    }
                    title.setVisibility(View.VISIBLE);
                } else {
                    title.setVisibility(View.GONE);
                }

                // Tapping the title opens the URL in MyWebView for any field kind with a title,
                // not only checkboxes.
                if (!Utils.isStringNullOrEmpty(objects.getUrlToOpenCheckBox())) {
                    title.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyWebView.loadURL(activity, true, null, false, objects.getUrlToOpenCheckBox(), false);
                        }
                    });
                }
            }
            // Sets the hint only when non-empty, so otherwise the layout's own hint stays.
            if (editText != null) {
                if (!Utils.isStringNullOrEmpty(objects.getHint())) {
                    editText.setHint(objects.getHint());
                }
            }
            // Prefills the value only when non-empty, so a date or time field keeps its blank
            // state until picked.
            if (editText != null) {
                if (!Utils.isStringNullOrEmpty(objects.getValue())) {
                    editText.setText(objects.getValue());
                }
            }
            if (textArea != null) {
                if (!Utils.isStringNullOrEmpty(objects.getValue())) {
                    textArea.setText(objects.getValue());
                }
            }
            // Applies the stored checked state, which validateFields later writes back.
            if (checkBox != null) {
                checkBox.setChecked(objects.isCheckBoxValue());
            }

            // This runs after the type-specific setup, so a disabled field stays non-editable even
            // for types that set an input type above, and its icon button does nothing.
            if (editText != null) {
                if (!objects.isEnabled()) {
                    editText.setInputType(InputType.TYPE_NULL);
                    editText.setFocusable(false);
                    editText.setClickable(false);
                    if (btnSelect != null) {
                        btnSelect.setOnClickListener(null);
                    }
                }
            }

            // The tag carries the field position for code that has only the view.
            if (editText != null) {
                editText.setTag(i);
            }
            // Views are appended in list order, so the on-screen order matches arrayFields.
            contentView.addView(viewField);

            // Exactly one entry is added per field, with null as a placeholder, which keeps each
            // index equal to the field's position for validateFields and searchPassword.
            if (editText != null) {
                ObjectEditText objectEditText = new ObjectEditText();
                objectEditText.setEditText(editText);
                arrayTextViewAdded.add(objectEditText);
            } else if (textArea != null) {
                ObjectEditText objectTextArea = new ObjectEditText();
                objectTextArea.setEditText(textArea);
                arrayTextViewAdded.add(objectTextArea);
            } else if (checkBox != null) {
                ObjectCheckBox objectCheckBox = new ObjectCheckBox();
                objectCheckBox.setCheckBox(checkBox);
                arrayTextViewAdded.add(objectCheckBox);
            } else {
                arrayTextViewAdded.add(null);
            }

            i++;
        }

        // Runs after all views exist, so the hidden-keyboard mode covers the built form.
        if (!autoFocus) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    /**
     * Opens a date picker at today's date after hiding the keyboard. On confirm it writes
     * yyyy-MM-dd text in Locale.US, clears any error and reports a Date. DatePicker months are
     * zero-based, as Calendar.set expects, so month 0 prints as 01. The time of day is left at the
     * current time because the Calendar starts from now.
     */
    private void showDialogToSelectDate(final EditText editText, final int positionClicked) {
        this.hideKeyboard();
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener dateSetListener =
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        Calendar calendarSelected = Calendar.getInstance();
                        calendarSelected.set(year, monthOfYear, dayOfMonth);
                        editText.setText(sdf.format(calendarSelected.getTime()));
                        editText.setError(null);
                        if (dateSelectedListener != null) {
                            dateSelectedListener.onDatePickerSelected(positionClicked, TypeField.DATE, calendarSelected.getTime());
                        }
                    }
                };
        new DatePickerDialog(activity, dateSetListener, calendar
                .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Opens a 24-hour time picker at the current time. On confirm it formats HH:mm with the
     * default locale, so hour 9 minute 5 becomes 09:05, then clears any error and reports a Date
     * whose day, seconds and milliseconds are taken from now.
     */
    private void showDialogToSelectTime(final EditText editText, final int positionClicked) {
        this.hideKeyboard();
        Calendar calendar = Calendar.getInstance();
        TimePickerDialog.OnTimeSetListener timeSetListener =
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        Calendar calendarSelected = Calendar.getInstance();
                        calendarSelected.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendarSelected.set(Calendar.MINUTE, minute);
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        editText.setText(sdf.format(calendarSelected.getTime()));
                        editText.setError(null);
                        if (timeSelectedListener != null) {
                            timeSelectedListener.onTimePickerSelected(positionClicked, TypeField.TIME, calendarSelected.getTime());
                        }
                    }
                };
        new TimePickerDialog(activity, timeSetListener, calendar
                .get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                true).show();
    }

    /**
     * positionSpinnerToChange counts only spinner fields. For fields TITLE, SPINNER, TEXT, SPINNER
     * the second spinner is index 1. The adapter's items are replaced by each option's display
     * text, and an index past the last spinner is ignored.
     */
    public void changeItemsOfSpinner(int positionSpinnerToChange, ArrayList<ObjectSpinner> newArrayList) {
        if ((arraySpinner != null) && (positionSpinnerToChange < arraySpinner.size())) {
            ArrayAdapter arrayAdapter = (ArrayAdapter) arraySpinner.get(positionSpinnerToChange).getAdapter();
            arrayAdapter.clear();
            for (ObjectSpinner text : newArrayList) {
                arrayAdapter.add(text.getTextToShow());
            }
            arrayAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Uses the same spinner-only index as changeItemsOfSpinner and moves the spinner to the given
     * option.
     */
    public void setSelectSpinner(int positionSpinnerToSelect, int optionPositionToSelect) {
        if ((arraySpinner != null) && (positionSpinnerToSelect < arraySpinner.size())) {
            arraySpinner.get(positionSpinnerToSelect).setSelection(optionPositionToSelect);
        }
    }

    /**
     * Attaches a string adapter using the platform spinner item layouts with every item enabled,
     * sets the listener and registers the spinner in arraySpinner, which fixes its spinner index.
     */
    private void addOptionsToSpinner(Spinner spinner, List<String> list, AdapterView.OnItemSelectedListener onItemSelectedListener) {
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, list) {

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
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerArrayAdapter);
        spinner.setOnItemSelectedListener(onItemSelectedListener);
        arraySpinner.add(spinner);
    }

    /**
     * positionInTheArray is the field's position in arrayFields and must refer to a text or
     * text-area field, since the entry is cast to ObjectEditText.
     */
    public void setValueInEditText(int positionInTheArray, String value) {
        if (positionInTheArray < arrayTextViewAdded.size()) {
            ((ObjectEditText) arrayTextViewAdded.get(positionInTheArray)).getEditText().setText(value);
        }
    }

    /**
     * Empties every edit text and text area, while checkboxes and spinners keep their state.
     */
    public void clearForm() {
        if ((arrayTextViewAdded == null) || (arrayTextViewAdded.size() == 0)) {
            return;
        }

        for (Fields fields : arrayTextViewAdded) {
            if (fields instanceof ObjectEditText) {
                ((ObjectEditText) fields).getEditText().setText(null);
            }
        }
    }

    /**
     * Walks the recorded entries with pos kept equal to the field index. Required fields are
     * checked by type. The first failure sets an error on the view, notifies onErrorValidatedForm
     * and stops. Otherwise onValidatedForm receives the text, text-area and checkbox fields with
     * their values written back, and spinner selections are not included.
     */
    public void validateFields() {
        this.hideKeyboard();
        if ((arrayTextViewAdded == null) || (arrayTextViewAdded.size() == 0) || (arrayFields == null) || (arrayFields.size() == 0)) {
            return;
        }

        ArrayList<ObjectField> nuevo = new ArrayList<>();

        // Stops at the first invalid field; the form is only reported valid when every field passed
        boolean isValidForm = true;
        int pos = -1;
        for (Fields objEditText : arrayTextViewAdded) {
            ObjectField objects = null;

            pos++;
            objects = arrayFields.get(pos);

            // Null entries are fields without an input, so pos still advances to keep alignment.
            if (objects == null || objEditText == null) {
                continue;
            }

            isValidForm = true;

            if (objEditText instanceof ObjectCheckBox) {
                ObjectCheckBox objEdit = (ObjectCheckBox) objEditText;
                CheckBox checkBox = objEdit.getCheckBox();

                // A required checkbox must be checked, and an unchecked one fails with the
                // required-field error.
                if (objects.isRequired()) {
                    if (!checkBox.isChecked()) {
                        checkBox.setError(activity.getString(R.string.error_required_field));
                        isValidForm = false;
                        if (validateFormListener != null) {
                            validateFormListener.onErrorValidatedForm(objects, pos, objEdit);
                        }
                        break;
                    }
                }

                // The checked state is stored even for optional boxes so the caller sees it.
                objects.setCheckBoxValue(checkBox.isChecked());
                nuevo.add(objects);
            }

            if (objEditText instanceof ObjectEditText) {
                ObjectEditText objEdit = (ObjectEditText) objEditText;
                EditText editText = objEdit.getEditText();
                String valueEditText = editText.getText().toString();

                // Fields not marked required skip every check, including the email format.
                if (objects.isRequired()) {
                    if (objects.getTypeField() == TypeField.EMAIl) {
                        if (!Validate.isValidEmail(valueEditText)) {
                            isValidForm = false;
                            editText.setError(activity.getString(R.string.error_email));
                            if (validateFormListener != null) {
                                validateFormListener.onErrorValidatedForm(objects, pos, objEdit);
                            }
                            break;
                        }
                    } else if (objects.getTypeField() == TypeField.PASSWORD) {
                        if (valueEditText.length() < objects.getMinLengthPassword()) {
                            isValidForm = false;
                            editText.setError(activity.getString(R.string.min_characters, "" + objects.getMinLengthPassword()));
                            if (validateFormListener != null) {
                                validateFormListener.onErrorValidatedForm(objects, pos, objEdit);
                            }
                            break;
                        }
                    } else if (objects.getTypeField() == TypeField.R_PASSWORD) {
                        EditText primerPass = searchPassword();
                        if (primerPass != null) {
                            if (!valueEditText.equals(primerPass.getText().toString())) {
                                isValidForm = false;
                                editText.setError(activity.getString(R.string.error_rpass));
                                if (validateFormListener != null) {
                                    validateFormListener.onErrorValidatedForm(objects, pos, objEdit);
                                }
                                break;
                            }
                        }
                    } else {
                        if (Validate.isStringNullOrEmpty(valueEditText)) {
                            isValidForm = false;
                            editText.setError(activity.getString(R.string.error_required_field));
                            if (validateFormListener != null) {
                                validateFormListener.onErrorValidatedForm(objects, pos, objEdit);
                            }
                            break;
                        }
                    }
                }

                // The entered text is written into the caller's ObjectField, so fields checked
                // before a later failure already hold their new values.
                objects.setValue(valueEditText);
                nuevo.add(objects);
            }
        }

        // The success callback fires only when the loop ended without a failing field.
        if (isValidForm) {
            if (validateFormListener != null) {
                validateFormListener.onValidatedForm(nuevo);
            }
        }
    }

    /**
     * Finds the index of the first PASSWORD field. For fields TITLE, EMAIl, PASSWORD, R_PASSWORD
     * it returns the edit text at index 2. With no PASSWORD field, i reaches the list size, which
     * equals the entry count after a build, so it returns null.
     */
    private EditText searchPassword() {
        int i = 0;
        for (ObjectField objects : arrayFields) {
            if (objects.getTypeField() == TypeField.PASSWORD) {
                break;
            }
            i++;
        }

        if (i < arrayTextViewAdded.size()) {
            return ((ObjectEditText) arrayTextViewAdded.get(i)).getEditText();
        }

        return null;
    }

    /**
     * Uses the focused view's window token to close the soft keyboard and does nothing when no
     * view has focus.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            return;
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
