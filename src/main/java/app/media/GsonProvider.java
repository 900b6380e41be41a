/*
 * Builds one shared Gson whose Date adapters write a Date as its epoch millisecond count and read
 * a number back into a Date, so a Date of 1500 ms travels as the JSON number 1500. getGson hands
 * the same instance to every caller, and other types keep Gson's default handling.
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

import java.lang.reflect.Type;
import java.util.Date;

public class GsonProvider {
    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
                @Override
                public Date deserialize(JsonElement json,
                                        Type typeOfT,
                                        JsonDeserializationContext context) throws JsonParseException {
                    return toDate(json, typeOfT, context);
                }

                // Called only from deserialize; getAsLong throws for a JSON object or for text
                // that is not a number.
                public Date toDate(JsonElement json,
                                   Type typeOfT,
                                   JsonDeserializationContext context) throws JsonParseException {
                    return json == null ? null : new Date(json.getAsLong());
                }
            })
            .registerTypeAdapter(Date.class, new JsonSerializer<Date>() {
                @Override
                public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
                    // getTime gives milliseconds since the epoch, so millisecond precision
                    // survives the round trip.
                    return src == null ? null : new JsonPrimitive(src.getTime());
                }
            })
            .create();

    public static Gson getGson() {
        return gson;
    }
}
