/*
 * Encrypts and decrypts strings with AES under a key derived once from the class name, and returns
 * Base64 text so the result can be stored as a string. getInstance builds one shared instance on
 * first use. Its two ciphers are set up once and reused, since doFinal returns each of them to its
 * initialized state. A string goes through UTF-8 encoding, encryption and Base64 encoding, and
 * decrypt undoes these steps in reverse order, so decrypt(encrypt(s)) gives s back.
 */
package main.java.jsonclient.net;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class SecurityHelper {
	
	private static SecurityHelper instance;
	private Cipher encryptCipher;
	private Cipher decryptCipher;

	private SecurityHelper() throws Exception {
		init();
	}
	
	public static SecurityHelper getInstance() throws Exception {
		if(instance == null) {
			instance = new SecurityHelper();
		}
		return instance;
	}
	
	private void init() throws Exception {
		// the AES key is the first 16 bytes of the SHA-1 hash of the class name
		byte[] seed = getClass().getName().getBytes("UTF-8");
		MessageDigest md = MessageDigest.getInstance("SHA-1");
		byte[] digest = md.digest(seed);
		byte[] key = Arrays.copyOf(digest, 16);
		SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
		encryptCipher = Cipher.getInstance("AES");
		encryptCipher.init(Cipher.ENCRYPT_MODE, keySpec);
		decryptCipher = Cipher.getInstance("AES");
		decryptCipher.init(Cipher.DECRYPT_MODE, keySpec);
	}

	public String encrypt(String text) throws UnsupportedEncodingException, BadPaddingException, IllegalBlockSizeException {
		byte[] bytes = encrypt(text.getBytes("UTF-8"));
		return Base64.encodeBase64String(bytes);
	}

	public byte[] encrypt(byte[] bytes) throws BadPaddingException,
			IllegalBlockSizeException, UnsupportedEncodingException {
		return encryptCipher.doFinal(bytes);
	}

	public byte[] decrypt(byte[] bytes) throws BadPaddingException,
			IllegalBlockSizeException, UnsupportedEncodingException {
		return decryptCipher.doFinal(bytes);
	}

	/**
	 * Text that did not come from encrypt can fail in doFinal with a padding or block-size
	 * exception.
	 */
	public String decrypt(String text) throws BadPaddingException, IllegalBlockSizeException, UnsupportedEncodingException {
		byte[] bytes = decrypt(Base64.decodeBase64(text));
		return new String(bytes, "UTF-8");
	}
}
