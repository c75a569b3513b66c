package com.pelneno.billpayment;

import static org.junit.Assert.assertEquals;

import app.helpers.AesCipher;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 18: AesCipher.encrypt gives Base64 AES/CBC/PKCS5 that the same key and iv decrypt. */
@RunWith(RobolectricTestRunner.class)
public class AesCipherTest {

	private static String decrypt(String base64, byte[] key, byte[] iv) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		// The MIME decoder skips line breaks in the Base64 text, which the basic decoder would
		// reject.
		return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
	}

	@Test
	public void encryptDecryptsBackWithKeyAndIvCutToTheirBuffers() throws Exception {
		String key = "0123456789abcdef0123456789ABCDEF-cut-off";
		String iv = "fedcba9876543210-cut-off";
		// One instance serves both calls, so anything it kept from the first call would show in
		// the second check.
		AesCipher cipher = new AesCipher();
		String out = cipher.encrypt("1001,61.00,Ringgit é", key, iv);
		// Only the first 32 key bytes and 16 iv bytes take part; the "-cut-off" tails must change
		// nothing.
		assertEquals("1001,61.00,Ringgit é", decrypt(out, key.substring(0, 32).getBytes(), iv.substring(0, 16).getBytes()));

		// a short key and iv fill the start of zeroed buffers (AES-256 with a 32-byte key), also after a longer one
		out = cipher.encrypt("short", "k1", "v1");
		assertEquals("short", decrypt(out, Arrays.copyOf("k1".getBytes(), 32), Arrays.copyOf("v1".getBytes(), 16)));
	}
}
