/*
 * Replacement server (see ReplacementServer): the protocol's AES, the same as the app's
 * cn.mitalor.app.http.utils.AES, with the key from the same system property.
 */
package stub.server;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class Aes {

    private Aes() {
    }

    static String decrypt(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            String key = System.getProperty("wc.aes.key", "wc-api-aes-key16");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("not an AES text", e);
        }
    }
}
