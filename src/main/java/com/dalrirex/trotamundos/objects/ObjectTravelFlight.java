/*
 * Holds a flight booking as plain strings, filled through the setters after the no-argument
 * constructor; the id and parent travel id come from ObjectItemsTravel. No field is parsed or
 * checked here. The departure date has no year, so comparing or sorting flights across years needs
 * the year from somewhere else, such as the parent travel's dates.
 */
package com.dalrirex.trotamundos.objects;

/**
 * A flight booking, read from a boarding pass. The departure date is "MM-dd".
 */
public class ObjectTravelFlight extends ObjectItemsTravel {

    private String passengerName;
    private String numFlight;
    private String origin;
    private String destination;
    /**
     * "MM-dd" only, for example "03-15"; as text, these sort correctly within one year.
     */
    private String departureDate;
    private String numConfirmReservation;
    private String seatNumber;
    /**
     * The scanned text is stored as given next to the separate fields; this class does not derive
     * those fields from it.
     */
    private String textScanned;

    public ObjectTravelFlight() {
    }

    public String getPassengerName() {
        return passengerName;
    }

    public void setPassengerName(String passengerName) {
        this.passengerName = passengerName;
    }

    public String getNumFlight() {
        return numFlight;
    }

    public void setNumFlight(String numFlight) {
        this.numFlight = numFlight;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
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

    public String getSeatNumber() {
        return seatNumber;
    }

    public void setSeatNumber(String seatNumber) {
        this.seatNumber = seatNumber;
    }

    public String getTextScanned() {
        return textScanned;
    }

    public void setTextScanned(String textScanned) {
        this.textScanned = textScanned;
    }
}
