/*
 * Holds a hotel booking and adds two display helpers that join its address fields into readable
 * lines. The id and the parent travel id come from ObjectItemsTravel. The helpers read the fields
 * through the getters on each call, so they always reflect the latest setter calls. Their logic
 * matches ObjectTravelCar's, so a change in one should be made in both.
 */
package com.dalrirex.trotamundos.objects;

import com.dalrirex.trotamundos.util.Utils;

/**
 * A hotel booking. Entry and departure dates are "yyyy-MM-dd".
 */
public class ObjectTravelHotel extends ObjectItemsTravel {

    private String hotelName;
    private String street;
    private String streetNum;
    private String streetOtherData;
    private String zipCode;
    private String city;
    /**
     * Kept as free text; no phone format is enforced.
     */
    private String phoneNumber;
    /**
     * Entry and departure are date-only, with no time of day, unlike the car and train bookings.
     */
    private String entryDate;
    private String departureDate;
    private String numConfirmReservation;

    public ObjectTravelHotel() {
    }

    public String getHotelName() {
        return hotelName;
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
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

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEntryDate() {
        return entryDate;
    }

    public void setEntryDate(String entryDate) {
        this.entryDate = entryDate;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public void setDepartureDate(String departureDate) {
        this.departureDate = departureDate;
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
        // separator goes with it. Street "Main", number "1" and other data "Floor 2" give "Main 1
        // - Floor 2". Only other data "Floor 2" gives " - Floor 2", with the separator first. No
        // parts at all gives "".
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
        // The city comes first and the zip code goes in parentheses after a space. City "Madrid"
        // with zip "28001" gives "Madrid (28001)". A city alone gives just the city, and neither
        // part gives "".
        String totalName = "";
        if (!Utils.isStringNullOrEmpty(getCity())) totalName += getCity();
        if (!Utils.isStringNullOrEmpty(getZipCode())) totalName += " (" + getZipCode() + ")";
        return totalName;
    }
}
