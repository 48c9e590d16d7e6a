/*
 * Checks that cookies saved with CookieUtils.saveCookieStore come back from
 * CookieUtils.loadCookieStore with their value, domain, path, expiry date and version intact. It
 * also checks that loading leaves the target store holding only the saved cookies, even when the
 * store already held a cookie before the load.
 */
package com.zalvetia.android.http.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import java.util.Date;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CookieUtilsTest {

    @Test
    public void savedCookiesLoadBackReplacingStoreContent() {
        Context context = RuntimeEnvironment.getApplication();
        BasicCookieStore store = new BasicCookieStore();
        BasicClientCookie session = new BasicClientCookie("session", "s1");
        session.setDomain("example.org");
        session.setPath("/");
        // Unlike session, lasting has an expiry date and version 1 but no path, so one round trip
        // covers a cookie without an expiry and a cookie with one.
        BasicClientCookie lasting = new BasicClientCookie("lasting", "l1");
        lasting.setDomain("example.org");
        lasting.setExpiryDate(new Date(4102444800000L));
        lasting.setVersion(1);
        store.addCookie(session);
        store.addCookie(lasting);
        CookieUtils.saveCookieStore(context, store);

        BasicCookieStore loaded = new BasicCookieStore();
        // This cookie was never saved, so the size check of 2 below fails if loading adds to the
        // store instead of replacing its content.
        loaded.addCookie(new BasicClientCookie("stale", "x"));
        CookieUtils.loadCookieStore(context, loaded);
        List<Cookie> cookies = loaded.getCookies();
        assertEquals(2, cookies.size());
        for (Cookie cookie : cookies) {
            // Cookies are matched by name because the order of the loaded list is not asserted; a
            // cookie with any other name is compared with lasting, so a stray cookie fails the
            // checks.
            Cookie saved = cookie.getName().equals("session") ? session : lasting;
            assertEquals(saved.getValue(), cookie.getValue());
            assertEquals(saved.getDomain(), cookie.getDomain());
            assertEquals(saved.getPath(), cookie.getPath());
            assertEquals(saved.getExpiryDate(), cookie.getExpiryDate());
            assertEquals(saved.getVersion(), cookie.getVersion());
        }
    }
}
