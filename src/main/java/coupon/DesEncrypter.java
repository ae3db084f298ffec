package coupon;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES encryption of the passwords kept in the access table. The cipher text is Base64, so that it
 * fits a varchar column.
 */
public class DesEncrypter {

	// The fixed key every stored password is encrypted with
	private static final byte[] KEY = { 'R', 'd', 'S', 'c', '0', 'u', 'P', 'n' };

	Cipher ecipher, dcipher;

	public DesEncrypter() {
		try {
			SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY));
			ecipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			dcipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			ecipher.init(Cipher.ENCRYPT_MODE, key);
			dcipher.init(Cipher.DECRYPT_MODE, key);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public String encrypt(String str) {
		try {
			return Base64.getEncoder().encodeToString(ecipher.doFinal(str.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			return null;
		}
	}

	// Returns null when the text is no cipher text of this key
	public String decrypt(String str) {
		try {
			return new String(dcipher.doFinal(Base64.getDecoder().decode(str)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}
}
