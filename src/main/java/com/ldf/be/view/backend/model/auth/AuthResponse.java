/*
 * Gson model of an authentication reply holding the user resource, an error flag and the message.
 * Keys missing from the JSON leave the resource and message null and the flag false.
 */
package com.ldf.be.view.backend.model.auth;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AuthResponse implements Serializable {

	@SerializedName("resource")
	private AuthResource authResource;

	@SerializedName("error")
	private boolean isError;

	/** The server's reason for an error, e.g. "pseudo already exists". */
	@SerializedName("message")
	private String message;

	public AuthResource getAuthResource() {
		return authResource;
	}

	public boolean isError() {
		return isError;
	}

	public String getMessage() {
		return message;
	}
}
