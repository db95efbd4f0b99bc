/*
 * Holds one survey question with its short description and its possible answers. The answers are
 * kept in the question's own list, so they go along with the question when it is serialized.
 */
package com.dalrirex.surveys.objects;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Objeto que representa una pregunta de una encuesta con sus respuestas posibles.
 */
public class ObjectQuestion implements Serializable {

    private String id;
    private String idSurvey;
    private String title;
    private String shortDescription;
    /**
     * Starts empty rather than null, so the list can be walked or added to straight away.
     */
    private ArrayList<ObjectAnswer> answers = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdSurvey() {
        return idSurvey;
    }

    public void setIdSurvey(String idSurvey) {
        this.idSurvey = idSurvey;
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

    /**
     * Returns the live list, not a copy, so a caller that changes it changes this question.
     */
    public ArrayList<ObjectAnswer> getAnswers() {
        return answers;
    }

    /**
     * Appends without any check, so the same answer added twice appears twice, in the order added.
     */
    public void addAnswer(ObjectAnswer answer) {
        answers.add(answer);
    }
}
