package com.evriza.capptain.android.service;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.evriza.capptain.ExtensionElement;
import com.evriza.capptain.PushMessage;
import com.evriza.capptain.ServiceCallbacks;
import com.evriza.capptain.XmppExtension;
import com.evriza.capptain.XmppMessage;

import java.util.List;

/**
 * Implementation of ServiceCallbacks that broadcasts associated push service
 * events to receivers.
 */
public final class ServiceBroadcaster implements ServiceCallbacks
{

	// Fields

	/** Logger. */
	private final Logger logger = new Logger("");

	/** Whether the push service is connected. */
	private boolean connected;

	/**
	 * Notifies the receivers of the given package that the push service is
	 * connected, if it currently is.
	 * 
	 * @param pkg
	 *            package to notify.
	 */
	final void notifyConnected(final String pkg)
	{
		if (connected)
		{
			broadcastToReceivers(createConnectedIntent(), pkg, false);
		}
	}

	// ServiceCallbacks

	/** Creates Intent for service connected event. */
	private static Intent createConnectedIntent()
	{
		final Context context = ServiceContext.getContext();
		final Intent connectedIntent = new Intent(
				"com.evriza.capptain.intent.action.CONNECTED");
		connectedIntent.putExtra("com.evriza.capptain.intent.extra"
				+ ".SERVICE_PACKAGE", context.getPackageName());
		return connectedIntent;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * The intent has the following extras:
	 * <dl>
	 * <dt>
	 * <em>com.evriza.capptain.intent.extra.SERVICE_PACKAGE</em></dt>
	 * <dd>package of the push service that generated the synchronized event</dd>
	 * </dl>
	 */
	@Override
	public void connect()
	{
		broadcastToReceivers(createConnectedIntent(), null, false);
		connected = true;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * The intent has the following extras:
	 * <dl>
	 * <dt>
	 * <em>com.evriza.capptain.intent.extra.SERVICE_PACKAGE</em></dt>
	 * <dd>package of the push service that generated the synchronized event</dd>
	 * </dl>
	 */
	@Override
	public void disconnect()
	{
		final Context context = ServiceContext.getContext();
		final Intent disconnectedIntent = new Intent(
				"com.evriza.capptain.intent.action.DISCONNECTED");
		disconnectedIntent.putExtra("com.evriza.capptain.intent.extra"
				+ ".SERVICE_PACKAGE", context.getPackageName());
		broadcastToReceivers(disconnectedIntent, null, false);
		connected = false;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * The intent has the following extras:
	 * <dl>
	 * <dt><em>com.evriza.capptain.intent.extra.MESSAGE</em></dt>
	 * <dd>bundle for the received push message</dd>
	 * </dl>
	 */
	@Override
	public void onPushMessage(final String pkg, final PushMessage pushMessage)
	{
		// Copy
		final Bundle xmpp = new Bundle();
		xmpp.putString("id", pushMessage.getId());
		xmpp.putString("payload", pushMessage.getPayload());
		xmpp.putString("signature", pushMessage.getSignature());
		xmpp.putString("replyto", pushMessage.getReplyTo());

		// Notify
		final Intent intent = new Intent("com.evriza.capptain.intent.action"
				+ ".MESSAGE");
		intent.putExtra("com.evriza.capptain.intent.extra.MESSAGE", xmpp);
		logger.debug(pkg + ": Received push message id=" + pushMessage.getId());
		broadcastToReceivers(intent, pkg, true);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * The intent has the following extras:
	 * <dl>
	 * <dt><em>payload</em></dt>
	 * <dd>payload</dd>
	 * <dt><em>from</em></dt>
	 * <dd>sender</dd>
	 * <dt><em>id</em></dt>
	 * <dd>message id</dd>
	 * </dl>
	 */
	@Override
	public void onDeviceMessage(final String pkg, final String from,
			final String payload, final String id)
	{
		final Intent intent = new Intent("com.evriza.capptain.intent.action"
				+ ".DEVICE_MESSAGE");
		intent.putExtra("payload", payload);
		intent.putExtra("from", from);
		intent.putExtra("id", id);
		logger.debug(pkg + ": Received device message from '" + from + "'");
		// Broadcast only to receivers of pkg
		broadcastToReceivers(intent, pkg, true);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * The intent has the following extras:
	 * <dl>
	 * <dt><em>body</em></dt>
	 * <dd>message's body</dd>
	 * <dt><em>from</em></dt>
	 * <dd>message's sender</dd>
	 * <dt><em>id</em></dt>
	 * <dd>message id</dd>
	 * <dt><em>subject</em></dt>
	 * <dd>message subject</dd>
	 * <dt><em>thread</em></dt>
	 * <dd>message thread</dd>
	 * <dt><em>type</em></dt>
	 * <dd>message type</dd>
	 * <dt><em>extensions</em></dt>
	 * <dd>bundle with extensions</dd>
	 * </dl>
	 */
	@Override
	public void onXmppMessage(final XmppMessage xmppMessage)
	{
		// Get XMPP message's service package attached if any
		final String pkg;
		{
			ExtensionElement packageElement = (ExtensionElement) xmppMessage
					.getExtension("packageName", "urn:evriza:ermin:0");
			if (packageElement == null)
			{
				pkg = null;
			}
			else
			{
				pkg = packageElement.getText();
				// Remove the extension so that it is not copied into the
				// broadcasted Intent extras
				xmppMessage.removeExtension(packageElement);
			}
		}

		final Intent intent = new Intent("com.evriza.capptain.intent.action"
				+ ".XMPP_MESSAGE");
		intent.putExtra("body", xmppMessage.getBody());
		intent.putExtra("from", xmppMessage.getFrom());
		intent.putExtra("id", xmppMessage.getPacketId());
		intent.putExtra("subject", xmppMessage.getSubject());
		intent.putExtra("thread", xmppMessage.getThread());
		intent.putExtra("type", xmppMessage.getType().toString());
		// Copy extension values as strings
		final Bundle extensions = new Bundle();
		for (final XmppExtension xmppExtension : xmppMessage
				.getExtensions())
		{
			extensions.putString(xmppExtension.getName(), xmppExtension
					.getValue());
		}
		intent.putExtra("extensions", extensions);

		if (Logger.debugEnabled)
		{
			logger.debug((pkg == null ? "Connection" : pkg)
					+ ": Received XMPP message from '" + xmppMessage.getFrom() + "'");
		}

		if (pkg == null)
		{
			// Distribute to all listeners
			ServiceContext.getContext().sendBroadcast(intent);
		}
		else
		{
			// Broadcast only to receivers of pkg
			broadcastToReceivers(intent, pkg, true);
		}
	}

	// Other methods

	/**
	 * Broadcasts an intent to the broadcast receivers matching it.
	 * 
	 * @param intent
	 *            intent to broadcast.
	 * @param pkg
	 *            optional package; if not {@code null}, limits broadcasting to
	 *            receivers in that package.
	 * @param allProcesses
	 *            whether to broadcast to receivers whatever their process; if
	 *            {@code false}, only receivers in running processes are
	 *            notified.
	 */
	public static void broadcastToReceivers(final Intent intent,
			final String pkg, final boolean allProcesses)
	{
		// Get running processes if needed
		// Otherwise, notify all receivers as-is
		final Context context = ServiceContext.getContext();
		List<ActivityManager.RunningAppProcessInfo> processes = allProcesses ? null
				: ((ActivityManager) ServiceContext.getContext()
						.getSystemService(Context.ACTIVITY_SERVICE))
						.getRunningAppProcesses();

		// Filter receivers to only listen to running processes if needed and
		// those matching the filter if any
		for (final ResolveInfo resolveInfo : context.getPackageManager()
				.queryBroadcastReceivers(intent, 0))
		{
			final ActivityInfo activityInfo = resolveInfo.activityInfo;
			final String activityInfoPackageName = activityInfo.packageName;
			if (pkg == null || activityInfoPackageName.equals(pkg))
			{
				// Do broadcast to resolved receiver
				boolean broadcast = true;
				if (!allProcesses)
				{
					broadcast = false;
					final String activityInfoProcessName = activityInfo.processName;
					for (final ActivityManager.RunningAppProcessInfo processInfo : processes)
					{
						if (processInfo.processName
								.equals(activityInfoProcessName))
						{
							broadcast = true;
							break;
						}
					}
				}
				if (broadcast)
				{
					// Attach component information to the intent in order to
					// specify that only this component should be called
					intent.setComponent(new ComponentName(
							activityInfoPackageName, activityInfo.name));

					context.sendBroadcast(intent);
				}
			}
		}
	}

}
