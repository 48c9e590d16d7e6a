package com.ldf.be.view.backend.model.auth;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Login response. When "error" is absent, isError stays false.
 */
public class AuthResponse implements Serializable {

	@SerializedName("resource")
	private AuthResource authResource;

	@SerializedName("error")
	private boolean isError;

	public AuthResource getAuthResource() {
		return authResource;
	}

	public boolean isError() {
		return isError;
	}
}
