package com.dalrirex.trotamundos.objects;

import com.dalrirex.trotamundos.util.Consts;

import java.io.Serializable;

/**
 * An image of an offer, a housing or a raffle: the file name on the server and its caption.
 */
public class ObjectImage implements Serializable {

    private String idImage;
    private String image;
    private String description;

    public ObjectImage() {
    }

    public String getIdImage() {
        return idImage;
    }

    public void setIdImage(String idImage) {
        this.idImage = idImage;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The full-size image: the image itself when it is already a URL, else its file on the server.
     */
    public String getURLImage() {
        if (image != null && image.startsWith("http")) {
            return image;
        }
        return Consts.serverUrl(String.format("https://travelapp.example/public/images/%s", image));
    }
}
