/*
 * Builds RxJava 1 steps for chat network work. Response and message wrappers become Observables,
 * file paths become file and upload models, and two blocking OkHttp calls upload a file to a
 * presigned URL and confirm it with the API. A failed ResponseDTO becomes a ChatBaseException
 * error that carries its message, title and code. uploadFile reports through the TransferResult it
 * is given, which isUploadSuccessful then checks, while acknowledgeUpload returns a boolean. The
 * upload and acknowledge calls use execute, so they block the calling thread.
 */
package app.media;

import com.talnenia.directly.core.base.ChatBaseException;
import com.talnenia.directly.core.model.AmazonFileUploadModelWrapper;
import com.talnenia.directly.core.model.BaseFileModel;
import com.talnenia.directly.core.model.FileUploadModel;
import com.talnenia.directly.core.model.MessageModelWrapper;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import net.torberen.mus.dto.ResponseDTO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class RxTransforms {

    @SuppressWarnings("unchecked")
    private static <T> Observable<T> responseToObservable(final ResponseDTO<T> resp) {
        // The body runs for each subscriber at subscribe time. Unsubscription is checked again
        // before each signal, so a subscriber that leaves after onNext gets no onCompleted.
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> sub) {
                if (resp.isSuccess()) {
                    if (!sub.isUnsubscribed()) {
                        sub.onNext(resp.getResult());
                    }
                    if (!sub.isUnsubscribed()) {
                        sub.onCompleted();
                    }
                } else {
                    if (!sub.isUnsubscribed()) {
                        // The message and the title go to the constructor in that order, and the
                        // response's error code is copied onto the exception.
                        ChatBaseException ex = new ChatBaseException(resp.getErrorMsg(), resp.getErrorTitle());
                        ex.setErrorCode(resp.getErrorCode());
                        sub.onError(ex);
                    }
                }
            }
        });
    }

    public static <T> Func1<ResponseDTO<T>, Observable<T>> responseMapper() {
        return new Func1<ResponseDTO<T>, Observable<T>>() {
            @Override
            public Observable<T> call(ResponseDTO<T> t) {
                return responseToObservable(t);
            }
        };
    }

    @SuppressWarnings("unchecked")
    private static <T> Observable<T> messageToObservable(final MessageModelWrapper<T> wrapper,
                                                         final TimeoutListener listener) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> sub) {
                // An empty wrapper or a cursor of 0 ends the stream after one item. Otherwise the
                // item is emitted, the listener gets the cursor, for example onTick(120), and the
                // stream stays open with no onCompleted.
                if (wrapper.isEmpty() || wrapper.getCursor() == 0) {
                    if (!sub.isUnsubscribed()) {
                        sub.onNext(wrapper.getContent());
                        sub.onCompleted();
                    }
                } else {
                    if (!sub.isUnsubscribed()) {
                        sub.onNext(wrapper.getContent());
                        if (listener != null) {
                            listener.onTick(wrapper.getCursor());
                        }
                    }
                }
            }
        });
    }

    public static <T> Func1<MessageModelWrapper<T>, Observable<T>> messageMapper(final TimeoutListener listener) {
        return new Func1<MessageModelWrapper<T>, Observable<T>>() {
            @Override
            public Observable<T> call(MessageModelWrapper<T> t) {
                return messageToObservable(t, listener);
            }
        };
    }

    public static Func1<String, Observable<BaseFileModel>> filePathToModel() {
        return new Func1<String, Observable<BaseFileModel>>() {
            @Override
            public Observable<BaseFileModel> call(String filePath) {
                // File.length returns 0 for a path that does not exist, and the local path itself
                // is stored as the remote URL.
                File file = new File(filePath);

                BaseFileModel model = new BaseFileModel();
                model.setRemoteURL(filePath);
                model.setLength(file.length());
                model.setMd5(MediaFiles.getFileMd5Base64(file));

                return Observable.just(model);
            }
        };
    }

    /**
     * Only md5 and length carry over, and the result is wrapped with Observable.just so it fits
     * flatMap.
     */
    public static Func1<BaseFileModel, Observable<FileUploadModel>> baseFileToUploadModel() {
        return new Func1<BaseFileModel, Observable<FileUploadModel>>() {
            @Override
            public Observable<FileUploadModel> call(BaseFileModel model) {
                FileUploadModel uploadModel = new FileUploadModel();
                uploadModel.setMd5(model.getMd5());
                uploadModel.setLength(model.getLength());

                return Observable.just(uploadModel);
            }
        };
    }

    /**
     * This returns the value directly, so it fits map rather than flatMap. The display type
     * becomes the wrapper key, and a fresh upload model holding md5 and length becomes the ticket.
     */
    public static Func1<BaseFileModel, AmazonFileUploadModelWrapper> baseFileToAmazonWrapper() {
        return new Func1<BaseFileModel, AmazonFileUploadModelWrapper>() {
            @Override
            public AmazonFileUploadModelWrapper call(BaseFileModel model) {
                FileUploadModel uploadModel = new FileUploadModel();
                uploadModel.setMd5(model.getMd5());
                uploadModel.setLength(model.getLength());

                AmazonFileUploadModelWrapper wrapper = new AmazonFileUploadModelWrapper();
                wrapper.setType(model.getType());
                wrapper.setKey(model.getDisplayType());
                wrapper.setTicket(uploadModel);

                return wrapper;
            }
        };
    }

    public static <T> Func1<MessageModelWrapper<T>, Observable<MessageModelWrapper<T>>> messageDelayer() {
        return new Func1<MessageModelWrapper<T>, Observable<MessageModelWrapper<T>>>() {
            @Override
            public Observable<MessageModelWrapper<T>> call(final MessageModelWrapper<T> wrapper) {
                // This inner Observable emits the wrapper once and never calls onCompleted.
                Observable<MessageModelWrapper<T>> observable = Observable.create(new Observable.OnSubscribe<MessageModelWrapper<T>>() {
                    @Override
                    public void call(Subscriber<? super MessageModelWrapper<T>> tSubscriber) {
                        tSubscriber.onNext(wrapper);
                    }
                });
                // getWaiting is read as milliseconds, so 500 delays the emission by half a second.
                // delay runs on a scheduler, so by default the item arrives on another thread.
                observable = observable.delay(wrapper.getWaiting(), TimeUnit.MILLISECONDS);

                return observable;
            }
        };
    }

    public static void uploadFile(FileUploadModel model,
                                  TransferResult result) {
        Map<String, Object> headers = model.getHeaders();
        // Content-Type is taken from the header map, cast to String and given to the body; with no
        // headers it is null.
        String contentType = headers != null ? (String) headers.get("Content-Type") : null;
        try {
            FileRequestBody reqBody = new FileRequestBody(result.file, contentType, null);

            Request.Builder builder = new Request.Builder();
            if (model.getHeaders() != null) {
                // These two entries are taken out of the map that getHeaders returns before the
                // remaining entries are copied into the request.
                model.getHeaders().remove("X-Requested-With");
                model.getHeaders().remove("Content-Length");

                for (Map.Entry<String, Object> entry : model.getHeaders().entrySet()) {
                    try {
                        // A header whose value is null, or that OkHttp rejects, throws here and is
                        // skipped on its own, leaving the other headers in place.
                        builder.addHeader(entry.getKey(), entry.getValue().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // The body is sent with HTTP PUT to the presigned URL.
            builder.url(model.getPresignedUrl()).put(reqBody);

            Request request = builder.build();
            Response response = HttpManager.getDefaultClient().newCall(request).execute();
            int code = response.code();
            // The response body is read in full before close, and the status is recorded as it is,
            // error statuses included.
            String message = response.body().string();
            result.statusCode = code;
            result.message = message;

            response.close();
        } catch (Exception e) {
            e.printStackTrace();
            // -1 marks an exception on this side, and it keeps isUploadSuccessful false.
            result.statusCode = -1;
            result.error = e;
        }
    }

    public static boolean acknowledgeUpload(String fileKey, String md5, long timeSpent) {
        // The file key is appended as the last path segment after the API host.
        String url = AppConfig.getApiHost() + "/rest/lives/v1/im/comp/ack/upload-file/" + fileKey;

        JSONObject obj = new JSONObject();
        try {
            obj.put("md5", md5);
            obj.put("timeCost", timeSpent);
            obj.put("effective", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The server receives a one-element array in the form [{md5, timeCost, effective: true}].
        JSONArray arr = new JSONArray();
        arr.put(obj);

        MediaType mediaType = MediaType.parse("application/json");
        RequestBody reqBody = RequestBody.create(mediaType, arr.toString());

        Request request = new Request.Builder()
                .post(reqBody)
                .url(url)
                .addHeader("build", SecurityGuardUtils.getInstance().getAppSecret())
                .build();

        Response response = null;
        try {
            response = HttpManager.getDefaultClient().newCall(request).execute();
            // isSuccessful is true for any 2xx status. An IOException falls through to false, and
            // the finally block closes any response.
            return response.isSuccessful();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (response != null) {
                response.close();
            }
        }

        return false;
    }

    public static boolean isUploadSuccessful(TransferResult result) {
        // Only exactly 200 counts: a 201, or the -1 from a failed call, both give false.
        if (result.statusCode == 200 && result.error == null) {
            return true;
        }

        return false;
    }
}
