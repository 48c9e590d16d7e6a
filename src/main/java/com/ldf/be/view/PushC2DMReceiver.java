/*
 * Subclasses PushReceiver: it passes a sender account string to the parent constructor and sets
 * the package name and MainActivity's class name on it.
 */
package com.ldf.be.view;

import com.ldf.lamosel.c2dm.PushReceiver;

public class PushC2DMReceiver extends PushReceiver {
	private static final String PACKAGE_NAME = "com.ldf.be.view";
	private static final String CLASS_NAME = PACKAGE_NAME + ".MainActivity";
	private static final String GOOGLE_ACCOUNT = "YOUR_GCM_SENDER_ID";

	public PushC2DMReceiver() {
		super(GOOGLE_ACCOUNT);
		setmPackageName(PACKAGE_NAME);
		setmClassName(CLASS_NAME);
	}
}
