package com.crashlytics.android.answers;

/**
 * Stand-in for the Answers event-reporting service: events are dropped.
 */
public class Answers {

    public void logCustom(CustomEvent event) {
    }

    public void logShare(ShareEvent event) {
    }
}
