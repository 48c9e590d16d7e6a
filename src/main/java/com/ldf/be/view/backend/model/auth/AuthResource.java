/*
 * Gson model of the user in an auth reply, which maps the JSON "pseudo" key to the username.
 */
package com.ldf.be.view.backend.model.auth;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AuthResource implements Serializable{

	@SerializedName("pseudo")
	private String username;

	@SerializedName("id")
	private Integer id;

	public String getUsername() {
		return username;
	}

	public Integer getId() {
		return id;
	}
}
