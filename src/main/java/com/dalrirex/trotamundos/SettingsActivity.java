package com.dalrirex.trotamundos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrirex.libs.createform.enums.TypeField;
import com.dalrirex.libs.createform.objects.ObjectField;
import com.dalrirex.trotamundos.adapters.AdapterSettingsLists;
import com.dalrirex.trotamundos.apiOauth.ApiOauth;
import com.dalrirex.trotamundos.login.LoginActivity;
import com.dalrirex.trotamundos.login.LoginManager;
import com.dalrirex.trotamundos.notifications.PreferenceNotificationsManager;
import com.dalrirex.trotamundos.objects.ObjectSettings;
import com.dalrirex.trotamundos.objects.ObjectUser;
import com.dalrirex.trotamundos.util.Consts;
import com.dalrirex.trotamundos.util.Utils;
import com.dalrirex.webview.MyWebView;

import java.util.ArrayList;

/**
 * Settings screen for the bottom-navigation menu. Its rows are built from the login state, and its
 * notification form goes through CreateFormsActivity and comes back in onActivityResult.
 */
public class SettingsActivity extends ParentMenuActivity implements AdapterSettingsLists.ItemsAdapterListener {

    // Log
    private final String TAG = getClass().getSimpleName();

    // Listas y adaptadores
    private RecyclerView mRecyclerView;
    private AdapterSettingsLists cardAdapter;
    private ArrayList<ObjectSettings> arraySettings;

    // Vista sin datos
    private View viewNoData;

    // Código de redirección para editar notificaciones
    final private int REQUEST_EDIT_NOTIFICATIONS = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cargar el xml de ajustes dentro del elemento content_page
        LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflate.inflate(R.layout.activity_settings, null, false);
        // Index 0 puts the settings layout before the other children of contentPage.
        contentPage.addView(view, 0);

        // Título de la Action Bar
        getSupportActionBar().setTitle(getString(R.string.nav_settings));

