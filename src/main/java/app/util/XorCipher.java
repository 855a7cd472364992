/*
 * Decodes Base64 text and XORs its bytes with a repeating key encoded in the platform default
 * charset, returning the result as a string in that charset.
 */
package app.util;

public class XorCipher {
	private byte[] xor(byte[] input, byte[] secret) {
		byte[] output = new byte[input.length];

		for (int index = 0; index < input.length; index++) {
			// The key repeats by index: with a 3-byte key, input byte 4 uses key byte 1; an empty
			// key makes the modulo throw ArithmeticException.
			output[index] = (byte) (input[index] ^ secret[index % secret.length]);
		}

		return output;
	}

	public String xorDecode(String input, String key) {
		byte[] inputBytes = Base64Utils.decode(input);
		byte[] keyBytes = key.getBytes();
		String result = new String(xor(inputBytes, keyBytes));
		return result;
	}
}
