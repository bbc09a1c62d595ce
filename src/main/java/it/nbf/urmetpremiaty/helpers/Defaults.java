package it.nbf.urmetpremiaty.helpers;

/**
 * Default values used when the server leaves a setting empty.
 */
public class Defaults {

    /** Seconds each image slider page stays before the next one. */
    public static final Integer DEFAULT_DURATION = 5;

    /** Seconds between the tap on a slide menu row and the opening of its screen. */
    public static final Double MENU_OPEN_DELAY = 0.3;
}
