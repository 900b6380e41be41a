/*
 * Loads a user profile without login, by id or by handle, and passes the mapped User to the
 * listener. Each call first asks NavigateManager for a base URL and path and sends nothing when
 * that result is invalid. Responses are handled on the main thread; only successful ones reach the
 * listener, and errors are only printed.
 */
package app.media;

import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.vo.UserDetailVO;

import rx.android.schedulers.AndroidSchedulers;

public class UserProfileLoader {
	
	/**
	 * Receives onUserLoaded; it hears nothing on failure, so it cannot tell a failed request from
	 * one still pending.
	 */
	private UserProfileContract.UserProfileViewListener callback;
	
	public UserProfileLoader(UserProfileContract.UserProfileViewListener listener) {
		this.callback = listener;
	}
	
	public void loadById(Long targetId) {
		// Base URL and path come from navigation config, so the same service interface reaches
		// whichever host that config names.
		BaseNavigateResult result = NavigateManager.userDetailNavigate();
		if (!BaseNavigateResult.isInvalid(result)) {
			RetrofitApiClient.getInstance().createService(APIService.class, result.getBaseUrl())
					.getUnLoginUserProfile(result.getPath(), targetId)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new SimpleSubscriber<MusResponse<UserDetailVO>>() {
						@Override
						public void onNext(MusResponse<UserDetailVO> value) {
							handleResponse(value);
						}
						
						public void handleResponse(MusResponse<UserDetailVO> value) {
		        			// Unsuccessful responses are dropped without notifying the callback.
		        			if (value.isSuccess()) {
								User unLoginUser = UserMapper.toUserDetail(value.getResult());
								callback.onUserLoaded(unLoginUser);
		        			}
						}
						
						@Override
						public void onError(Throwable e) {
							e.printStackTrace();
						}

					});
		}
		
	}
	
	public void loadByHandle(String targetHandle) {
		// Same flow as loadById, with its own navigation entry and the handle in place of the id.
		BaseNavigateResult result = NavigateManager.userDetailByHandleNavigate();
		if (!BaseNavigateResult.isInvalid(result)) {
			RetrofitApiClient.getInstance().createService(APIService.class, result.getBaseUrl())
					.getUnLoginUserProfileByHandle(result.getPath(), targetHandle)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new SimpleSubscriber<MusResponse<UserDetailVO>>() {
						@Override
						public void onNext(MusResponse<UserDetailVO> value) {
							handleResponse(value);
						}
						
						public void handleResponse(MusResponse<UserDetailVO> value) {
		        			if (value.isSuccess()) {
								User unLoginUser = UserMapper.toUserDetail(value.getResult());
								callback.onUserLoaded(unLoginUser);
		        			}
						}
						
						@Override
						public void onError(Throwable e) {
							e.printStackTrace();
						}

					});
		}
		
	}

}
