// Stand-in for a standardized street name and its language.
package com.televigation.navstar.datatypes.impl;

public class StdStreetName {
    private final String language, originalName;

    public StdStreetName(String language, String originalName) {
        this.language = language;
        this.originalName = originalName;
    }

    public String getLanguage() {
        return language;
    }

    public String getOriginalName() {
        return originalName;
    }
}
