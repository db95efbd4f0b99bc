/*
 * A plain bean filled by FaqManager. There, a missing id or description becomes an empty string,
 * while a missing title makes the whole download fail.
 */
package com.dalrirex.libs.faq.Objects;

/**
 * A question with its answer; the description may hold HTML.
 */
public class ObjectFaq {

    private String id;
    private String title;
    private String description;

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
}
