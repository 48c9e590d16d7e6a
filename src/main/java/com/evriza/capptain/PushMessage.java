package com.evriza.capptain;

/**
 * Push message received by the push service.
 */
public class PushMessage
{

	// Fields

	/** Message id. */
	private final String id;

	/** Payload. */
	private final String payload;

	/** Signature of the payload. */
	private final String signature;

	/** Address to reply to. */
	private final String replyTo;

	// Constructor

	public PushMessage(final String id, final String payload,
			final String signature, final String replyTo)
	{
		this.id = id;
		this.payload = payload;
		this.signature = signature;
		this.replyTo = replyTo;
	}

	// Methods

	public String getId()
	{
		return id;
	}

	public String getPayload()
	{
		return payload;
	}

	public String getSignature()
	{
		return signature;
	}

	public String getReplyTo()
	{
		return replyTo;
	}

}
