/*
 * Fetches a count, a dot flag and a list of user heads from the checked_my_profile_user_with_dot
 * action, and hands them to a callback packed into a SearchFilterBean. The callback gets null when
 * the request fails, the response is unsuccessful, the count is zero or there are no heads.
 */
package app.media;

import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.vo.UserVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

public class FollowRequestLoader {
    private FollowRequestCallback callback;

    public FollowRequestLoader(FollowRequestCallback callback) {
        this.callback = callback;
    }

    public void loadFollowRequestCount() {
        BaseNavigateResult baseNavigateResult = DiscoverNavigator.getDotUserResult();
        APIService apiService = RetrofitApiClient.getInstance().create(APIService.class, baseNavigateResult.getBaseUrl());
        apiService.getFollowRequestCountAndHead(baseNavigateResult.getPath())
                .subscribe(new SimpleSubscriber<MusResponse>() {
                    @Override
                    public void onNext(MusResponse musResponse) {
                        handleCountResponse(musResponse);
                    }

                    public void handleCountResponse(MusResponse<Map<String, Object>> musResponse) {
                        super.onNext(musResponse);
                        if (musResponse.isSuccess()) {
                            Map<String, Object> map = musResponse.getResult();
                            // The count is cast as a Double; intValue truncates, so 3.0 gives 3.
                            int count = ((Double) map.get("count")).intValue();
                            Boolean show = (Boolean) map.get("dot");
                            JsonHelper jsonHelper = new JsonHelper();
                            // heads is turned back into JSON and parsed again, so its entries
                            // become UserVo objects.
                            List<UserVo> userVoList = jsonHelper.fromJson(jsonHelper.toJson(map.get("heads")),
                                    new TypeToken<List<UserVo>>() {
                                    }.getType());
                            if (count > 0 && CollectionUtils.isNotEmpty(userVoList)) {
                                SearchFilterBean searchFilterBean = new SearchFilterBean();
                                // The bean's fields are reused: index holds the count, title and
                                // subtitle hold the first head's icon and handle, and enabled
                                // holds the dot flag.
                                searchFilterBean.setIndex(count);
                                searchFilterBean.setTitle(userVoList.get(0).getIcon());
                                searchFilterBean.setSubtitle(userVoList.get(0).getHandle());
                                searchFilterBean.setEnabled(show);
                                ArrayList<String> icons = new ArrayList<>();
                                for (UserVo userVo : userVoList) {
                                    // Null heads and heads with a blank icon add no icon.
                                    if (userVo == null || !StringUtils2.isNotBlank(userVo.getIcon())) {
                                        continue;
                                    }
                                    icons.add(userVo.getIcon());
                                }
                                // limit counts every head, skipped ones included; for example,
                                // three heads with one blank icon give limit 3 and two tags.
                                searchFilterBean.setLimit(userVoList.size());
                                searchFilterBean.setTags(icons);
                                callback.onResult(searchFilterBean);
                            } else {
                                callback.onResult(null);
                            }
                        } else {
                            callback.onResult(null);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // Errors also reach the callback as null, so callers see an error the same
                        // way as an empty result.
                        callback.onResult(null);
                    }
                });
    }

    public interface FollowRequestCallback {
        public void onResult(SearchFilterBean searchFilterBean);
    }
}
