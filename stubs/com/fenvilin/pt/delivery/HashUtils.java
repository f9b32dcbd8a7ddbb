// Stand-in for a Bugtags SDK internal (hash helpers, not served), named as the app's copied Bugtags files name it.
package com.fenvilin.pt.delivery;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hex digests of text: hash is the MD5 digest used to name the app's own endpoint host, md5 the same.
 */
public class HashUtils {

    public static String hash(String text) {
        return md5(text);
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
