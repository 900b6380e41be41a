package app.media;

import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import rx.Observable;
import rx.functions.Func1;

/**
 * Turns a server response into the answer of a yes/no call: its result, or whether it succeeded
 * when it carries none.
 */
public class ResponseMapper {

    protected ResponseMapper() {
    }

    public static <T extends Boolean> Func1<MusResponse<T>, Observable<Boolean>> booleanMapper() {
        return new Func1<MusResponse<T>, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(MusResponse<T> response) {
                if (response == null) {
                    return Observable.just(false);
                }
                Boolean result = response.getResult();
                return Observable.just(result != null ? result : response.isSuccess());
            }
        };
    }
}
