package app.media;

/**
 * The same type capture as cuf, so a TypeToken is accepted wherever a cuf is asked for, e.g.
 * {@code new TypeToken<List<String>>() {}.getType()}.
 */
public class TypeToken<T> extends cuf<T> {

    protected TypeToken() {
        super();
    }
}
