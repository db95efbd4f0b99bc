/*
 * Shows a user's account fields as tappable rows and sends edits, password change, address change
 * and logout on to listeners or activities. setFieldsAccount builds one row per
 * CustomFieldsAccount and tags each row with its list index. onClick uses that index to find the
 * entry and open an edit dialog, and the dialog validates the input before passing the position
 * and new value to OnChangeDataListener. The address listener, the password listener and the
 * sandbox flag are static, so every instance shares them and ChangeAddressActivity can reach the
 * address listener through alertToChangeAddressListener. With sandbox on, field edits and address
 * changes are blocked and a red snackbar appears instead.
 */
package com.dalrirex.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.material.snackbar.Snackbar;
import com.dalrirex.customfonts.FontAwesomeTextView;
import com.dalrirex.customfonts.MaterialIconsTextView;
import com.dalrirex.customfonts.RobotoTextView;
import com.dalrirex.login.interfaces.OnChangeAddressListener;
import com.dalrirex.login.interfaces.OnChangeDataListener;
import com.dalrirex.login.interfaces.OnChangePassListener;
import com.dalrirex.login.interfaces.OnCloseSessionListener;
import com.dalrirex.login.objects.CustomEditText;
import com.dalrirex.login.objects.CustomFieldsAccount;
import com.dalrirex.login.util.Utils;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class AccountView extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = "AccountView";
    private Button buttonChangePass;
    private Button buttonCloseSession;
    private ArrayList<CustomFieldsAccount> arrayTextView;
    private ArrayList<CustomEditText> arrayEditTextChangeAddress;
    public RelativeLayout contentPageAccount;
    private LinearLayout contentFields;
    private RelativeLayout contentLoading;
    private CircularProgressView circularProgressView;
    /**
     * Static, so enabling sandbox on one AccountView affects every instance. It is checked in the
     * dialog's OK handler and on the address button.
     */
    public static boolean sandBoxEnabled;
    private Button buttonChangeAddress;
    private ArrayList<EditText> arrayTextViewAdded = new ArrayList<EditText>();
    /**
     * Assigned only in setFieldsAccount. The password and address buttons need it to start
     * activities, so setFieldsAccount must run before those buttons are clicked.
     */
    private Activity activity;

    private OnChangeDataListener listenerChangeData;
    private OnCloseSessionListener listenerCloseSession;
    /**
     * Static so the activities can notify without holding this view. The latest registration from
     * any instance replaces the previous one.
     */
    private static OnChangePassListener listenerChangePass;
    private static OnChangeAddressListener listenerChangeAddress;

    public AccountView(Context context) {
        super(context);
        init();
    }

    public AccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AccountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called from every constructor. The buttons keep their layout visibility and have no click
     * listener until the setEnable and setChange methods run.
     */
    protected void init(){
        inflate(getContext(), R.layout.account_view, this);
        contentPageAccount = findViewById(R.id.contentPageAccount);
        contentFields = findViewById(R.id.contentFields);
        buttonChangePass = (Button)findViewById(R.id.buttonChangePass);
        buttonCloseSession = (Button)findViewById(R.id.buttonCloseSession);
        buttonChangeAddress = (Button)findViewById(R.id.buttonChangeAddress);
    }

    public void enableSandBox(boolean sandBox){
        sandBoxEnabled = sandBox;
    }

    public void setFieldsAccount(Activity activity, ArrayList<CustomFieldsAccount> arrayTextView){
        this.activity = activity;
        // A null or empty list only logs and keeps whatever rows were built earlier. The activity
        // is stored either way.
        if(arrayTextView != null && arrayTextView.size()>0){
            this.arrayTextView = arrayTextView;
            setFieldsAccount();
        } else {
            Utils.logE(TAG, "Falta inicializar el array");
        }
    }

    private void setFieldsAccount() {
        if(arrayTextView == null || arrayTextView.size() == 0){
        } else {
            // Rows are rebuilt from scratch, so repeated calls do not duplicate them.
            contentFields.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            int sizeArray = 0;
            for(CustomFieldsAccount text: arrayTextView){
                View view = inflater.inflate(R.layout.list_item_field_account, null, false);

                MaterialIconsTextView  right_icon = (MaterialIconsTextView)view.findViewById(R.id.iconArrow);
                LinearLayout contentItem = (LinearLayout)view.findViewById(R.id.contentItemAccount);
                // The tag is the row's index in arrayTextView, and onClick casts it back to int to
                // fetch the entry. Example: the third field gets tag 2.
                contentItem.setTag(sizeArray++);
                Utils.logE(TAG,"Habilitado: "+text.getCustomEditText().isEnabled());
                // Only editable fields get a click handler and the arrow. Read-only rows show
                // their value but ignore taps.
                if(text.getCustomEditText().isEnabled()){
                    contentItem.setOnClickListener(this);
                    right_icon.setVisibility(VISIBLE);
                } else {
                    contentItem.setOnClickListener(null);
                    right_icon.setVisibility(GONE);
                }
                FontAwesomeTextView iconAccount = (FontAwesomeTextView)view.findViewById(R.id.icon_account);
                RobotoTextView text_account = (RobotoTextView)view.findViewById(R.id.text_account);
                RobotoTextView value_account = (RobotoTextView)view.findViewById(R.id.value_account);
                iconAccount.setText(text.getIcon());

                text_account.setText(text.getCustomEditText().getHintEditText());
                value_account.setText(text.getCustomEditText().getValue());
                contentFields.addView(view);
            }
        }
    }

    public void setEnableButtonChangePass(boolean enable){
        // Turning a button on both shows it and registers this view as its listener. Turning it
        // off only hides it.
        if(!enable) {
            buttonChangePass.setVisibility(GONE);
        } else {
            buttonChangePass.setVisibility(VISIBLE);
            buttonChangePass.setOnClickListener(this);
        }
    }

    public void setEnableButtonCloseSession(boolean enable){
        if(!enable) {
            buttonCloseSession.setVisibility(GONE);
        } else {
            buttonCloseSession.setVisibility(VISIBLE);
            buttonCloseSession.setOnClickListener(this);
        }
    }

    public void setChangeAddress(boolean enable, ArrayList<CustomEditText> array){
        // The button is hidden when it is disabled or when there are no fields to edit. The list
        // is stored only when the button is shown, and it is the list passed to
        // ChangeAddressActivity.
        if(!enable || array == null || array.size()==0) {
            buttonChangeAddress.setVisibility(GONE);
        } else {
            buttonChangeAddress.setVisibility(VISIBLE);
            buttonChangeAddress.setOnClickListener(this);
            arrayEditTextChangeAddress = array;
        }
    }

    public void setOnChangeDataListener(OnChangeDataListener listener){
        this.listenerChangeData = listener;
    }

    public void setOnCloseSessionListener(OnCloseSessionListener listener){
        this.listenerCloseSession = listener;
    }

    public void setOnChangePassListener(OnChangePassListener listener){
        AccountView.listenerChangePass = listener;
    }

    public void setOnChangeAddressListener(OnChangeAddressListener listener){
        AccountView.listenerChangeAddress = listener;
    }

    /**
     * Static entry point that forwards the old and new passwords to the registered listener. With
     * no listener registered it only logs.
     */
    public static void alertToChangePassListener(String passOld, String passNew){
        if(listenerChangePass != null){
            listenerChangePass.onChangedListener(passOld, passNew);
        } else {
            Utils.logE(TAG, "Falta la llamada a la interfaz");
        }
    }

    /**
     * ChangeAddressActivity calls this with the edited fields. Nothing happens if no listener is
     * registered.
     */
    public static void alertToChangeAddressListener(ArrayList<CustomEditText> array){
        if(listenerChangeAddress != null){
            listenerChangeAddress.onChangedAddress(array);
        }
    }

    /**
     * Shows a long snackbar, anchored to the given parent, with a red background and 14sp message
     * text.
     */
    public void setTextError(ViewGroup parent, String text) {
        Snackbar errorLogin = Snackbar.make(parent, text, Snackbar.LENGTH_LONG);
        View view = errorLogin.getView();
        view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.material_red_700));
        TextView tv = (TextView) view.findViewById(R.id.snackbar_text);
        tv.setTextSize(14);
        errorLogin.show();
    }

    private void showAlertDialogToChangeData(final CustomFieldsAccount customFieldsAccount, final int position){

        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_change_data_user);
        RobotoTextView titleDialog = (RobotoTextView)dialog.findViewById(R.id.titleDialog);
        TextView descriptionDialog = (TextView)dialog.findViewById(R.id.descriptionDialog);
        final EditText valueChange = (EditText)dialog.findViewById(R.id.value_change);
        titleDialog.setText(getContext().getString(R.string.change)+" "+customFieldsAccount.getCustomEditText().getHintEditText());
        descriptionDialog.setText(getContext().getString(R.string.description_change_data));
        valueChange.setText(customFieldsAccount.getCustomEditText().getValue());
        // The field's type flags are OR'd with TYPE_CLASS_TEXT. For an email field,
        // TYPE_TEXT_VARIATION_EMAIL_ADDRESS (0x20) becomes 0x21.
        valueChange.setInputType(customFieldsAccount.getCustomEditText().getTypeEditText() | InputType.TYPE_CLASS_TEXT);

        RobotoTextView cancelBtn = (RobotoTextView)dialog.findViewById(R.id.cancel_dialog);
        RobotoTextView okBtn = (RobotoTextView)dialog.findViewById(R.id.ok_dialog);
        cancelBtn.setClickable(true);
        okBtn.setClickable(true);
        cancelBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The dialog closes only on success or in sandbox. A failed check leaves it open with the
        // error on the field. A missing listener also leaves it open and only logs.
        okBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if(sandBoxEnabled){
                    dialog.dismiss();
                    showSandBox();
                } else {
                    if(isValidValueOfEditText(valueChange, customFieldsAccount)) {
                        if (listenerChangeData != null) {
                            listenerChangeData.onChangedDataListener(position, valueChange.getText().toString());
                            dialog.dismiss();
                        } else {
                            Utils.logE(TAG, "Falta la llamada a la interfaz");
                        }
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Fields that are not required always pass. Required fields use the email pattern only when
     * the type equals TYPE_TEXT_VARIATION_EMAIL_ADDRESS exactly. Any other type, including that
     * value combined with class bits such as 0x21, gets only the empty-text check.
     */
    private boolean isValidValueOfEditText(EditText editText, CustomFieldsAccount customField){
        String value = editText.getText().toString();
        if(customField.getCustomEditText().isRequired()){
            if(customField.getCustomEditText().getTypeEditText() == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS){
                if(!isValidEmail(value)){
                    editText.setError(getContext().getString(R.string.error_email));
                    return false;
                }
            } else {
                if(isStringNullOrEmpty(value)){
                    editText.setError(getContext().getString(R.string.error_required_field));
                    return false;
                }
            }
        }
        return true;
    }

    private void showSandBox() {
        setTextError(contentPageAccount, getContext().getString(R.string.sandboxActive));
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.contentItemAccount){
            // The index comes from setFieldsAccount, which rebuilds the rows whenever the list
            // changes, so it matches arrayTextView.
            int position = (int) v.getTag();
            CustomFieldsAccount array = arrayTextView.get(position);
            if(array != null){
                showAlertDialogToChangeData(array, position);
            }
        } else if(v.getId() == R.id.buttonChangePass){
            // Password change opens ChangePassActivity without checking sandbox mode.
            Intent intent = new Intent(activity, ChangePassActivity.class);
            activity.startActivity(intent);
        } else if(v.getId() == R.id.buttonCloseSession){
            if(listenerCloseSession != null){
                listenerCloseSession.onClickedListener();
            }
        } else if (v.getId() == R.id.buttonChangeAddress){
            // Sandbox blocks the address screen and shows the snackbar over contentPageAccount
            // instead.
            if(sandBoxEnabled){
                showSandBox();
            } else {
                Intent intent = new Intent(activity, ChangeAddressActivity.class);
                // This key must match the one ChangeAddressActivity reads with
                // getParcelableArrayListExtra.
                intent.putExtra("array_text_views",  arrayEditTextChangeAddress);
                activity.startActivity(intent);
            }
        }
    }

    public boolean isValidEmail(String email) {
        String regex = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
        Pattern patron = Pattern.compile(regex);
        return patron.matcher(email).matches();
    }

    public boolean isStringNullOrEmpty(String string){
        // Text made only of whitespace counts as empty, because the string is trimmed before the
        // comparison.
        return(string == null || "".equals(string.trim()) || " ".equals(string.trim()));
    }

}
