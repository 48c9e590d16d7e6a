package com.evriza.capptain;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * XMPP message received by the push service.
 */
public class XmppMessage
{

	/** Message types. */
	public enum Type
	{
		normal, chat, groupchat, headline, error
	}

	// Fields

	private final String packetId;

	private final String from;

	private final Type type;

	private final String subject;

	private final String body;

	private final String thread;

	/** Extensions, in the order they were added. */
	private final List<XmppExtension> extensions = new ArrayList<XmppExtension>();

	// Constructor

	public XmppMessage(final String packetId, final String from,
			final Type type, final String subject, final String body,
			final String thread)
	{
		this.packetId = packetId;
		this.from = from;
		this.type = type;
		this.subject = subject;
		this.body = body;
		this.thread = thread;
	}

	// Methods

	public String getPacketId()
	{
		return packetId;
	}

	public String getFrom()
	{
		return from;
	}

	public Type getType()
	{
		return type;
	}

	public String getSubject()
	{
		return subject;
	}

	public String getBody()
	{
		return body;
	}

	public String getThread()
	{
		return thread;
	}

	public void addExtension(final XmppExtension extension)
	{
		extensions.add(extension);
	}

	public void removeExtension(final XmppExtension extension)
	{
		extensions.remove(extension);
	}

	/**
	 * @return the first extension with the given element name and namespace,
	 *         or {@code null}.
	 */
	public XmppExtension getExtension(final String name, final String namespace)
	{
		for (final XmppExtension extension : extensions)
		{
			if (extension.getName().equals(name)
					&& extension.getNamespace().equals(namespace))
			{
				return extension;
			}
		}
		return null;
	}

	/** @return unmodifiable view of the extensions. */
	public Collection<XmppExtension> getExtensions()
	{
		return Collections.unmodifiableList(extensions);
	}

}
