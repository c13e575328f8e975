// Stand-in for the prompt library's error: a prompt path asked for an audio format it has no files of.
package com.fenvovel.voice.util;

public class UnsupportedAudioFormatException extends Exception {
    public UnsupportedAudioFormatException(String message) {
        super(message);
    }
}
