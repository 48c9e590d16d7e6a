package com.ldf.be.view;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.ldf.be.view.backend.BackendFacade;

import org.acra.ACRA;

import java.lang.reflect.Field;

/**
 * The application of the tests (Robolectric takes Test + the manifest's application class): Robolectric makes the
 * application anew for each test in one class loader, where ACRA's once-a-process start would refuse the second and
 * the database and the disk cache would stay in the first test's folders.
 */
public class TestBeApplication extends BeApplication {

	@Override
	public void onCreate() {
		try {
			Field application = ACRA.class.getDeclaredField("mApplication");
			application.setAccessible(true);
			application.set(null, null);
			// a new process opens its database and disk cache anew, in this application's folders
			OpenHelperManager.setHelper(null);
			Field cache = BackendFacade.class.getDeclaredField("diskCache");
			cache.setAccessible(true);
			cache.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		super.onCreate();
	}
}
