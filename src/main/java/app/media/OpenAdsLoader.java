/*
 * Fetches the open-page ad configuration for the stored screen size and caches it in AppPrefs as
 * JSON. For image ads, it downloads the image into the ads directory once. The request runs on the
 * io scheduler, and ResponseFlatMapper unwraps the response before onNext sees it. The image file
 * name comes from the resource URL's hash, so a file already on disk is reused instead of being
 * fetched again.
 */
package app.media;

import com.talnenia.musically.network.retrofitmodel.api.APIService;

import java.io.File;

import net.torberen.mus.dto.OpenAdsDTO;

import rx.schedulers.Schedulers;

public class OpenAdsLoader {

    public static void loadOpenPage() {
        RetrofitApiClient.getInstance().create(APIService.class).getOpenPageConfig(ScreenUtils.getStoredScreenWidth(), ScreenUtils.getStoredScreenHeight())
                .subscribeOn(Schedulers.io())
                .flatMap(ResponseFlatMapper.<OpenAdsDTO>unwrap())
                .subscribe(new SimpleSubscriber<OpenAdsDTO>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(OpenAdsDTO openAdsDTO) {
                        super.onNext(openAdsDTO);
                        // A null config overwrites the cached value with an empty string, so the
                        // previous config is not left in place.
                        if (openAdsDTO != null) {
                            AppPrefs.getInstance().setOpenAdsConfig(new JsonHelper().toJson(openAdsDTO));
                        } else {
                            AppPrefs.getInstance().setOpenAdsConfig("");
                        }

                        if (openAdsDTO != null && "image".equals(openAdsDTO.getType())) {
                            downloadAdImage(openAdsDTO.getResource());
                        }
                    }
                });
    }

    private static void downloadAdImage(String resource) {
        String ext = resource.substring(resource.lastIndexOf("."));
        // Example: a resource ending in .jpg whose hashCode is 12345 maps to openAds12345.jpg in
        // the ads directory. A negative hash gives a name like openAds-12345.jpg.
        String filePath = StorageDirs.getAdsDir().getAbsolutePath() + "/openAds" + resource.hashCode() + ext;
        if (!StringUtils2.isBlank(resource) && !new File(filePath).exists()) {

            FileDownloadRequest2 fileRequest = new FileDownloadRequest2(0, resource, filePath, new DownloadRequestCallback<String>() {
                @Override
                public void onSuccess(String s) {
                }

                @Override
                public boolean isActive() {
                    return true;
                }

                @Override
                public void onError(Throwable throwable) {
                    throwable.printStackTrace();
                }
            });
            // Download errors are only printed, and the cached config stays set even if the image
            // never arrives.
            fileRequest.execute();
        }

    }
}
