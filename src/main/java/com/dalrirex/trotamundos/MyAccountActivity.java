/*
 * Shows the logged-in user's account screen, or a sign-in prompt when there is no logged user.
 * With a user present, onCreate fills an AccountView with personal and address fields built from
 * the stored user, and wires listeners for data, password, address and closing the session. Each
 * edit listener reads the user into userToUpdate and applies the change. It then locks clicks,
 * requests an access token from ApiOauth, and passes userToUpdate and the token to a LoginManager
 * update call. The activity, as that manager's listener, gets onUpdatedDataUser, which unlocks
 * clicks and on success saves userToUpdate to Realm and rebuilds the view from it.
 */
package com.dalrirex.trotamundos;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;

import com.dalrirex.login.AccountView;
import com.dalrirex.login.interfaces.OnChangeAddressListener;
import com.dalrirex.login.interfaces.OnChangeDataListener;
import com.dalrirex.login.interfaces.OnChangePassListener;
import com.dalrirex.login.interfaces.OnCloseSessionListener;
import com.dalrirex.login.objects.CustomEditText;
import com.dalrirex.login.objects.CustomFieldsAccount;
import com.dalrirex.trotamundos.apiOauth.ApiOauth;
import com.dalrirex.trotamundos.interfaces.OnButtonClick;
import com.dalrirex.trotamundos.login.LoginActivity;
import com.dalrirex.trotamundos.login.LoginManager;
import com.dalrirex.trotamundos.objects.ObjectUser;
import com.dalrirex.trotamundos.util.Utils;

import java.util.ArrayList;

/**
 * Registered as the LoginManager listener by passing this activity to each LoginManager it
 * creates, so update results come back through onUpdatedDataUser.
 */
public class MyAccountActivity extends ParentActivity implements LoginManager.OnAccountMangerListener {
    private static String TAG = "AccountActivity";

    /**
     * User being edited, reassigned by every edit listener and later read by onUpdatedDataUser and
     * reloadData, so the callback saves whichever edit set it last.
     */
    private ObjectUser userToUpdate;
    private AccountView accountView;
    /**
     * Only assigned when nobody is logged in.
     */
    private View viewNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View accountActivity = mInflater.inflate(R.layout.activity_my_account, null, false);
        // Inserted at index 0 of the container shared with ParentActivity, so the account layout
        // comes before any views already there.
        contentAllPages.addView(accountActivity, 0);

