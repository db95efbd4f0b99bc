/*
 * A mutable holder that reads back only what its setters stored. The app id is fixed by the
 * constructor and has no setter. Every other field starts at false, 0 or null and changes only
 * through its own setter. Nothing here checks or links the fields to each other, so a reader gets
 * the default for any value that was never set.
 */
package com.dalrirex.checkstatusapp;

/**
 * The status of an app as the status server gives it: locks, maintenance and the newest version.
 */
public class StatusApp {

    private String idApp;
    /**
     * With these defaults, an object that was never filled reads as unlocked and not in
     * maintenance, with required and downloadFromServer both false.
     */
    private boolean locked = false;
    private boolean inMaintenance = false;
    private boolean required = false;
    private boolean downloadFromServer = false;
    /**
     * Stays 0 until setVersion is called; the int is stored and returned as is, with no comparison
     * made here.
     */
    private int version = 0;
    private String dateVersion = null;
    /**
     * Null until set; nothing here checks that it forms a usable URL.
     */
    private String urlDownloadFile = null;

    public StatusApp(String idApp) {
        this.idApp = idApp;
    }

    public String getIdApp() {
        return idApp;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isInMaintenance() {
        return inMaintenance;
    }

    public void setInMaintenance(boolean inMaintenance) {
        this.inMaintenance = inMaintenance;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isDownloadFromServer() {
        return downloadFromServer;
    }

    public void setDownloadFromServer(boolean downloadFromServer) {
        this.downloadFromServer = downloadFromServer;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getDateVersion() {
        return dateVersion;
    }

    public void setDateVersion(String dateVersion) {
        this.dateVersion = dateVersion;
    }

    public String getUrlDownloadFile() {
        return urlDownloadFile;
    }

    public void setUrlDownloadFile(String urlDownloadFile) {
        this.urlDownloadFile = urlDownloadFile;
    }
}
