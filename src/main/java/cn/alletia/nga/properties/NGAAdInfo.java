/*
 * Carries one feed ad to the app: its text content and two reporters, through which the app
 * reports the ad view's life and separate events back to the platform.
 */
package cn.alletia.nga.properties;

/**
 * One feed ad: its content for the app to lay out, and the reporters the app tells of its view
 * and events.
 */
public class NGAAdInfo {

    private String content;
    /**
     * Both reporters stay null until a platform sets them; the TIT feed sets only this state
     * reporter.
     */
    private NGAAdInfoStateReporter stateReporter;
    private NGAAdInfoEventStateReporter eventStateReporter;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public NGAAdInfoStateReporter getStateReporter() {
        return stateReporter;
    }

    public void setStateReporter(NGAAdInfoStateReporter stateReporter) {
        this.stateReporter = stateReporter;
    }

    public NGAAdInfoEventStateReporter getAdInfoEventStateReporter() {
        return eventStateReporter;
    }

    public void setAdInfoEventStateReporter(NGAAdInfoEventStateReporter eventStateReporter) {
        this.eventStateReporter = eventStateReporter;
    }
}
