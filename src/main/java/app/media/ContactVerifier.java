package app.media;

import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.google.i18n.phonenumbers.Phonenumber;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SSystemEvent;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.api.APIServiceV2;
import com.talnenia.musically.network.retrofitmodel.error.ServerResponseException;
import com.talnenia.musically.network.retrofitmodel.postbody.ContactPutBody;
import com.talnenia.musically.network.retrofitmodel.postbody.PhoneNumberPutBody;
import com.talnenia.musically.network.retrofitmodel.postbody.VerifyBody;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Verifies a phone through the provider the server names, then reads the device's phone contacts
 * and uploads them. The callback gets onSuccess after the upload, or onFailure(true) on a network
 * or cursor error.
 */
public class ContactVerifier {

    public interface VerifyCallback {
        void onSuccess();

        void onFailure(boolean error);
    }

    private BaseFragmentActivity activity;
    private VerifyCallback callback;

    /**
     * These lists grow with each uploadContacts call, and nothing in this class clears them.
     */
    private ArrayList<ContactPutBody> contactBodies = new ArrayList<>();
    private ArrayList<PhoneNumberPutBody> phoneBodies = new ArrayList<>();

    private boolean fromBindFlow = false;

    public ContactVerifier(BaseFragmentActivity activity, VerifyCallback callback,
                           boolean fromBindFlow) {
        this.activity = activity;
        this.callback = callback;
        this.fromBindFlow = fromBindFlow;
    }

    /**
     * If the map is not loaded yet, this waits for it and then tries again. The failed lookup has
     * already started the fetch that will post the retry key.
     */
    public void checkSmsProvider() {
        BaseNavigateResult navigateResult = NavigateManager.smsProviderNavigate();
        if (BaseNavigateResult.isInvalid(navigateResult)) {
            // The key matches the one smsProviderNavigate passes, so a successful fetch runs this
            // method again.
            watchSmsProviderEvent();
            return;
        }

        RetrofitApiClient.getInstance().createService(APIService.class, navigateResult.getBaseUrl())
                .getSmsVerificationProviderHighVersion(navigateResult.getPath())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new MusCommonSubscriber(activity) {

            @Override
            public void onNext(Object o) {
                handleResponse((MusResponse) o);
            }

            public void handleResponse(MusResponse<String> response) {
                String provider = response.getResult();
                OnboardingSession.attachToEvent(
                        new SSystemEvent("SYS_RESPONSE", "SMS_PROVIDER_RESPONSE"))
                        .putData("success", true)
                        .putData("provider", provider).send();
                // "facebook" opens AccountKit and "self" opens the in-app code screen. Any other
                // value does nothing.
                if (provider.equals("facebook")) {
                    //facebook
                    launchAccountKit();
                } else if (provider.equals("self")) {
                    launchDigitsVerify();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                OnboardingSession.attachToEvent(
                        new SSystemEvent("SYS_RESPONSE", "SMS_PROVIDER_RESPONSE"))
                        .putData("success", false).putData("error_code", lastErrorCode).send();
            }

            // The server's message is shown as a toast, and true is returned.
            @Override
            protected boolean handleServerException(ServerResponseException serverResponseException) {
                NetworkToastHelper.showToast(activity, serverResponseException.getMessage());
                return true;
            }
        });
    }

    /**
     * The subscription is added to the activity's subscriptions and ends once the event arrives,
     * before the retry runs.
     */
    private void watchSmsProviderEvent() {
        Subscription subscription = EventBus.getInstance().observe(NavigateLoadedEvent.class)
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleMonitorEvent((NavigateLoadedEvent) o);
                    }

