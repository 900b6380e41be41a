/*
 * Wraps the group-chat REST calls in rx pipelines. Each pipeline runs its request on the io
 * scheduler, unwraps every ChatResponseDTO through the inherited responseMapper, writes results
 * into the local managers (ChatConversationGroupManager, ChatConversationManager, UserManager) and
 * delivers on the Android main thread. Member listing walks cursor pages, with fetchMembersPage
 * calling getMembers again for the next page. Changing the icon chains three steps: request signed
 * upload parameters, upload the file with CloudUploader, then report the resource path to the
 * server. Nothing runs until the returned Observable is subscribed.
 */
package com.talnenia.chatsdk.chat.adapters.MusChatAdapter.mvps.chatconversation.group;

import com.google.gson.JsonObject;
import com.talnenia.chatsdk.chat.ChatAccountManager;
import com.talnenia.chatsdk.chat.adapters.MusChatAdapter.mvps.chatconversation.apis.ChatGroupConversationApis;
import com.talnenia.chatsdk.chat.common.chatresponseDTO.BaseChatIMResponse;
import com.talnenia.chatsdk.chat.common.subscriber.BaseSubscriber;
import com.talnenia.chatsdk.chat.common.upload.CloudUploader;
import com.talnenia.chatsdk.chat.common.upload.UploadResult;
import com.talnenia.chatsdk.chat.common.exception.ChatBaseException;
import com.talnenia.chatsdk.chat.common.rx.ResponseObservableMapper;
import app.media.CollectionUtils;
import com.talnenia.chatsdk.chat.common.utils.MentionUtils;
import com.talnenia.chatsdk.chat.dao.domain.conversation.ChatBaseConversation;
import com.talnenia.chatsdk.chat.dao.domain.conversation.ChatConversationGroup;
import com.talnenia.chatsdk.chat.dao.domain.message.ChatBaseFile;
import com.talnenia.chatsdk.chat.dao.domain.user.ChatBaseUser;
import com.talnenia.chatsdk.chat.dao.dto.ChatGroupDTO;
import com.talnenia.chatsdk.chat.dao.dto.ChatUserDTO;
import com.talnenia.chatsdk.chat.dao.dto.CreateChatGroupDTO;
import com.talnenia.chatsdk.chat.dao.dto.GroupDTO;
import com.talnenia.chatsdk.chat.manager.ChatConversationGroupManager;
import com.talnenia.chatsdk.chat.manager.ChatConversationManager;
import com.talnenia.chatsdk.chat.manager.UserManager;
import app.media.JsonHelper;
import app.media.ServiceFactory;

import java.io.File;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import net.torberen.mus.dto.CloudUploadParam;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Inherits responseMapper(), which every request pipeline passes to flatMap to turn a
 * ChatResponseDTO<T> into an Observable<T>. The class declares no fields of its own.
 */
public class ChatGroupConversationManager extends ResponseObservableMapper {



    // IM的群操作接口

    public Observable<ChatConversationGroup> createGroup(Collection<Long> memberIds){
        // Builds the creation request from the signed-in user and the chosen member ids. When
        // UserManager has no record for the current id, currentUser is null and the nickname stays
        // empty, and both are passed on as they are.
        CreateChatGroupDTO createChatGroupDTO = new CreateChatGroupDTO();
        long userId = ChatAccountManager.getInstance().getCurrentUserId();
        ChatBaseUser currentUser = UserManager.getInstance().getUser(userId);
        String nickName = "";
        if(currentUser != null){
            nickName = currentUser.getNickName();
        }
        createChatGroupDTO.prepareForCreate(currentUser, nickName, memberIds);

        // On success the created group is converted and saved locally before observeOn, so the
        // local store already holds the group when main-thread subscribers receive it.
        return ServiceFactory.getInstance()
                                       .create(ChatGroupConversationApis.class)
                                       .createGroupCreate(createChatGroupDTO)
                                       .subscribeOn(Schedulers.io())
                                       .flatMap(responseMapper())
                                       .map(new Func1<ChatGroupDTO, ChatConversationGroup>() {
                                           @Override
                                           public ChatConversationGroup call(ChatGroupDTO chatGroupDTO) {
                                               return toGroup(chatGroupDTO);
                                           }

                                           public ChatConversationGroup toGroup(ChatGroupDTO chatGroupDTO){
                                               ChatConversationGroup conversationGroup = new ChatConversationGroup();
                                               conversationGroup.convertFromDTO(chatGroupDTO);

                                               ChatConversationGroupManager.getInstance().saveGroup(conversationGroup);

                                               return conversationGroup;
                                           }
                                       })
                                       .observeOn(AndroidSchedulers.mainThread());

    }


