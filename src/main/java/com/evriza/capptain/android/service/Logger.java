package com.evriza.capptain.android.service;

import android.util.Log;

/**
 * Debug logger of the push service.
 */
public final class Logger
{

	/** Log tag. */
	private static final String TAG = "capptain";

	/** Whether debug messages are logged. */
	public static boolean debugEnabled;

	/** Prefix of this logger's messages. */
	private final String prefix;

	/**
	 * @param prefix
	 *            prefix of this logger's messages.
	 */
	public Logger(final String prefix)
	{
		this.prefix = prefix;
	}

	/** Logs a debug message if {@link #debugEnabled}. */
	public void debug(final String message)
	{
		if (debugEnabled)
		{
			Log.d(TAG, prefix + message);
		}
	}

}
