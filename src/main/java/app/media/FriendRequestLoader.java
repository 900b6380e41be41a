/*
 * Fetches the number of pending friendship requests and the most recent requester's icon, and
 * reports them through Callback. loadFriendRequestCount resolves the endpoint via
 * DiscoverNavigator, calls the API, and packs the result into a SearchFilterBean: index holds the
 * count and title holds the icon. An invalid endpoint, an unsuccessful response, a zero count, an
 * empty head list and a network error all report null.
 */
package app.media;

import com.google.gson.reflect.TypeToken;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.FriendshipRequestedBean;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.discover.ActionType;

import java.util.List;
import java.util.Map;

public class FriendRequestLoader {
    private BaseFragmentActivity activity;
    private Callback callback;

    public interface Callback {
        void onResult(SearchFilterBean filter);
    }

    public FriendRequestLoader(BaseFragmentActivity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void loadFriendRequestCount() {
        BaseNavigateResult result = DiscoverNavigator.findActionResult("musers_current_muser_friendship_requested", ActionType.COUNT_AND_HEAD);
        // With an invalid navigate result no request is made, and the callback receives null
        // synchronously, before this method returns.
        if (BaseNavigateResult.isInvalid(result)) {
            callback.onResult(null);
            return;
        }
        RetrofitApiClient.getInstance().create(APIService.class, result.getBaseUrl()).getFollowRequestCountAndHead(result.getPath()).subscribe(new SimpleSubscriber() {
            @Override
            public void onNext(Object data) {
                handleResponse((MusResponse) data);
            }

            public void handleResponse(MusResponse<Map<String, Object>> response) {
                super.onNext(response);
                if (response.isSuccess()) {
                    Map<String, Object> result = response.getResult();
                    // The count arrives as a Double in the untyped result map and is truncated to
                    // int; for example, 3.0 becomes 3.
                    int count = ((Double) result.get("count")).intValue();
                    JsonHelper helper = new JsonHelper();
                    // heads is serialized back to JSON and re-parsed with a TypeToken, turning the
                    // untyped map entries into typed FriendshipRequestedBean objects.
                    List<FriendshipRequestedBean> recentlyRequest = (List) helper.fromJson(helper.toJson(result.get("heads")), new TypeToken<List<FriendshipRequestedBean>>() {}.getType());
                    // Both a positive count and at least one head are required. A count of 5 with
                    // no heads still reports null.
                    if (count <= 0 || !CollectionUtils.isNotEmpty(recentlyRequest)) {
                        FriendRequestLoader.this.callback.onResult(null);
                        return;
                    }
                    SearchFilterBean filterBean = new SearchFilterBean();
                    filterBean.setIndex(count);
                    // Only the first head's user icon is kept, stored in the title field.
                    filterBean.setTitle(recentlyRequest.get(0).getUser().getIcon());
                    FriendRequestLoader.this.callback.onResult(filterBean);
                    return;
                }
                FriendRequestLoader.this.callback.onResult(null);
            }

            @Override
            public void onError(Throwable e) {
                // A network error reports null, so the caller's null handling covers failures as
                // well.
                super.onError(e);
                FriendRequestLoader.this.callback.onResult(null);
            }
        });
    }
}
