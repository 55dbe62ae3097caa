package com.garroto.murah.pinjamanmurah.util;

import android.app.Application;

/**
 * Keeps the Application for app-wide helpers; set once by AFApplication.
 */
public class Utils {
    private static Application app;

    /**
     * Each call replaces the stored Application; until the first call it is null.
     */
    public static void init(Application application) {
        app = application;
    }
}