        // Creación del recyclerView y sus atributos
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Añadir la decoración de las filas de la listView
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayout.VERTICAL));

        // Cargar el array de opciones de ajustes generales
        arraySettings = generateSettings();

        // --------- Adaptador -----------
        // Pasar los datos al adaptador
        setAdapterListView(arraySettings);
    }

    /**
     * Método para generar las opciones de ajustes según haya usuario logeado o no
     */
    private ArrayList<ObjectSettings> generateSettings() {
        ArrayList<ObjectSettings> objSettings = new ArrayList<>();
        if (userLogged == null) {
            // Row ids are the keys that onRowClicked switches on. 1004 (log in) appears only for
            // guests and 1001 (account) only for logged-in users, so the two never show together.
            objSettings.add(new ObjectSettings(1004, getString(R.string.init_session), getString(R.string.desc_init_session_settings), getString(R.string.icon_person), true));
        } else {
            objSettings.add(new ObjectSettings(1001, getString(R.string.my_account), getString(R.string.desc_my_profile_settings), getString(R.string.icon_person), true));
        }
        objSettings.add(new ObjectSettings(1005, getString(R.string.notifications), "", getString(R.string.icon_notifications_active), true));
        objSettings.add(new ObjectSettings(1003, getString(R.string.faq), "", getString(R.string.icon_live_help), true));
        objSettings.add(new ObjectSettings(1000, getString(R.string.title_legal_settings), "", getString(R.string.icon_gavel), true));
        objSettings.add(new ObjectSettings(1002, getString(R.string.title_privacy_policy), "", getString(R.string.icon_chrome_reader_mode), true));

        return objSettings;
    }

    /**
     * Método para saber si existen datos para mostrar
     * @param arraySettings ArrayList con todos los objetos de las listas
     */
    private boolean checkIfExistsdata(ArrayList<ObjectSettings> arraySettings) {
        // Comprobar si existen opciones en la lista
        if (arraySettings != null && arraySettings.size() != 0) {
            // Existen datos
            // Eliminar el lottie
            if (viewNoData != null) contentPage.removeView(viewNoData);

            // Terminar el método con el estado de las listas
            return true;
        } else {
            // No existen datos
            // Eliminar el lottie
            if (viewNoData != null) contentPage.removeView(viewNoData);

            return false;
        }
    }

    private void setAdapterListView(ArrayList<ObjectSettings> arraySettings) {
        // An empty or null list clears the adapter instead of building one. In both cases any
        // no-data view is removed.
        if (!checkIfExistsdata(arraySettings)) {
            mRecyclerView.setAdapter(null);
        } else {
            cardAdapter = new AdapterSettingsLists(this, arraySettings, this);
            mRecyclerView.setAdapter(cardAdapter);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Seleccionar el icono de la action bar
        setItemSelected(3);
    }

    @Override
    public void onBackPressed() {
        // Irse al fragmento inicial
        navigation.setSelectedItemId(R.id.nav_home);
    }

    /**
     * Método para editar las notificaciones y guardar el resultado en la base de datos
     */
    private void editNotifications(ArrayList<ObjectField> objectFieldList) {
        // Clase para gestionar las notificaciones
        PreferenceNotificationsManager preferenceNotificationsManager = new PreferenceNotificationsManager(getApplicationContext());

        // Comprobar que exista el array con el resultado
        if (objectFieldList != null && objectFieldList.size() > 0) {

            // Bucle para recorrer el array recibido
            int i = 0;
            // Starts as true, so a result with only one field still sends the newsletter as
            // accepted.
            boolean isAcceptedNewsLetter = true;
            // Fields are read by position: index 0 is taken as the push-offers checkbox and index
            // 1 as the newsletter checkbox. Any change to the order of the returned list changes
            // which setting each value updates.
            for (ObjectField field : objectFieldList) {
                switch (i) {
                    case 0:
                        // Modificar la opción de notificaciones push en las preferencias
                        preferenceNotificationsManager.addConfigNotification("push_offers", field.isCheckBoxValue());

                        // Suscribir al usuario a las ofertas o terminar la suscripción
                        if (field.isCheckBoxValue()) {
                            // The subscribe and unsubscribe calls use the same topic string and
                            // must stay in step.
                            subscribeToOfferTopic(Consts.getLanguageDevice());
                        } else {
                            unSubscribeToOfferTopic(Consts.getLanguageDevice());
                        }
                        break;
                    case 1:
                        // Guardar si quiere recibir el newsletter
                        isAcceptedNewsLetter = field.isCheckBoxValue();
                        break;
                }
                i++;
            }

            // Actualizar objeto usuario
            ObjectUser userModified = getUserLogged();
            userModified.setActiveNewsLetter(isAcceptedNewsLetter);

            // Mostrar el diálogo de carga
            disableClicks(contentAllPages, null, true, false);

            ApiOauth apiOauth = new ApiOauth();
            // Every server update needs a fresh access token. With an empty token the update is
            // not sent, and the push preference set above stays changed.
            apiOauth.getAccessToken(userLogged, null, new ApiOauth.OnAccessToken() {
                @Override
                public void onAccessTokenDownloaded(String accessToken) {

                    // Ocultar el loader
                    enabledClicks(contentAllPages, true);

                    // Confirmar que el acces token es válido
                    if (isStringNullOrEmpty(accessToken)) {
                        Utils.logE(TAG, "El acces token no es válido");
                        setTextError(contentAllPages, getString(R.string.error_unknown));
                        return;
                    }

                    // Mostrar el diálogo de carga
                    disableClicks(contentAllPages, null, true, false);

                    // Actualizar los datos del usuario en el servidor
                    LoginManager manager = new LoginManager(new LoginManager.OnAccountMangerListener() {
                        @Override
                        public void onUpdatedDataUser(Integer result) {

                            // Ocultar el loader
                            enabledClicks(contentAllPages, true);

                            // Only a result of 1 counts as success. Any other value shows the
                            // generic error and leaves the Realm copy unwritten.
                            if (result == 1) {
                                setTextSuccess(contentAllPages, getString(R.string.notifications_updated_ok), R.color.colorPrimary);

                                // Guardar el resultado en realm
                                realm.beginTransaction();
                                // The local user is written only after the server accepts the
                                // update, and userLogged is then reloaded from it.
                                realm.insertOrUpdate(userModified);
                                realm.commitTransaction();

                                // Volver a cargar la información del usuario
                                userLogged = getUserLogged();
                            } else {
                                setTextError(contentAllPages, getString(R.string.error_unknown));
                            }
                        }
                    });
                    manager.updateDataUser(userModified, accessToken);
                }
            });
        }
    }

    private void editNotificationsUserUnlogged(ArrayList<ObjectField> arrayField) {
        // Clase para gestionar las notificaciones
        PreferenceNotificationsManager preferenceNotificationsManager = new PreferenceNotificationsManager(getApplicationContext());

        // Comprobar que exista el array con el resultado
        if (arrayField != null && arrayField.size() > 0) {
            // Bucle para recorrer el array recibido
            int i = 0;
            for (ObjectField field : arrayField) {
                switch (i) {
                    case 0:
                        // Modificar la opción de notificaciones push en las preferencias
                        preferenceNotificationsManager.addConfigNotification("push_offers", field.isCheckBoxValue());

                        // Suscribir al usuario a las ofertas o terminar la suscripción
                        if (field.isCheckBoxValue()) {
                            subscribeToOfferTopic(Consts.getLanguageDevice());
                        } else {
                            unSubscribeToOfferTopic(Consts.getLanguageDevice());
                        }
                        break;
                }
                i++;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Respuesta de la activity CreateFormActivity
        if (requestCode == REQUEST_EDIT_NOTIFICATIONS) {
            // Comprobar respuesta
            if (resultCode == Activity.RESULT_OK) {
                // Recoger la información recibida
                ArrayList<ObjectField> arrayField = (ArrayList<ObjectField>) data.getSerializableExtra("array_values");

                // Modificar las notificaciones según el tipo de usuario
                if (userLogged != null) {
                    editNotifications(arrayField);
                } else {
                    editNotificationsUserUnlogged(arrayField);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRowClicked(int position) {
        // The position indexes arraySettings, which is the same list given to the adapter.
        // Rebuilding one without the other would make clicks pick the wrong row.
        ObjectSettings objSelected = arraySettings.get(position);
        if (objSelected != null) {
            switch (objSelected.getId()) {
                case 1000: // Legal settings
                    try {
                        // Abrir el navegador en modo lectura y comprobar que sea accesible
                        MyWebView.loadURL(this, true, null, false, "https://app-host.example/paginas-legales/terminos-y-condiciones", false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1001: // Cuenta de usuario
                    startActivity(new Intent(this, MyAccountActivity.class));
                    break;
                case 1002: // Política de privadidad
                    try {
                        // Abrir el navegador en modo lectura y comprobar que sea accesible
                        MyWebView.loadURL(this, true, null, false, "https://app-host.example/paginas-legales/politica-de-privacidad", false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1003: // Abrir preguntas frecuentes
                    startActivity(new Intent(this, FaqActivity.class));
                    break;
                case 1004:
                    // The static field is set before the login screen starts. finish() then
                    // removes this screen from the back stack.
                    LoginActivity.beforeActivity = SettingsActivity.class;
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                    break;
                case 1005:
                    // Abrir la pantalla de crear el formulario
                    editNotifications();
                    break;
            }
        }
    }

    @Override
    public void onRowClickedDisabled(int position) {
    }

    /**
     * Método para configurar las notificaciones del usuario
     */
    private void editNotifications() {
        // Crear intención de ir a la activity CreateFormsActivity
        Intent intent = new Intent(this, CreateFormsActivity.class);

        // Asignar título a la activity
        intent.putExtra("title_activity", getString(R.string.edit_notifications));

        // Crear array con los datos de las notificaciones
        ArrayList<ObjectField> arrayNotifications = generateArrayFieldsNotifications();

        // Pasar la información de las notificaciones
        intent.putExtra("array_fields", arrayNotifications);

        // Abrir activity
        startActivityForResult(intent, REQUEST_EDIT_NOTIFICATIONS);
    }

    /**
     * Método para generar un array de campo con los datos de las notificaciones disponibles
     */
    private ArrayList<ObjectField> generateArrayFieldsNotifications() {
        // Clase para gestionar las notificaciones
        PreferenceNotificationsManager preferenceNotificationsManager = new PreferenceNotificationsManager(getApplicationContext());

        // Estructura del formulario
        ArrayList<ObjectField> arrayNotifications = new ArrayList<>();

        // Rellenar el array con los campos de las notificaciones
        ObjectField objectField1 = new ObjectField(getString(R.string.notifications_push), "", TypeField.SUB_TITLE, false, true);
        ObjectField objectField2 = new ObjectField(getString(R.string.push_offers), "", TypeField.CHECK_BOX, false, true);
        // Pre-checked from the same "push_offers" key that both edit methods write, so the form
        // shows the stored value.
        objectField2.setCheckBoxValue(preferenceNotificationsManager.isActiveNotificationByKey("push_offers"));
        arrayNotifications.add(objectField1);
        arrayNotifications.add(objectField2);

        // Exlcuir la subscripción al newsletter si no hay usuario logeado
        if (userLogged != null) {
            ObjectField objectField3 = new ObjectField(getString(R.string.email_newsletter), "", TypeField.SUB_TITLE, false, true);
            ObjectField objectField4 = new ObjectField(getString(R.string.want_recibe_newsletter), "", TypeField.CHECK_BOX, false, true);
            objectField4.setCheckBoxValue(userLogged.isActiveNewsLetter());
            arrayNotifications.add(objectField3);
            arrayNotifications.add(objectField4);
        }

        return arrayNotifications;
    }
}
