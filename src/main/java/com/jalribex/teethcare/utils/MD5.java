package com.jalribex.teethcare.utils;

/**
 * MD5 of a password, as the account server stores it.
 */
public class MD5 {

    /**
     * The 32-character lowercase hex MD5 of the text's UTF-8 bytes.
     */
    public static String getMd5_32(String text) {
        return Sha1.hex("MD5", text);
    }
}
