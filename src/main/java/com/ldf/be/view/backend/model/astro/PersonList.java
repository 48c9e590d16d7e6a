/*
 * Loads a list of persons from a JSON asset picked by index from a string-array resource, parses
 * it with Gson and gives each person a drawable id from a nested typed array. getPersons copies
 * the parsed title and list into the instance it is called on, and returns the separately parsed
 * instance.
 */
package com.ldf.be.view.backend.model.astro;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.ldf.be.view.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class PersonList {

	@SerializedName("persons")
	private List<Person> persons;

	private String title;

	public PersonList getPersons(final int index, final Context context) {
		// The index picks the asset file name, so it must be within the bounds of this array.
		String[] arrayAstroPerson = context.getResources().getStringArray(R.array.astro_persons_asset_names);

		final Gson gson = new Gson();
		InputStream inputStream = null;
		try {
			inputStream = context.getAssets().open(arrayAstroPerson[index]);
		} catch (IOException ioe) {
			Log.w(PersonList.class.getName(), ioe.getMessage());
		}
		final InputStreamReader reader = new InputStreamReader(inputStream);
		final PersonList personList = gson.fromJson(reader, PersonList.class);
		try {
			reader.close();
		} catch (IOException ioe) {
			Log.w(PersonList.class.getName(), ioe.getMessage());
		}

		title = personList.getTitle();
		persons = personList.getPersons();

		// The outer typed array at the same index holds the id of an inner typed array, with one
		// photo per person.
		final int idPhoto = getResourceId(context.getResources(), R.array.astro_persons_arrays, index);

		// Person i gets entry i of the inner array, so with three persons and two entries the
		// third gets the default icon.
		for (int i = 0; i < personList.getPersons().size(); i++)
			personList.getPersons().get(i).setIcon(getResourceId(context.getResources(), idPhoto, i));

		return personList;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Recycles the typed array right after reading, and falls back to the default drawable when
	 * the position holds no resource.
	 */
	private static int getResourceId(Resources res, int arrayId, int index) {
		final TypedArray photoIds = res.obtainTypedArray(arrayId);
		int result = photoIds.getResourceId(index, R.drawable.icon_be);
		photoIds.recycle();
		return result;
	}

	public List<Person> getPersons() {
		return persons;
	}
}
