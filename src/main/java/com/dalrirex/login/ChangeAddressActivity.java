/*
 * Lets the user edit a list of address fields received from AccountView, then sends the result
 * back through AccountView's static address listener. onCreate reads the list from the extra
 * array_text_views, builds one EditText per entry, and closes at once if the list is missing or
 * empty. arrayTextViewAdded stays in the same order as arrayTextView, so the save handler can pair
 * each EditText with its entry by index. On save, required fields are checked in order and the
 * first blank one gets an error, with nothing sent. Otherwise the values are written into the
 * entries, forwarded, and the activity finishes.
 */
package com.dalrirex.login;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.dalrirex.login.objects.CustomEditText;
import com.dalrirex.login.util.Utils;

import java.util.ArrayList;

public class ChangeAddressActivity extends ParentClass implements View.OnClickListener {

    private ViewGroup contentPage;
    private final String TAG = "ChangeAddressActivity";
    private ArrayList<CustomEditText> arrayTextView;
    private Button btnChangeAddress;
    /**
     * Holds the inflated EditTexts in list order; index i belongs to arrayTextView.get(i).
     */
    private ArrayList<EditText> arrayTextViewAdded = new ArrayList<EditText>();
    private RelativeLayout contentLoading;
    private CircularProgressView progressView;
    private ScrollView scrollView;

    private LinearLayout contentItemsAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_address);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.change_address));
        btnChangeAddress = findViewById(R.id.changeAddress);
        contentPage = findViewById(R.id.contentChangeAddress);
        contentItemsAddress = findViewById(R.id.contentItemsAddress);
        scrollView = findViewById(R.id.scrollRegister);
        contentLoading = findViewById(R.id.contentLoading);
        progressView = findViewById(R.id.progress_view);
        btnChangeAddress.setOnClickListener(this);
        // Uses the same key AccountView sets when starting this activity.
        arrayTextView = getIntent().getParcelableArrayListExtra("array_text_views");
        if(arrayTextView == null || arrayTextView.size()==0){
            Utils.logE(TAG, "Array Vacío");
            finish();
        } else {
            setEditTextAdapterView();
        }
    }

    private void setEditTextAdapterView() {
        if(arrayTextView == null || arrayTextView.size()==0){
        } else {
            LayoutInflater inflater = LayoutInflater.from(this);
            int sizeArray = 0;
            for(CustomEditText text: arrayTextView){
                View view = inflater.inflate(R.layout.list_item_field_address, null, false);
                EditText editTextCustom = (EditText)view.findViewById(R.id.editTextCustom);
                // A null value leaves the field empty so the hint shows.
                if(text.getValue()!= null){
                    editTextCustom.setText(text.getValue());
                }
                editTextCustom.setHint(text.getHintEditText());
                editTextCustom.setTag(sizeArray++);
                // The text class is combined with the entry's own variation flags, so an email
                // entry gets an email keyboard.
                editTextCustom.setInputType(InputType.TYPE_CLASS_TEXT | text.getTypeEditText());
                contentItemsAddress.addView(view);
                arrayTextViewAdded.add(editTextCustom);
            }
        }
    }

    private void onClickButtonChangeAddress() {
        hideKeyboard();
        // Guards against a screen that never built any fields. Nothing is sent and the screen
        // stays open.
        if(arrayTextViewAdded == null || arrayTextViewAdded.size()==0 || arrayTextView == null || arrayTextView.size()==0) return;
        int positionObjectEditText = 0;
        boolean dataValid = true;
        ArrayList<CustomEditText> arrayCustom = new ArrayList<CustomEditText>();
        for(EditText view : arrayTextViewAdded){
            CustomEditText custom = arrayTextView.get(positionObjectEditText);
            if(custom != null) {
                String value = view.getText().toString();
                // Example: with three fields where the second is required and blank, the first
                // value is written and the second field gets the error. The loop then stops, and
                // dataValid false keeps the activity open without notifying. The first entry keeps
                // the value already set.
                if (custom.isRequired() && isStringNullOrEmpty(value)) {
                    view.setError(getString(R.string.error_required_field));
                    dataValid = false;
                    break;
                } else {
                    // Writes the typed text into the entry itself, so the list sent to the
                    // listener carries the new values.
                    custom.setValue(value);
                    arrayCustom.add(custom);
                    positionObjectEditText++;
                }
            } else {
                // A missing entry ends the collection; the values gathered so far are sent
                break;
            }
        }

        if(dataValid){
            // Static call. If no listener is registered on AccountView the change is dropped, but
            // the activity still finishes.
            AccountView.alertToChangeAddressListener(arrayCustom);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.changeAddress){
            Utils.logE(TAG, "Click en cambiar direccion");
            onClickButtonChangeAddress();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private boolean isValidPassword(String password) {
        return (password!=null && !password.equals("") && !password.equals(" "));
    }

    private void clearForm(){

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up arrow closes the screen the way back does, and returning true
            // consumes the event.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
