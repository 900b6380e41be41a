/*
 * Uploads a profile icon and fetches users by handle through the v2 API service, delivering
 * results on the Android main thread through observeOn. uploadProfileIcon builds an upload ticket
 * from the file's MD5 and size. It then asks the server for cloud upload parameters and hands the
 * reply, with the file, to IconUploader. fetchUserByHandle requests a user and passes the reply to
 * UserResponseHandler, which wraps the caller's result listener.
 */
package app.media;

import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.network.retrofitmodel.api.APIServiceV2;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.vo.ProfileTicketVO;

import java.io.File;

import net.torberen.mus.dto.CloudUploadParam;
import net.torberen.mus.dto.ResponseDTO;
import net.torberen.mus.dto.UserBasicDTO;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class UserProfileApi {

    /**
     * 获取头像上传信息并上传头像
     */
    public static void uploadProfileIcon(final String type, final String iconMD5,
                                         final File file, final UploadCallback<ResponseDTO<Boolean>> callback,
                                         final ErrorListener errorListener) {
        // Runs when subscribed. Since there is no subscribeOn, the MD5 is computed on the thread
        // that calls uploadProfileIcon.
        final Observable<ProfileTicketVO> profileTicketObservable = Observable.create(new Observable.OnSubscribe<ProfileTicketVO>() {
            @Override
            public void call(Subscriber<? super ProfileTicketVO> subscriber) {
                ProfileTicketVO vo = new ProfileTicketVO();
                String md5 = MediaFiles.getFileMd5Base64(file);
                // A blank MD5 ends the chain with an error, so the server is never asked and
                // errorListener receives this RuntimeException.
                if (StringUtils3.isBlank(md5)) {
                    subscriber.onError(new RuntimeException("Can't md5 for iconMD5 file:" + file.getAbsolutePath()));
                    return;
                }
                vo.setMd5(md5);
                vo.setLength(file.length());
                // The ticket always declares jpg as the file type, whatever the file actually
                // contains.
                vo.setFileType("jpg");
                subscriber.onNext(vo);
            }
        });
        // flatMap turns the single emitted ticket into the server request, passing type through
        // unchanged.
        profileTicketObservable.flatMap(new Func1<ProfileTicketVO, Observable<MusResponse<CloudUploadParam>>>() {
            @Override
            public Observable<MusResponse<CloudUploadParam>> call(ProfileTicketVO profileTicketVO) {
                NavigatorClient client = NavigatorClient.getInstance();
                APIServiceV2 service = client.createService(APIServiceV2.class);
                return service.getUploadParams(type, profileTicketVO);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber() {
            @Override
            public void onNext(Object obj) {
                super.onNext(obj);
                MusResponse<CloudUploadParam> resp = (MusResponse<CloudUploadParam>) obj;
                // The caller's iconMD5 is passed on here, separately from the base64 MD5 computed
                // for the ticket.
                IconUploader uploader = new IconUploader(file, iconMD5, callback);
                uploader.onResponse(resp);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (errorListener != null) {
                    // The Throwable is cast to Exception, and nothing is reported when
                    // errorListener is null.
                    errorListener.onError((Exception) e);
                }
            }
        });
    }

    /**
     * 根据handle获取用户信息
     *
     * @param handle           用户handle
     * @param resultListener   结果回调
     * @param errorListener    错误回调
     */
    public static void fetchUserByHandle(String handle, final ResultListener<ResponseDTO<User>> resultListener, final ErrorListener errorListener) {
        // Each response from onNext goes to this handler, which carries resultListener.
        final UserResponseHandler handler = new UserResponseHandler(resultListener);
        NavigatorClient navigatorClient = NavigatorClient.getInstance();
        APIServiceV2 apiServiceV2 = navigatorClient.createService(APIServiceV2.class);
        Observable<ResponseDTO<UserBasicDTO>> observable = apiServiceV2.getUserByHandle(handle, "all");
        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber() {
            @Override
            public void onNext(Object obj) {
                deliver((ResponseDTO<UserBasicDTO>) obj);
            }

            public void deliver(ResponseDTO<UserBasicDTO> resp) {
                handler.onResponse(resp);
            }

            @Override
            public void onError(Throwable e) {
                // errorListener is invoked without a null check, so callers must supply one. The
                // throwable is wrapped in a new Exception here rather than cast, unlike in
                // uploadProfileIcon.
                errorListener.onError(new Exception(e));
            }
        });
    }

}
