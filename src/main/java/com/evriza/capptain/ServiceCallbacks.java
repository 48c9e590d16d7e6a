package com.evriza.capptain;

/**
 * Callbacks of the push service: its connection state and the messages it
 * receives.
 */
public interface ServiceCallbacks
{

	/** Called when the push service is connected. */
	void connect();

	/** Called when the push service is disconnected. */
	void disconnect();

	/**
	 * Called when a push message is received.
	 * 
	 * @param pkg
	 *            package the message is for.
	 * @param pushMessage
	 *            received message.
	 */
	void onPushMessage(String pkg, PushMessage pushMessage);

	/**
	 * Called when a message from another device is received.
	 * 
	 * @param pkg
	 *            package the message is for.
	 * @param from
	 *            sender.
	 * @param payload
	 *            payload.
	 * @param id
	 *            message id.
	 */
	void onDeviceMessage(String pkg, String from, String payload, String id);

	/**
	 * Called when an XMPP message is received.
	 * 
	 * @param xmppMessage
	 *            received message.
	 */
	void onXmppMessage(XmppMessage xmppMessage);

}
