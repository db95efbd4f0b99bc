/*
 * Holds one message as plain strings, filled through the setters after the no-argument
 * constructor. Being Serializable lets a whole message travel as one value.
 */
package com.dalrirex.trotamundos.objects;

import java.io.Serializable;

/**
 * A push message about an offer; its id is the offer's id.
 */
public class ObjectMessage implements Serializable {

    private String id;
    private String title;
    private String description;
    /**
     * Kept exactly as given: this class neither parses nor checks the date's format.
     */
    private String date;

    public ObjectMessage() {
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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
