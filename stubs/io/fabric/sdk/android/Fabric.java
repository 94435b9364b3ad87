package io.fabric.sdk.android;

/**
 * Stand-in for the Fabric SDK (not served by any reachable registry). Nothing in the app starts
 * Fabric, so it is never initialized and the crash and event reports are skipped.
 */
public class Fabric {

    private Fabric() {
    }

    public static boolean isInitialized() {
        return false;
    }
}
