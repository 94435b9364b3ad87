package com.crashlytics.android;

import com.crashlytics.android.answers.Answers;

/**
 * Stand-in for the Crashlytics crash-reporting service: a plain no-op, reached only while Fabric
 * is initialized, which it never is here.
 */
public class Crashlytics {

    private static final Crashlytics INSTANCE = new Crashlytics();

    public final Answers answers = new Answers();

    public static Crashlytics getInstance() {
        return INSTANCE;
    }

    public static void logException(Throwable throwable) {
    }

    public static void log(String msg) {
    }
}
