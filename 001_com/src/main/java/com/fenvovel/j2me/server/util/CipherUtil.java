package com.fenvovel.j2me.server.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import java.util.Base64;
import java.util.ResourceBundle;

/**
 * Encrypts the phone number passed to the mobile store as "sptn": AES-128 (ECB, PKCS5 padding)
 * under the store's fixed key, written as URL-safe Base64 without padding.
 */
public class CipherUtil {

    /** the 16-byte AES key shared with the mobile store; STORE_SPTN_KEY in j2me-server.properties */
    private static final byte[] STORE_KEY = ResourceBundle.getBundle("j2me-server").getString("STORE_SPTN_KEY").getBytes();

    public static String encrypt(String ptn) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(STORE_KEY, "AES"));
        byte[] encrypted = cipher.doFinal(ptn.getBytes("UTF-8"));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(encrypted);
    }
}
