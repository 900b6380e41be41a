/*
 * Holds one shared Gson instance, built once when the class loads and returned by getGson. Dates
 * are written and read as epoch milliseconds. A Map<String, Object> target is filled with plain
 * lists, maps and boxed values, and each number becomes the narrowest of Integer, Long or Double
 * that holds it exactly.
 */
package app.media;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.internal.LinkedTreeMap;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

public class GsonFactory {
	private static final Gson gson = new GsonBuilder()
			.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
				@Override
				public Date deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
					// A JSON number such as 1500000000000 becomes the Date that many milliseconds
					// after the epoch; a non-numeric string makes getAsLong throw.
					return json == null ? null : new Date(json.getAsLong());
				}
			})
			.registerTypeAdapter(Date.class, new JsonSerializer<Date>() {
				@Override
				public JsonElement serialize(final Date date, final Type type, final JsonSerializationContext context) {
					return date == null ? null : new JsonPrimitive(date.getTime());
				}
			})
			.registerTypeAdapter(new TypeToken<Map<String, Object>>() {
			}.getType(), new JsonDeserializer<Map<String, Object>>() {
				@Override
				@SuppressWarnings("unchecked")
				public Map<String, Object> deserialize(final JsonElement json, final Type type, final JsonDeserializationContext context) throws JsonParseException {
					// Only the exact Map<String, Object> type reaches this adapter. The result is
					// whatever parseValue builds for the root element.
					return (Map<String, Object>) parseValue(json);
				}

				// Converts arrays, objects and primitives into plain lists, maps and boxed values
				private Object parseValue(final JsonElement json) {
					if (json.isJsonArray()) {
						final List<Object> list = new ArrayList<Object>();
						for (final JsonElement item : json.getAsJsonArray()) {
							list.add(parseValue(item));
						}
						return list;
					}
					else if (json.isJsonObject()) {
						// LinkedTreeMap keeps keys in the order they appear in the JSON.
						final Map<String, Object> map = new LinkedTreeMap<String, Object>();
						for (final Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
							map.put(entry.getKey(), parseValue(entry.getValue()));
						}
						return map;
					}
					else if (json.isJsonPrimitive()) {
						final JsonPrimitive primitive = json.getAsJsonPrimitive();
						if (primitive.isBoolean()) {
							return primitive.getAsBoolean();
						}
						else if (primitive.isString()) {
							return primitive.getAsString();
						}
						else if (primitive.isNumber()) {
							final Number number = primitive.getAsNumber();
							// 3.0 fits an int and returns Integer 3; 5000000000 fails the int test
							// and returns a Long; 2.5 has a fraction, matching neither, so it
							// stays a Double.
							if (number.doubleValue() == number.intValue()) {
								return number.intValue();
							}
							else if (number.doubleValue() == number.longValue()) {
								return number.longValue();
							}
							return number.doubleValue();
						}
					}
					// A JSON null becomes null, so a null inside an array stays as a null list
					// entry.
					return null;
				}
			})
			.create();

	public static Gson getGson() {
		return gson;
	}
}
