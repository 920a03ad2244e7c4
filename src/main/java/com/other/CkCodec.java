package com.other;

import android.util.Base64;

/**
 * The ck of a play URL travels Base64-encoded (API protocol); decode gives its raw bytes.
 */
public final class CkCodec {

    public static byte[] decode(String ck) {
        return Base64.decode(ck, Base64.DEFAULT);
    }
}
