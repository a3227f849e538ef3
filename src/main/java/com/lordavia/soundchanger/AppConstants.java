package com.lordavia.soundchanger;

/**
 * Names of the shared preferences file and of the flags kept in it.
 */
public class AppConstants {
    public static final String PREFS_NAME = "sound_changer_prefs";

    /**
     * Set once the slide tip on the effects screen has been dismissed with "no tip".
     */
    public static final String KEY_SLIDE_TIP_DISMISSED = "slide_tip_dismissed";

    /**
     * Set once the user has gone to the store page to rate the app; the rating dialog is not
     * shown after that.
     */
    public static final String KEY_RATED = "rated";
}
