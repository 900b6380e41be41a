package app.media;

import com.google.gson.JsonParseException;
import com.google.gson.internal.LinkedTreeMap;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import app.media.csp;
import app.media.csq;
import app.media.cst;
import app.media.csu;
import app.media.csv;
import app.media.csy;
import app.media.csz;
import app.media.cta;
import app.media.cuf;

/**
 * Shared configured instance: Date maps to and from epoch milliseconds, and Map<String, Object> is
 * built from plain lists, maps and boxed values.
 */
public class GsonFactory {
	private static final csp gson = new csq()
			.a(Date.class, new csu<Date>() {
				@Override
				public Date b(final csv json, final Type typeOfT, final cst context) throws JsonParseException {
					return json == null ? null : new Date(json.d());
				}
			})
			.a(Date.class, new cta<Date>() {
				@Override
				public csv a(final Date date, final Type type, final csz context) {
					// A null date is written as null.
					return date == null ? null : new csy(date.getTime());
				}
			})
			.a(new cuf<Map<String, Object>>() {
			}.getType(), new csu<Map<String, Object>>() {
				@Override
				@SuppressWarnings("unchecked")
				public Map<String, Object> b(final csv json, final Type type, final cst context) throws JsonParseException {
					return (Map<String, Object>) parseValue(json);
				}

				// Converts arrays, objects and primitives into plain lists, maps and boxed values
				private Object parseValue(final csv json) {
					if (json.g()) {
						final List<Object> list = new ArrayList<Object>();
						for (final csv item : json.l()) {
							list.add(parseValue(item));
						}
						return list;
					}
					else if (json.h()) {
						// LinkedTreeMap keeps keys in the order they were read.
						final Map<String, Object> map = new LinkedTreeMap<String, Object>();
						for (final Map.Entry<String, csv> entry : json.k().o()) {
							map.put(entry.getKey(), parseValue(entry.getValue()));
						}
						return map;
					}
					else if (json.i()) {
						final csy primitive = json.m();
						if (primitive.o()) {
							return primitive.f();
						}
						else if (primitive.q()) {
							return primitive.b();
						}
						else if (primitive.p()) {
							final Number number = primitive.a();
							// 3.0 fits an int and returns Integer 3; 5000000000 fails the int test
							// and returns a Long; 2.5 rounds up to 3, matching neither, so it
							// stays a Double.
							if (Math.ceil(number.doubleValue()) == number.intValue()) {
								return number.intValue();
							}
							else if (Math.ceil(number.doubleValue()) == number.longValue()) {
								return number.longValue();
							}
							return number.doubleValue();
						}
					}
					// Values matching none of the branches become null.
					return null;
				}
			})
			.a();

	public static csp getGson() {
		return gson;
	}
}
