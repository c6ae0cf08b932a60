/*
 * GetEncryptionURL turns its alternating arguments into a JSON object and encodes the object's
 * text as UTF-8. It encrypts that with a new Cipher on every call, under the class's fixed key and
 * IV, and returns Base64 with no line breaks (NO_WRAP).
 */
package com.galnovik.tool;

import android.util.Base64;

import org.json.JSONObject;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Request encryption for the "data" parameter: the key/value pairs as a JSON object, encrypted with
 * DESede/CBC/PKCS5Padding and Base64-encoded. The server decrypts it with the same key and IV.
 */
public class UrlDes3 {
    private static final String KEY = "galnovikautoshopdes3key!";
    private static final String IV = "autoshop";

    public static String GetEncryptionURL(String... kv) throws Exception {
        JSONObject json = new JSONObject();
        // Arguments alternate key, value. An odd trailing key is dropped, so ("a","1","b") gives
        // {"a":"1"}, and a repeated key keeps its last value.
        for (int i = 0; i + 1 < kv.length; i += 2) {
            json.put(kv[i], kv[i + 1]);
        }
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        // DESedeKeySpec needs at least 24 key bytes, and CBC with DESede needs an 8-byte IV.
        cipher.init(Cipher.ENCRYPT_MODE,
                SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(KEY.getBytes("US-ASCII"))),
                new IvParameterSpec(IV.getBytes("US-ASCII")));
        return Base64.encodeToString(cipher.doFinal(json.toString().getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
