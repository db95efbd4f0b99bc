/*
 * Pairs a question with the answer chosen for it. AdapterSurvey.getItemsSelected builds these, and
 * the class is Serializable so that the pairs can be passed along, for example in Intent extras.
 */
package com.dalrirex.surveys.objects;

import java.io.Serializable;

/**
 * Objeto que representa una respuesta seleccionada por el usuario.
 */

public class ObjectAnswerByUser implements Serializable {

    /*
    Variables
     */
    private ObjectQuestion question;
    private ObjectAnswer answer;


    /**
     * Stores both references as given.
     */
    public ObjectAnswerByUser(ObjectQuestion question, ObjectAnswer answer) {
        this.question = question;
        this.answer = answer;
    }

    public ObjectQuestion getQuestion() {
        return question;
    }

    public void setQuestion(ObjectQuestion question) {
        this.question = question;
    }

    public ObjectAnswer getAnswer() {
        return answer;
    }

    public void setAnswer(ObjectAnswer answer) {
        this.answer = answer;
    }
}
