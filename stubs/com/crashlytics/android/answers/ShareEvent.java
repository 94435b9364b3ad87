package com.crashlytics.android.answers;

/**
 * Stand-in for the Answers share event.
 */
public class ShareEvent {
}
