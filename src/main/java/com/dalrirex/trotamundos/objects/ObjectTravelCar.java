/*
 * Holds a rental car booking and adds two display helpers that join its address fields into
 * readable lines. The id and the parent travel id come from ObjectItemsTravel. The helpers read
 * the fields through the getters each time they are called, so they always reflect the latest
 * setter calls. Their logic matches ObjectTravelHotel's, so a change in one should be made in
 * both.
 */
package com.dalrirex.trotamundos.objects;

import com.dalrirex.trotamundos.util.Utils;

/**
 * A rental car booking. Pick-up and drop-off are "yyyy-MM-dd HH:mm:ss".
 */
public class ObjectTravelCar extends ObjectItemsTravel {

    private String business;
    private String street;
    private String streetNum;
    private String streetOtherData;
    private String zipCode;
    private String city;
    /**
     * Pick-up and drop-off include a time of day, unlike the date-only fields of
     * ObjectTravelHotel.
     */
    private String pickUpDate;
    private String dropOffDate;
    private String numConfirmReservation;

    public ObjectTravelCar() {
    }

    public String getBusiness() {
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public void setStreetNum(String streetNum) {
        this.streetNum = streetNum;
    }

    public String getStreetOtherData() {
        return streetOtherData;
    }

    public void setStreetOtherData(String streetOtherData) {
        this.streetOtherData = streetOtherData;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPickUpDate() {
        return pickUpDate;
    }

    public void setPickUpDate(String pickUpDate) {
        this.pickUpDate = pickUpDate;
    }

    public String getDropOffDate() {
        return dropOffDate;
    }

    public void setDropOffDate(String dropOffDate) {
        this.dropOffDate = dropOffDate;
    }

    public String getNumConfirmReservation() {
        return numConfirmReservation;
    }

    public void setNumConfirmReservation(String numConfirmReservation) {
        this.numConfirmReservation = numConfirmReservation;
    }

    /**
     * Street, number and additional data, as "Street 1 - Floor 2".
     */
    public String getAddressCompletly() {
        // Each part is appended only when Utils.isStringNullOrEmpty rejects it as blank, and its
        // separator goes with it. Street "Main" with number "1" and no other data gives "Main 1".
        // Only the number "1" gives " 1", with a leading space. No parts at all gives "".
        String totalName = "";
        if (!Utils.isStringNullOrEmpty(getStreet())) totalName += getStreet();
        if (!Utils.isStringNullOrEmpty(getStreetNum())) totalName += " " + getStreetNum();
        if (!Utils.isStringNullOrEmpty(getStreetOtherData())) totalName += " - " + getStreetOtherData();
        return totalName;
    }

    /**
     * City "C" with zip code "123" gives "C (123)".
     */
    public String getZipCodeAndLocality() {
        // The city comes first and the zip code goes in parentheses after a space. With no city
        // and zip "123", the result is " (123)". With neither, it is "".
        String totalName = "";
        if (!Utils.isStringNullOrEmpty(getCity())) totalName += getCity();
        if (!Utils.isStringNullOrEmpty(getZipCode())) totalName += " (" + getZipCode() + ")";
        return totalName;
    }
}
