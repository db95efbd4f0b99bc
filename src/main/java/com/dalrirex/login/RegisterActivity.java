/*
 * Builds a registration form at run time from field and checkbox descriptions passed as Parcelable
 * lists in the intent, validates what the user typed, and returns the filled field descriptions to
 * LoginView's register or register-as-business callback. onCreate reads the configuration and
 * inflates one row per description in list order. It keeps the created widgets in parallel lists,
 * so index i of a widget always matches index i of its description. onClickButtonRegister walks
 * those lists together, stops at the first failing field, then checks the required boxes before
 * reporting and closing.
 */
package com.dalrirex.login;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.dalrirex.login.objects.CustomCheckBox;
import com.dalrirex.login.objects.CustomEditText;
import com.dalrirex.login.util.Utils;

import java.util.ArrayList;

public class RegisterActivity extends ParentClass implements View.OnClickListener {

    private static final String TAG = "RegisterActivity";

    private RelativeLayout contentPage;
    /**
     * Field descriptions from the intent; arrayTextViewAdded holds the inflated EditText for each
     * at the same index.
     */
    private ArrayList<CustomEditText> arrayTextView;
    private ArrayList<EditText> arrayTextViewAdded = new ArrayList<>();
    /**
     * Checkbox descriptions from the intent, paired by index with the CheckBox widgets in
     * arrayCheckBoxAdded.
     */
    private ArrayList<CustomCheckBox> arrayCheckBox;
    private ArrayList<CheckBox> arrayCheckBoxAdded = new ArrayList<>();
    private Button btnRegister;
    private LinearLayout contentFields, layoutAnimated, contentCheckBox;
    /**
     * Selects which LoginView callback receives the filled fields.
     */
    private boolean fromRegisterAsBusiness = false;
    private boolean showAnimations = true;
    /**
     * Row layouts inflated per item; each must contain editTextCustom, or checkbox and text, for
     * the lookups below.
     */
    private int layoutItemEditText, layoutItemCheckBox;
    private int colorContentToolbar = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        layoutItemEditText = getIntent().getIntExtra("layout_id_edit_text", R.layout.list_item_field_register);
        layoutItemCheckBox = getIntent().getIntExtra("layout_id_check_box", R.layout.list_item_check_box);
        fromRegisterAsBusiness = getIntent().getBooleanExtra("from_register_business", false);

        boolean fullscreen = getIntent().getBooleanExtra("full_screen", true);
        showAnimations = getIntent().getBooleanExtra("show_animations", true);
        colorContentToolbar = getIntent().getIntExtra("color_toolbar", -1);
        if (fullscreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        LoginView.isShownContents = false;

        int id = getIntent().getIntExtra("layout_id_register", -1);
        if (id != -1) {
            setContentView(id);
        } else {
            setContentView(R.layout.activity_register);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.sign_in_text));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (colorContentToolbar != -1) {
            toolbar.setTitleTextColor(ContextCompat.getColor(this, colorContentToolbar));
            Drawable upArrow = toolbar.getNavigationIcon();
            upArrow.setColorFilter(ContextCompat.getColor(this, colorContentToolbar), PorterDuff.Mode.SRC_ATOP);
        }

        contentPage = findViewById(R.id.activity_register);
        contentCheckBox = findViewById(R.id.contentCheckBox);
        layoutAnimated = findViewById(R.id.layoutAnimated);
        contentFields = findViewById(R.id.contentFields);
        btnRegister = findViewById(R.id.btnRegister);
        btnRegister.setOnClickListener(this);

