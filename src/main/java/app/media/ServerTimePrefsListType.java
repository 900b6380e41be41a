package app.media;

import java.util.List;

import app.media.cuf;

/**
 * Fixes cuf's type argument to List<Object>.
 */
class ServerTimePrefsListType extends cuf<List<Object>> {
}
