/*
 * Returns true only when all three strings are non-empty, the key decodes to an RSA key and the
 * signature matches the UTF-8 bytes of signedData. Every other outcome, including a thrown
 * exception, returns false.
 */
package com.jalrorel.sdk;

import android.text.TextUtils;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/** Checks a purchase's signed data against the game's base64 X.509 public key (SHA1withRSA). */
public final class Security {

    public static boolean verify(String publicKey, String signedData, String signature) {
        // Empty or null input returns false before any decoding. An unset key, such as the
        // examples' default "", therefore fails every purchase check.
        if (TextUtils.isEmpty(publicKey) || TextUtils.isEmpty(signedData)
                || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
