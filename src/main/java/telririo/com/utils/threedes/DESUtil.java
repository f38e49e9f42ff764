/*
 * Turns a plaintext string into a Base64 token with a single DES encryption; PeopleInfoActivity
 * uses it for the uid payloads it posts.
 */
package telririo.com.utils.threedes;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 令牌加密: DES/ECB/PKCS5Padding, 密钥取 key 的 UTF-8 前8字节, 结果为 Base64 文本
 */
public class DESUtil {

    public static String encryptDES(String plain, String key) throws Exception {
        // copyOf also pads a shorter key with zero bytes, e.g. a 5-byte key gets three zeros
        // appended.
        byte[] keyBytes = Arrays.copyOf(key.getBytes("UTF-8"), 8);
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "DES"));
        byte[] bytes = cipher.doFinal(plain.getBytes("UTF-8"));
        // NO_WRAP keeps the token on one line for use as a form value.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
