/*
 * Holds one travel of a user as plain strings, set through the setters after the no-argument
 * constructor, with no validation. The bookings of this travel are separate ObjectItemsTravel
 * objects whose idFather carries this object's id.
 */
package com.dalrirex.trotamundos.objects;

import java.io.Serializable;

/**
 * A travel of the user: its destination, picture and dates ("yyyy-MM-dd").
 */
public class ObjectTravel implements Serializable {

    private String id;
    /**
     * The owning user's id, kept as text.
     */
    private String idUser;
    private String destination;
    /**
     * Stored as given; this class builds no URL from it.
     */
    private String image;
    /**
     * As "yyyy-MM-dd" text, the two dates compare correctly as strings, since a fixed-width,
     * year-first form sorts in date order.
     */
    private String dateInit;
    private String dateFinish;

    public ObjectTravel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdUser() {
        return idUser;
    }

    public void setIdUser(String idUser) {
        this.idUser = idUser;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDateInit() {
        return dateInit;
    }

    public void setDateInit(String dateInit) {
        this.dateInit = dateInit;
    }

    public String getDateFinish() {
        return dateFinish;
    }

    public void setDateFinish(String dateFinish) {
        this.dateFinish = dateFinish;
    }
}
