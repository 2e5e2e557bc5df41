package com.dalladex.gardenphotoeditor.openadclasses;

/**
 * Process-wide ad state: whether a full-screen ad (or an outside screen such as the camera) is in
 * front of the app.
 */
public class ConstantValues {
    public static boolean mIntersterialAd_showing = false;
}
