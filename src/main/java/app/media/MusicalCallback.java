/*
 * Callback interface whose single method receives a Musical.
 */
package app.media;

import com.talnenia.musically.musservice.domain.Musical;

public interface MusicalCallback {

    void onMusicalReady(Musical musical);

}
