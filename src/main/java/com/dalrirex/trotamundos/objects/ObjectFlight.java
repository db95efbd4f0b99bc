/*
 * Serializable flight record with origin and destination ids, names, cities, airport codes and geo
 * strings, plus a URL and a price, reached only through plain getters and setters. Being
 * Serializable, it can be written whole with Java serialization, for example as part of an
 * ObjectOffer's flight list.
 */
package com.dalrirex.trotamundos.objects;

import java.io.Serializable;

public class ObjectFlight implements Serializable{

    /**
     * Every string starts as null and the setters store whatever they are given without checks, so
     * readers must handle null for any field never set.
     */
    private String id, idOrigin, originGeo, nameOrigin, cityOrigin, codeAirportOrigin, idDestination, destinationGeo, nameDestination, cityDestintaion, codeAirportDestintaion;
    private String url;
    /**
     * As a primitive double, price reads 0.0 when never set, so a flight with no price cannot be
     * told apart from a free one.
     */
    private double price;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdOrigin() {
        return idOrigin;
    }

    public void setIdOrigin(String idOrigin) {
        this.idOrigin = idOrigin;
    }

    public String getOriginGeo() {
        return originGeo;
    }

    public void setOriginGeo(String originGeo) {
        this.originGeo = originGeo;
    }

    public String getNameOrigin() {
        return nameOrigin;
    }

    public void setNameOrigin(String nameOrigin) {
        this.nameOrigin = nameOrigin;
    }

    public String getCityOrigin() {
        return cityOrigin;
    }

    public void setCityOrigin(String cityOrigin) {
        this.cityOrigin = cityOrigin;
    }

    public String getCodeAirportOrigin() {
        return codeAirportOrigin;
    }

    public void setCodeAirportOrigin(String codeAirportOrigin) {
        this.codeAirportOrigin = codeAirportOrigin;
    }

    public String getIdDestination() {
        return idDestination;
    }

    public void setIdDestination(String idDestination) {
        this.idDestination = idDestination;
    }

    public String getDestinationGeo() {
        return destinationGeo;
    }

    public void setDestinationGeo(String destinationGeo) {
        this.destinationGeo = destinationGeo;
    }

    public String getNameDestination() {
        return nameDestination;
    }

    public void setNameDestination(String nameDestination) {
        this.nameDestination = nameDestination;
    }

    /**
     * The accessor names repeat the field spelling, so renaming either one changes the property
     * name that callers and reflection-based tools see.
     */
    public String getCityDestintaion() {
        return cityDestintaion;
    }

    public void setCityDestintaion(String cityDestintaion) {
        this.cityDestintaion = cityDestintaion;
    }

    public String getCodeAirportDestintaion() {
        return codeAirportDestintaion;
    }

    public void setCodeAirportDestintaion(String codeAirportDestintaion) {
        this.codeAirportDestintaion = codeAirportDestintaion;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
