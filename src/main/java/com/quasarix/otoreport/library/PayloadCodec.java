package com.quasarix.otoreport.library;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Decodes the text fields of the server's replies: Base64, then XOR with the key's bytes when a
 * key is given.
 */
public class PayloadCodec {
    public byte[] decode(String text, String key) {
        byte[] data = Base64.decode(text, Base64.DEFAULT);
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; keyBytes.length > 0 && i < data.length; i++) {
            data[i] ^= keyBytes[i % keyBytes.length];
        }
        return data;
    }
}
