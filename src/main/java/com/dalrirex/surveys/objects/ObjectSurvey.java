/*
 * Holds one survey with its questions, each of which holds its own answers. Serializing the survey
 * carries that whole tree with it.
 */
package com.dalrirex.surveys.objects;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Objeto que representa una encuesta con sus preguntas.
 */
public class ObjectSurvey implements Serializable {

    private String id;
    private String title;
    private String shortDescription;
    /**
     * Starts empty rather than null; getQuestions hands out this same list, so changes made
     * through it land in the survey.
     */
    private ArrayList<ObjectQuestion> questions = new ArrayList<>();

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

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public ArrayList<ObjectQuestion> getQuestions() {
        return questions;
    }

    /**
     * Appends without any check for duplicates; questions keep the order in which they were added.
     */
    public void addQuestions(ObjectQuestion question) {
        questions.add(question);
    }
}
