/*
 * Holds the start and end coordinates of a touch as strings, each read and written through its own
 * getter and setter.
 */
package cn.alletia.nga.plugin.model;

/**
 * Where a touch on an ad started and ended, as the app reported it.
 */
public class TouchInfo {

    /**
     * Every coordinate starts as an empty string rather than null, so a coordinate the app never
     * reported still reads as empty text.
     */
    private String touchStartX = "";
    private String touchStartY = "";
    private String touchEndX = "";
    private String touchEndY = "";

    public String getTouchStartX() {
        return touchStartX;
    }

    public void setTouchStartX(String touchStartX) {
        this.touchStartX = touchStartX;
    }

    public String getTouchStartY() {
        return touchStartY;
    }

    public void setTouchStartY(String touchStartY) {
        this.touchStartY = touchStartY;
    }

    public String getTouchEndX() {
        return touchEndX;
    }

    public void setTouchEndX(String touchEndX) {
        this.touchEndX = touchEndX;
    }

    public String getTouchEndY() {
        return touchEndY;
    }

    public void setTouchEndY(String touchEndY) {
        this.touchEndY = touchEndY;
    }
}
