package com.evriza.capptain.android.service;

import android.content.Context;
import android.os.Looper;

/**
 * Context of the push service, set by the service when it starts.
 */
public final class ServiceContext
{

	/** Application context of the service. */
	private static Context context;

	private ServiceContext()
	{
	}

	/**
	 * Sets the service's context.
	 * 
	 * @param context
	 *            any context of the service; its application context is kept.
	 */
	public static void setContext(final Context context)
	{
		ServiceContext.context = context.getApplicationContext();
	}

	public static Context getContext()
	{
		return context;
	}

	/** @return the thread of the main looper. */
	public static Thread getMainThread()
	{
		return Looper.getMainLooper().getThread();
	}

}
