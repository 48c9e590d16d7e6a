package com.ldf.be.view.backend.model.astro;

import com.google.gson.annotations.SerializedName;

/**
 * A celebrity of a sign, read from a PersonList asset. The icon is not in the asset: PersonList
 * sets it from the sign's photo array.
 */
public class Person {

	@SerializedName("name")
	private String name;

	@SerializedName("surname")
	private String surname;

	@SerializedName("date")
	private String date;

	private int icon;

	public String getName() {
		return name;
	}

	public String getSurname() {
		return surname;
	}

	public String getDate() {
		return date;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}
}
