/*
 * Reads a raw resource into one string line by line with the platform default charset, ending
 * every line with a newline and closing the reader afterwards.
 */
package app.media;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads text resources from the raw directory.
 */
public class RawResourceReader {

    /**
     * Read by Stream .
     *
     * @return the resource text, or null on read error
     */
    public static String readRawResource(final Context context, final int rawResId) {
        final InputStream inputStream = context.getResources().openRawResource(rawResId);
        final InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        final BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

        String nextLine;
        final StringBuilder body = new StringBuilder();

        try {
            // Each line read gets a single '\n', so line endings are normalized and text without a
            // final newline still ends with one.
            while ((nextLine = bufferedReader.readLine()) != null) {
                body.append(nextLine);
                body.append('\n');
            }
        } catch (IOException e) {
            // A read error returns null instead of partial text; the finally block still closes
            // the reader.
            return null;
        } finally {
            try {
                bufferedReader.close();
            } catch (IOException ignored) {
            }
        }

        return body.toString();
    }
}
