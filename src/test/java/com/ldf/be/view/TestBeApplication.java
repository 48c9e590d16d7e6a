package com.ldf.be.view;

import org.acra.ACRA;

import java.lang.reflect.Field;

/**
 * The application of the tests (Robolectric takes Test + the manifest's application class): Robolectric makes the
 * application anew for each test in one class loader, where ACRA's once-a-process start would refuse the second.
 */
public class TestBeApplication extends BeApplication {

	@Override
	public void onCreate() {
		try {
			Field application = ACRA.class.getDeclaredField("mApplication");
			application.setAccessible(true);
			application.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		super.onCreate();
	}
}
