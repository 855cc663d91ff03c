package co.mobiwise.materialintro.shape;

/**
 * Stand-in for the intro-hint library MaterialIntroView's ShapeType; the stand-in overlay keeps no such
 * setting.
 */
public enum ShapeType {
    /**
     * Only CIRCLE exists here; the library also has RECTANGLE.
     */
    CIRCLE
}
