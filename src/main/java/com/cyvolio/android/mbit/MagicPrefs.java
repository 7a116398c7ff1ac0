/*
 * Static helpers that persist two values. One is a list of integer ids, stored as Gson JSON under
 * one key of the default shared preferences. The other is a date, stored as formatted text in a
 * separate private preferences file. Loads and saves are paired by key, so a value saved with one
 * helper is read back by its matching loader.
 */
package com.cyvolio.android.mbit;

import com.google.gson.reflect.TypeToken;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MagicPrefs {

	/**
	 * Dates are stored as day-month-year followed by a 12-hour clock with an AM/PM marker.
	 * Locale.US keeps that marker in English whatever the device language.
	 */
	static SimpleDateFormat dateFormat =  new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa", Locale.US);

	public static ArrayList<Integer>  loadSelectedIds(Context context){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		ArrayList<Integer> selectedIds = new ArrayList<>();
		String gsonString = settings.getString("NEW_GSON_MAGIC_DATA", null);
		// If nothing has been saved, this returns an empty list rather than null.
		if(gsonString == null ){
			selectedIds = new ArrayList<Integer>();
		}else{
			Type type = new TypeToken<List<Integer>>(){}.getType();
			selectedIds = new Gson().fromJson(gsonString, type);
		}
		return selectedIds;


	}


	public static Date loadLastDate(Context context){

	    try {
			SharedPreferences myPrefs = context.getSharedPreferences("RecentmagicData", Context.MODE_PRIVATE);

			// If no date is stored, the default is the current time formatted and parsed again.
			// The first load therefore returns now, truncated to whole seconds.
			String date = myPrefs.getString("mydatemagicData", dateFormat.format(Calendar.getInstance().getTime()));
			return dateFormat.parse(date);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Reached only when the stored text does not match the pattern.
		return null;
	}
	public static void saveSelectedIds(Context context, ArrayList<Integer> selectedIds) {
		try {
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

			SharedPreferences.Editor editor = settings.edit();

			// If the list is modified while Gson serializes it, the exception is printed and
			// nothing is stored. apply writes to disk asynchronously.
			String gsonString = new Gson().toJson(selectedIds);
			editor.putString("NEW_GSON_MAGIC_DATA", gsonString);
			editor.apply();
		} catch (ConcurrentModificationException e) {
			e.printStackTrace();
		}

	}
	public static void saveLastDate(Context context, Date date) {

		SharedPreferences myPrefs = context.getSharedPreferences("RecentmagicData", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = myPrefs.edit();
		editor.putString("mydatemagicData", dateFormat.format(date));
		editor.apply();
	}
}
