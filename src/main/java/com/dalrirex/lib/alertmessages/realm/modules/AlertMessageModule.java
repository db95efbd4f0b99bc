package com.dalrirex.lib.alertmessages.realm.modules;

import com.dalrirex.lib.alertmessages.objects.ObjectAlertMessage;

import io.realm.annotations.RealmModule;

/**
 * The classes of the alert messages' own Realm file.
 */
@RealmModule(classes = {ObjectAlertMessage.class})
public class AlertMessageModule {
}
