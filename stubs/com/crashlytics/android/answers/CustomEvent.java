package com.crashlytics.android.answers;

/**
 * Stand-in for the Answers custom event: a named event.
 */
public class CustomEvent {

    private final String eventName;

    public CustomEvent(String eventName) {
        this.eventName = eventName;
    }
}
