package com.ldf.be.view.utils;

import com.evriza.capptain.HexUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 hashes for the account requests and the device id.
 */
public final class MD5Utils {

    private MD5Utils() {
    }

    /**
     * Lowercase hex MD5 of the UTF-8 bytes, e.g. "" gives "d41d8cd98f00b204e9800998ecf8427e".
     * Null (no stored password when logged out) gives null. Each call takes its own digest, so task
     * threads may call it at the same time.
     */
    public static String md5(String text) {
        if (text == null) {
            return null;
        }
        try {
            return HexUtils.toHex(MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8"))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
