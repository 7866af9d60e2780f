package com.quasarix.otoreport.library;

import android.view.View;

/**
 * A menu panel of a home screen: the key it routes, the levels it is hidden for (as "|a|b|")
 * and its view.
 */
public class MenuItem {
    private final String key;
    private final String levels;
    private final View view;

    public MenuItem(String key, String levels, View view) {
        this.key = key;
        this.levels = levels;
        this.view = view;
    }

    public String getKey() {
        return key;
    }

    public String getLevels() {
        return levels;
    }

    public View getView() {
        return view;
    }
}
