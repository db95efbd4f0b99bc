package com.dalrirex.trotamundos.objects;

import java.io.Serializable;

/**
 * The common type of the bookings of a travel (flights, hotels, trains and cars); idFather is the travel's id.
 */
public class ObjectItemsTravel implements Serializable {

    private String id;
    private String idFather;

    public ObjectItemsTravel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdFather() {
        return idFather;
    }

    public void setIdFather(String idFather) {
        this.idFather = idFather;
    }
}
