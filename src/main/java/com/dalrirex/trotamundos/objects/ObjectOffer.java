/*
 * Serializable data holder for one offer: text fields, boolean flags, and four lists of images,
 * housing images, flights and excursions. The lists start empty and grow through the add methods,
 * while the list setters swap in a whole new list. The getters hand back the live list objects, so
 * changes a caller makes through them change the offer itself.
 */
package com.dalrirex.trotamundos.objects;

import java.io.Serializable;
import java.util.ArrayList;

public class ObjectOffer implements Serializable{
    /**
     * All of these strings start as null until set; nothing here checks formats, so the date
     * fields hold whatever text the caller provides.
     */
    private String id, title, mainImage, housingDescription, additionalDescription, rentalCarDescription, redirectUrl, redirectUrlCar, redirectUrlAditional, destinationCountry, destinationCity, destinationGeo, datePublish, dateExpire, descritpion, flightDescription, urlWeb;
    /**
     * The flags default to false, so a fresh offer is inactive, not highlighted, not a package,
     * not a favourite and hides the rental-car button until a setter changes that.
     */
    private boolean activate, highlight, ispackage, favorite, oldOffer, showButtonRentalCar;
    /**
     * The lists are created at construction so the add methods work straight away; ArrayList is
     * itself Serializable, so the lists are written along with the offer.
     */
    private ArrayList<ObjectImage> images = new ArrayList<>();
    private ArrayList<ObjectImage> imagesHousing = new ArrayList<>();
    private ArrayList<ObjectFlight> flights = new ArrayList<>();
    private ArrayList<ObjectExcursion> excursions = new ArrayList<>();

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

    public String getMainImage() {
        return mainImage;
    }

    public void setMainImage(String mainImage) {
        this.mainImage = mainImage;
    }

    /**
     * Accessor names follow the field spelling, so callers must use getDescritpion and
     * setDescritpion exactly.
     */
    public String getDescritpion() {
        return descritpion;
    }

    public void setDescritpion(String descritpion) {
        this.descritpion = descritpion;
    }

    public String getHousingDescription() {
        return housingDescription;
    }

    public void setHousingDescription(String housingDescription) {
        this.housingDescription = housingDescription;
    }

    public String getFlightDescription() {
        return flightDescription;
    }

    public void setFlightDescription(String flightDescription) {
        this.flightDescription = flightDescription;
    }

    public String getRentalCarDescription() {
        return rentalCarDescription;
    }

    public void setRentalCarDescription(String rentalCarDescription) {
        this.rentalCarDescription = rentalCarDescription;
    }

    public String getAdditionalDescription() {
        return additionalDescription;
    }

    public void setAdditionalDescription(String additionalDescription) {
        this.additionalDescription = additionalDescription;
    }

    public String getDestinationCountry() {
        return destinationCountry;
    }

    public void setDestinationCountry(String destinationCountry) {
        this.destinationCountry = destinationCountry;
    }

    public String getDestinationCity() {
        return destinationCity;
    }

    public void setDestinationCity(String destinationCity) {
        this.destinationCity = destinationCity;
    }

    public String getDestinationGeo() {
        return destinationGeo;
    }

    public void setDestinationGeo(String destinationGeo) {
        this.destinationGeo = destinationGeo;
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

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getRedirectUrlCar() {
        return redirectUrlCar;
    }

    public void setRedirectUrlCar(String redirectUrlCar) {
        this.redirectUrlCar = redirectUrlCar;
    }

    public String getRedirectUrlAditional() {
        return redirectUrlAditional;
    }

    public void setRedirectUrlAditional(String redirectUrlAditional) {
        this.redirectUrlAditional = redirectUrlAditional;
    }

    public boolean isActivate() {
        return activate;
    }

    public void setActivate(boolean activate) {
        this.activate = activate;
    }

    public boolean isHighlight() {
        return highlight;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or clearing the result alters this
     * offer.
     */
    public ArrayList<ObjectImage> getImages() {
        return images;
    }

    /**
     * Replaces the list reference; later addImageToArray calls append to the caller's list, and
     * passing null makes those calls throw NullPointerException.
     */
    public void setImages(ArrayList<ObjectImage> images) {
        this.images = images;
    }

    public ArrayList<ObjectFlight> getFlights() {
        return flights;
    }

    public void setFlights(ArrayList<ObjectFlight> flights) {
        this.flights = flights;
    }

    /**
     * Appends to whichever list images currently refers to, either the initial empty one or one
     * installed by setImages.
     */
    public void addImageToArray(ObjectImage objectImage){
        this.images.add(objectImage);
    }

    public void addFlightToArray(ObjectFlight objectFlight){
        this.flights.add(objectFlight);
    }

    public ArrayList<ObjectExcursion> getExcursions() {
        return excursions;
    }

    public void setExcursions(ArrayList<ObjectExcursion> excursions) {
        this.excursions = excursions;
    }

    public void addExcursionToArray(ObjectExcursion excursion){
        this.excursions.add(excursion);
    }

    /**
     * Housing images live in their own list, separate from the general images list.
     */
    public void addImageHousingToArray(ObjectImage image){
        this.imagesHousing.add(image);
    }

    public ArrayList<ObjectImage> getImagesHousing() {
        return imagesHousing;
    }

    public void setImagesHousing(ArrayList<ObjectImage> imagesHousing) {
        this.imagesHousing = imagesHousing;
    }

    /**
     * The getter is named isPackage while the setter is setIspackage, so tools that pair accessors
     * by name see them as two different properties.
     */
    public boolean isPackage() {
        return ispackage;
    }

    public void setIspackage(boolean ispackage) {
        this.ispackage = ispackage;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getUrlWeb() {
        return urlWeb;
    }

    public void setUrlWeb(String urlWeb) {
        this.urlWeb = urlWeb;
    }

    /**
     * Defaults to false and changes only through setOldOffer.
     */
    public boolean isOldOffer() {
        return oldOffer;
    }

    public void setOldOffer(boolean oldOffer) {
        this.oldOffer = oldOffer;
    }

    public boolean isShowButtonRentalCar() {
        return showButtonRentalCar;
    }

    public void setShowButtonRentalCar(boolean showButtonRentalCar) {
        this.showButtonRentalCar = showButtonRentalCar;
    }
}
