/*
 * Shared Gson instance that writes java.util.Date as epoch milliseconds and reads it back from a
 * number, so dates travel as plain longs instead of Gson's default text format.
 */
package com.talnenia.musically.network.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

public class DateGson {

	/**
	 * Built once when the class loads, and every caller of getGson gets this same instance.
	 */
	private static final Gson gson = new GsonBuilder().registerTypeAdapter(Date.class,
			new JsonDeserializer<Date>() {
				@Override
				public Date deserialize(JsonElement json, Type type,
						JsonDeserializationContext context) throws JsonParseException {
					// Example: the number 86400000 becomes a Date exactly one day after the epoch.
					return json == null ? null : new Date(json.getAsLong());
				}
			}).registerTypeAdapter(Date.class, new JsonSerializer<Date>() {
		@Override
		public JsonElement serialize(Date date, Type type,
				JsonSerializationContext context) {
			return date == null ? null : new JsonPrimitive(date.getTime());
		}
	}).create();

	public static Gson getGson() {
		return gson;
	}
}
