package com.fenvovel.j2me.server.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import java.util.ResourceBundle;

/**
 * Phone-number cipher of the Vivo (Velbenix) WAP store: AES-128 (ECB, PKCS5 padding) under the
 * store's fixed key, written as upper-case hex so it can be appended to a URL as is. Decrypt (a
 * command-line tool) reverses it.
 */
public class CipherUtilVivo {

    /** the 16-byte AES key shared with the Vivo WAP store; VIVO_STORE_KEY in j2me-server.properties */
    private static final byte[] VELBENIX_KEY = ResourceBundle.getBundle("j2me-server").getString("VIVO_STORE_KEY").getBytes();

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static String encryptVelbenix(String ptn) throws Exception {
        byte[] encrypted = cipher(Cipher.ENCRYPT_MODE).doFinal(ptn.getBytes("UTF-8"));
        StringBuffer sb = new StringBuffer(encrypted.length * 2);
        for (int i = 0; i < encrypted.length; i++) {
            sb.append(HEX[(encrypted[i] >> 4) & 0x0F]).append(HEX[encrypted[i] & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * Reverses encryptVelbenix; a text that is not hex of a whole number of cipher blocks throws.
     */
    public static String decryptVelbenix(String encrypted) throws Exception {
        String hex = encrypted.trim();
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd number of hex digits: " + hex);
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not a hex text: " + hex);
            }
            bytes[i] = (byte) ((hi << 4) | lo);
        }
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(bytes), "UTF-8");
    }

    /**
     * Strips a leading country code (with or without "+"), e.g. ("55", "5511987654321") gives
     * "11987654321". Other numbers are returned unchanged.
     */
    public static String removeCountryCode(String countryCode, String ptn) {
        if (ptn == null || countryCode == null || countryCode.length() == 0) {
            return ptn;
        }
        String number = ptn.trim();
        if (number.startsWith("+")) {
            number = number.substring(1);
        }
        if (number.startsWith(countryCode) && number.length() > countryCode.length()) {
            return number.substring(countryCode.length());
        }
        return ptn;
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(VELBENIX_KEY, "AES"));
        return cipher;
    }
}
