/*
 * Gson wrapper that maps the "resource" object of a buzz reply to a BuzzResource page.
 */
package com.ldf.be.view.backend.model.buzz;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BuzzResourceResponse implements Serializable{

	@SerializedName("resource")
	private BuzzResource buzzResource;

	public BuzzResource getResource() {
		return buzzResource;
	}
}
