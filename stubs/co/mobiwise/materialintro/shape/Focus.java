package co.mobiwise.materialintro.shape;

/**
 * Stand-in for the intro-hint library MaterialIntroView's Focus; the stand-in overlay keeps no such
 * setting.
 */
public enum Focus {
    /**
     * Only this constant exists here; the library's Focus also has ALL and NORMAL.
     */
    MINIMUM
}
