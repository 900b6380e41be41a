/*
 * Mutable holder that carries one contact upload's request body, user, status code and token
 * between steps. It has no logic of its own, and each field stays null or 0 until it is set.
 */
package app.media;

import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.network.retrofitmodel.postbody.ContactPutBody;

public class ContactUploadState {

    private ContactPutBody requestBody;
    private User user;
    /**
     * A plain numeric status with no values defined here; it starts at 0.
     */
    private int status;
    private String token;

    public ContactPutBody getRequestBody() {
        return requestBody;
    }

    public void setRequestBody(ContactPutBody requestBody) {
        this.requestBody = requestBody;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
