/*
 * Holds an empty callback interface nested in a class annotated for API level 23.
 */
package app.media;

import android.annotation.TargetApi;

@TargetApi(23)
public class ApiCompat
{
    public interface Callback {
    }
}
