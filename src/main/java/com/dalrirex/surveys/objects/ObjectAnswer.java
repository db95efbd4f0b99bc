/*
 * Holds one possible answer to a survey question, tied to its question and survey by their ids.
 * Being Serializable, it can travel whole inside an Intent extra or a Bundle, together with its
 * selected flag.
 */
package com.dalrirex.surveys.objects;

import java.io.Serializable;

/**
 * Objeto que representa una respuesta posible de una pregunta; selected marca la elegida.
 */
public class ObjectAnswer implements Serializable {

    private String id;
    private String idQuestion;
    private String idSurvey;
    private String title;
    /**
     * A new answer starts unselected; only setSelected changes it.
     */
    private boolean selected = false;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdQuestion() {
        return idQuestion;
    }

    public void setIdQuestion(String idQuestion) {
        this.idQuestion = idQuestion;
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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