                    public void handleMonitorEvent(NavigateLoadedEvent event) {
                        if ("monitor_key_sms_verification_provider".equals(event.value)) {
                            unsubscribe();
                            checkSmsProvider();
                        }
                    }
                });
        activity.addSubscription(subscription);

    }

    private void launchAccountKit() {
        final Intent intent = new Intent(activity, AccountKitActivity.class);
        AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder =
                new AccountKitConfiguration.AccountKitConfigurationBuilder(LoginType.PHONE,
                        AccountKitActivity.ResponseType.TOKEN);
        intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION,
                configurationBuilder.build());

        // The activity receives the AccountKit result under PhoneVerification.REQUEST_CODE.
        activity.startActivityForResult(intent, PhoneVerification.REQUEST_CODE);
    }

    private void launchDigitsVerify() {
        AppNavigator.openVerificationCode(activity, "digits_verify_from_bind", -1);
    }

    /**
     * Use the code to call our backend for bind, then upload the contacts.
     */
    public void verifyFacebookCode(final String code) {
        // If the bind-by-phone entry is invalid, nothing is sent and no callback fires.
        VerifyBody verifyBody = new VerifyBody();
        verifyBody.setType("DEVICE");
        VerifyBody.Props props = verifyBody.new Props();
        props.setCode(code);
        props.setProvider("facebook");
        verifyBody.setProps(props);

        BaseNavigateResult navigateResult = DiscoverNavigator.getBindByPhoneResult();

        if (!BaseNavigateResult.isInvalid(navigateResult)) {
            RetrofitApiClient.getInstance().createService(APIService.class, navigateResult.getBaseUrl())
                    .validatePhone(navigateResult.getPath(), verifyBody).subscribe(new SimpleSubscriber() {

                @Override
                public void onNext(Object o) {
                    handleResponse((MusResponse) o);
                }

                public void handleResponse(MusResponse response) {
                    User currentUser = DaoFactory.getResourceDao().getCurrentUser();
                    // The verification code itself is stored in the user's phone field.
                    currentUser.setPhone(code);
                    DaoFactory.getResourceDao().update(currentUser);
                    uploadContacts();
                }

                @Override
                public void onError(Throwable e) {
                    if (callback != null) {
                        callback.onFailure(true);
                    }
                }
            });
        }


    }

    public void uploadContacts() {
        // loadInBackground runs synchronously on the thread chosen by subscribeOn, the io thread;
        // the cursor is handled on the main thread.
        Subscription subscription = Observable.create(new Observable.OnSubscribe<Cursor>() {
            @Override
            public void call(Subscriber<? super Cursor> subscriber) {
                String[] PhoneNumberColumns = new String[] {
                        ContactsContract.CommonDataKinds.Phone._ID,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.DATA };

                CursorLoader cursorLoader = new CursorLoader(AppGlobals.getContext(),
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        PhoneNumberColumns, null, null, null);

                Cursor cursor = cursorLoader.loadInBackground();
                subscriber.onNext(cursor);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber() {
            @Override
            public void onNext(Object o) {
                handleCursor((Cursor) o);
            }

            public void handleCursor(Cursor cursor) {
                // An empty cursor skips the loop, but the cursor is still closed and the upload
                // still runs with whatever the lists already hold.
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {

                        ContactPutBody contactBody = new ContactPutBody();
                        String name = cursor.getString(cursor.getColumnIndex(
                                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

                        String phoneNum = cursor.getString(cursor.getColumnIndex(
                                ContactsContract.CommonDataKinds.Phone.DATA));
                        // Blank numbers are skipped before anything is added, so the two lists
                        // stay the same length.
                        if (StringUtils2.isBlank(phoneNum)) {
                            //not upload the blank phone number
                            cursor.moveToNext();
                            continue;
                        }
                        contactBody.setName(name);
                        // Spaces and dashes are removed before parsing, e.g. "555-01 23" becomes
                        // "5550123".
                        contactBody.setPhone(normalizePhone(phoneNum));

                        Phonenumber.PhoneNumber phoneNumber = PhoneNumberParser.parsePhoneNumber(
                                contactBody.getPhone());
                        PhoneNumberPutBody numberPutBody = new PhoneNumberPutBody();

                        String phone = null;
                        // When the number cannot be parsed, the country code is empty and the
                        // normalized string is used as it is.
                        if (phoneNumber != null) {
                            phone = String.valueOf(phoneNumber.getNationalNumber());
                            numberPutBody.setCcd(String.valueOf(phoneNumber.getCountryCode()));
                        } else {
                            numberPutBody.setCcd("");
                            phone = contactBody.getPhone();
                        }
                        // A blank number leaves pno unset, but the entry is still added.
                        if (StringUtils3.isNotBlank(phone)) {
                            // \W removes characters such as "+", "(" and ")", e.g. "+1(555)"
                            // becomes "1555". PhoneSanitizer runs after that.
                            phone = phone.replaceAll("\\W", "");
                            phone = PhoneSanitizer.sanitize(phone);
                            numberPutBody.setPno(phone);
                        }
                        numberPutBody.setName(contactBody.getName());
                        phoneBodies.add(numberPutBody);
                        contactBodies.add(contactBody);
                        cursor.moveToNext();
                    }
                }
                cursor.close();

                uploadContactHashes();
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onFailure(true);
                }
                e.printStackTrace();
            }
        });
        activity.addSubscription(subscription);
    }

    private void uploadContactHashes() {

        // Only phoneBodies are sent. The size of contactBodies is recorded as the upload count
        // once the upload succeeds.
        Subscription subscription = NavigatorClient.getInstance().createService(APIServiceV2.class)
                .uploadHashContacts(phoneBodies)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResponse((MusResponse) o);
            }

            public void handleResponse(MusResponse response) {
                CoinsManager.getInstance().syncContacts(AppGlobals.getContext());
                AppPrefs.getInstance().setUploadContactsCount(contactBodies.size());
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onFailure(true);
                }
            }
        });
        activity.addSubscription(subscription);
    }


    private String normalizePhone(String phoneNumber) {
        return phoneNumber.replace(" ", "").replace("-", "");
    }

}