        // Show the Up button in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //Check the user logged
        if (userLogged == null) {
            //Not init Session
            viewNoData = addViewNoData(contentAllPages, getString(R.string.init_session_to_account), getString(R.string.icon_person_outline), getString(R.string.init_session), new OnButtonClick() {
                @Override
                public void onButtonClick() {
                    // LoginActivity reads this static to know where to go back once login
                    // succeeds; finishing here means a fresh instance is built afterwards.
                    LoginActivity.beforeActivity = MyAccountActivity.class;//return here after login
                    Intent intent = new Intent(MyAccountActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        } else {
            getSupportActionBar().setTitle(getString(R.string.my_account));
            accountView = (AccountView) findViewById(R.id.accountView);
            accountView.enableSandBox(false);
            //Init Session
            final ObjectUser user = getUserLogged();
            // The userLogged field was non-null, but getUserLogged can still return null, in which
            // case the screen just closes without wiring any listener.
            if (user == null) {
                finish();
            } else {
                // The field ids handled in the listener below follow this list's order: 0 email, 1
                // name, 2 last name, 3 phone.
                accountView.setFieldsAccount(this, createFieldsAccount(user));
                accountView.setOnChangeDataListener(new OnChangeDataListener() {
                    @Override
                    public void onChangedDataListener(int id_field, String value) {
                        Utils.logE(TAG, id_field + " " + value);
                        // The user is read again on every edit, so each request starts from the
                        // stored values plus the single changed field.
                        userToUpdate = getUserLogged();
                        if (userToUpdate != null) {
                            switch (id_field) {
                                default:
                                    break;
                                // Email is built as a disabled field and has no setter here, so an
                                // id of 0 sends an update with the user unchanged.
                                case 0: //email
                                    break;
                                case 1: //user
                                    userToUpdate.setName(value);
                                    break;
                                case 2://last name
                                    userToUpdate.setLastName(value);
                                    break;
                                case 3: //phone
                                    userToUpdate.setPhone(value);
                                    break;
                            }

                            // Clicks stay blocked while the token request runs; the token callback
                            // unblocks them before deciding what to do.
                            disableClicks(contentAllPages, null, true, false);
                            new ApiOauth().getAccessToken(getUserLogged(), null, new ApiOauth.OnAccessToken() {
                                @Override
                                public void onAccessTokenDownloaded(String access_token) {
                                    enabledClicks(contentAllPages, true);
                                    // A null or empty token shows a generic error and no update
                                    // request is made.
                                    if (isStringNullOrEmpty(access_token)) {
                                        Utils.logE(TAG, "El acces token no es válido");
                                        setTextError(contentAllPages, getString(R.string.error_unknown));
                                    } else {
                                        // Blocked again for the update call; onUpdatedDataUser is
                                        // where they are re-enabled.
                                        disableClicks(contentAllPages, null, true, false);
                                        new LoginManager(MyAccountActivity.this).updateDataUser(userToUpdate, access_token);
                                    }
                                }
                            });
                        }
                    }
                });

                //If user from Facebook or Google -> NOT SHOW PASSWORD CHANGE BUTTON
                if (!user.isLoginFacebookGoogle()) {
                    // The password button is only enabled for accounts not created through
                    // Facebook or Google, since those have no local password to compare.
                    accountView.setEnableButtonChangePass(true);
                    accountView.setOnChangePassListener(new OnChangePassListener() {
                        @Override
                        public void onChangedListener(String oldPass, String newPass) {
                            userToUpdate = getUserLogged();
                            // The current password must match the stored hash before a new one is set.
                            if (userToUpdate != null && !getMD5(oldPass).equals(userToUpdate.getPass())) {
                                setTextError(contentAllPages, getString(R.string.error_old_pass));
                                return;
                            }
                            // When hashing the new password returns null, the stored hash is kept
                            // and the request still goes out with the old value.
                            if (userToUpdate != null) {
                                String pass = getMD5(newPass);
                                if (pass != null)
                                    userToUpdate.setPass(pass);
                            }
                            disableClicks(contentAllPages, null, true, false);
                            new ApiOauth().getAccessToken(getUserLogged(), null, new ApiOauth.OnAccessToken() {
                                @Override
                                public void onAccessTokenDownloaded(String access_token) {
                                    enabledClicks(contentAllPages, true);
                                    if (isStringNullOrEmpty(access_token)) {
                                        setTextError(contentAllPages, getString(R.string.error_unknown));
                                    } else {
                                        disableClicks(contentAllPages, null, true, false);
                                        // Sends the user carrying the new hash; the result arrives
                                        // through the manager's listener like the other updates.
                                        new LoginManager(MyAccountActivity.this).updatePassUser(userToUpdate, access_token);
                                    }
                                }
                            });
                        }
                    });
                }

                //Set change address
                Utils.logE(TAG, "SetChangeAddress");
                accountView.setChangeAddress(false, generateEditTextChangeAddress());//send data
                accountView.setOnChangeAddressListener(new OnChangeAddressListener() {
                    @Override
                    public void onChangedAddress(ArrayList<CustomEditText> newList) {
                        // A null or empty list from the view ends the handler without any request
                        // or message.
                        if (newList == null) {
                            return;//Something going wrong
                        }
                        if (newList!=null && newList.size()==0) {
                            return;//Something going wrong
                        }

                        userToUpdate = getUserLogged();
                        // Items are matched by position to the order generateEditTextChangeAddress
                        // builds them: 0 street, 1 city, 2 zip code. For example, a two-item list
                        // updates only street and city, and a fourth item is ignored.
                        int index = 0;
                        for (CustomEditText customEditText : newList) {
                            switch (index) {
                                default:
                                    break;//only the first three fields are used
                                case 0: //street
                                    userToUpdate.setStreet(customEditText.getValue());
                                    break;
                                case 1: //locality
                                    userToUpdate.setCity(customEditText.getValue());
                                    break;
                                case 2: //zip_code
                                    userToUpdate.setZipCode(customEditText.getValue());
                                    break;
                            }
                            index++;
                        }

                        disableClicks(contentAllPages, null, true, false);
                        // Same token-then-update sequence as the other listeners, ending in
                        // updateAddressUser.
                        new ApiOauth().getAccessToken(getUserLogged(), null, new ApiOauth.OnAccessToken() {
                            @Override
                            public void onAccessTokenDownloaded(String access_token) {
                                enabledClicks(contentAllPages, true);
                                if (isStringNullOrEmpty(access_token)) {
                                    setTextError(contentAllPages, getString(R.string.error_unknown));
                                } else {
                                    disableClicks(contentAllPages, null, true, false);
                                    new LoginManager(MyAccountActivity.this).updateAddressUser(userToUpdate, access_token);
                                }
                            }
                        });
                    }
                });
                // Close-session is enabled for every logged user and hands off to the parent's
                // closeSession.
                accountView.setEnableButtonCloseSession(true);
                accountView.setOnCloseSessionListener(new OnCloseSessionListener() {
                    @Override
                    public void onClickedListener() {
                        closeSession();
                    }
                });
            }
        }
    }

    /**
     * Builds street, locality and zip code fields in that fixed order, which the address listener
     * relies on; a value is only filled in when the stored one is non-empty, so missing data
     * leaves the field blank.
     */
    private ArrayList<CustomEditText> generateEditTextChangeAddress() {//return the address fields
        ArrayList<CustomEditText> newList = new ArrayList<>();
        ObjectUser userLogged = getUserLogged();

        CustomEditText cUserStreet = new CustomEditText(
                getString(R.string.address),
                InputType.TYPE_TEXT_FLAG_CAP_WORDS,
                true, false, false,
                true//enabled
        );
        if (!isStringNullOrEmpty(userLogged.getStreet())) {
            cUserStreet.setValue(userLogged.getStreet());
        }
        CustomEditText cUserLocality = new CustomEditText(
                getString(R.string.locality),
                InputType.TYPE_TEXT_FLAG_CAP_WORDS,
                true, false, false,
                true//enabled
        );
        if (!isStringNullOrEmpty(userLogged.getCity())) {
            cUserLocality.setValue(userLogged.getCity());
        }
        // Zip code uses a numeric input type while the other two address fields capitalise words.
        CustomEditText cZipCode = new CustomEditText(
                getString(R.string.zipCode),
                InputType.TYPE_CLASS_NUMBER,
                true, false, false,
                true//enabled
        );
        if (!isStringNullOrEmpty(userLogged.getZipCode())) {
            cZipCode.setValue(userLogged.getZipCode());
        }

        newList.add(cUserStreet);
        newList.add(cUserLocality);
        newList.add(cZipCode);

        return newList;
    }

    /**
     * Personal fields are rebuilt from userToUpdate, while the address fields are rebuilt from
     * getUserLogged; it is called after the Realm commit in onUpdatedDataUser.
     */
    private void reloadData() {//reload fields with the updated user
        accountView.setFieldsAccount(MyAccountActivity.this, createFieldsAccount(userToUpdate));
        accountView.setChangeAddress(false, generateEditTextChangeAddress());//send data
    }

    /**
     * Create fields account
     */
    private ArrayList<CustomFieldsAccount> createFieldsAccount(ObjectUser user) {
        // Returns four entries, email, name, last name and phone, in the order the data listener's
        // ids expect; only email is built disabled.
        ArrayList<CustomFieldsAccount> fieldsAccounts = new ArrayList<>();
        CustomEditText cUserEmail = new CustomEditText(
                getString(R.string.field_email),
                InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                true, false, false,
                false//disabled
        );
        // Unlike the address fields, values here are set even when null or empty.
        cUserEmail.setValue(user.getEmail());
        CustomFieldsAccount userEmail = new CustomFieldsAccount(
                getString(R.string.fa_email),
                cUserEmail
        );
        CustomEditText cUserName = new CustomEditText(
                getString(R.string.field_name),
                InputType.TYPE_TEXT_FLAG_CAP_WORDS,
                true, false, false,
                true//enabled
        );
        cUserName.setValue(user.getName());
        CustomFieldsAccount userName = new CustomFieldsAccount(
                getString(R.string.fa_user),
                cUserName
        );
        CustomEditText cUserLastName = new CustomEditText(
                getString(R.string.field_lastname),
                InputType.TYPE_TEXT_FLAG_CAP_WORDS,
                true, false, false,
                true//enabled
        );
        cUserLastName.setValue(user.getLastName());
        // Last name reuses the same fa_user string as the name field.
        CustomFieldsAccount userLastName = new CustomFieldsAccount(
                getString(R.string.fa_user),
                cUserLastName
        );
        CustomEditText cUserPhone = new CustomEditText(
                getString(R.string.field_phone),
                InputType.TYPE_CLASS_NUMBER,
                false, false, false,
                true//enabled
        );
        cUserPhone.setValue(user.getPhone());
        CustomFieldsAccount userPhone = new CustomFieldsAccount(
                getString(R.string.fa_phone),
                cUserPhone
        );//number

        //Add all elements
        fieldsAccounts.add(userEmail);
        fieldsAccounts.add(userName);
        fieldsAccounts.add(userLastName);
        fieldsAccounts.add(userPhone);
        return fieldsAccounts;
    }

    @Override
    public void onUpdatedDataUser(Integer typeRequest) {//When data is updated
        enabledClicks(contentAllPages, true);
        // Only 1 counts as success; any other value shows a generic error and leaves Realm and the
        // fields untouched.
        if (typeRequest != 1) {
            setTextError(contentAllPages, getString(R.string.error_unknown));
        } else {
            setTextSuccess(contentAllPages, getString(R.string.user_updated_ok), R.color.colorPrimary);
            //Update as well in BD
            realm.beginTransaction();
            realm.insertOrUpdate(userToUpdate);
            realm.commitTransaction();
            // Done after the commit so the rebuilt fields reflect the user that was just saved.
            reloadData();
        }
    }
}
