package b.a.a.c;

/**
 * Stand-in for a setting of the intro-hint library under its obfuscated name; the stand-in
 * overlay keeps no such setting.
 */
public enum c_2 {
    CENTER
}
