package app.media;

/**
 * Gson's TypeToken: an anonymous subclass captures its type argument, e.g.
 * {@code new cuf<List<String>>() {}.getType()}.
 */
public class cuf<T> extends com.google.gson.reflect.TypeToken<T> {

    protected cuf() {
        super();
    }
}
