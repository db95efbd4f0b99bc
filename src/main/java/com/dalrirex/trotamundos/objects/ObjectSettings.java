package com.dalrirex.trotamundos.objects;

/**
 * A row of the settings list: its id, texts, icon glyph and whether it can be pressed.
 */
public class ObjectSettings {

    private int id;
    private String title;
    private String description;
    private String icon;
    private boolean active;

    public ObjectSettings(int id, String title, String description, String icon, boolean active) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.icon = icon;
        this.active = active;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isActive() {
        return active;
    }
}
