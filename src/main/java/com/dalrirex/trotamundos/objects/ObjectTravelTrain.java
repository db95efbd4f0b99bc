/*
 * Holds a train booking as plain strings, filled through the setters after the no-argument
 * constructor; the id and parent travel id come from ObjectItemsTravel. No field is parsed or
 * checked, so the order of departure and arrival is not enforced here.
 */
package com.dalrirex.trotamundos.objects;

/**
 * A train booking. Departure and arrival are "yyyy-MM-dd HH:mm:ss".
 */
public class ObjectTravelTrain extends ObjectItemsTravel {

    private String origin;
    private String destination;
    /**
     * Carriage and seat stay text, so values such as "3A" keep their letters.
     */
    private String carriage;
    private String seat;
    /**
     * Both times carry date and time of day, and in this fixed form they compare correctly as
     * strings.
     */
    private String departureDate;
    private String arrivalDate;
    private String numConfirmReservation;

    public ObjectTravelTrain() {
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

    public String getCarriage() {
        return carriage;
    }

    public void setCarriage(String carriage) {
        this.carriage = carriage;
    }

    public String getSeat() {
        return seat;
    }

    public void setSeat(String seat) {
        this.seat = seat;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public void setDepartureDate(String departureDate) {
        this.departureDate = departureDate;
    }

    public String getArrivalDate() {
        return arrivalDate;
    }

    public void setArrivalDate(String arrivalDate) {
        this.arrivalDate = arrivalDate;
    }

    public String getNumConfirmReservation() {
        return numConfirmReservation;
    }

    public void setNumConfirmReservation(String numConfirmReservation) {
        this.numConfirmReservation = numConfirmReservation;
    }
}
