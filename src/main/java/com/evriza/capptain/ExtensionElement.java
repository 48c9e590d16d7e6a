package com.evriza.capptain;

/**
 * XMPP extension made of an element with text only.
 */
public class ExtensionElement implements XmppExtension
{

	// Fields

	/** Element name. */
	private final String name;

	/** Element namespace. */
	private final String namespace;

	/** Element text. */
	private final String text;

	// Constructor

	public ExtensionElement(final String name, final String namespace,
			final String text)
	{
		this.name = name;
		this.namespace = namespace;
		this.text = text;
	}

	// Methods

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public String getNamespace()
	{
		return namespace;
	}

	/** @return the element's text. */
	@Override
	public String getValue()
	{
		return text;
	}

	public String getText()
	{
		return text;
	}

}
