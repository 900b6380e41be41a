package app.media;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * JSON conversion through a Gson with Gson's default settings, plus one shared instance.
 */
public class JsonHelper {

    private static final JsonHelper instance = new JsonHelper();

    private final Gson gson = new Gson();

    public static JsonHelper getInstance() {
        return instance;
    }

    public String toJson(Object src) {
        return gson.toJson(src);
    }

    public JsonElement toJsonElement(Object src) {
        return gson.toJsonTree(src);
    }

    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }
}