        // Without at least one field description the screen logs and closes at once; checkboxes
        // alone are not enough, while a missing checkbox list is allowed.
        arrayTextView = getIntent().getParcelableArrayListExtra("array_text_views");
        arrayCheckBox = getIntent().getParcelableArrayListExtra("array_check_box");
        if (arrayTextView == null || arrayTextView.size() == 0) {
            Utils.logE(TAG, "Array Vacío");
            finish();
        } else {
            setEditTextAdapterView();
            setContentCheckBox();
        }
    }

    private void setEditTextAdapterView() {
        if (arrayTextView != null && arrayTextView.size() != 0) {
            int i = 0;
            LayoutInflater inflater = LayoutInflater.from(this);

            for (CustomEditText customEditText : arrayTextView) {
                // Inflated without a parent, so the row root's layout params are dropped; the row
                // is then appended to contentFields in list order.
                View view = inflater.inflate(layoutItemEditText, null, false);
                EditText editText = view.findViewById(R.id.editTextCustom);
                editText.setHint(customEditText.getHintEditText());
                // The tag records the row's position, matching its index in both lists.
                editText.setTag(i);
                // The description's type flags are combined with the text class, so a description
                // that gives only a variation still yields a text input.
                editText.setInputType(customEditText.getTypeEditText() | InputType.TYPE_CLASS_TEXT);
                contentFields.addView(view);
                arrayTextViewAdded.add(editText);
                i++;
            }
        }
    }

    private void setContentCheckBox() {
        if (arrayCheckBox != null && arrayCheckBox.size() != 0) {
            int i = 0;
            LayoutInflater inflater = LayoutInflater.from(this);

            for (final CustomCheckBox customCheckBox : arrayCheckBox) {
                View view = inflater.inflate(layoutItemCheckBox, null, false);
                CheckBox checkBox = view.findViewById(R.id.checkbox);
                TextView textView = view.findViewById(R.id.text);
                if (!isStringNullOrEmpty(customCheckBox.getTextToShow())) {
                    textView.setText(customCheckBox.getTextToShow());
                }
                if(customCheckBox.isClickable()) {
                    // Copied into a final local so the listener reports this row's position; the
                    // callback receives that index, for example 1 for the second checkbox.
                    final int finalI = i;
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LoginView.alertToRegisterCheckboxClicked(finalI);
                        }
                    });
                }
                checkBox.setTag(i);
                contentCheckBox.addView(view);
                arrayCheckBoxAdded.add(checkBox);
                i++;
            }
        }
    }

    private void onClickButtonRegister() {
        hideKeyboard();
        // Nothing to validate without inflated fields or descriptions.
        if (arrayTextViewAdded == null || arrayTextViewAdded.size() == 0 || arrayTextView == null || arrayTextView.size() == 0) {
            return;
        }
        boolean isValid = true;
        ArrayList<CustomEditText> arrayAux = new ArrayList<>();
        int i = 0;
        // Index i walks arrayTextView alongside the widgets; each passing field gets its typed
        // value stored and is appended to arrayAux.
        for (EditText editText : arrayTextViewAdded) {
            CustomEditText customEditText = arrayTextView.get(i);
            if (customEditText == null) {
                break;
            }
            String val = editText.getText().toString();
            // Optional fields skip every check and are stored as typed, even when empty.
            if (customEditText.isRequired()) {
                // Type 32 is validated as an email, and 128 as a password with a minimum length;
                // any other required type only has to be non-empty. A type that combines other
                // flags with these values matches neither branch and falls through to the
                // non-empty check.
                if (customEditText.getTypeEditText() == 32) {
                    if (!isValidEmail(val)) {
                        editText.setError(getString(R.string.error_email));
                        isValid = false;
                        // Each break stops at the first failing field, so only that field shows an
                        // error and later fields are not read.
                        break;
                    }
                } else if (customEditText.getTypeEditText() == 128) {
                    if (val.length() < LoginView.DEFAULT_LENGTH_PASS) {
                        editText.setError(getString(R.string.min_characters_0) + " " + LoginView.DEFAULT_LENGTH_PASS + " " + getString(R.string.min_characters_1));
                        isValid = false;
                        break;
                    } else if (customEditText.isRpass()) {
                        // Compare with the first field marked as password
                        String valEditText = "";
                        // Uses the value stored by setValue in this loop on the first description
                        // marked isPass, so that password field must sit earlier in the list than
                        // the repeat field for its current text to be compared.
                        for (CustomEditText customEditTextAux : arrayTextView) {
                            if (customEditTextAux.isPass()) {
                                valEditText = customEditTextAux.getValue();
                                break;
                            }
                        }
                        if (!val.equals(valEditText)) {
                            editText.setError(getString(R.string.error_rpass));
                            isValid = false;
                            break;
                        }
                    }
                } else {
                    if (isStringNullOrEmpty(val)) {
                        editText.setError(getString(R.string.error_required_field));
                        isValid = false;
                        break;
                    }
                }
            }
            customEditText.setValue(val);
            arrayAux.add(customEditText);
            i++;
        }
        // Checkboxes are checked only after all fields pass; the first required box left unchecked
        // shows a toast and blocks registration.
        if (isValid) {
            if (arrayCheckBoxAdded != null && arrayCheckBoxAdded.size() > 0) {
                for (int j = 0; j < arrayCheckBoxAdded.size(); j++) {
                    // Index j pairs each widget with its description, since both lists were filled
                    // in the same order.
                    CustomCheckBox customCheckBox = arrayCheckBox.get(j);
                    CheckBox checkBox = arrayCheckBoxAdded.get(j);
                    if (customCheckBox.isRequired() && !checkBox.isChecked()) {
                        Toast.makeText(this, getString(R.string.error_policy), Toast.LENGTH_SHORT).show();
                        isValid = false;
                        break;
                    }
                }
            }
        }
        if (isValid) {
            // arrayAux holds the same description objects, now carrying the typed values, in form
            // order.
            if (!fromRegisterAsBusiness) {
                LoginView.alertToRegisterInsertedListener(arrayAux);
            } else {
                LoginView.alertToRegisterAsBusinessInsertedListener(arrayAux);
            }
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs the ParentClass entrance animation on every start when the show_animations extra
        // enables it.
        if (showAnimations) {
            animateLayoutRightToLeft(layoutAnimated);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnRegister) {
            onClickButtonRegister();
        }
    }
}
