package com.quasarix.otoreport.library;

/**
 * The app's settings. serverUrl is the backend every request goes to; by default this machine.
 */
public class setting {
    public static String serverUrl = "http://127.0.0.1:8080";
    public static String language = "id";
    public static String bottomNav = "no";
    public static String usePanelPadding = "no";
    public static String hideBottomNavigation = "no";
    public static final String sessionPrefs = "session";
}
