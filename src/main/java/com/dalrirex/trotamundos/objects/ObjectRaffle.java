/*
 * Holds one raffle as plain strings, filled field by field through the setters after the
 * no-argument constructor. Nothing here validates, parses or links the values, and being
 * Serializable lets a raffle be passed as a single value.
 */
package com.dalrirex.trotamundos.objects;

import java.io.Serializable;

/**
 * A raffle with its dates and the path of its terms and conditions.
 */
public class ObjectRaffle implements Serializable {

    private String id;
    private String title;
    /**
     * Stored as given; unlike ObjectImage.getURLImage, no full URL is built from it here.
     */
    private String image;
    /**
     * Both dates stay text, so any ordering or expiry check has to parse them elsewhere.
     */
    private String datePublish;
    private String dateExpire;
    /**
     * Holds only the path, with no server root added by this class.
     */
    private String urlTermsAndConditions;

    public ObjectRaffle() {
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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDatePublish() {
        return datePublish;
    }

    public void setDatePublish(String datePublish) {
        this.datePublish = datePublish;
    }

    public String getDateExpire() {
        return dateExpire;
    }

    public void setDateExpire(String dateExpire) {
        this.dateExpire = dateExpire;
    }

    public String getUrlTermsAndConditions() {
        return urlTermsAndConditions;
    }

    public void setUrlTermsAndConditions(String urlTermsAndConditions) {
        this.urlTermsAndConditions = urlTermsAndConditions;
    }
}
