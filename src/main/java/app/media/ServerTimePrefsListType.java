package app.media;

import java.util.List;

import com.google.gson.reflect.TypeToken;

/**
 * Fixes TypeToken's type argument to List<Object>.
 */
class ServerTimePrefsListType extends TypeToken<List<Object>> {
}
