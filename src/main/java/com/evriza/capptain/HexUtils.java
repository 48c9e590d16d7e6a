package com.evriza.capptain;

/**
 * Hexadecimal encoding.
 */
public final class HexUtils
{

	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	private HexUtils()
	{
	}

	/**
	 * @param bytes
	 *            bytes to encode.
	 * @return two lower case hexadecimal digits per byte.
	 */
	public static String toHex(final byte[] bytes)
	{
		final char[] hex = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++)
		{
			hex[2 * i] = DIGITS[(bytes[i] >> 4) & 0xF];
			hex[2 * i + 1] = DIGITS[bytes[i] & 0xF];
		}
		return new String(hex);
	}

}
