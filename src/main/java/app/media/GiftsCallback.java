/*
 * Receives a loaded list of gift contributor entries from GiftsLoader.
 */
package app.media;

import com.talnenia.lively.service.dto.BoardGiftsDTO;

import java.util.List;

public interface GiftsCallback {

    void onGiftsLoaded(List<BoardGiftsDTO> item);

}
