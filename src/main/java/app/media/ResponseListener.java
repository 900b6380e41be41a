package app.media;

import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

/**
* Callback interface for the results of a request.
*/
public interface ResponseListener {

    /**
     * requestType tells the listener which request the result belongs to.
     */
    void onSuccess(Object response, int requestType);


    void onFailure(Object response, int requestType);

    /**
     * Reports a status code separately from success or failure.
     */
    void onStatus(int status);

    /**
     * @param code error code
     * @param subCode the response
     * @param errorMessage error message
     * @param e the exception
     */
    void onError(int code, MusResponse<Object> subCode, String errorMessage, Exception e);
}
