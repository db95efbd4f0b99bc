/*
 * Holds an excursion offered with an offer, with its text, image, destination and a link. Being
 * Serializable, it can be passed whole in an Intent extra or a Bundle.
 */
package com.dalrirex.trotamundos.objects;

import java.io.Serializable;

/**
 * An excursion offered with an offer. The price stays negative (not shown) until one is set.
 */
public class ObjectExcursion implements Serializable {

    private String id;
    private String title;
    private String description;
    private String image;
    private String destination;
    private String destinationGeo;
    private String redirectUrl;
    /**
     * -1 marks an excursion with no price yet; a price of 0 set through setPrice counts as a real
     * price.
     */
    private double price = -1;

    public ObjectExcursion() {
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getDestinationGeo() {
        return destinationGeo;
    }

    public void setDestinationGeo(String destinationGeo) {
        this.destinationGeo = destinationGeo;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
