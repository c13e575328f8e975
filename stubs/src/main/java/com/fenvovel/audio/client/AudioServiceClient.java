// Stand-in for the text-to-speech service client: plain stand-in audio, silence whose length
// follows from the number of words to speak (AMR for "amr", 8 kHz 8-bit PCM WAV otherwise).
package com.fenvovel.audio.client;

import java.io.ByteArrayOutputStream;

public class AudioServiceClient {
    /** Status code when there is nothing to speak. */
    public static final int NOTHING_TO_SPEAK = 6108;
    private static final int MS_PER_WORD = 400;

    public AudioStatus getAudio(AudioParameter parameter) {
        String text = parameter.getText() == null ? "" : parameter.getText().replace("::", " ").replace("][", " ");
        int words = 0;
        for (String word : text.trim().split("\\s+")) {
            if (word.length() > 0) {
                words++;
            }
        }
        if (words == 0) {
            return new AudioStatus(NOTHING_TO_SPEAK, null);
        }
        int millis = words * MS_PER_WORD;
        return new AudioStatus(AudioStatus.SUCCESS, "amr".equalsIgnoreCase(parameter.getAudioFormat()) ? amr(millis) : wav(millis));
    }

    /** AMR-NB file of NO_DATA frames, one per 20 ms. */
    private static byte[] amr(int millis) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] magic = {'#', '!', 'A', 'M', 'R', '\n'};
        out.write(magic, 0, magic.length);
        for (int i = 0; i < millis / 20; i++) {
            out.write(0x7C);
        }
        return out.toByteArray();
    }

    /** RIFF WAVE, mono 8000 Hz unsigned 8-bit PCM, all samples at the midpoint 0x80. */
    private static byte[] wav(int millis) {
        int samples = millis * 8;
        byte[] b = new byte[44 + samples];
        put(b, 0, "RIFF");
        le(b, 4, 36 + samples, 4);
        put(b, 8, "WAVEfmt ");
        le(b, 16, 16, 4);
        le(b, 20, 1, 2);
        le(b, 22, 1, 2);
        le(b, 24, 8000, 4);
        le(b, 28, 8000, 4);
        le(b, 32, 1, 2);
        le(b, 34, 8, 2);
        put(b, 36, "data");
        le(b, 40, samples, 4);
        for (int i = 44; i < b.length; i++) {
            b[i] = (byte) 0x80;
        }
        return b;
    }

    private static void put(byte[] b, int off, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[off + i] = (byte) s.charAt(i);
        }
    }

    private static void le(byte[] b, int off, int value, int len) {
        for (int i = 0; i < len; i++) {
            b[off + i] = (byte) (value >> (8 * i));
        }
    }
}
