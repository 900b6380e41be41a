/*
 * Verifies the user's phone number through the Digits flow and then uploads the device's phone
 * contacts to the server. startDigitsLogin starts verification with a callback. When the session
 * yields both auth headers, the callback either posts the credentials on the EventBus (storeOnly)
 * or sends them to smsAuth, whose success triggers loadContacts. loadContacts reads the contacts
 * provider on an io thread and fills the shared contacts list on the main thread. uploadContacts
 * then sends that list. Server, network and loader failures report onFailure(true) to the optional
 * listener.
 */
package com.talnenia.musically.flow;

import android.content.CursorLoader;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.digits.sdk.android.DigitsException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.common.tracking.AppsFlyerTracker;
import com.talnenia.musically.common.rx.EventBus;
import com.talnenia.musically.common.rx.RxSubscriber;
import com.talnenia.musically.common.preference.UserPreferences;
import com.talnenia.musically.common.state.StateHolder;
import com.talnenia.musically.common.utils.ContextUtils;
import com.talnenia.musically.common.utils.TextUtil;
import com.talnenia.musically.network.retrofitmodel.ServiceManager;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.postbody.ContactPutBody;
import com.talnenia.musically.network.retrofitmodel.postbody.SmsAuthBody;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.UserBasicBean;

import java.util.ArrayList;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ContactUploader {

    private BaseFragmentActivity activity;
    private ContactUploadListener listener;
    /**
     * Filled by loadContacts and sent whole by uploadContacts; its size after loading is what gets
     * stored as the upload count.
     */
    private ArrayList<ContactPutBody> contacts = new ArrayList<>();
    /**
     * When true, a verified session is only published on the EventBus, and no server auth or
     * contact upload follows.
     */
    private boolean storeOnly = false;

    public ContactUploader(BaseFragmentActivity activity, ContactUploadListener listener, boolean storeOnly) {
        this.activity = activity;
        this.listener = listener;
        this.storeOnly = storeOnly;
    }

    /**
     * Turns the device country code into a "+<code>" string, which is handed with the callback to
     * the builder at the end; an empty country code leaves the code at zero.
     */
    public void startDigitsLogin() {
        int countryCallingCode = 0;
        String countryCode = ContextUtils.getCountryCode();
        if (TextUtils.isEmpty(countryCode)) {
            countryCallingCode = 0;
        } else {
            PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.a();
            countryCallingCode = phoneNumberUtil.b(countryCode);
        }

        // Zero means no calling code was found, so null is passed rather than "+0"; for example, a
        // calling code of 44 becomes "+44".
        String countryCallingCodeStr = (countryCallingCode == 0) ? null : "+" + countryCallingCode;

        // The overload taking DigitsException reports onFailure(true); the session overload
        // extracts the auth headers and continues the flow.
        com.digits.sdk.android.g callback = new com.digits.sdk.android.g() {
            @Override
            public void a(DigitsException error) {
                if (listener != null) {
                    listener.onFailure(true);
                }
            }

            @Override
            public void a(com.digits.sdk.android.ar session, final String phoneNumber) {
                TwitterAuthConfig authConfig = com.twitter.sdk.android.core.l.c().e();
                TwitterAuthToken authToken = session.d();
                Map<String, String> authHeaders = new com.digits.sdk.android.ao(authConfig, authToken).a();

                // Both the provider URL and the credentials header must be non-empty; if either is
                // missing, the callback returns without notifying the listener.
                String authUrl = authHeaders.get("X-Auth-Service-Provider");
                String credentials = authHeaders.get("X-Verify-Credentials-Authorization");

                if (!TextUtils.isEmpty(authUrl) && !TextUtils.isEmpty(credentials)) {
                    // In store-only mode the credentials travel in the name field of a StateHolder
                    // with index 1, for EventBus subscribers to pick up.
                    if (storeOnly) {
                        StateHolder stateHolder = new StateHolder();
                        stateHolder.setIndex(1);
                        stateHolder.setName(credentials);
                        EventBus.getInstance().post(stateHolder);
                    } else {
                        if (listener != null) {
                            // onVerifying is sent before the smsAuth request so the UI can show
                            // progress while the server checks the credentials.
                            listener.onVerifying();
                        }
                        sendSmsAuth(authUrl, credentials);
                    }
                }
            }
        };

        com.digits.sdk.android.aa.a(new com.digits.sdk.android.i.a_2().a(callback).a(countryCallingCodeStr).a());
    }

    /**
     * Sends the provider URL and credentials to smsAuth. A successful response moves on to
     * loadContacts; an unsuccessful response or an error reports onFailure(true). No observeOn is
     * applied here, so these callbacks run on whatever thread the service observable emits on.
     */
    private void sendSmsAuth(String authUrl, String credentials) {
        SmsAuthBody body = new SmsAuthBody();
        body.setAuthUrl(authUrl);
        body.setCredentials(credentials);

        ServiceManager.getInstance()
                .getService(APIService.class)
                .smsAuth(body)
                .subscribe(new RxSubscriber() {
                    public void handleResponse(MusResponse<UserBasicBean> response) {
                        if (response.isSuccess()) {
                            loadContacts();
                        } else {
                            if (listener != null) {
                                listener.onFailure(true);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onFailure(true);
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResponse((MusResponse) o);
                    }
                });
    }

    /**
     * Removes only spaces and hyphens, so "+1 555-0100" becomes "+15550100"; parentheses, dots and
     * other characters are kept.
     */
    private String normalizePhone(String number) {
        String result = number.replace(" ", "");
        result = result.replace("-", "");
        return result;
    }

    /**
     * Queries the provider on an io thread and reads the cursor on the main thread, then hands off
     * to uploadContacts; the subscription is passed to activity.addSubscription.
     */
    public void loadContacts() {
        Subscription subscription = Observable.create(new Observable.OnSubscribe<Cursor>() {
            @Override
            public void call(Subscriber<? super Cursor> subscriber) {
                // No selection or sort order is given, so every phone row is returned, and a
                // contact with several numbers yields one row per number.
                String[] projection = new String[]{
                        ContactsContract.CommonDataKinds.Phone._ID,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                };
                // loadInBackground runs synchronously on the subscribing io thread, and its single
                // cursor is emitted as the only item.
                Cursor cursor = new CursorLoader(ContextUtils.app(), ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null).loadInBackground();
                subscriber.onNext(cursor);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber() {
                    public void handleCursor(Cursor cursor) {
                        // moveToFirst is false for an empty cursor, which skips the loop but still
                        // reaches close and upload.
                        if (cursor.moveToFirst()) {
                            while (!cursor.isAfterLast()) {
                                ContactPutBody contact = new ContactPutBody();
                                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                                String phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                // Rows with a blank number are skipped; moveToNext must run before
                                // continue or the loop would never advance.
                                if (TextUtil.isBlankString(phone)) {
                                    cursor.moveToNext();
                                    continue;
                                }
                                contact.setName(name);
                                contact.setPhone(normalizePhone(phone));
                                contacts.add(contact);
                                cursor.moveToNext();
                            }
                        }
                        // The cursor is closed before uploading, and uploadContacts runs even when
                        // no rows were collected, sending an empty list.
                        cursor.close();
                        uploadContacts();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onFailure(true);
                        }
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object o) {
                        handleCursor((Cursor) o);
                    }
                });
        activity.addSubscription(subscription);
    }

    /**
     * Sends the collected list to putContacts and handles the response on the main thread.
     */
    private void uploadContacts() {
        Subscription subscription = ServiceManager.getInstance()
                .getService(APIService.class)
                .putContacts(contacts)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber() {
                    public void handleResponse(MusResponse response) {
                        // On success it records a tracking event, stores the count and tells the
                        // listener; otherwise it reports onFailure(true).
                        if (response.isSuccess()) {
                            AppsFlyerTracker.getInstance().onPostContact(ContextUtils.app());
                            // The stored count is the number of rows kept, not the number read;
                            // for example, 3 rows with one blank number store 2.
                            UserPreferences.getInstance().setUploadContactsCount(contacts.size());
                            if (listener != null) {
                                listener.onContactsUploaded();
                            }
                        } else {
                            if (listener != null) {
                                listener.onFailure(true);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onFailure(true);
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResponse((MusResponse) o);
                    }
                });
        activity.addSubscription(subscription);
    }

    /**
     * Callbacks for the whole flow; within this class onFailure is only ever called with true.
     */
    public interface ContactUploadListener {
        public void onFailure(boolean checkNet);

        public void onVerifying();

        public void onContactsUploaded();
    }
}
