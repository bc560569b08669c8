// Stand-in for the platform library: reading stored passwords.
// Written from this project's callers; this stand-in expects passwords stored Base64-encoded.
package com.garnolor.dqc.commons.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Reads secrets kept in stored files.
 */
public final class SecureUtils {

    private SecureUtils() {
    }

    /**
     * Decodes a password stored as Base64 of its UTF-8 bytes; null stays null.
     * @throws IllegalArgumentException if the text is not Base64
     */
    public static String decryptString(String stored) {
        if (stored == null) return null;
        try {
            return new String(Base64.getDecoder().decode(stored.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            // The message of the decoder is left out so that no part of the secret is shown.
            throw new IllegalArgumentException("Stored password is not Base64-encoded");
        }
    }
}