    /**
     * containMems is forwarded as the members query flag. The GroupDTO reply is first wrapped in a
     * ChatGroupDTO because convertFromDTO takes that type, and the converted group is saved before
     * it is delivered.
     */
    public Observable<ChatConversationGroup> fetchGroupInfo(final String groupId, boolean containMems){
        return ServiceFactory.getInstance()
                                        .create(ChatGroupConversationApis.class)
                                        .fetchChatGroupInfo(groupId, containMems)
                                        .subscribeOn(Schedulers.io())
                                        .flatMap(responseMapper())
                                        .map(new Func1<GroupDTO, ChatConversationGroup>() {
                                             @Override
                                             public ChatConversationGroup call(GroupDTO groupDTO) {
                                                 return toGroup(groupDTO);
                                             }

                                             public ChatConversationGroup toGroup(GroupDTO groupDTO){
                                                 ChatGroupDTO chatGroupDTO = new ChatGroupDTO();
                                                 chatGroupDTO.setGroupDTO(groupDTO);

                                                 ChatConversationGroup conversationGroup = new ChatConversationGroup();
                                                 conversationGroup.convertFromDTO(chatGroupDTO);

                                                 ChatConversationGroupManager.getInstance().saveGroup(conversationGroup);

                                                 return conversationGroup;
                                             }
                                         })
                                        .observeOn(AndroidSchedulers.mainThread());
    }



