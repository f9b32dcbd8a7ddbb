package com.fenvilin.pt.delivery;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单签名：用商户 RSA 私钥（PKCS8，Base64）对订单信息做 SHA1WithRSA 签名，返回 Base64 的签名串。
 */
public class RsaUtils {

    private static final String ALGORITHM = "RSA";

    private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

    private static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * @param content    待签名订单信息
     * @param privateKey 商户私钥
     * @return 签名，失败时为 null
     */
    public static String sign(String content, String privateKey) {
        try {
            // The key must be Base64 of a PKCS8 encoding; any other format throws, and the method
            // returns null.
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
                    Base64.decode(privateKey, Base64.DEFAULT));
            KeyFactory keyf = KeyFactory.getInstance(ALGORITHM);
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);

            java.security.Signature signature = java.security.Signature.getInstance(SIGN_ALGORITHMS);
            signature.initSign(priKey);
            // Signs the UTF-8 bytes, so the verifying side must use the same encoding.
            signature.update(content.getBytes(DEFAULT_CHARSET));

            byte[] signed = signature.sign();
            // NO_WRAP keeps the signature on one line, without line breaks every 76 characters.
            return Base64.encodeToString(signed, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
