/*
 * Shows the splash layout and collects an offer id and a raffle id from a view link or an extra.
 * It then resets the push topic subscriptions and starts an app status check. When the status
 * arrives with a logged-in user, it fetches the Firebase instance id token, trades it for an
 * access token and saves the user's profile in Realm. Every path ends in nextActivity, which loads
 * the current config and then opens MainActivity with the collected ids.
 */
package com.dalrirex.trotamundos;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.dalrirex.checkstatusapp.CheckStatusApp;
import com.dalrirex.checkstatusapp.OnStatusDownloadedListener;
import com.dalrirex.checkstatusapp.StatusApp;
import com.dalrirex.trotamundos.apiOauth.ApiOauth;
import com.dalrirex.trotamundos.configApp.ConfigManager;
import com.dalrirex.trotamundos.interfaces.OnObjectsDownloadedListener;
import com.dalrirex.trotamundos.notifications.PreferenceNotificationsManager;
import com.dalrirex.trotamundos.objects.ObjectUser;
import com.dalrirex.trotamundos.stats.TypeStats;
import com.dalrirex.trotamundos.util.Consts;
import com.dalrirex.trotamundos.util.Utils;

import java.util.ArrayList;

public class SplashScreenActivity extends ParentActivity {

    private final String TAG = getClass().getSimpleName();
    private final long SPLASH_SCREEN_DELAY = 300;
    /**
     * Both ids start empty and are only replaced by non-empty values, so MainActivity gets an
     * empty string when there is no link.
     */
    private String idOfferFromWeb = "";
    private String idRaffleFromWeb = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View bodyView = inflater.inflate(R.layout.activity_splash_screen, null, false);
        contentAllPages.addView(bodyView, 0);

        PreferenceNotificationsManager prefNotificationsManager = new PreferenceNotificationsManager(getApplicationContext());

        /*************************************************
         * PARA ABRIR LOS WEBLINKS DE OFERTAS Y RIFAS
         *************************************************/
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Uri uri = getIntent().getData();
            Utils.logE(TAG, "URI Recibida: "+uri);
            // The link's "id" query parameter is the offer and "raffle" is the raffle; for example
            // "?id=12&raffle=3" stores "12" and "3". A missing or empty parameter keeps the
            // default.
            String idOffer = uri.getQueryParameter("id");

            Utils.logE(TAG, "ID Recibido: "+idOffer);
            if (!Utils.isStringNullOrEmpty(idOffer)) {
                idOfferFromWeb = idOffer;
            }
            String idRaffle = uri.getQueryParameter("raffle");
            Utils.logE(TAG, "Es raffle: "+idRaffle);
            if (!Utils.isStringNullOrEmpty(idRaffle)) {
                idRaffleFromWeb = idRaffle;
            }
        }

        // This check runs after the link parsing, so an offer id passed as an extra from inside
        // the app replaces one taken from a link.
        if (getIntent().getStringExtra(Consts.ID_OFFER_TO_OPEN) != null) {
            idOfferFromWeb = getIntent().getStringExtra(Consts.ID_OFFER_TO_OPEN);
        }

        // Every known language topic and the global topic are dropped first, so after the
        // re-subscriptions below only the device's current language topic is left.
        ArrayList<String> arrayAllLanguages = new ArrayList<>();
        arrayAllLanguages.add("es");
        arrayAllLanguages.add("en");
        unSubscribeToAllLanguagesTopic(arrayAllLanguages);
        unsubscribeToGlobalTopic();
        String language = Consts.getLanguageDevice();
        subscribeToLanguageTopic(language);
        // The offer topic is always dropped and only added back when the "push_offers" preference
        // is on, so switching that preference off takes effect on the next launch.
        unSubscribeToOfferTopic(language);
        if (prefNotificationsManager.isActiveNotificationByKey("push_offers")) {
            subscribeToOfferTopic(language);
        }
        subscribeToGlobalTopic();
        CheckStatusApp  checkStatusApp = new CheckStatusApp(this, this, getSupportFragmentManager(), "24", 7);
        // The listener has to be set before getStatusApp on the last line of onCreate starts the
        // check; all the code after the status check runs inside this callback.
        checkStatusApp.setOnStatusDownloadedListener(new OnStatusDownloadedListener() {
            @Override
            public void onStatusDownloaded(StatusApp objectsDownloaded) {
                // With no logged-in user, the token exchange and the profile download are skipped.
                if (userLogged == null) {
                    nextActivity();
                    return;
                }
                FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {

                        // Without an instance id the token exchange and the config go on without it.
                        String token = task.isSuccessful() ? task.getResult().getToken() : null;
                        ApiOauth apiOauth = new ApiOauth();
                        apiOauth.getAccessToken(userLogged, token, new ApiOauth.OnAccessToken() {
                            @Override
                            public void onAccessTokenDownloaded(String accessToken) {
                               // Clicks are turned back on whether or not a token came back.
                               enabledClicks(contentAllPages, true);
                               Utils.logE(TAG, "Access token recibido: "+(accessToken != null));
                                if (accessToken == null) {
                                    Utils.logE(TAG, "******************************************Error Access Token:  "+accessToken);
                                    nextActivity();
                                    return;
                                }
                                // The access token is stored in the shared constant and the
                                // download manager is rebuilt before the profile request is made.
                                Consts.ACCESS_TOKEN_USER = accessToken;
                                reloadDownloadManager();
                                downloadManager.getDataMeUser(userLogged, accessToken, new OnObjectsDownloadedListener() {
                                    @Override
                                    public void onObjectsDownloaded(Object objects, int typeConnection) {
                                        // A missing profile is not saved, but the app still moves
                                        // on to the next screen.
                                        if (objects != null) {
                                            ObjectUser objectUser = (ObjectUser) objects;
                                            realm.beginTransaction();
                                            realm.insertOrUpdate(objectUser);
                                            realm.commitTransaction();
                                        }
                                        nextActivity();
                                    }
                                });
                            }
                        });
                    }
                });



            }
        });
        checkStatusApp.getStatusApp();
    }

    /**
     * Records an access stat, then asks for the instance id again because it is also needed on the
     * path with no user. Whatever the config callback returns, MainActivity is started with both
     * ids, and the splash is finished so Back does not return to it.
     */
    private void nextActivity() {
        stats.addNewStat(TypeStats.ACCESS);
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {


                String token = task.isSuccessful() ? task.getResult().getToken() : null;
                new ConfigManager(SplashScreenActivity.this).getCurrentConfig(userLogged, token, new OnObjectsDownloadedListener() {
                    @Override
                    public void onObjectsDownloaded(Object objects, int typeConnection) {
                        Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                        intent.putExtra(Consts.ID_OFFER_TO_OPEN, idOfferFromWeb);
                        intent.putExtra(Consts.ID_RAFFLE_TO_OPEN, idRaffleFromWeb);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        });
    }


}
