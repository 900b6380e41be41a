/*
 * Runs the phone-number login screen: the user picks a country prefix, types a number, requests an
 * SMS code and submits number plus code. initComponents wires this up in order: defaults and click
 * handlers, text watchers that keep phoneValid, codeValid and the button states in step, and a
 * page subscriber that applies a country chosen elsewhere. sendSmsCode takes its endpoint from
 * NavigateManager, waits on a bus event and tries again when none is available, and on success
 * starts a 30-second countdown that keeps the send button locked. submitLogin posts the full
 * number and code. A known user is stored and sent on to the home flow, while a new one moves to
 * the profile photo step with the returned verify token.
 */
package com.talnenia.musically.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity;
import com.talnenia.musically.digits.activity.SelectCountryCodeActivity;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SSystemEvent;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.SmsLoginResponse;

import java.io.IOException;
import java.io.InputStream;

import app.media.FileHelper;
import app.media.NavigateLoadedEvent;
import app.media.PlaybackEvent;
import app.media.SimpleSubscriber;
import app.media.EventBus;
import app.media.MainHandler;
import app.media.StringUtils2;
import app.media.DiscoverNavigator;
import app.media.NavigateManager;
import app.media.CurrentUserStore;
import app.media.BitmapDecoder;
import app.media.DiscoverApi;
import app.media.DaoFactory;
import app.media.UserMapper;
import app.media.KeyboardVisibilityWatcher;
import app.media.ClickGuard;
import app.media.RetrofitApiClient;
import app.media.AppNavigator;
import app.media.KeyboardUtils;
import app.media.OnboardingSession;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class ChinaLoginPhoneActivity extends BaseTitlebarFragmentActivity implements View.OnClickListener {

   /**
    * Filled from these layout ids by the matching view binding and set to null again when it is
    * unbound.
    */
   @BindView(R.id.btn_continue)
   TextView btnContinue;
   @BindView(R.id.phone_num)
   EditText etPhoneNum;
   @BindView(R.id.verify_code)
   EditText etVerifyCode;
   @BindView(R.id.country_img)
   ImageView ivCountryImg;
   @BindView(R.id.llt_phone_container)
   View mLltPhoneContainer;
   @BindView(R.id.select_country)
   View selectCountryView;
   @BindView(R.id.send_code)
   TextView sendCodeView;
   @BindView(R.id.area_code)
   TextView tvCountryCode;
   private AssetManager assetManager;
   /**
    * Dial prefix joined in front of the typed number. It starts at "+86" and is replaced when a
    * country is picked, e.g. "+86" and "12345" give "+8612345".
    */
   private String countryCode;
   private String phoneNumber;
   /**
    * phoneValid holds while the trimmed phone text is non-blank, and codeValid only while the
    * trimmed code is exactly six characters. The continue button is enabled only when both hold.
    */
   private boolean phoneValid;
   private boolean codeValid;
   private KeyboardVisibilityWatcher keyboardHelper;
   /**
    * Created on the first successful send and reused afterwards, so each later start() restarts
    * the same 30-second countdown.
    */
   private ChinaLoginPhoneActivity.SendCodeTimer sendCodeTimer;
   private String verifyCode;
   /**
    * Pending wait for the SMS endpoint event, kept so that a newer wait or the arrival of the
    * event can cancel it.
    */
   private Subscription smsRetrySubscription;
   /**
    * True from a successful send until the timer finishes. While it is set, typing a valid number
    * does not re-enable the send button.
    */
   private boolean countingDown;


   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
   }

   @Override
   protected void onBackClicked() {
      ClickGuard.reset(this.etPhoneNum);
      super.onBackClicked();
   }

   @Override
   public void onClick(View v) {
      // Dispatches by identity against the bound views; clicks from any other view are ignored.
      if(v == this.selectCountryView) {
         this.startActivity(new Intent(this, SelectCountryCodeActivity.class));
      } else if(v == this.sendCodeView) {
         this.sendSmsCode();
         // Focus moves to the code field as soon as the request has been started, without waiting
         // for the server reply.
         this.etVerifyCode.requestFocus();
      } else if(v == this.btnContinue) {
         this.submitLogin();
      }

   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // The timer exists only after a successful send, hence the null check. Cancelling stops
      // further ticks from updating the views of a destroyed screen.
      if(this.sendCodeTimer != null) {
         this.sendCodeTimer.cancel();
      }

      // keyboardHelper is set in initComponents, so this assumes initComponents has run.
      this.keyboardHelper.stopListening();
   }


   @Override
   protected int getLayoutId() {
      return R.layout.activity_china_login_phone;
   }

   @Override
   protected void initComponents() {
      this.setTitleRes(R.string.verify_your_number_cap);
      this.hideShadow();
      this.usesCustomTitleBar();
      // initClicks must run before the page subscriber below is added, because that subscriber
      // reads assetManager, which initClicks sets.
      this.initClicks();
      this.registerEditTexts(new EditText[]{this.etPhoneNum, this.etVerifyCode});
      this.keyboardHelper = KeyboardVisibilityWatcher.attach(this, new KeyboardVisibilityWatcher.Callback() {
         @Override
         public void onKeyboardShown(int height) {}

         @Override
         public void onKeyboardHidden(int height) {
            // Moving focus to the container when the keyboard closes takes it away from the input
            // fields, so the phone field's focus listener switches to the unfocused background.
            ChinaLoginPhoneActivity.this.mLltPhoneContainer.requestFocus();
         }
      });
      this.etPhoneNum.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
         @Override
         public void onFocusChange(View view, boolean hasFocus) {
            if(hasFocus) {
               ChinaLoginPhoneActivity.this.mLltPhoneContainer.setBackgroundResource(R.drawable.bg_common_edt_blue_line_focused);
            } else {
               ChinaLoginPhoneActivity.this.mLltPhoneContainer.setBackgroundResource(R.drawable.bg_common_edt_blue_line_unfocus);
            }
         }
      });
      this.etVerifyCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
         @Override
         public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // 6 is EditorInfo.IME_ACTION_DONE
            if(actionId == 6 && ChinaLoginPhoneActivity.this.phoneValid && ChinaLoginPhoneActivity.this.codeValid) {
               ChinaLoginPhoneActivity.this.submitLogin();
            }
            // Done submits only when both flags hold. The action is reported as handled in every
            // case, so no default editor action runs.
            return true;
         }
      });
      this.addPageSubscriber(new SimpleSubscriber() {
         @Override
         public void onNext(Object value) {
            this.handlePlaybackEvent((PlaybackEvent)value);
         }

         public void handlePlaybackEvent(PlaybackEvent event) {
            // A country result is accepted only with request code 11, result -1
            // (Activity.RESULT_OK) and non-null data; any other event is ignored.
            if(event.getRequestCode() == 11 && event.getResultCode() == -1 && event.getData() != null) {
               ChinaLoginPhoneActivity.this.countryCode = event.getData().getStringExtra("select_country_code");
               String countryName = event.getData().getStringExtra("select_country_name");
               // The flag asset is named after the lowercased country name, e.g. "CN" becomes
               // "cn.png". The code text is updated before loading, so a missing or undecodable
               // asset only leaves the previous flag shown.
               String countryImgName = countryName.toLowerCase() + ".png";
               ChinaLoginPhoneActivity.this.tvCountryCode.setText(ChinaLoginPhoneActivity.this.countryCode);

               InputStream inputStream = null;
               try {
                  inputStream = ChinaLoginPhoneActivity.this.assetManager.open(countryImgName);
                  Bitmap countryImage = BitmapDecoder.decodeStream(inputStream);
                  if(countryImage != null) {
                     ChinaLoginPhoneActivity.this.ivCountryImg.setImageBitmap(countryImage);
                  }
               } catch (IOException e) {
                  e.printStackTrace();
               } finally {
                  FileHelper.closeQuietly(inputStream);
               }
            }

         }
      });
   }

   private void hideLoadingOnUiThread() {
      // Both network callbacks call this. runOnUiThread runs the hide at once when already on the
      // main thread and posts it otherwise. The null check skips the call if the loading view
      // reference is gone.
      this.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            if(ChinaLoginPhoneActivity.this.mLoadingView != null) {
               ChinaLoginPhoneActivity.this.mLoadingView.hideLoading();
            }

         }
      });
   }

   private void initClicks() {
      this.selectCountryView.setOnClickListener(this);
      this.sendCodeView.setOnClickListener(this);
      this.btnContinue.setOnClickListener(this);
      this.assetManager = this.getAssets();
      // Defaults to the +86 prefix with the cn.png flag until another country is chosen. If the
      // asset cannot be opened or decoded, the flag image is left unchanged and the stream is
      // still closed in finally.
      this.countryCode = "+86";
      this.tvCountryCode.setText(this.countryCode);

      InputStream inputStream = null;
      try {
         inputStream = this.assetManager.open("cn.png");
         Bitmap countryImage = BitmapDecoder.decodeStream(inputStream);
         if(countryImage != null) {
            this.ivCountryImg.setImageBitmap(countryImage);
         }
      } catch (IOException e) {
         e.printStackTrace();
      } finally {
         FileHelper.closeQuietly(inputStream);
      }

   }

   /**
    * Waits for the "monitor_key_send_sms_code" event on the bus and then calls sendSmsCode()
    * again. Each call replaces any earlier pending subscription, which ends once the event arrives.
    */
   private void retryWhenSmsSent() {
      if(this.smsRetrySubscription != null) {
         this.smsRetrySubscription.unsubscribe();
      }
      this.smsRetrySubscription = EventBus.getInstance().observe(NavigateLoadedEvent.class).subscribe(new SimpleSubscriber() {
         @Override
         public void onNext(Object value) {
            this.handleSendCodeEvent((NavigateLoadedEvent)value);
         }

         public void handleSendCodeEvent(NavigateLoadedEvent stringHolder) {
            if("monitor_key_send_sms_code".equals(stringHolder.value)) {
               if(ChinaLoginPhoneActivity.this.smsRetrySubscription != null) {
                  ChinaLoginPhoneActivity.this.smsRetrySubscription.unsubscribe();
               }
               ChinaLoginPhoneActivity.this.sendSmsCode();
            }

         }
      });
      this.addSubscription(this.smsRetrySubscription);
   }

   private void sendSmsCode() {
      BaseNavigateResult bsr = NavigateManager.sendSmsNavigate();
      // When the navigate result is invalid, no request is sent; retryWhenSmsSent arranges for
      // this method to run again once the endpoint event arrives.
      if(BaseNavigateResult.isInvalid(bsr)) {
         this.retryWhenSmsSent();
      } else {
         this.mLoadingView.showLoading();
         this.phoneNumber = this.etPhoneNum.getText().toString().trim();
         String phoneFull = this.countryCode + this.phoneNumber;
         // Base URL and path both come from the navigate result, and the number is read and
         // trimmed at send time, so the request uses the field's current text.
         this.addSubscription(RetrofitApiClient.getInstance().create(APIService.class, bsr.getBaseUrl()).sendSmsVerificationCode(bsr.getPath(), phoneFull, "").observeOn(AndroidSchedulers.mainThread()).subscribe(new MusCommonSubscriber(this) {
            @Override
            public void onNext(Object body) {
               this.handleSmsResponse((MusResponse)body);
            }

            public void handleSmsResponse(MusResponse<Void> resp) {
               ChinaLoginPhoneActivity.this.hideLoadingOnUiThread();
               // A non-success response only hides the loading view; no countdown starts, so the
               // send button stays as the text watcher left it.
               if(resp.isSuccess()) {
                  // countingDown is set before start so that edits during the countdown cannot
                  // unlock the button; the timer ticks every 1000 ms for 30000 ms.
                  if(ChinaLoginPhoneActivity.this.sendCodeTimer == null) {
                     ChinaLoginPhoneActivity.this.sendCodeTimer = ChinaLoginPhoneActivity.this.new SendCodeTimer(30000L, 1000L);
                  }

                  ChinaLoginPhoneActivity.this.countingDown = true;
                  ChinaLoginPhoneActivity.this.sendCodeTimer.start();
               }

            }

            @Override
            public void onError(Throwable t) {
               // The loading view is hidden before the base error handling runs, so the spinner is
               // cleared whatever that handler does.
               ChinaLoginPhoneActivity.this.hideLoadingOnUiThread();
               super.onError(t);
            }
         }));
      }
   }

   private void submitLogin() {
      // Unlike sendSmsCode, this uses the client's default base URL rather than a navigate result.
      // The loading view is shown here and hidden in every outcome below.
      this.mLoadingView.showLoading();
      this.phoneNumber = this.etPhoneNum.getText().toString().trim();
      this.verifyCode = this.etVerifyCode.getText().toString().trim();
      String phoneFull = this.countryCode + this.phoneNumber;
      this.addSubscription(RetrofitApiClient.getInstance().create(APIService.class).chinaLoginRequest(phoneFull, this.verifyCode, "").observeOn(AndroidSchedulers.mainThread()).subscribe(new MusCommonSubscriber(this) {
         @Override
         public void onNext(Object body) {
            this.handleLoginResponse((MusResponse)body);
         }

         public void handleLoginResponse(MusResponse<SmsLoginResponse> resp) {
            ChinaLoginPhoneActivity.this.hideLoadingOnUiThread();
            // On a non-success response the method returns right after hiding the loading view,
            // and no event is logged on this path.
            if(!resp.isSuccess()) {
               return;
            }

            // For an existing account, the user is stored as the current user and in the resource
            // DAO with its third-party accounts, and navigation config is reloaded. The next
            // screen then opens before the activity stack is cleared. If mapping yields null,
            // nothing further happens.
            if(resp.getResult().isLogin()) {
               User user = UserMapper.toUserProfile(resp.getResult().getUserProfile());
               if(user != null) {
                  user.setRegistered(true);
                  CurrentUserStore.saveCurrentUser(user);
                  DaoFactory.getResourceDao().setCurrentUser(user);
                  DaoFactory.getResourceDao().saveThirdUsers(user.getThirdUserList());
                  DiscoverNavigator.loadNavigate("");
                  DiscoverApi.fetchNavigateConfig();
                  AppNavigator.openHomeOrWelcome(ChinaLoginPhoneActivity.this.currentActivity);
                  MusicallyApplication.getInstance().clearActivityStack();
                  OnboardingSession.attachToEvent(new SSystemEvent("SYS_RESPONSE", "ACCOUNT_SIGNUP_RESPONSE")).putData("success", Boolean.valueOf(true)).putData("is_login", Boolean.valueOf(true)).putData("user_id", user.getUserId()).send();
               }
            } else {
               // A number without an account logs a composite signup event with the phone number.
               // The user then moves to the profile photo step, carrying the server's verify
               // token.
               OnboardingSession.attachToEvent(new SSystemEvent("SYS_RESPONSE", "PHONE_SIGNUP_COMPOSITE")).putData("phone_num", ChinaLoginPhoneActivity.this.phoneNumber).send();
               AppNavigator.openChinaProfilePhoto(ChinaLoginPhoneActivity.this, resp.getResult().getVerifyToken());
            }

         }

         @Override
         public void onError(Throwable t) {
            ChinaLoginPhoneActivity.this.hideLoadingOnUiThread();
            super.onError(t);
            // The failure event is built after super.onError, so lastErrorCode is read only once
            // the base handler has run.
            OnboardingSession.attachToEvent(new SSystemEvent("SYS_RESPONSE", "ACCOUNT_SIGNUP_RESPONSE")).putData("error_code", this.lastErrorCode).putData("success", Boolean.valueOf(false)).send();
         }
      }));
   }

   private void usesCustomTitleBar() {
      // Both buttons start disabled at 0.4 alpha until the watchers below enable them. The loading
      // view gets a black backdrop and color -1, which is opaque white as an ARGB int.
      this.btnContinue.setEnabled(false);
      this.btnContinue.setClickable(false);
      this.btnContinue.setAlpha(0.4F);
      this.sendCodeView.setEnabled(false);
      this.sendCodeView.setClickable(false);
      this.sendCodeView.setAlpha(0.4F);
      this.mLoadingView.setNeedBlackBg(true);
      this.mLoadingView.setColor(-1);
      MainHandler.getInstance().postDelayed(new Runnable() {
         @Override
         public void run() {
            KeyboardUtils.hideKeyboard(ChinaLoginPhoneActivity.this.etPhoneNum);
         }
      }, 500L);
      this.etPhoneNum.addTextChangedListener(new TextWatcher() {
         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {}
         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

         @Override
         public void afterTextChanged(Editable editable) {
            // A blank or all-space number disables sending. A non-blank one enables it only when
            // no countdown is running, so the timer keeps control of the button during the 30
            // seconds.
            if(StringUtils2.isBlank(editable.toString().trim())) {
               ChinaLoginPhoneActivity.this.phoneValid = false;
               ChinaLoginPhoneActivity.this.sendCodeView.setEnabled(false);
               ChinaLoginPhoneActivity.this.sendCodeView.setClickable(false);
               ChinaLoginPhoneActivity.this.sendCodeView.setAlpha(0.4F);
            } else {
               ChinaLoginPhoneActivity.this.phoneValid = true;
               if(!ChinaLoginPhoneActivity.this.countingDown) {
                  ChinaLoginPhoneActivity.this.sendCodeView.setEnabled(true);
                  ChinaLoginPhoneActivity.this.sendCodeView.setClickable(true);
                  ChinaLoginPhoneActivity.this.sendCodeView.setAlpha(1.0F);
               }
            }

            // The continue button is recomputed from both flags on every edit of either field;
            // this block and the one in the code watcher must stay identical.
            if(ChinaLoginPhoneActivity.this.phoneValid && ChinaLoginPhoneActivity.this.codeValid) {
               ChinaLoginPhoneActivity.this.btnContinue.setEnabled(true);
               ChinaLoginPhoneActivity.this.btnContinue.setClickable(true);
               ChinaLoginPhoneActivity.this.btnContinue.setAlpha(1.0F);
            } else {
               ChinaLoginPhoneActivity.this.btnContinue.setEnabled(false);
               ChinaLoginPhoneActivity.this.btnContinue.setClickable(false);
               ChinaLoginPhoneActivity.this.btnContinue.setAlpha(0.4F);
            }

         }
      });
      this.etVerifyCode.addTextChangedListener(new TextWatcher() {
         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {}
         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
         @Override
         public void afterTextChanged(Editable editable) {
            String editTxt = editable.toString().trim();
            // Only the trimmed length is checked, not the characters: " 123456 " trims to six and
            // passes, while "12345" fails.
            if(!StringUtils2.isBlank(editTxt) && editTxt.length() == 6) {
               ChinaLoginPhoneActivity.this.codeValid = true;
            } else {
               ChinaLoginPhoneActivity.this.codeValid = false;
            }

            if(ChinaLoginPhoneActivity.this.phoneValid && ChinaLoginPhoneActivity.this.codeValid) {
               ChinaLoginPhoneActivity.this.btnContinue.setEnabled(true);
               ChinaLoginPhoneActivity.this.btnContinue.setClickable(true);
               ChinaLoginPhoneActivity.this.btnContinue.setAlpha(1.0F);
            } else {
               ChinaLoginPhoneActivity.this.btnContinue.setEnabled(false);
               ChinaLoginPhoneActivity.this.btnContinue.setClickable(false);
               ChinaLoginPhoneActivity.this.btnContinue.setAlpha(0.4F);
            }

         }
      });
   }


   /**
    * Drives the resend countdown on the send button. Each tick keeps the button disabled and shows
    * the whole seconds left. Finishing re-enables it, relabels it as resend and clears
    * countingDown.
    */
   class SendCodeTimer extends CountDownTimer {

      public SendCodeTimer(long millisInFuture, long countDownInterval) {
         super(millisInFuture, countDownInterval);
      }

      @Override
      public void onFinish() {
         ChinaLoginPhoneActivity.this.countingDown = false;
         ChinaLoginPhoneActivity.this.sendCodeView.setEnabled(true);
         ChinaLoginPhoneActivity.this.sendCodeView.setClickable(true);
         ChinaLoginPhoneActivity.this.sendCodeView.setAlpha(1.0F);
         ChinaLoginPhoneActivity.this.sendCodeView.setText(R.string.resend_cap);
      }

      @Override
      public void onTick(long millisUntilFinished) {
         ChinaLoginPhoneActivity.this.sendCodeView.setEnabled(false);
         ChinaLoginPhoneActivity.this.sendCodeView.setClickable(false);
         ChinaLoginPhoneActivity.this.sendCodeView.setAlpha(0.4F);
         // Integer division truncates, so 14999 ms left shows "14s".
         ChinaLoginPhoneActivity.this.sendCodeView.setText(millisUntilFinished/1000L + "s");
      }
   }
}
