// Stand-in for the prompt library's error: no usable country code to build a locale from.
package com.fenvovel.voice.util;

public class NoCountryCodeException extends Exception {
    public NoCountryCodeException(String message) {
        super(message);
    }
}
