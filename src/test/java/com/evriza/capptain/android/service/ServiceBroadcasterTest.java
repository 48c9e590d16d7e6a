/*
 * Robolectric tests checking that ServiceBroadcaster turns connection events and incoming push,
 * device and XMPP messages into broadcast intents with the expected actions and extras. The setup
 * registers one runtime receiver for all five actions that records every intent it gets. It also
 * makes the shadow package manager resolve each action to a receiver in the app's own running
 * process. Each test calls the broadcaster and then reads the newest recorded intent through
 * last(). The final size checks show that no extra broadcast went out.
 */
package com.evriza.capptain.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;

import com.evriza.capptain.ExtensionElement;
import com.evriza.capptain.PushMessage;
import com.evriza.capptain.XmppMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServiceBroadcasterTest {

    /**
     * Prefix of every action; the event name is appended, so CONNECTED becomes ACTION +
     * "CONNECTED".
     */
    private static final String ACTION = "com.evriza.capptain.intent.action.";

    /**
     * Filled on the main looper by the runtime receiver; its size counts every broadcast a test
     * caused.
     */
    private final List<Intent> received = new ArrayList<>();
    /**
     * JUnit makes a new test instance per test, so each test gets its own broadcaster and its own
     * list.
     */
    private final ServiceBroadcaster broadcaster = new ServiceBroadcaster();
    private Context context;

    /**
     * Named, public and static so its class name can be put in the ResolveInfo entries; the
     * recording is done by the anonymous subclass registered below.
     */
    public static class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    @Before
    public void registerReceiver() {
        context = RuntimeEnvironment.getApplication();
        // Gives ServiceContext the Robolectric application before any broadcaster method runs.
        ServiceContext.setContext(context);
        IntentFilter filter = new IntentFilter();
        for (String action : new String[] {"CONNECTED", "DISCONNECTED", "MESSAGE", "DEVICE_MESSAGE", "XMPP_MESSAGE"}) {
            filter.addAction(ACTION + action);
            // The receiver as the package manager resolves it, in the app's running process
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = context.getPackageName();
            info.activityInfo.processName = context.getPackageName();
            info.activityInfo.name = Receiver.class.getName();
            shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(ACTION + action), info);
        }
        // The explicit export flag is required when registering a runtime receiver on recent API
        // levels.
        context.registerReceiver(new Receiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, filter, Context.RECEIVER_EXPORTED);
    }

    private Intent last() {
        // Broadcasts are delivered through the main looper, so the queued work must run first;
        // otherwise the list may still be empty and get(-1) throws.
        shadowOf(Looper.getMainLooper()).idle();
        return received.get(received.size() - 1);
    }

    @Test
    public void connectionEventsNameServicePackage() {
        broadcaster.connect();
        assertEquals(ACTION + "CONNECTED", last().getAction());
        assertEquals(context.getPackageName(), last().getStringExtra("com.evriza.capptain.intent.extra.SERVICE_PACKAGE"));
        broadcaster.disconnect();
        assertEquals(ACTION + "DISCONNECTED", last().getAction());
        assertEquals(context.getPackageName(), last().getStringExtra("com.evriza.capptain.intent.extra.SERVICE_PACKAGE"));
        // Once disconnected, a package asking for the state hears nothing
        broadcaster.notifyConnected(context.getPackageName());
        // Only CONNECTED and DISCONNECTED were recorded.
        assertEquals(2, received.size());
    }

    @Test
    public void messagesCarryTheirFields() {
        String pkg = context.getPackageName();
        broadcaster.onPushMessage(pkg, new PushMessage("p1", "payload", "sig", "reply@host"));
        Bundle message = last().getBundleExtra("com.evriza.capptain.intent.extra.MESSAGE");
        // Joining the four fields into one string lets a single assertion show every value on
        // failure.
        assertEquals("p1 payload sig reply@host", message.getString("id") + " " + message.getString("payload") + " " + message.getString("signature") + " " + message.getString("replyto"));

        broadcaster.onDeviceMessage(pkg, "device@host", "hello", "d1");
        assertEquals(ACTION + "DEVICE_MESSAGE", last().getAction());
        assertEquals("device@host hello d1", last().getStringExtra("from") + " " + last().getStringExtra("payload") + " " + last().getStringExtra("id"));

        XmppMessage xmpp = new XmppMessage("x1", "server@host", XmppMessage.Type.chat, "subj", "body", "th");
        // This extension carries the target package, taken here from the app.
        xmpp.addExtension(new ExtensionElement("packageName", "urn:evriza:ermin:0", pkg));
        xmpp.addExtension(new ExtensionElement("campaign", "urn:evriza:campaign", "42"));
        broadcaster.onXmppMessage(xmpp);
        Intent intent = last();
        assertEquals(ACTION + "XMPP_MESSAGE", intent.getAction());
        assertEquals("x1 server@host subj body th chat", intent.getStringExtra("id") + " " + intent.getStringExtra("from") + " " + intent.getStringExtra("subject") + " " + intent.getStringExtra("body") + " " + intent.getStringExtra("thread") + " " + intent.getStringExtra("type"));
        Bundle extensions = intent.getBundleExtra("extensions");
        assertEquals("42", extensions.getString("campaign"));
        // The package extension only addresses the message
        assertNull(extensions.getString("packageName"));
        // One broadcast each: MESSAGE, DEVICE_MESSAGE and XMPP_MESSAGE.
        assertEquals(3, received.size());
    }
}
