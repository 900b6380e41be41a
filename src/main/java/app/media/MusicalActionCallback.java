/*
 * Declares five callbacks: four take an int together with a password string, a URL, a Musical or a
 * file path, and one registers a MusicallyVideoView.UnLoginListener.
 */
package app.media;

import com.talnenia.musically.musicalshow.view.MusicallyVideoView;
import com.talnenia.musically.musservice.domain.Musical;

public interface MusicalActionCallback {
    void onPasswordSubmit(int i, String password);
    
    void onOpenUrl(int i, String url);
    
    void onPostMusical(int i, Musical post);
    
    void onFileSaved(int i, String path);
    
    void setUnLoginListener(MusicallyVideoView.UnLoginListener param);
}