    /**
     * Joins the ids into a comma list (see joinUserIds) and asks the server to add them. The local
     * conversation is updated only after a successful response. Requires ChatConversationManager
     * to already hold a conversation for groupId.
     */
    public Observable<JsonObject> addMembers(final String groupId, final Collection<Long> memberIds){
        String userIds = joinUserIds(memberIds);

        return ServiceFactory.getInstance()
                                        .create(ChatGroupConversationApis.class)
                                        .addUserListToGroupInfo(groupId, userIds)
                                        .subscribeOn(Schedulers.io())
                                        .flatMap(responseMapper())
                                        .map(new Func1<JsonObject, JsonObject>() {
            @Override
            public JsonObject call(JsonObject jsonObject) {
                return toResult(jsonObject);
            }

            public JsonObject toResult(JsonObject jsonObject){
                ChatBaseConversation conversation = ChatConversationManager.getInstance().getConversation(groupId);

                // addMemberIds and saveConversation run before observeOn, so the stored member
                // list has changed before the main-thread subscriber is called.
                conversation.addMemberIds(memberIds);

                ChatConversationManager.getInstance().saveConversation(conversation);

                return jsonObject;
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }



    /**
     * Mirror of addMembers: the same joined id string goes in the DELETE query, and the local
     * conversation drops memberIds only after the server accepts the request.
     */
    public Observable<JsonObject> removeMembers(final String groupId, final Collection<Long> memberIds){
        String userIds = joinUserIds(memberIds);

        return ServiceFactory.getInstance()
                                        .create(ChatGroupConversationApis.class)
                                        .removeUserListFromGroupInfo(groupId, userIds)
                                        .subscribeOn(Schedulers.io())
                                        .flatMap(responseMapper())
                                        .map(new Func1<JsonObject, JsonObject>() {
                                            @Override
                                            public JsonObject call(JsonObject jsonObject) {
                                                return toResult(jsonObject);
                                            }

                                            public JsonObject toResult(JsonObject jsonObject){
                                                ChatBaseConversation conversation = ChatConversationManager.getInstance().getConversation(groupId);

                                                // Uses the same memberIds collection that was sent,
                                                // so the server and the local copy drop the same
                                                // ids.
                                                conversation.removeMembers(memberIds);

                                                ChatConversationManager.getInstance().saveConversation(conversation);

                                                return jsonObject;
                                            }
                                        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Passes the server's Boolean through unchanged. No local group record is renamed here.
     */
    public Observable<Boolean> changeGroupName(final String groupId, String name){
        return ServiceFactory.getInstance()
                                        .create(ChatGroupConversationApis.class)
                                        .changeChatGroupName(groupId, name)
                                        .subscribeOn(Schedulers.io())
                                        .flatMap(responseMapper())
                                        .map(new Func1<Boolean, Boolean>() {
                                            @Override
                                            public Boolean call(Boolean aBoolean) {
                                                return toResult(aBoolean);
                                            }

                                            public Boolean toResult(Boolean aBoolean){
                                                return aBoolean;
                                            }
                                        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * open is sent as an int, true as 1 and false as 0. As in changeGroupName, the result is only
     * passed through.
     */
    public Observable<Boolean> changeNotificationSetting(final String groupId, final boolean open){
        return ServiceFactory.getInstance()
                                        .create(ChatGroupConversationApis.class)
                                        .changeNotificationSettingForGroupChat(groupId, (open)? 1: 0)
                                        .subscribeOn(Schedulers.io())
                                        .flatMap(responseMapper())
                                        .map(new Func1<Boolean, Boolean>() {
                                            @Override
                                            public Boolean call(Boolean aBoolean) {
                                                return toResult(aBoolean);
                                            }

                                            public Boolean toResult(Boolean aBoolean){
                                                return aBoolean;
                                            }
                                        }).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Returns every member page of the group from cursor onward. Each response is handed to
     * fetchMembersPage, which emits its users and, while more pages remain, subscribes to
     * getMembers again with the next cursor, so subscribers receive one List per page.
     */
    public Observable<List<ChatBaseUser>> getMembers(final String groupId, long cursor){
        return ServiceFactory.getInstance()
                                        .create(ChatGroupConversationApis.class)
                                        .getUserListFromGroupInfo(groupId, cursor)
                                        .subscribeOn(Schedulers.io())
                                        .flatMap(responseMapper())
                                        .flatMap(new Func1<BaseChatIMResponse<List<ChatUserDTO>>, Observable<List<ChatBaseUser>>>(){
                                            @Override
                                            public Observable<List<ChatBaseUser>> call(BaseChatIMResponse<List<ChatUserDTO>> listBaseChatIMResponse) {
                                                return toMembersPage(listBaseChatIMResponse);
                                            }

                                            public Observable<List<ChatBaseUser>> toMembersPage(BaseChatIMResponse<List<ChatUserDTO>> response){
                                                return fetchMembersPage(response, groupId);
                                            }
                                        })
                                        .observeOn(AndroidSchedulers.mainThread());
    }
    

    
    /**
     * Emits the users of one page and decides whether to follow the next. Example: a first page
     * with cursor 42 emits its users, then calls getMembers(groupId, 42). If that reply is empty
     * or has cursor 0, its users are emitted and completion travels back up through the forwarding
     * subscriber.
     */
    public Observable<List<ChatBaseUser>> fetchMembersPage(final BaseChatIMResponse<List<ChatUserDTO>> response, final String groupId){
        return Observable.create(new Observable.OnSubscribe<List<ChatBaseUser>>() {
            @Override
            public void call(Subscriber<? super List<ChatBaseUser>> subscriber) {
                emitMembers(subscriber);
            }

            public void emitMembers(final Subscriber<? super List<ChatBaseUser>> subscriber){
                // A page with no content still yields an empty list, so onNext fires once per page
                // in both branches.
                List<ChatBaseUser> members = new LinkedList<>();

                if(CollectionUtils.isNotEmpty(response.getContent())){
                    for (ChatUserDTO chatUserDTO : response.getContent()){
                        ChatBaseUser user = new ChatBaseUser();
                        user.convertChatUser(chatUserDTO);

                        // Each converted user is saved in UserManager as soon as it is read, so
                        // pages already fetched stay cached even if a later page fails.
                        UserManager.getInstance().saveUser(user);

                        members.add(user);

                    }
                }

                long cursor = response.getCursor();
                // Both conditions are needed to continue: an empty response or a cursor of 0 ends
                // the walk. The current page is emitted before the next request is made.
                if(!response.isEmpty() && cursor != 0){
                    subscriber.onNext(members);
                    // The nested subscription forwards pages, completion and errors to the outer
                    // subscriber, so the outer stream completes only when the last page does. The
                    // super calls keep BaseSubscriber's own handling.
                    getMembers(groupId, cursor).subscribe(new BaseSubscriber<List<ChatBaseUser>>(){
                        @Override
                        public void onNext(List<ChatBaseUser> chatBaseUsers) {
                            onNextMembers(chatBaseUsers);
                        }

                        public void onNextMembers(List<ChatBaseUser> chatBaseUsers){
                            super.onNext(chatBaseUsers);

                            subscriber.onNext(chatBaseUsers);
                        }

                        @Override
                        public void onCompleted() {
                            super.onCompleted();

                            subscriber.onCompleted();
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);

                            subscriber.onError(throwable);
                        }
                    });

                }else{
                    // Last page: emit it and complete, which ends the recursion.
                    subscriber.onNext(members);
                    subscriber.onCompleted();
                }
            }

        });
    }
    
    
    /**
     * Changes the group icon in three steps. buildUploadParam asks the server to sign an upload
     * for the file's md5 and length, then uploadIconAndSave uploads the file and reports its
     * resource path. The returned Observable emits the file's remote URL once the server accepts
     * the new icon.
     */
    public Observable<String> uploadIcon(final String groupId, final ChatBaseFile file){
        return buildUploadParam(groupId, file)
                                        .subscribeOn(Schedulers.io())
                                        .flatMap(new Func1<CloudUploadParam, Observable<String>>() {
                                            @Override
                                            public Observable<String> call(CloudUploadParam cloudUploadParam) {
                                                return requestUploadIcon(cloudUploadParam);
                                            }

                                            public Observable<String> requestUploadIcon(CloudUploadParam cloudUploadParam){
                                                return uploadIconAndSave(groupId, cloudUploadParam, file);
                                            }
                                        })
                                        .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Runs the upload inside Observable.create, subscribed on the io scheduler, so
     * CloudUploader.upload is not called on the main thread that delivered the signed parameters.
     */
    private Observable<String> uploadIconAndSave(final String groupId, final CloudUploadParam msUploadParam, final ChatBaseFile chatBaseFile){
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                emitUpload(subscriber);
            }

            /**
             * Uploads the file with the signed parameters, then reports the
             * resource path to the server as the new group icon.
             */
            public void emitUpload(final Subscriber<? super String> subscriber){
                UploadResult result = new UploadResult();
                // The local File is built from getRemoteURL, so that value must be a filesystem
                // path here. The same value is what the stream emits on success.
                result.file = new File(chatBaseFile.getRemoteURL());
                CloudUploader.upload(msUploadParam, result);

                // If the upload fails, the server is not told anything and the subscriber gets a
                // ChatBaseException built from two empty strings.
                if(CloudUploader.isSuccessful(result)){

                    sendGroupIconUrl(groupId, msUploadParam.getResourcePath()).subscribe(new BaseSubscriber<Boolean>(){
                        @Override
                        public void onNext(Boolean aBoolean) {
                            onNextSuccess(aBoolean);
                        }

                        public void onNextSuccess(Boolean success){
                            super.onNext(success);

                            // A false reply emits nothing, but onCompleted is still forwarded, so
                            // the subscriber can see completion with no URL.
                            if(success){
                                subscriber.onNext(chatBaseFile.getRemoteURL());
                            }
                        }

                        @Override
                        public void onCompleted() {
                            super.onCompleted();

                            // Completion and errors of the icon report are forwarded to the outer
                            // subscriber.
                            subscriber.onCompleted();
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);

                            subscriber.onError(throwable);
                        }
                    });

                }else{
                    subscriber.onError(new ChatBaseException("", ""));
                }
            }

        }).subscribeOn(Schedulers.io());
    }



    private Observable<Boolean> sendGroupIconUrl(final  String groupId, final String url){
        return ServiceFactory.getInstance()
                                        .create(ChatGroupConversationApis.class)
                                        .updateGroupIcon(groupId, url, "")
                                        .subscribeOn(Schedulers.io())
                                        .flatMap(responseMapper())
                                        .observeOn(AndroidSchedulers.mainThread());
    }



    /**
     * Starts from the file's md5 and length only. The server's reply from uploadIconToServer is
     * the CloudUploadParam later passed to CloudUploader.upload, and its getResourcePath is what
     * sendGroupIconUrl reports.
     */
    private Observable<CloudUploadParam>  buildUploadParam(final String groupId, final ChatBaseFile file){
        return Observable.just(file)
                                        .map(new Func1<ChatBaseFile, CloudUploadParam>() {
                                            @Override
                                            public CloudUploadParam call(ChatBaseFile chatBaseFile) {
                                                return toUploadParam(chatBaseFile);
                                            }

                                            public CloudUploadParam toUploadParam(ChatBaseFile chatBaseFile){
                                                CloudUploadParam uploadParam = new CloudUploadParam();
                                                uploadParam.setMd5(chatBaseFile.getMd5());
                                                uploadParam.setLength(chatBaseFile.getLength());

                                                return uploadParam;
                                            }
                                        })
                                        .flatMap(new Func1<CloudUploadParam, Observable<CloudUploadParam>>() {
                                            @Override
                                            public Observable<CloudUploadParam> call(CloudUploadParam cloudUploadParam) {
                                                return requestUploadIcon(cloudUploadParam);
                                            }

                                            public Observable<CloudUploadParam> requestUploadIcon(CloudUploadParam cloudUploadParam){
                                                return uploadIconToServer(groupId, cloudUploadParam);
                                            }
                                        });
    }
    
    
    /**
     * Posts the unsigned parameters for groupId and unwraps the signed reply. observeOn moves
     * delivery to the main thread, and uploadIcon's flatMap then runs uploadIconAndSave, which
     * subscribes back on io.
     */
    private Observable<CloudUploadParam> uploadIconToServer(final String groupId, final CloudUploadParam param){
        return ServiceFactory.getInstance()
                                        .create(ChatGroupConversationApis.class)
                                        .uploadIconFile(groupId, param)
                                        .subscribeOn(Schedulers.io())
                                        .flatMap(responseMapper())
                                        .observeOn(AndroidSchedulers.mainThread());
    }


    public Observable<Boolean> updateReadCursor(long clickTimestamp){
        return ServiceFactory.getInstance()
                                        .create(ChatGroupConversationApis.class)
                                        .updateGroupChatReadCursor(clickTimestamp, "")
                                        .subscribeOn(Schedulers.io())
                                        .flatMap(responseMapper())
                                        .observeOn(AndroidSchedulers.mainThread());
    }



    /**
     * Turns the ids into the comma-separated form the member endpoints take: the Long array is
     * serialized to JSON and the square brackets are removed, so ids 3, 7 and 9 give "[3,7,9]" and
     * then "3,7,9". The iteration order of memberIds decides the order in the string.
     */
    private String joinUserIds(final Collection<Long> memberIds){
        Long[] ids = new Long[memberIds.size()];
        memberIds.toArray(ids);

        String jsonList = JsonHelper.getInstance().toJsonElement(ids).toString();
        jsonList = MentionUtils.removeAll(jsonList,"[");
        jsonList = MentionUtils.removeAll(jsonList, "]");

        return jsonList;
    }


}
