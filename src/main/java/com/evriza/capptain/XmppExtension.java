package com.evriza.capptain;

/**
 * Extension of an XMPP message: a named element in a namespace.
 */
public interface XmppExtension
{

	/** @return element name. */
	String getName();

	/** @return element namespace. */
	String getNamespace();

	/** @return value as a string. */
	String getValue();

}
