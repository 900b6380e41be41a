package app.media;

import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import rx.Observable;
import rx.functions.Func1;

/**
 * Unwraps a server response to its result. A response that failed never gets here: the converter
 * (MusResponseConverter) has already turned it into an error.
 */
public class ResponseFlatMapper {

    protected ResponseFlatMapper() {
    }

    public static <T> Func1<MusResponse<T>, Observable<T>> unwrap() {
        return new Func1<MusResponse<T>, Observable<T>>() {
            @Override
            public Observable<T> call(MusResponse<T> response) {
                return Observable.just(response == null ? null : response.getResult());
            }
        };
    }
}
