/*
 * Loads a page of the user's Facebook friends and turns it into app user data. fetchUsers issues
 * the friends Graph request. graphCallback accepts only error-free HTTP 200 responses, checks that
 * a "data" field is present, then fetches the matching users from UserDiscoverRepository and hands
 * them to the listener together with the Graph response. requestNextPage reuses the same callback
 * for the next page, so every page takes the same path, and each failure ends in
 * listener.onFailure.
 */
package app.media;

import android.os.Bundle;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import net.torberen.mus.dto.UserBasicDTO;

import org.json.JSONObject;

public class UserListLoader {

    /**
     * Called on every outcome without a null check, so it must be non-null.
     */
    private PageListener listener;

    public UserListLoader(PageListener listener) {
        this.listener = listener;
    }

    public void fetchUsers(Bundle param) {
        FacebookHelper.requestFriends(param, graphCallback);
    }

    private void handleGraphResponse(final GraphResponse response) {
        try {
            // fails if the response has no "data" field
            new JSONObject(response.getRawResponse()).getString("data");
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFailure();
            return;
        }
        UserDiscoverRepository.fetchFacebookFriends().subscribe(new SimpleSubscriber() {
            @Override
            public void onNext(Object userResults) {
                handleUsers((List) userResults);
            }

            public void handleUsers(List<UserBasicDTO> userList) {
                super.onNext(userList);
                // A null list produces no callback at all, neither success nor failure.
                if (userList != null) {
                    // The list is cast to ArrayList, so the repository must deliver one.
                    listener.onUsersLoaded(response, (ArrayList) userList);
                }
            }

            @Override
            public void onError(Throwable e) {
                listener.onFailure();
            }
        });
    }

    public void requestNextPage(GraphResponse response) {
        try {
            if (response != null && graphCallback != null) {
                // A missing next page and a null response both report failure, so the listener
                // cannot tell the end of the list from an error.
                GraphRequest nextRequest = response.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
                if (nextRequest != null) {
                    nextRequest.setCallback(graphCallback);
                    nextRequest.executeAsync();
                } else {
                    listener.onFailure();
                }
            } else {
                listener.onFailure();
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFailure();
        }
    }

    /**
     * Initialized with the instance, so it is set before fetchUsers or requestNextPage can run.
     */
    private GraphRequest.Callback graphCallback = new GraphRequest.Callback() {

        @Override
        public void onCompleted(GraphResponse response) {
            try {
                // A Graph error, a non-200 status or an exception while reading the status all
                // report failure.
                if (response.getError() == null && response.getConnection().getResponseCode() == HttpURLConnection.HTTP_OK) {
                    handleGraphResponse(response);
                } else {
                    listener.onFailure();
                }
            } catch (Exception e) {
                e.printStackTrace();
                listener.onFailure();
            }
        }
    };

    public interface PageListener {
        void onUsersLoaded(GraphResponse response, ArrayList<UserBasicDTO> pageData);
        void onFailure();
    }
}
