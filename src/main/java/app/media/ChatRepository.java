/*
 * Wraps the chat, group, file-upload, music-track, Giphy and video-call HTTP endpoints as RxJava 1
 * Observables for callers to subscribe to. Most methods build a request body, call an ApiService
 * and flatMap the raw response through RxTransforms.responseMapper() into the declared model type.
 * The shared api service is built once in the constructor, while many methods build a fresh
 * service on each call from a NavigateRoutes base URL and path. Multi-step flows chain calls so
 * that later steps use values returned by earlier ones: a group icon update gets an upload ticket,
 * sends the file and then confirms its key, and a file upload batch-requests tickets, sends each
 * file and maps the results back onto the caller's models. Schedulers are set only in the Giphy,
 * command and most video-call methods.
 */
package app.media;

import android.text.TextUtils;

import com.talnenia.directly.core.base.ApiService;
import com.talnenia.directly.core.model.EmptyModel;
import com.talnenia.directly.core.base.ChatBaseException;
import com.talnenia.directly.core.logicmodel.Conversation;
import com.talnenia.directly.core.logicmodel.Giphy;
import com.talnenia.directly.core.logicmodel.Message;
import com.talnenia.directly.core.model.AmazonFileUploadModelWrapper;
import com.talnenia.directly.core.model.BaseFileModel;
import com.talnenia.directly.core.model.ChatCommand;
import com.talnenia.directly.core.model.FetchCheckModel;
import com.talnenia.directly.core.model.FetchCheckReqModel;
import com.talnenia.directly.core.model.FileUploadModel;
import com.talnenia.directly.core.model.GiphyInfoModel;
import com.talnenia.directly.core.model.GroupInfoModel;
import com.talnenia.directly.core.model.GroupInfoModelWrapper;
import com.talnenia.directly.core.model.GroupReqModelWrapper;
import com.talnenia.directly.core.model.GroupRequestInfoModel;
import com.talnenia.directly.core.model.GroupUserModel;
import com.talnenia.directly.core.model.MessageModel;
import com.talnenia.directly.core.model.MessageModelInner;
import com.talnenia.directly.core.model.MessageModelWrapper;
import com.talnenia.directly.core.model.MessageReqModelWrapper;
import com.talnenia.directly.core.model.MutualScore;
import com.talnenia.directly.core.model.ServerStickerDownloadModel;
import com.talnenia.directly.core.model.ServerZipDownloadModel;
import com.talnenia.directly.core.model.TokenModel;
import com.talnenia.directly.core.model.VideoCallHBReqModel;
import com.talnenia.directly.core.model.VideoCallInviteReqModel;
import com.talnenia.directly.core.model.VideoCallJoinReqModel;
import com.talnenia.directly.core.model.VideoCallOperateReqModel;
import com.talnenia.directly.core.model.VideoCallRequestModel;
import com.talnenia.directly.core.model.VideoSessionModel;
import com.talnenia.directly.core.model.msgext.ParentExt;
import com.talnenia.directly.core.model.msginner.UserProfileModel;
import com.talnenia.directly.core.model.track.SearchTrackModel;
import com.talnenia.directly.core.model.track.SearchTrackModelWrapper;
import com.talnenia.directly.core.model.track.TrackModel;
import com.talnenia.directly.core.model.track.TrackTagModel;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.response.DiscoverPageBean;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ChatRepository {

    /**
     * Default service from the constructor; used by the methods that do not build their own
     * service from a route.
     */
    private ApiService api;
    /**
     * Bound to the Giphy host; only fetchGiphyTrending and searchGiphyStickers use it.
     */
    private ApiService giphyApi;
    /**
     * Used only by searchTracks.
     */
    private ApiService hostApi;

    /**
     * api is the default service. giphyApi is bound to the Giphy host. hostApi reads
     * AppHostConfig.getLibraryHost() only once, here, so a later change to the library host needs a new
     * repository.
     */
    public ChatRepository() {
        api = ServiceFactory.getInstance().create(ApiService.class);
        giphyApi = ServiceFactory.getInstance().create(ApiService.class, "https://api.giphy.com");
        hostApi  = ServiceFactory.getInstance().create(ApiService.class, AppHostConfig.getLibraryHost());
    }

    public Observable<TokenModel> createToken(long sessionId) {
        return api.createToken(sessionId).flatMap(RxTransforms.responseMapper());
    }

    public Observable<Conversation> refreshConversation(String sessionId) {
        return api.refreshConversation(sessionId).flatMap(RxTransforms.responseMapper());
    }

    public Observable<TokenModel> refreshConversationToken(String sessionId) {
        return api.refreshConversationToken(sessionId).flatMap(RxTransforms.responseMapper());
    }

    public Observable<GroupInfoModel> createGroup(GroupReqModelWrapper model) {
        return api.createGroupConversation(model)
                .flatMap(RxTransforms.responseMapper())
                .flatMap(new Func1<GroupInfoModelWrapper, Observable<? extends GroupInfoModel>>() {
                    @Override
                    public Observable<? extends GroupInfoModel> call(GroupInfoModelWrapper groupInfoModelWrapper) {
                        return Observable.just(groupInfoModelWrapper.getGroupDTO());
                    }
                });
    }

    public Observable<GroupInfoModel> fetchGroupInfo(String sessionId, boolean detail) {
        return api.fetchChatGroupInfo(sessionId, detail)
                  .flatMap(RxTransforms.responseMapper());
    }

    public Observable<List<Long>> addGroupMembers(String sessionId, List<Long> ids) {
        // The ids go as one string, not a list. listToJson strips the brackets from the JSON
        // array, so if [3, 7] serializes as "[3,7]", the server receives "3,7".
        String memberIds = listToJson(ids);
        return api.addMemberToGroup(sessionId, memberIds)
                .flatMap(RxTransforms.responseMapper());
    }

    public Observable<EmptyModel> removeGroupMembers(String sessionId, List<Long> ids) {
        // Sends the same comma-joined id string as addGroupMembers.
        String memberIds = listToJson(ids);
        return api.removeMemberFromGroup(sessionId, memberIds)
                .flatMap(RxTransforms.responseMapper());
    }

    public Observable<Boolean> renameGroup(String sessionId, String title) {
        return api.renameGroup(sessionId, title)
                .flatMap(RxTransforms.responseMapper());
    }

    public Observable<List<GroupUserModel>> getGroupMembers(final String sessionId, long offset) {
        return api.getMemberList(sessionId, offset)
                .flatMap(RxTransforms.responseMapper())
                .flatMap(RxTransforms.messageMapper(new TimeoutListener() {
                    @Override
                    public void onTick(long remaining) {
                        GreenrobotEventBus.getInstance().post(new NameIdPair(sessionId, remaining));
                    }
                }));
    }

    public Observable<Boolean> setConversationNotification(String sessionId, boolean notify) {
        // The body nests a single flag under "settings", for example {"settings": {"notification":
        // 1}, "sessionId": id} when notify is true and 0 when it is false.
        Map<String, Object> settings = new HashMap<>();
        settings.put("notification", notify ? 1 : 0);
        Map<String, Object> params = new HashMap<>();
        params.put("settings", settings);
        params.put("sessionId", sessionId);
        // The base URL and path come from a route looked up on every call, and a new ApiService is
        // built for that base URL each time instead of reusing api.
        BaseNavigateResult result = NavigateRoutes.conversationSettingRoute();
        ApiService service = ServiceFactory.getInstance().create(ApiService.class, result.getBaseUrl());
        return service.changeConversationSetting(result.getPath(), params).flatMap(RxTransforms.responseMapper());
    }

    public Observable<Boolean> setConversationTop(String sessionId, boolean top) {
        Map<String, Object> settings = new HashMap<>();
        // Only the "top" flag is placed in settings; the body has the same shape as in
        // setConversationNotification.
        settings.put("top", top ? 1 : 0);
        Map<String, Object> params = new HashMap<>();
        params.put("settings", settings);
        params.put("sessionId", sessionId);
        BaseNavigateResult result = NavigateRoutes.conversationSettingRoute();
        ApiService service = ServiceFactory.getInstance().create(ApiService.class, result.getBaseUrl());
        return service.changeConversationSetting(result.getPath(), params).flatMap(RxTransforms.responseMapper());
    }

    public Observable<Boolean> updateGroupIcon(final String sessionId, final String path) {
        // Four dependent steps run, each starting only after the previous one emits. The local
        // path becomes a file model and then an upload model. uploadGroupIcon returns a ticket for
        // this group. The file at path is sent with that ticket. The ticket's resource path is
        // then confirmed as the new icon key. An error at any step ends the chain before the icon
        // is updated.
        return Observable.just(path)
                .flatMap(RxTransforms.filePathToModel())
                .flatMap(RxTransforms.baseFileToUploadModel())
                .flatMap(new Func1<FileUploadModel, Observable<? extends FileUploadModel>>() {
                    @Override
                    public Observable<? extends FileUploadModel> call(FileUploadModel model) {
                        return uploadIcon(model);
                    }

                    // The FileUploadModel emitted here is the mapped server response, and the
                    // later steps use it.
                    public Observable<FileUploadModel> uploadIcon(FileUploadModel model) {
                        return api.uploadGroupIcon(sessionId, model)
                                .flatMap(RxTransforms.responseMapper());
                    }
                })
                .flatMap(new Func1<FileUploadModel, Observable<? extends String>>() {
                    @Override
                    public Observable<? extends String> call(FileUploadModel model) {
                        return uploadLocal(model);
                    }

                    // Passes the captured caller path, so the bytes are read from the caller's
                    // file.
                    public Observable<String> uploadLocal(FileUploadModel model) {
                        return uploadLocalFile(model, path);
                    }
                })
                .flatMap(new Func1<String, Observable<? extends Boolean>>() {
                    @Override
                    public Observable<? extends Boolean> call(String key) {
                        return updateIcon(key);
                    }

                    public Observable<Boolean> updateIcon(String key) {
                        // Confirms the uploaded key, passing an empty third argument, and emits
                        // the mapped Boolean.
                        return api.updateGroupIcon(sessionId, key, "")
                                .flatMap(RxTransforms.responseMapper());
                    }
                });
    }

    private Observable<String> uploadLocalFile(final FileUploadModel model, final String path) {
        // Nothing here sets a scheduler, so the transfer runs on whichever thread subscribes, and
        // each new subscription repeats the upload.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                TransferResult result = new TransferResult();
                result.file = new File(path);
                // result is checked as soon as this call returns, so uploadFile has to complete
                // the transfer and fill result before returning.
                RxTransforms.uploadFile(model, result);
                if (RxTransforms.isUploadSuccessful(result)) {
                    // On success it emits the ticket's resource path, which the next step sends as
                    // the icon key. On failure it emits a ChatBaseException built from two empty
                    // strings instead.
                    subscriber.onNext(model.getResourcePath());
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new ChatBaseException("", ""));
                }
            }
        });
    }

    public Observable<Boolean> updateGroupReadCursor(long cursor) {
        return api.updateGroupReadCursor(cursor, "")
                .flatMap(RxTransforms.responseMapper());
    }

    /**
     * Builds the request in two layers. The message body (content, type, uuid, optional files and
     * serialized ext) is serialized to JSON and placed in the wrapper. Beside it sit the session
     * id, the conversation token and a bizMap of extra fields that depend on the message type.
     */
    public Observable<String> sendMessage(Message message){
        MessageModelInner model = new MessageModelInner();
        model.setContent(message.getContent());
        model.setType(message.getMsgType());
        model.setUuid(message.getUuid());

        // Files are attached only when the list is non-empty, so an empty list leaves the files
        // field unset.
        if (CollectionUtils.isNotEmpty(message.getFileList())) {
            model.setFiles(message.getFileList());
        }

        MessageReqModelWrapper wrapper = new MessageReqModelWrapper();
        Map<String, Object> bizMap = new HashMap<>();

        // The cast throws ClassCastException when getExtInner returns another type. A null is
        // replaced by an empty ParentExt, so fromApp can always be set.
        ParentExt inner = (ParentExt) message.getExtInner();
        if(inner == null){
            inner = new ParentExt();
        }

        inner.setFromApp(ChatSessionManager.getInstance().getConfig().isStandalone() ? 5 : 1);

        model.setExt(GsonProvider.getGson().toJson(inner));

        // For type 1 with a non-blank ext string, the mention is copied into bizMap as a string
        // when it is set. For type 9, the content is parsed as a UserProfileModel and sent as
        // profileName: the nickname, or the handle when the nickname is empty. Type 1 with a blank
        // ext matches neither branch and adds nothing.
        if (StringUtils2.isNotBlank( message.getExt() ) && message.getMsgType() == 1) {
            if (inner.getMention() != null) {
                bizMap.put("mention", inner.getMention().toString());
            }
        } else if (message.getMsgType() == 9) {
            UserProfileModel profileModel = GsonProvider.getGson().fromJson(message.getContent(), UserProfileModel.class);
            if (null != profileModel) {
                if (TextUtils.isEmpty(profileModel.getNickname())) {
                    bizMap.put("profileName", profileModel.getHandle());
                } else {
                    bizMap.put("profileName", profileModel.getNickname());
                }
            }
        }

        wrapper.setBizMap(bizMap);
        wrapper.setSessionId(message.getConversationId());
        // The token is looked up for this conversation at send time.
        wrapper.setToken(ConversationManager.getInstance().getConversationToken(message.getConversationId()));
        wrapper.setMessage(GsonProvider.getGson().toJson(model).toString());
        return api.sendMsg(wrapper).flatMap(RxTransforms.responseMapper());
    }

    public Observable<MessageModelWrapper<List<MessageModel>>> fetchMessages(long cursor) {
        return api.fetchMessageList(cursor).flatMap(RxTransforms.responseMapper());
    }

    public Observable<MessageModelWrapper<List<MessageModel>>> fetchGroupMessages(long cursor) {
        return api.fetchGroupMessageList(cursor).flatMap(RxTransforms.responseMapper());
    }

    /**
     * Keyed by session id rather than by a cursor.
     */
    public Observable<MessageModelWrapper<List<MessageModel>>> fetchHistoryGroupMessages(String sessionId) {
        return api.fetchHistoryGroupMessageList(sessionId).flatMap(RxTransforms.responseMapper());
    }

    public Observable<EmptyModel> updateCursor(long cursor) {
        return api.updateCursor(cursor, "")
                .flatMap(RxTransforms.responseMapper());
    }

    /**
     * Validates the models first, then uploads only when at least one model is not yet remote. The
     * models returned are the caller's own list elements, with remoteURL rewritten to the preview
     * URL.
     */
    public Observable<List<BaseFileModel>> uploadFiles(final List<BaseFileModel> fileModels, final String fileType ) {
        int uploaded = 0;
        for (BaseFileModel model : fileModels) {
            // Any null or illegal model aborts the whole call before a request is made, emitting a
            // single null item instead of a list.
            if (model == null || !model.isLegal()) {
                return Observable.just(null);
            }
            // A remoteURL starting with "http" counts as already uploaded. Otherwise remoteURL
            // holds a local file path, which mapUploadResult later reads.
            if (model.getRemoteURL().startsWith("http")) {
                uploaded++;
            }
        }

        // If both of 2 models are remote, the input list is returned unchanged with no request. If
        // only 1 of 2 is remote, both models go into the batch. An empty list also returns at
        // once, since 0 equals its size.
        if (uploaded == fileModels.size()) {
            return Observable.just(fileModels);
        }

        // All models go through one batch request. Each returned wrapper is then matched and
        // uploaded one at a time inside map. Wrappers with no matching model, or whose upload
        // fails, become null and are filtered out, so the result can be shorter than the input and
        // follows the wrappers' order.
        return Observable.from(fileModels)
                .map(RxTransforms.baseFileToAmazonWrapper())
                .toList()
                .flatMap(amazonUploader( fileType ))
                .flatMap(new Func1<List<AmazonFileUploadModelWrapper>, Observable<AmazonFileUploadModelWrapper>>() {
                    @Override
                    public Observable<AmazonFileUploadModelWrapper> call(final List<AmazonFileUploadModelWrapper> wrappers) {
                        return flattenWrappers(wrappers);
                    }

                    public Observable<AmazonFileUploadModelWrapper> flattenWrappers(List<AmazonFileUploadModelWrapper> wrappers) {
                        return  Observable.from(wrappers);
                    }
                }).map(mapUploadResult(fileType, fileModels))
                  //无效上传结果的过滤
                .filter(new Func1<BaseFileModel, Boolean>() {
                    @Override
                    public Boolean call(BaseFileModel baseFileModel) {
                        return isPresent(baseFileModel);
                    }

                    public Boolean isPresent(BaseFileModel baseFileModel) {
                        return baseFileModel != null;
                    }
                }).toList();

    }

    public Observable<DiscoverPageBean<TrackTagModel>> fetchTrackTags(String cursor) {
        BaseNavigateResult result = NavigateRoutes.trackTagRoute();
        ApiService service = ServiceFactory.getInstance().create(ApiService.class, result.getBaseUrl());
        // An empty cursor requests the first page at the route path. A non-empty cursor replaces
        // the path entirely and is sent as the request path.
        return service.fetchTrackTagList(TextUtils.isEmpty(cursor) ? result.getPath() : cursor).flatMap(RxTransforms.responseMapper());
    }

    public Observable<List<SearchTrackModel>> searchTracks(String keyword, int page) {
        // The second argument is an offset of 20 per page: page 0 sends "0" and page 3 sends "60".
        // No responseMapper is applied here; the wrapper's results list is emitted directly.
        return hostApi.searchTrack(keyword, String.valueOf(20*page))
                .map(new Func1<SearchTrackModelWrapper, List<SearchTrackModel>>() {
                    @Override
                    public List<SearchTrackModel> call(SearchTrackModelWrapper searchTrackModelWrapper) {
                        return toTracks(searchTrackModelWrapper);
                    }

                    public List<SearchTrackModel> toTracks(SearchTrackModelWrapper searchTrackModelWrapper) {
                        return searchTrackModelWrapper.getResults();
                    }
                });
    }

    public Observable<DiscoverPageBean<TrackModel>> fetchTracksByTag(String cursor, long tagId) {
        BaseNavigateResult result = NavigateRoutes.trackByTagRoute();
        ApiService api;
        // With no cursor, the first page is fetched by tag id at the route path. With a cursor,
        // only the cursor is sent and tagId is ignored. The local api hides the field of the same
        // name.
        if (TextUtils.isEmpty(cursor)) {
            api = ServiceFactory.getInstance().create(ApiService.class, result.getBaseUrl());
            return api.fetchTrackByTagIdFirstPage(result.getPath(), tagId).flatMap(RxTransforms.responseMapper());
        } else {
            api = ServiceFactory.getInstance().create(ApiService.class, result.getBaseUrl());
            return api.fetchTrackNextPage(cursor).flatMap(RxTransforms.responseMapper());
        }
    }

    //fetch all stickers
    public Observable<List<ServerStickerDownloadModel>> fetchStickers() {
        return api.fetchStickerList().flatMap(RxTransforms.responseMapper());
    }

    public Observable<List<ServerZipDownloadModel>> fetchZipResources() {
        return api.fetchZipResourcesList().flatMap(RxTransforms.responseMapper());
    }

    /***
     * 获取Giphy的推荐贴纸
     */
    public Observable<List<Giphy>> fetchGiphyTrending() {
        // Locale normalisation: null becomes "en", and underscores become hyphens, so "zh_CN" is
        // sent as "zh-CN".
        String lang = AppGlobals.getLocaleString();

        if (lang == null) {
            lang = "en";
        } else if (StringUtils3.containsSequence(lang, "_")) {
            lang = StringUtils3.replaceAll(lang, "_", "-");
        }

        // Subscribes on the default serial executor, so this call and searchGiphyStickers share
        // one thread and never overlap. The mapped list is delivered on the Android main thread.
        return giphyApi.fetchGiphyTrendingInfo(ChatSessionManager.getInstance().getConfig().getGiphySearchPath(), "YOUR_GIPHY_API_KEY", lang, 100)
                .subscribeOn(Schedulers.from(ThreadPools.defaultSerialExecutor()))
                .map(new Func1<GiphyInfoModel, List<Giphy>>() {
                    @Override
                    public List<Giphy> call(GiphyInfoModel giphyInfoModel) {
                        return toGiphyList(giphyInfoModel);
                    }

                    public List<Giphy> toGiphyList(GiphyInfoModel giphyInfoModel) {
                        // A LinkedList keeps the response order. Items with a blank display URL
                        // are skipped, so the list can be shorter than the data array, or empty.
                        List<Giphy> list = new LinkedList<>();
                        for (GiphyInfoModel.GiphyDataBean bean : giphyInfoModel.getData()) {
                            Giphy giphy = new Giphy(bean);
                            if( StringUtils2.isNotBlank( giphy.getRealDisplayUrl() ) ){
                                list.add(giphy);
                            }
                        }
                        return list;
                    }
                }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 搜索Giphy的贴纸
     */
    public Observable<List<Giphy>> searchGiphyStickers(final String keyword) {
        // Same locale normalisation as fetchGiphyTrending.
        String lang = AppGlobals.getLocaleString();
        if (lang == null) {
            lang = "en";
        } else if (StringUtils3.containsSequence(lang, "_")) {
            lang = StringUtils3.replaceAll(lang, "_", "-");
        }

        return  giphyApi.searchGiphyStickers(ChatSessionManager.getInstance().getConfig().getGiphySearchPath(), "YOUR_GIPHY_API_KEY", keyword, lang, 100)
                .subscribeOn(Schedulers.from(ThreadPools.defaultSerialExecutor()))
                .map(new Func1<GiphyInfoModel, List<Giphy>>() {
                    @Override
                    public List<Giphy> call(GiphyInfoModel giphyInfoModel) {
                        return toGiphyList(giphyInfoModel);
                    }

                    public List<Giphy> toGiphyList(GiphyInfoModel giphyInfoModel) {
                        List<Giphy> list = new LinkedList<>();
                        for (GiphyInfoModel.GiphyDataBean bean : giphyInfoModel.getData()) {
                            Giphy giphy = new Giphy(bean);
                            if( StringUtils2.isNotBlank( giphy.getRealDisplayUrl() ) ) {
                                list.add(giphy);
                            }
                        }
                        // Unlike the trending call, each search response also calls
                        // deleteStickerPack with the response id from its meta before the list is
                        // returned.
                        ChatSessionManager.getInstance().deleteStickerPack(giphyInfoModel.getMeta().getResponseId());
                        return list;
                    }
                }).observeOn(AndroidSchedulers.mainThread());
    }

    private Func1<List<AmazonFileUploadModelWrapper>, Observable<List<AmazonFileUploadModelWrapper>>> amazonUploader( final String type ) {
        return new Func1<List<AmazonFileUploadModelWrapper>, Observable<List<AmazonFileUploadModelWrapper>>>() {
            @Override
            public Observable<List<AmazonFileUploadModelWrapper>> call(List<AmazonFileUploadModelWrapper> wrappers) {
                return uploadBatch(wrappers);
            }

            public Observable<List<AmazonFileUploadModelWrapper>> uploadBatch(List<AmazonFileUploadModelWrapper> wrappers) {
                // The whole list of wrappers goes in one upLoadFile request tagged with the file
                // type. The emitted list is the mapped response, whose wrappers carry the keys,
                // tickets and preview URLs used by mapUploadResult.
                return api.upLoadFile(type, wrappers).flatMap(RxTransforms.responseMapper());
            }
        };
    }

    private Func1<AmazonFileUploadModelWrapper, BaseFileModel> mapUploadResult(final String type, final List<BaseFileModel> fileModels) {
        return new Func1<AmazonFileUploadModelWrapper, BaseFileModel>() {
            @Override
            public BaseFileModel call(AmazonFileUploadModelWrapper modelWrapper) {
                return toUploadedModel(modelWrapper);
            }

            public BaseFileModel toUploadedModel(AmazonFileUploadModelWrapper modelWrapper) {
                // A match needs the wrapper key to equal the model's display type and the ticket
                // md5 to equal the model's md5; a missing ticket compares as an empty md5. The
                // first model that passes wins, so two models with the same display type and md5
                // both resolve to the first one.
                for (BaseFileModel model : fileModels) {
                    if (StringUtils2.isEqual(modelWrapper.getKey(), model.getDisplayType())) {
                        String md5 = "";
                        FileUploadModel ticket = modelWrapper.getTicket();
                        if (ticket != null) {
                            md5 = ticket.getMd5();
                        }

                        if (StringUtils2.isEqual(md5, model.getMd5())) {
                            // When the wrapper says the upload can be ignored, the preview URL is
                            // taken with no transfer. Otherwise the local file named by remoteURL
                            // is sent with the ticket.
                            if (modelWrapper.isIgnoreUpload()) {
                                model.setRemoteURL(modelWrapper.getPreviewUrl());
                            } else {
                                TransferResult result = new TransferResult();
                                result.file = new File(model.getRemoteURL());
                                // The elapsed time runs from here until the check after the
                                // transfer. acknowledgeUpload receives it only when the transfer
                                // succeeded, because && short-circuits.
                                long start = System.currentTimeMillis();
                                RxTransforms.uploadFile(modelWrapper.getTicket(), result);
                                // acknowledge file uploading
                                if (RxTransforms.isUploadSuccessful(result)
                                        && RxTransforms.acknowledgeUpload(type, model.getMd5(), System.currentTimeMillis() - start)) {
                                    // remoteURL becomes the preview URL only when the transfer
                                    // succeeded and acknowledgeUpload returned true. Otherwise
                                    // null is returned and the filter in uploadFiles drops it, and
                                    // that model keeps its local path in remoteURL.
                                    model.setRemoteURL(modelWrapper.getPreviewUrl());
                                } else {
                                    model = null;
                                }
                            }

                            return model;
                        }
                    }
                }

                // No model in the list matched this wrapper.
                return null;
            }
        };
    }

    public Observable<List<FetchCheckModel>> fetchCheckRules() {
        // Two rules are requested in a fixed order: type 1 with the stored server base cursor,
        // then type 2 with the stored group message cursor.
        List<FetchCheckReqModel> list = new LinkedList<>();
        FetchCheckReqModel model = new FetchCheckReqModel();
        model.setType(1);
        model.setCursor(CursorPreferences.getInstance().getServerBaseCursor());
        FetchCheckReqModel model1 = new FetchCheckReqModel();
        model1.setType(2);
        model1.setCursor(CursorPreferences.getInstance().getGroupMessageCursor());
        list.add(model);
        list.add(model1);
        return api.getFetchRuleFromServer(list).flatMap(RxTransforms.responseMapper());
    }

    public Observable<VideoSessionModel> createVideoCall(String sessionId, String clientId, int type, List<Long> memberIds) {
        // The route is looked up twice, once for the base URL and once for the path. The request
        // subscribes on cpuPool, and observeOn comes before responseMapper, so the mapping also
        // runs on the Android main thread.
        return ServiceFactory.getInstance().create(ApiService.class, NavigateRoutes.createVideoCallRoute().getBaseUrl())
                .createVideoCall(NavigateRoutes.createVideoCallRoute().getPath(), new VideoCallRequestModel(sessionId, clientId, type, memberIds))
                .subscribeOn(Schedulers.from(ThreadPools.cpuPool()))
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(RxTransforms.responseMapper());
    }

    public Observable<VideoSessionModel> getVideoCallState(Long vsId, String sessionId) {
        // Same route lookup and scheduling as createVideoCall.
        return ServiceFactory.getInstance().create(ApiService.class, NavigateRoutes.videoCallStateRoute().getBaseUrl())
                .getVideoCallState(NavigateRoutes.videoCallStateRoute().getPath(), vsId, sessionId)
                .subscribeOn(Schedulers.from(ThreadPools.cpuPool()))
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(RxTransforms.responseMapper());
    }

    public Observable<VideoSessionModel> joinVideoCall(Long vsId, String callId) {
        VideoCallJoinReqModel callJoinReqModel = new VideoCallJoinReqModel();
        // The call id is sent in the request's session id field.
        callJoinReqModel.setSessionId(callId);
        callJoinReqModel.setVsId(vsId);
        return ServiceFactory.getInstance().create(ApiService.class, NavigateRoutes.joinVideoCallRoute().getBaseUrl())
                .joinVideoCall(NavigateRoutes.joinVideoCallRoute().getPath(), callJoinReqModel)
                .subscribeOn(Schedulers.from(ThreadPools.cpuPool()))
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(RxTransforms.responseMapper());
    }

    public Observable<Boolean> videoCallHeartBeat(Long vsId) {
        VideoCallHBReqModel hbReqModel = new VideoCallHBReqModel();
        hbReqModel.setVsId(vsId);
        // Sends only vsId, with the same scheduling as createVideoCall.
        return ServiceFactory.getInstance().create(ApiService.class, NavigateRoutes.heartBeatRoute().getBaseUrl())
        .videoCallHeartBeat(NavigateRoutes.heartBeatRoute().getPath(), hbReqModel)
        .subscribeOn(Schedulers.from(ThreadPools.cpuPool()))
        .observeOn(AndroidSchedulers.mainThread())
        .flatMap(RxTransforms.responseMapper());
    }

    public Observable<Boolean> updateVideoCallState(String operation, Long vsId, String callId) {
        VideoCallOperateReqModel model = new VideoCallOperateReqModel();
        model.setSessionId(callId);
        // operation is passed through as the operate value without any check.
        model.setOperate(operation);
        model.setVsId(vsId);
        return ServiceFactory.getInstance().create(ApiService.class, NavigateRoutes.updateVideoCallRoute().getBaseUrl())
                .updateVideoCallState(NavigateRoutes.updateVideoCallRoute().getPath(), model)
                .subscribeOn(Schedulers.from(ThreadPools.cpuPool()))
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(RxTransforms.responseMapper());
    }

    public Observable<VideoSessionModel> inviteVideoMembers(String sessionId, List<Long> memberIds, Long vsId, String clientId) {
        VideoCallInviteReqModel inviteReqModel = new VideoCallInviteReqModel();
        inviteReqModel.setVsId(vsId);
        inviteReqModel.setReceivedList(memberIds);
        inviteReqModel.setSessionId(sessionId);
        inviteReqModel.setToken(clientId);
        // Unlike the other video-call methods, this one sets no schedulers, so threading is left
        // to the caller. clientId is sent in the token field.
        return ServiceFactory.getInstance().create(ApiService.class, NavigateRoutes.inviteVideoRoute().getBaseUrl())
                .inviteMember(NavigateRoutes.inviteVideoRoute().getPath(), inviteReqModel)
                .flatMap(RxTransforms.responseMapper());
    }

    public Observable<GroupRequestInfoModel> fetchGroupRequestInfo(long requestId) {
        BaseNavigateResult result = NavigateRoutes.groupRequestInfoRoute();
        ApiService apiService = ServiceFactory.getInstance().create(ApiService.class,result.getBaseUrl());
        return apiService.groupRequestInfo(result.getPath(), requestId).flatMap(RxTransforms.responseMapper());
    }

    public Observable<GroupRequestInfoModel> joinGroup(long cardId) {
        Map<String,Object> params = new HashMap<>();
        // Only the card id is sent in the body.
        params.put("cardId", cardId);
        BaseNavigateResult result = NavigateRoutes.joinGroupRoute();
        ApiService apiService = ServiceFactory.getInstance().create(ApiService.class,result.getBaseUrl());
        return apiService.joinGroup(result.getPath(), params).flatMap(RxTransforms.responseMapper());
    }

    public Observable<Boolean> sendGroupNotice(String sessionId, String notice) {
        Map<String, Object> params = new HashMap<>();
        // The session id goes under the "groupId" key and the notice text under "description".
        params.put("groupId", sessionId);
        params.put("description", notice);
        BaseNavigateResult result = NavigateRoutes.groupNoticeRoute();
        ApiService apiService = ServiceFactory.getInstance().create(ApiService.class, result.getBaseUrl());
        return apiService.sendGroupNotice(result.getPath(), params).flatMap(RxTransforms.responseMapper());
    }


    public Observable<Boolean> changeGroupNickname(String sessionId, String nickname) {
        Map<String,Object> params = new HashMap<>();
        // The session id goes under the "groupId" key, as in sendGroupNotice.
        params.put("groupId", sessionId);
        params.put("groupNickName", nickname);
        BaseNavigateResult result = NavigateRoutes.groupNicknameRoute();
        ApiService apiService = ServiceFactory.getInstance().create(ApiService.class, result.getBaseUrl());
        return apiService.changeGroupNickname(result.getPath(), params).flatMap(RxTransforms.responseMapper());
    }

    public Observable<Boolean> sendSessionRead(String sessionId) {
        Map<String,Object> params = new HashMap<>();
        params.put("sessionId", sessionId);
        BaseNavigateResult result = NavigateRoutes.sessionReadRoute();
        ApiService apiService = ServiceFactory.getInstance().create(ApiService.class, result.getBaseUrl());
        return apiService.sendSessionRead(result.getPath(), params).flatMap(RxTransforms.responseMapper());
    }


    public Observable<DiscoverPageBean<MutualScore>> refreshMutualScore(String cursor) {
        BaseNavigateResult result = NavigateRoutes.mutualScoreRoute();
        // Same cursor rule as fetchTrackTags: a non-empty cursor replaces the route path.
        String path = TextUtils.isEmpty(cursor) ? result.getPath() : cursor;
        ApiService apiService = ServiceFactory.getInstance().create(ApiService.class, result.getBaseUrl());
        return apiService.refreshMutualScore(path).flatMap(RxTransforms.responseMapper());
    }

    private static String listToJson(List<Long> ids) {
        // A null list throws at ids.size(), and an empty list gives an empty string if its JSON
        // form is "[]". Every "[" and "]" in the JSON text is removed, not only the outer pair.
        Long[] idS = new Long[ids.size()];
        ids.toArray(idS);
        return StringUtils2.removeAll(StringUtils2.removeAll(new JsonHelper().toJson(idS), "["), "]");
    }


    public Observable<DiscoverPageBean<ChatCommand>> fetchHistoryCommands(String sessionId) {
        // Starts from the stored per-session cursor and passes a fixed 50. The request runs on
        // cpuPool with no observeOn, so subscribers receive results on a pool thread.
        long cursor = CursorPreferences.getInstance().getCommandCursor(sessionId);
        return ServiceFactory.getInstance().create(ApiService.class, NavigateRoutes.historyCommandRoute().getBaseUrl())
                .fetchHistoryCommandWhenLogin(NavigateRoutes.historyCommandRoute().getPath(), cursor, sessionId, 50L)
                .subscribeOn(Schedulers.from(ThreadPools.cpuPool()))
                .flatMap(RxTransforms.responseMapper());
    }

    public Observable<EmptyModel> updateCommandCursor(String sessionId) {
        // Sends the stored cursor as "anchor" and the session id as "businessType". The cursor is
        // only read here, not written back to CursorPreferences.
        long cursor = CursorPreferences.getInstance().getCommandCursor(sessionId);
        Map<String, Object> params = new HashMap<>();
        params.put("businessType", sessionId);
        params.put("anchor", cursor);
        return ServiceFactory.getInstance().create(ApiService.class, NavigateRoutes.commandCursorRoute().getBaseUrl())
                .updateCommandCursor(NavigateRoutes.commandCursorRoute().getPath(), params)
                .subscribeOn(Schedulers.from(ThreadPools.cpuPool()))
                .flatMap(RxTransforms.responseMapper());
    }
}
