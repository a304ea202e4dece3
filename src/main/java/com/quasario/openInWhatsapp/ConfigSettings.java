package com.quasario.openInWhatsapp;

/**
 * Settings shared by both lists: every counted click adds to mCount, and the interstitial shows on
 * the nbShowInterstitial-th one.
 */
public class ConfigSettings {

    /**
     * Process-wide; the tests reset it to 0 before each case.
     */
    public static int mCount = 0;
    public static int nbShowInterstitial = 3;
}
