/*
 * Encrypts text with AES in CBC mode with PKCS5 padding and returns the ciphertext as Base64. The
 * key and IV arrive as strings, are turned into UTF-8 bytes and are fitted into fixed 32-byte and
 * 16-byte buffers before each use. The public encrypt method hands its arguments to transform,
 * which fills the buffers, initialises the one Cipher made in the constructor and runs it. The
 * buffers and the Cipher are fields, so every call on an instance reuses and overwrites the same
 * state.
 */
package app.helpers;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

	private enum CipherMode { ENCRYPT, DECRYPT }

	Cipher cipher;
	/**
	 * 32 bytes gives a 256-bit AES key whatever the length of the key string.
	 */
	byte[] key = new byte[32];
	/**
	 * 16 bytes is the AES block size, the IV length that CBC needs.
	 */
	byte[] iv = new byte[16];

	public AesCipher() throws NoSuchAlgorithmException,
			NoSuchPaddingException {

		cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
	}

	private String transform(String input, String key, CipherMode cipherMode, String iv)
			throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			BadPaddingException, IllegalBlockSizeException {
		// For example, a 40-byte key string is cut to its first 32 bytes, and a 10-byte IV string
		// fills only the first 10 of 16 IV bytes.
		int actualKeyLen = key.getBytes("UTF-8").length;       // length of the key	provided
		int actualIvLen = iv.getBytes("UTF-8").length;       // length of the iv provided

		int toCopyKeyLen = 0;
		int toCopyIvLen = 0;

		// key and iv are truncated to the buffer sizes; shorter input leaves the rest of the buffer zero
		if(actualKeyLen > this.key.length ) {
			toCopyKeyLen = this.key.length;
		} else {
			toCopyKeyLen = actualKeyLen;
		}
		if(actualIvLen > this.iv.length ) {
			toCopyIvLen = this.iv.length;
		} else {
			toCopyIvLen = actualIvLen;
		}
		// Clearing first stops bytes left over from an earlier, longer key or IV from surviving
		// past the end of a shorter new one.
		Arrays.fill(this.key, (byte) 0);
		Arrays.fill(this.iv, (byte) 0);
		System.arraycopy(key.getBytes("UTF-8"), 0, this.key, 0, toCopyKeyLen);
		System.arraycopy(iv.getBytes("UTF-8"), 0, this.iv, 0, toCopyIvLen);

		// The spec always covers the whole 32-byte buffer, so the key size never depends on the
		// input length.
		SecretKeySpec keySpec = new SecretKeySpec(this.key, "AES");
		IvParameterSpec ivSpec = new IvParameterSpec(this.iv);

		String outPutData = "";

		if (cipherMode.equals(CipherMode.ENCRYPT)) {
			cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
			// PKCS5 padding rounds the output up to a whole number of 16-byte blocks, so a 5-byte
			// input gives 16 bytes and a 16-byte input gives 32 before Base64 encoding.
			outPutData = Base64.encodeToString(cipher.doFinal(input.getBytes("UTF-8")), Base64.DEFAULT);
		}
		if (cipherMode.equals(CipherMode.DECRYPT)) {
			cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
			byte[] decodedValue = Base64.decode(input.getBytes(), Base64.DEFAULT);
			byte[] decryptedVal = cipher.doFinal(decodedValue);
			outPutData = new String(decryptedVal);
		}

		System.out.println(outPutData);
		return outPutData;
	}

	/**
	 * Any failure from the cipher or the UTF-8 conversion propagates to the caller as the declared
	 * exceptions.
	 */
	public String encrypt(String input, String key, String iv)
			throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			BadPaddingException, IllegalBlockSizeException {
		
		return transform(input, key, CipherMode.ENCRYPT, iv);
	}

}
