/*
 * Stores one downloaded alert message in a dedicated Realm database and shows it as an orange
 * Snackbar on request. downloadAndSaveAlertMessages clears the store, asks AlertMessageManager to
 * fetch a message in the background, and saves it when it arrives. showAlertMessageIfExists later
 * reads the first stored message and shows it unless the user acknowledged it less than two hours
 * ago. Acknowledgement times are kept in preferences, keyed by message id. Each show closes the
 * Realm, so each method reopens it before use.
 */
package com.dalrirex.lib.alertmessages;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.dalrirex.lib.alertmessages.objects.ObjectAlertMessage;
import com.dalrirex.lib.alertmessages.realm.modules.AlertMessageModule;
import com.dalrirex.lib.alertmessages.utils.PreferenceMessagesManager;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import org.joda.time.DateTime;
import org.joda.time.Hours;
import org.joda.time.Period;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class AlertMessage {

	private final String TAG = this.getClass().getSimpleName();

	private Context context;
	private String urlServerRoot, accessToken, langCode;
	private AlertMessageManager manager;
	/**
	 * Opened in the constructor and reopened from realmAlertMessageConfig whenever a method finds
	 * it closed.
	 */
	private Realm realmAlertMessage;
	private final RealmConfiguration realmAlertMessageConfig;
	private PreferenceMessagesManager preferenceManager;

	/**
	 * Used both to write and to parse acknowledgement times; values stored under one pattern would
	 * no longer parse if it changed.
	 */
	DateTimeFormatter dateFormat;

	public AlertMessage(Context context, String urlServerRoot, String accessToken, String langCode) {
		this.context = context;

		this.urlServerRoot = urlServerRoot;
		this.accessToken = accessToken;
		this.langCode = langCode;

		manager = new AlertMessageManager(context, urlServerRoot, accessToken, langCode);

		preferenceManager = new PreferenceMessagesManager(context);
		dateFormat = DateTimeFormat.forPattern("dd-MM-yyyy HH:mm:ss");

		realmAlertMessageConfig = new RealmConfiguration.Builder()
				.name("trotamundos.alertmessage.realm")
				.modules(new AlertMessageModule())
				.build();
		realmAlertMessage = Realm.getInstance(realmAlertMessageConfig);
	}


	/**
	 * True for null, blank text, "null" after trimming, or exactly "false"; used on preference
	 * values and constructor arguments.
	 */
	private boolean isStringNullOrEmpty(String cadena) {
		return (cadena == null || "".equals(cadena.trim()) || " ".equals(cadena.trim()) || "null".equals(cadena.trim()) || cadena.equals(false) || cadena.equals("false"));
	}

	public void showAlertMessageIfExists(final ViewGroup parentView, final Activity activity) {
		// The Realm is closed at the end of every show, so a later call on this instance opens it again.
		if (realmAlertMessage.isClosed()) realmAlertMessage = Realm.getInstance(realmAlertMessageConfig);
		// No message is shown on an activity whose class is named SplashScreenActivity, ignoring
		// case.
		if (activity.getClass().getSimpleName().equalsIgnoreCase("SplashScreenActivity")) {
			realmAlertMessage.close();
			return;
		}

		if (realmAlertMessage.where(ObjectAlertMessage.class).findFirst() == null) {
			realmAlertMessage.close();
			return;
		}

		// copyFromRealm gives a detached copy, so the message stays readable in the click listener
		// after the Realm is closed below.
		final ObjectAlertMessage finalMessageToShow = realmAlertMessage.copyFromRealm(realmAlertMessage.where(ObjectAlertMessage.class).findFirst());

		String hourSave = preferenceManager.getConfigByKeyString(finalMessageToShow.getId());
		if(!isStringNullOrEmpty(hourSave)) {
			DateTime dateStored = dateFormat.parseDateTime(hourSave);
			Period per = new Period(dateStored, new DateTime());
			// Counts whole hours only: stored at 10:00 and checked at 11:59 gives 1, so the
			// message stays hidden; at 12:00 it gives 2 and the message is shown again.
			int hoursPassed = Hours.hoursBetween(dateStored, new DateTime()).getHours();
			Log.e(TAG, "Horas a camporar: " +  dateStored + " Ahora: " + new DateTime());
			Log.e(TAG, "Horas pasadas: " +  hoursPassed);
			if(hoursPassed<2){
				realmAlertMessage.close();
				return;
			}
		}
		// LENGTH_INDEFINITE keeps the Snackbar up until the action is tapped or it is dismissed
		// some other way.
		final Snackbar snackbar = Snackbar.make(parentView, finalMessageToShow.getShorDescription(), Snackbar.LENGTH_INDEFINITE);
		snackbar.setActionTextColor(ContextCompat.getColor(context, R.color.white));
		snackbar.setAction(context.getString(R.string.okay), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.e(TAG, "Hora a almacenar: " + dateFormat.print(new DateTime()));
				// Storing the tap time under the message id starts the two-hour quiet period
				// checked above.
				preferenceManager.addConfig(finalMessageToShow.getId(), dateFormat.print(new DateTime()));
			}
		});

		// Changing backgroundcolor of the Snackbar style
		View sbView = snackbar.getView();
		sbView.setBackgroundColor(ContextCompat.getColor(context, R.color.material_orange_900));
		TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
		textView.setTextSize(13);

		snackbar.show();

		// Closing here is why later calls must reopen the Realm first.
		realmAlertMessage.close();
	}

	public void downloadAndSaveAlertMessages(final OnDownloadedAndSaveAlertMessagesListener listener) {
		if (realmAlertMessage.isClosed()) realmAlertMessage = Realm.getInstance(realmAlertMessageConfig);
		// The old message is deleted before the arguments are checked, so the store is empty even
		// when the exception below is thrown.
		realmAlertMessage.beginTransaction();
		realmAlertMessage.where(ObjectAlertMessage.class).findAll().deleteAllFromRealm();
		realmAlertMessage.commitTransaction();

		if (isStringNullOrEmpty(urlServerRoot) || isStringNullOrEmpty(accessToken) || isStringNullOrEmpty(langCode)) {
			throw new RuntimeException("URL server, accesstoken and langCode can't be null");
		}

		manager.getAlertMessages(new AlertMessageManager.OnAlertMessageDownloadedListener() {
			@Override
			public void onAlertMessageDownloaded(ObjectAlertMessage alertMessage) {
				// A null message means the download or parse failed; nothing is saved, but the
				// listener is still called.
				if (alertMessage != null) {
					// The callback runs later, possibly after a show has closed the Realm, hence
					// the reopen.
					if (realmAlertMessage.isClosed()) realmAlertMessage = Realm.getInstance(realmAlertMessageConfig);
					realmAlertMessage.beginTransaction();
					realmAlertMessage.insertOrUpdate(alertMessage);
					realmAlertMessage.commitTransaction();
				}

				if (listener != null) {
					listener.onDownloadedAndSavedAlertMensagges();
				}
			}
		});
	}



	/**
	 * Notified after each download attempt, whether or not a message was saved.
	 */
	public interface OnDownloadedAndSaveAlertMessagesListener {
		public void onDownloadedAndSavedAlertMensagges();
	}

}
