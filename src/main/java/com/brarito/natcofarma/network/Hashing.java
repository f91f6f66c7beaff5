/*
 * Two string helpers. One gives the MD5 hex digest of the input wrapped in fixed prefix and suffix
 * text. The other surrounds a string with three random characters on each side, as LoginRequest
 * does with the password.
 */
package com.brarito.natcofarma.network;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class Hashing {

    public static String md5WithSalt(String stringToBeHashed) {
        String saltIn = "SALT_PREFIX" + stringToBeHashed + "SALT_SUFFIX";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(saltIn.getBytes());
            byte[] messageDigest = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte b : messageDigest) {
                // Masking with 0xFF stops negative bytes from sign-extending, and the loop pads
                // each byte to two digits: byte 0x0A gives "a", which becomes "0a", so a digest is
                // 32 hex characters.
                StringBuilder h = new StringBuilder(Integer.toHexString(0xFF & b));
                while (h.length() < 2)
                    h.insert(0, "0");
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when MD5 is unavailable.
        return "";
    }


    public static String wrapWithRandomChars(String stringToBeWrapped) {
        Random random = new Random();
        String availableChars = "AS23$gflop12345mxqvbzfn@6-*6duhfduhkokoe";
        StringBuilder wrapped = new StringBuilder();

        int lengthStart = 0;
        int lengthEnd = 3;

        // Each side draws three characters independently from the pool, so "abc" becomes a
        // nine-character string.
        for (int i = lengthStart; i < lengthEnd; i++) {
            wrapped.append(availableChars.charAt(random.nextInt(availableChars.length())));
        }
        wrapped.append(stringToBeWrapped);
        for (int i = lengthStart; i < lengthEnd; i++) {
            wrapped.append(availableChars.charAt(random.nextInt(availableChars.length())));
        }
        return wrapped.toString();
    }

}
