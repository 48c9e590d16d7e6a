/*
 * Computes the lowercase-or-otherwise hex form, as produced by HexUtils, of the MD5 of a string's
 * UTF-8 bytes, using one MessageDigest created at class load and shared by every call, so calls
 * must run on the service main thread.
 */
package com.evriza.capptain.android.service;

import com.evriza.capptain.HexUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import junit.framework.Assert;

/**
 * Calculates MD5 sums with a single MessageDigest object.
 */
public final class Md5Digest
{

	// Fields

	/** The message digest object. */
	private static MessageDigest digest;

	// Static block

	static
	{
		try
		{
			digest = MessageDigest.getInstance("MD5");
		}
		catch (final NoSuchAlgorithmException e)
		{
			throw new RuntimeException(e);
		}
	}

	// Methods

	public static String md5(final String data)
	{
		Assert.assertEquals("MD5 must be called in the main thread", ServiceContext.getMainThread(),
				Thread.currentThread());
		try
		{
			digest.update(data.getBytes("UTF-8"));
		}
		catch (final UnsupportedEncodingException e)
		{
			throw new RuntimeException(e);
		}
		// digest() both returns the hash and resets the shared instance, so the next call starts
		// empty.
		return HexUtils.toHex(digest.digest());
	}

}
