package com.dalrirex.lib.alertmessages.objects;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A message of the alert-message server, stored in its own Realm. The id is also the key under
 * which the time OK was pressed is kept.
 */
public class ObjectAlertMessage extends RealmObject {

    @PrimaryKey
    private String id;
    private String title;
    private String shorDescription;

    public ObjectAlertMessage() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShorDescription() {
        return shorDescription;
    }

    public void setShorDescription(String shorDescription) {
        this.shorDescription = shorDescription;
    }
}
