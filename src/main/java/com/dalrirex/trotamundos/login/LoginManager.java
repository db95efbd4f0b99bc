/*
 * Runs the app's user-account web calls: social login, an email-availability check, account
 * creation, credential login, resending the activation email, forgot-password, and three profile
 * updates. Each public method starts an AsyncTask whose background step builds a multipart form
 * and posts it through ServiceHandler to a path under DownloadManager.URL_SERVER_ROOT. It then
 * reads the integer "Success" key of the JSON reply. Results reach the caller on the main thread
 * through one of two listener interfaces, and the constructor used decides which one is set;
 * callbacks meant for the other interface are skipped. The social and credential logins copy the
 * reply's "Result" object, field by field, into the ObjectUser the caller passed, so that object
 * is changed in place.
 */
package com.dalrirex.trotamundos.login;

import android.os.AsyncTask;

import com.dalrirex.trotamundos.DownloadManager;
import com.dalrirex.trotamundos.ParentActivity;
import com.dalrirex.trotamundos.objects.ObjectUser;
import com.dalrirex.trotamundos.util.ServiceHandler;
import com.dalrirex.trotamundos.util.Utils;

import java.util.Locale;

import okhttp3.MultipartBody;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager extends ParentActivity {

    // Log Tag
    private final String TAG = getClass().getSimpleName();

    // JSON Keys
    private String TAG_SUCESS = "Success";
    /**
     * Key of the nested user object inside a successful login reply; both login flows read it only
     * after "Success" has passed its check.
     */
    private String TAG_RESULT = "Result";
    private String TAG_TOTAL_ITEMS = "ItemsCount";
    private String TAG_ITEMS = "Items";

    /**
     * Query string appended to most endpoint URLs. The three profile-update methods skip it and
     * build "?access_token=" from the token passed by the caller instead.
     */
    private String ACCESS_TOKEN = "?access_token=" + "YOUR_ACCESS_TOKEN";

    /**
     * Endpoints are built once per instance from the server root, with no trailing slash. Methods
     * that add a language segment append "/" + language before the token query.
     */
    private String URL_LOGIN_FB_GOOGLE = DownloadManager.URL_SERVER_ROOT + "user/socialaccount";
    private String URL_CHECK_EMAIL = DownloadManager.URL_SERVER_ROOT + "user/checkfield";
    private String URL_CREATE_ACCOUNT = DownloadManager.URL_SERVER_ROOT + "user/createaccount";
    private String URL_CHECK_LOGIN_USER = DownloadManager.URL_SERVER_ROOT + "user/login";
    private String URL_RESEND_EMAIL_ACTIVATION = DownloadManager.URL_SERVER_ROOT + "user/sendactivation";
    private String URL_FORGOT_PASS = DownloadManager.URL_SERVER_ROOT + "user/changepassw";
    private String URL_UPDATE_USER = DownloadManager.URL_SERVER_ROOT + "user/postedit";

    // Listener
    private OnLoginMangerListener listener;
    /**
     * Only one of these two listeners is ever set, by whichever constructor is used. Each
     * onPostExecute checks its own listener for null, so calling a method whose callback belongs
     * to the other interface still sends the request but reports nothing.
     */
    private OnAccountMangerListener listenerAccount;

    /**
     * Use this constructor for the login, registration and forgot-password flows; listenerAccount
     * stays null, so the update methods will not report back.
     */
    public LoginManager(OnLoginMangerListener listener) {
        this.listener = listener;
    }

    /**
     * Use this constructor for the profile-update methods; listener stays null, so login,
     * email-check, create-account and forgot-password results are dropped.
     */
    public LoginManager(OnAccountMangerListener listenerAccount) {
        this.listenerAccount = listenerAccount;
    }

    // Login con Facebook y Google+
    public void loginWithFacebookGoogle(final ObjectUser user) {

        // Runs the request off the main thread; onPostExecute then delivers the result on the main
        // thread. The anonymous task keeps references to user and to this manager until it
        // finishes.
        new AsyncTask<String, Void, ObjectUser>() {

            @Override
            protected ObjectUser doInBackground(String... params) {

                // Instanciamos la clase encargada de hacer peticiones
                ServiceHandler sh = new ServiceHandler();

                // English name of the default locale's country; for example, a Spanish-Spain
                // default locale gives "Spain". It is sent as the user's country.
                String countryName = Locale.getDefault().getDisplayCountry(Locale.ENGLISH);

                // fb_uid carries the Facebook or Google id held in ObjectUser, whichever provider
                // was used. The email and names come from the same object, so it must be filled
                // before the call.
                MultipartBody requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("fb_uid", user.getIdFBOrGoogle())
                        .addFormDataPart("email", user.getEmail())
                        .addFormDataPart("Name", user.getName())
                        .addFormDataPart("LastName", user.getLastName())
                        .addFormDataPart("Form_Country", countryName)
                        .build();

                // Hacemos la Petición
                String jsonStr = sh.makeServiceCall(URL_LOGIN_FB_GOOGLE + ACCESS_TOKEN, ServiceHandler.POST, requestBody);
                // A null reply means ServiceHandler got no data. The method then falls through and
                // returns the user unchanged, which the listener cannot tell apart from a
                // successful login that had no fields to copy.
                if (jsonStr != null) {

                    // Removes every occurrence of the user's email from the raw reply text before
                    // parsing, so no parsed string will contain the email itself.
                    String replaceEmail = jsonStr.replace(user.getEmail(), "");

                    try {
                        JSONObject jsonOb = new JSONObject(replaceEmail);

                        // Only Success == 1 counts as a login. Any other value returns null, while
                        // a missing or non-numeric key throws and is caught below, leaving the
                        // user untouched.
                        if (jsonOb.getInt(TAG_SUCESS) == 1) {

                            // Obtenemos el objeto JSON con el Objeto
                            JSONObject jsonObUser = jsonOb.getJSONObject(TAG_RESULT);

                            try {
                                // Each field sits in its own try block, so a missing or mistyped
                                // key only skips that one field and the rest are still copied.
                                // Null or empty strings never overwrite what the object already
                                // holds.
                                String sID = jsonObUser.getString("ID");

                                if (!Utils.isStringNullOrEmpty(sID))
                                    user.setIduser(sID);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                String sUserName = jsonObUser.getString("UserName");
                                if (!Utils.isStringNullOrEmpty(sUserName))
                                    user.setUserName(sUserName);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                String sName = jsonObUser.getString("Name");
                                if (!Utils.isStringNullOrEmpty(sName))
                                    user.setName(sName);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                String sLastName = jsonObUser.getString("LastName");
                                if (!Utils.isStringNullOrEmpty(sLastName))
                                    user.setLastName(sLastName);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                String sStreet = jsonObUser.getString("Street");
                                if (!Utils.isStringNullOrEmpty(sStreet))
                                    user.setStreet(sStreet);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                String sAddressAditionalInformation = jsonObUser.getString("StreetOtherData");
                                if (!Utils.isStringNullOrEmpty(sAddressAditionalInformation))
                                    user.setAddressAditionalInformation(sAddressAditionalInformation);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                String sPostalCode = jsonObUser.getString("ZipCode");
                                if (!Utils.isStringNullOrEmpty(sPostalCode))
                                    user.setZipCode(sPostalCode);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                String sCity = jsonObUser.getString("City");
                                if (!Utils.isStringNullOrEmpty(sCity))
                                    user.setCity(sCity);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                String sProvince = jsonObUser.getString("State");
                                if (!Utils.isStringNullOrEmpty(sProvince))
                                    user.setProvince(sProvince);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                String sPhone = jsonObUser.getString("Telephone");

                                if (!Utils.isStringNullOrEmpty(sPhone))
                                    user.setPhone(sPhone);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                String sPass = jsonObUser.getString("PassW");
                                if (!Utils.isStringNullOrEmpty(sPass))
                                    user.setPass(sPass);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                // Role is copied only when positive, so 0 or a negative value
                                // keeps the role already in the object.
                                int iTypeUser = jsonObUser.getInt("Rol");
                                if(iTypeUser > 0)
                                    user.setTypeUser(iTypeUser);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try{
                                // Only exactly 1 enables the newsletter flag; 0 or any other
                                // number disables it. A missing key leaves the current flag as it
                                // was.
                                int iActiveNewsLetter = jsonObUser.getInt("ActiveNewsLetter");
                                user.setActiveNewsLetter(iActiveNewsLetter == 1 ? true : false);
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        } else {
                            // Null tells the listener the server refused the social login, unlike
                            // the parse and network failures above, which still return the user
                            // object.
                            return null;
                        }

                    } catch (JSONException e) {
                        // A parse failure here, including a missing "Result" object, only logs.
                        // Setters already applied before the failure stay applied, and the user is
                        // returned below.
                        Utils.logE("Error JSON Exception", e.toString());
                    }
                } else {
                    Utils.logE("ServiceHandler", "Couldn't get any data from the url");
                }

                // The same instance the caller passed is returned, now holding whatever fields the
                // server supplied.
                return user;
            }

            @Override
            protected void onPostExecute(ObjectUser user) {

                // Runs on the main thread; user is null only when "Success" was not 1.
                if (listener != null) {
                    // Enviamos el objeto user
                    listener.onloginFacebookGoogleCompleted(user);
                }
            }

        }.execute();

    }

    // Se revisa si el correo ya esta registrado
    public void checkIfEmailIsRegistered(final ObjectUser objectUser, final int idRequestCode) {

        // The email is checked against the server's "email" field, and idRequestCode is passed
        // back unchanged so the caller can match the reply to the request that started it.
        new AsyncTask<String, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(String... params) {
                // Starts as true, so a missing reply or a parse error reports the email as already
                // registered rather than free.
                boolean hasTheEmailRegistered = true;
                // Instanciamos la clase encargada de hacer peticiones
                ServiceHandler sh = new ServiceHandler();

                // The "field" and "value" parts name which user column to check and the value to
                // look for; "id" is always sent as "1".
                MultipartBody requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("id", "1")
                        .addFormDataPart("field", "email")
                        .addFormDataPart("value", objectUser.getEmail())
                        .build();

                // Hacemos la petición
                String jsonStr = sh.makeServiceCall(URL_CHECK_EMAIL + ACCESS_TOKEN, ServiceHandler.POST, requestBody);
                Utils.logE("Response checkEmail: ", "> " + jsonStr);
                if (jsonStr != null) {

                    // The reply text has the queried email removed before parsing, the same step
                    // the social login applies.
                    String replaceEmail = jsonStr.replace(objectUser.getEmail(), "");

                    try {
                        JSONObject jsonOb = new JSONObject(replaceEmail);

                        // Success == 1 means the email is free and yields false; any other number
                        // yields true. For example, a reply of {"Success":0} reports the email as
                        // taken.
                        int isEmailRegistered = jsonOb.getInt(TAG_SUCESS);

                        // Comprobamos si el email existe
                        if (isEmailRegistered == 1) { // El email no esta registrado
                            hasTheEmailRegistered = false;
                        } else { // El email ya esta registrado
                            hasTheEmailRegistered = true;
                        }
                    } catch (JSONException e) {
                        Utils.logE("Error JSON Exception", e.toString());
                    }
                } else {
                    Utils.logE("ServiceHandler", "Couldn't get any data from the url");
                }

                return hasTheEmailRegistered;
            }

            @Override
            protected void onPostExecute(Boolean hasTheEmailRegistered) {

                // The listener receives the same ObjectUser that was passed in, with nothing
                // changed, together with the request code.
                if (listener != null) {
                    // Enviamos el objeto user y la informacion
                    listener.onIsEmailRegisteredYet(hasTheEmailRegistered, objectUser, idRequestCode);
                }
            }

        }.execute();

    }

    // Creacion de una cuenta
    public void createAccount(final ObjectUser objectUser) {

        // The Boolean result is true only when the server answered with a nonzero "Success" value.
        new AsyncTask<String, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(String... params) {
                // Stays false when there is no reply or the JSON cannot be parsed.
                boolean hasTheAccountCreated = false;
                // Instanciamos la clase encargada de hacer peticiones
                ServiceHandler sh = new ServiceHandler();

                // Get Country Device
                String countryName = Locale.getDefault().getDisplayCountry(Locale.ENGLISH);

                MultipartBody requestBody;

                // Social sign-ups send no password and no phone, because the provider handles
                // authentication; the email/password branch sends both.
                if (objectUser.isLoginFacebookGoogle()) { // Facebook O Google Plus
                    requestBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("Form_Name", objectUser.getName())
                            .addFormDataPart("Form_LastName", objectUser.getLastName())
                            .addFormDataPart("Form_Email", objectUser.getEmail())
                            .addFormDataPart("Form_Country", countryName)
                            .build();
                } else {
                    requestBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("Form_Name", objectUser.getName())
                            .addFormDataPart("Form_LastName", objectUser.getLastName())
                            .addFormDataPart("Form_Telephone", objectUser.getPhone())
                            .addFormDataPart("Form_Email", objectUser.getEmail())
                            .addFormDataPart("Form_PassW", objectUser.getPass())
                            .addFormDataPart("Form_Country", countryName)
                            .build();
                }

                // When the language is known it becomes an extra path segment; for example "en"
                // gives ".../user/createaccount/en?access_token=...". When it is null, the plain
                // endpoint is used.
                String langDevice = Utils.getLanguageDevice();

                String url;

                if (langDevice != null)
                    url = URL_CREATE_ACCOUNT + "/" + langDevice + ACCESS_TOKEN;
                else
                    url = URL_CREATE_ACCOUNT + ACCESS_TOKEN;

                // Hacemos la petición
                String jsonStr = sh.makeServiceCall(url, ServiceHandler.POST, requestBody);

                if (jsonStr != null) {

                    try {
                        JSONObject jsonOb = new JSONObject(jsonStr);

                        // Any nonzero value counts as created, so -1 would also read as success;
                        // only 0 reads as failure.
                        hasTheAccountCreated = jsonOb.getInt(TAG_SUCESS) != 0;
                    } catch (JSONException e) {
                        Utils.logE("Error JSON Exception", e.toString());
                    }
                } else {
                    Utils.logE("ServiceHandler", "Couldn't get any data from the url");
                }

                return hasTheAccountCreated;
            }

            @Override
            protected void onPostExecute(Boolean hasTheAccountCreated) {

                // objectUser is returned unchanged; the server reply is not copied into it here.
                if (listener != null) {
                    // Enviamos el objeto user y la informacion
                    listener.onAccountCreated(hasTheAccountCreated, objectUser);
                }
            }

        }.execute();

    }

    // Hace Login
    public void checkLoginUser(final ObjectUser objectUser) {

        // Anonymous-class fields carry the two extra outcome flags from doInBackground to
        // onPostExecute, which runs after doInBackground returns, so the listener sees their final
        // values.
        new AsyncTask<String, Void, ObjectUser>() {

            // Defaults assume an activated account and no error; only the branches below change
            // them.
            boolean hasTheAccountActivated = true;
            boolean hasErrors = false;

            @Override
            protected ObjectUser doInBackground(String... params) {

                // Instanciamos la clase encargada de hacer peticiones
                ServiceHandler sh = new ServiceHandler();

                // The email is sent as the "username" form field, so the user must log in with
                // their email address.
                MultipartBody requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("username", objectUser.getEmail())
                        .addFormDataPart("password", objectUser.getPass())
                        .build();

                // Hacemos la Petición
                String jsonStr = sh.makeServiceCall(URL_CHECK_LOGIN_USER + ACCESS_TOKEN, ServiceHandler.POST, requestBody);
                if (jsonStr != null) {

                    try {
                        JSONObject jsonOb = new JSONObject(jsonStr);

                        // "Success" is read once per comparison. 0 means wrong credentials
                        // (activated true, errors false, user null); -1 means an account not yet
                        // activated (activated false, user null); any other value is treated as a
                        // login.
                        if (jsonOb.getInt(TAG_SUCESS) == 0) { // El usuario y/o contraseña son incorrectos
                            return null;
                        } else if (jsonOb.getInt(TAG_SUCESS) == -1) { // La cuenta del usuario aun no ha sido activada
                            // This flag must be set before returning null, because the null user
                            // alone looks the same as wrong credentials.
                            hasTheAccountActivated = false;

                            return null;
                        } else {
                            // Obtenemos el objeto JSON con el Objeto
                            JSONObject jsonObUser = jsonOb.getJSONObject(TAG_RESULT);

                            // Same field-by-field copy as the social login: each key is optional,
                            // and null or empty strings keep the current value in objectUser.
                            try {
                                String sID = jsonObUser.getString("ID");

                                if (!Utils.isStringNullOrEmpty(sID))
                                    objectUser.setIduser(sID);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                String sUserName = jsonObUser.getString("UserName");
                                if (!Utils.isStringNullOrEmpty(sUserName))
                                    objectUser.setUserName(sUserName);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                String sName = jsonObUser.getString("Name");
                                if (!Utils.isStringNullOrEmpty(sName))
                                    objectUser.setName(sName);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                String sLastName = jsonObUser.getString("LastName");
                                if (!Utils.isStringNullOrEmpty(sLastName))
                                    objectUser.setLastName(sLastName);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                String sStreet = jsonObUser.getString("Street");
                                if (!Utils.isStringNullOrEmpty(sStreet))
                                    objectUser.setStreet(sStreet);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                String sAddressAditionalInformation = jsonObUser.getString("StreetOtherData");
                                if (!Utils.isStringNullOrEmpty(sAddressAditionalInformation))
                                    objectUser.setAddressAditionalInformation(sAddressAditionalInformation);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                String sPostalCode = jsonObUser.getString("ZipCode");
                                if (!Utils.isStringNullOrEmpty(sPostalCode))
                                    objectUser.setZipCode(sPostalCode);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                String sCity = jsonObUser.getString("City");
                                if (!Utils.isStringNullOrEmpty(sCity))
                                    objectUser.setCity(sCity);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                String sProvince = jsonObUser.getString("State");
                                if (!Utils.isStringNullOrEmpty(sProvince))
                                    objectUser.setProvince(sProvince);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                String sPhone = jsonObUser.getString("Telephone");
                                if (!Utils.isStringNullOrEmpty(sPhone))
                                    objectUser.setPhone(sPhone);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                String sPass = jsonObUser.getString("PassW");
                                if (!Utils.isStringNullOrEmpty(sPass))
                                    objectUser.setPass(sPass);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                int iTypeUser = jsonObUser.getInt("Rol");
                                // Role is copied only when positive; 0 or below keeps the existing
                                // role.
                                if(iTypeUser > 0)
                                    objectUser.setTypeUser(iTypeUser);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try{
                                int iActiveNewsLetter = jsonObUser.getInt("ActiveNewsLetter");
                                // The newsletter flag is true only for exactly 1.
                                objectUser.setActiveNewsLetter(iActiveNewsLetter == 1 ? true : false);
                            }catch (JSONException e){
                                e.printStackTrace();
                            }

                            // The caller's own instance is returned, now filled from "Result".
                            return objectUser;
                        }


                    } catch (JSONException e) {
                        // A malformed reply or a missing "Result" object sets hasErrors, so the
                        // listener can tell a server or parse problem apart from wrong
                        // credentials.
                        Utils.logE("Error JSON Exception", e.toString());
                        hasErrors = true;
                        return null;
                    }
                } else {
                    Utils.logE("ServiceHandler", "Couldn't get any data from the url");
                    // No data from ServiceHandler is also reported as an error, with activation
                    // left at its default of true.
                    hasErrors = true;

                    return null;
                }
            }

            @Override
            protected void onPostExecute(ObjectUser user) {

                // The email is taken again from objectUser so the listener has it even when the
                // returned user is null, for example to offer resending the activation mail.
                if (listener != null) {
                    // Enviamos el objeto user
                    listener.onCheckedLoginUser(hasTheAccountActivated, hasErrors, user, objectUser.getEmail());
                }
            }

        }.execute();

    }

    // Reenviar email de activación
    public void resendEmailActivation(final String userEmail) {

        // Posts only the email to the activation endpoint, with the device language as a path
        // segment when it is known.
        new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... params) {

                // Remains null unless the reply has a nonzero "Success" value and a non-empty
                // "AccessToken" string.
                String sAccessToken = null;
                // Instanciamos la clase encargada de hacer peticiones
                ServiceHandler sh = new ServiceHandler();

                MultipartBody requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("email", userEmail)
                        .build();

                String langDevice = Utils.getLanguageDevice();

                String url;

                if (langDevice != null)
                    url = URL_RESEND_EMAIL_ACTIVATION + "/" + langDevice + ACCESS_TOKEN;
                else
                    url = URL_RESEND_EMAIL_ACTIVATION + ACCESS_TOKEN;

                // Hacemos la petición
                String jsonStr = sh.makeServiceCall(url, ServiceHandler.POST, requestBody);

                if (jsonStr != null) {

                    try {
                        JSONObject jsonOb = new JSONObject(jsonStr);

                        // A zero "Success" value leaves the token null; any other value moves on
                        // to reading the token.
                        if (jsonOb.getInt(TAG_SUCESS) == 0) { // Ha ocurrido un error al enviar el email de activacion o este correo no existe

                        } else {
                            try {
                                // Read from the top level of the reply, not from a "Result"
                                // object.
                                String sToken = jsonOb.getString("AccessToken");
                                if (!Utils.isStringNullOrEmpty(sToken))
                                    sAccessToken = sToken;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        Utils.logE("Error JSON Exception", e.toString());
                    }
                } else {
                    Utils.logE("ServiceHandler", "Couldn't get any data from the url");
                }

                return sAccessToken;
            }

            @Override
            protected void onPostExecute(String accessToken) {
            }

        }.execute();

    }

    // Send email forgot password
    public void sendEmailForgotPass(final String userEmail) {

        // The Integer result is the server's raw "Success" value, or -1 when no value could be
        // read.
        new AsyncTask<String, Void, Integer>() {

            @Override
            protected Integer doInBackground(String... params) {

                // -1 marks "no answer": a missing reply, unparseable JSON or a missing key all
                // leave it unchanged.
                int sended = -1;
                // Instanciamos la clase encargada de hacer peticiones
                ServiceHandler sh = new ServiceHandler();

                MultipartBody requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("email", userEmail)
                        .build();

                String langDevice = Utils.getLanguageDevice();

                String url;

                // The language segment is added the same way as for account creation, so the reset
                // email can follow the device language when the server uses it.
                if (langDevice != null)
                    url = URL_FORGOT_PASS + "/" + langDevice + ACCESS_TOKEN;
                else
                    url = URL_FORGOT_PASS + ACCESS_TOKEN;

                // Hacemos la petición
                String jsonStr = sh.makeServiceCall(url, ServiceHandler.POST, requestBody);

                if (jsonStr != null) {

                    try {
                        JSONObject jsonOb = new JSONObject(jsonStr);

                        // The value is passed through without interpretation, so the listener must
                        // tell apart the server's codes and the local -1.
                        sended = jsonOb.getInt(TAG_SUCESS);

                    } catch (JSONException e) {
                        Utils.logE("Error JSON Exception", e.toString());
                    }
                } else {
                    Utils.logE("ServiceHandler", "Couldn't get any data from the url");
                }

                return sended;
            }

            @Override
            protected void onPostExecute(Integer sended) {

                // Only the OnLoginMangerListener receives this, so the manager must be built with
                // the login constructor.
                if (listener != null) {
                    // Enviamos el resultado
                    listener.onSendedEmailForgotPass(sended);
                }
            }

        }.execute();

    }

    // Send Update User
    public void updateDataUser(final ObjectUser objectUserNew, final String objectUserToken) {

        // Sends the edited name, last name, phone, email and newsletter flag for the account that
        // owns objectUserToken.
        new AsyncTask<String, Void, Integer>() {

            @Override
            protected Integer doInBackground(String... params) {

                // -1 is returned when no reply arrives or "Success" cannot be read; otherwise the
                // server's value is returned as is.
                int sended = -1;
                // Instanciamos la clase encargada de hacer peticiones
                ServiceHandler sh = new ServiceHandler();

                // 1 = true ; 0 = false
                MultipartBody.Builder requestBuilder = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("Form_Name", objectUserNew.getName())
                        .addFormDataPart("Form_LastName", objectUserNew.getLastName())
                        .addFormDataPart("Form_Telephone", objectUserNew.getPhone())
                        .addFormDataPart("Form_Email", objectUserNew.getEmail());

                // The boolean is encoded as the form strings "1" and "0", matching the integer the
                // login flows read back from "ActiveNewsLetter".
                if (objectUserNew.isActiveNewsLetter()) {
                    requestBuilder.addFormDataPart("Form_ActiveNewsLetter", "1");
                } else {
                    requestBuilder.addFormDataPart("Form_ActiveNewsLetter", "0");
                }

                MultipartBody requestBody = requestBuilder.build();

                // Hacemos la petición
                String jsonStr = sh.makeServiceCall(URL_UPDATE_USER + "?access_token=" + objectUserToken, ServiceHandler.POST, requestBody);
                Utils.logE("Response updateUser: ", "> " + jsonStr);
                if (jsonStr != null) {

                    try {
                        JSONObject jsonOb = new JSONObject(jsonStr);

                        sended = jsonOb.getInt(TAG_SUCESS);

                    } catch (JSONException e) {
                        Utils.logE("Error JSON Exception", e.toString());
                    }
                } else {
                    Utils.logE("ServiceHandler", "Couldn't get any data from the url");
                }

                return sended;
            }

            @Override
            protected void onPostExecute(Integer sended) {

                // All three update methods report through this same callback with only an integer,
                // so the listener cannot tell which update finished; a caller running more than
                // one at once has to track that itself.
                if (listenerAccount != null) {
                    // Enviamos el resultado
                    listenerAccount.onUpdatedDataUser(sended);
                }
            }

        }.execute();

    }

    // Send Update Pass User
    public void updatePassUser(final ObjectUser objectUserNew, final String objectUserToken) {

        // Posts only the new password to the same edit endpoint used for the profile and address
        // updates.
        new AsyncTask<String, Void, Integer>() {

            @Override
            protected Integer doInBackground(String... params) {

                // -1 is returned when there is no reply or "Success" cannot be read.
                int sended = -1;
                // Instanciamos la clase encargada de hacer peticiones
                ServiceHandler sh = new ServiceHandler();

                // Only the password field is sent, so the other profile fields are not part of
                // this request.
                MultipartBody requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("Form_PassW", objectUserNew.getPass())
                        .build();

                // Hacemos la petición
                String jsonStr = sh.makeServiceCall(URL_UPDATE_USER + "?access_token=" + objectUserToken, ServiceHandler.POST, requestBody);

                if (jsonStr != null) {

                    try {
                        JSONObject jsonOb = new JSONObject(jsonStr);

                        sended = jsonOb.getInt(TAG_SUCESS);

                    } catch (JSONException e) {
                        Utils.logE("Error JSON Exception", e.toString());
                    }
                } else {
                    Utils.logE("ServiceHandler", "Couldn't get any data from the url");
                }

                return sended;
            }

            @Override
            protected void onPostExecute(Integer sended) {

                // Reported through onUpdatedDataUser, the same as the other updates.
                if (listenerAccount != null) {
                    // Enviamos el resultado
                    listenerAccount.onUpdatedDataUser(sended);
                }
            }

        }.execute();

    }

    // Send Update Address User
    public void updateAddressUser(final ObjectUser objectUserNew, final String objectUserToken) {

        // Posts street, city and zip code; the extra address line and province held in ObjectUser
        // are not sent.
        new AsyncTask<String, Void, Integer>() {

            @Override
            protected Integer doInBackground(String... params) {

                // -1 is returned when there is no reply or "Success" cannot be read.
                int sended = -1;
                // Instanciamos la clase encargada de hacer peticiones
                ServiceHandler sh = new ServiceHandler();

                // All three values come from objectUserNew, so it must hold the full edited
                // address, not only the changed part.
                MultipartBody requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("Form_Street", objectUserNew.getStreet())
                        .addFormDataPart("Form_City", objectUserNew.getCity())
                        .addFormDataPart("Form_ZipCode", objectUserNew.getZipCode())
                        .build();

                // Hacemos la petición
                String jsonStr = sh.makeServiceCall(URL_UPDATE_USER + "?access_token=" + objectUserToken, ServiceHandler.POST, requestBody);
                Utils.logE("Response updateAdrressUser: ", "> " + jsonStr);
                if (jsonStr != null) {

                    try {
                        JSONObject jsonOb = new JSONObject(jsonStr);

                        sended = jsonOb.getInt(TAG_SUCESS);

                    } catch (JSONException e) {
                        Utils.logE("Error JSON Exception", e.toString());
                    }
                } else {
                    Utils.logE("ServiceHandler", "Couldn't get any data from the url");
                }

                return sended;
            }

            @Override
            protected void onPostExecute(Integer sended) {

                // The result reaches the account listener through the shared update callback.
                if (listenerAccount != null) {
                    // Enviamos el resultado
                    listenerAccount.onUpdatedDataUser(sended);
                }
            }

        }.execute();

    }

    // Open Listeners

    public interface OnLoginMangerListener {
        /**
         * Receives the filled user after a social login, or null when the server answered with a
         * "Success" value other than 1.
         */
        void onloginFacebookGoogleCompleted(ObjectUser objectUser);

        /**
         * true means taken, and also what is reported after a network or parse failure; false
         * means the server said the email is free.
         */
        void onIsEmailRegisteredYet(Boolean hasTheEmailRegistered, ObjectUser objectUser, int idRequestCode);

        /**
         * The user object is echoed back unchanged; the flag is true for any nonzero "Success"
         * value.
         */
        void onAccountCreated(Boolean hasTheAccountCreated, ObjectUser objectUser);

        /**
         * Read the arguments together: a non-null user is a successful login; null with hasErrors
         * is a network or parse problem; null with hasTheAccountActivated false is an inactive
         * account; null with both defaults means wrong credentials.
         */
        void onCheckedLoginUser(Boolean hasTheAccountActivated, Boolean hasErrors, ObjectUser objectUser, String email);

        /**
         * Receives the raw "Success" value from the reset request, or -1 if none was read.
         */
        void onSendedEmailForgotPass(Integer sended);
    }

    /**
     * Kept apart from the login listener so account screens only need to handle update results.
     */
    public interface OnAccountMangerListener {
        /**
         * Receives the server's "Success" value from the last finished update of any kind, or -1
         * when it could not be read.
         */
        void onUpdatedDataUser(Integer result);
    }

}
