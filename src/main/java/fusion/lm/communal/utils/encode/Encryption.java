package fusion.lm.communal.utils.encode;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The request and reply cipher: AES with the 16-character key, the text zero-padded to the block,
 * written as lower-case hex so that it is safe in a form field and in a url. Decrypting trims the
 * padding off again; a text that cannot be decrypted gives "".
 */
public class Encryption {

    public static String encrypt(String plain, String key) {
        try {
            byte[] data = plain.getBytes(StandardCharsets.UTF_8);
            // Always adds 1 to 16 zero bytes: 20 bytes pad to 32, and 16 bytes also pad to 32.
            byte[] padded = Arrays.copyOf(data, (data.length / 16 + 1) * 16);
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(padded);
            StringBuilder hex = new StringBuilder();
            for (byte b : out) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String decrypt(String hex, String key) {
        try {
            // An odd trailing hex digit is dropped. A length that is not whole blocks makes
            // doFinal throw, giving "".
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            // trim also strips any whitespace that the plain text itself began or ended with.
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(data), StandardCharsets.UTF_8).trim();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        // The key must be 16, 24 or 32 UTF-8 bytes; otherwise this throws and the caller gives "".
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }
}
