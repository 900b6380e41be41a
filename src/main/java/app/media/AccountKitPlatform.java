package app.media;

import android.app.Activity;
import android.content.Intent;

import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;

/**
 * Phone verification through Account Kit; succeeds with the access token of the verified phone.
 */
public class AccountKitPlatform extends SocialPlatform {
    private static final int REQUEST_CODE = 0x6b6b;

    public AccountKitPlatform(Activity activity, AccountKitCallback callback) {
        super(activity, callback);
    }

    @Override
    public void start() {
        notifyStart();
        Intent intent = new Intent(activity, AccountKitActivity.class);
        AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder =
                new AccountKitConfiguration.AccountKitConfigurationBuilder(LoginType.PHONE,
                        AccountKitActivity.ResponseType.TOKEN);
        intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION, configurationBuilder.build());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        AccountKitLoginResult result = data == null ? null
                : (AccountKitLoginResult) data.getParcelableExtra(AccountKitLoginResult.RESULT_KEY);
        if (result == null || result.wasCancelled()) {
            notifyError(new Exception("phone verification cancelled"));
        } else if (result.getError() != null) {
            notifyError(new Exception(result.getError().getErrorType().getMessage()));
        } else if (result.getAccessToken() != null) {
            notifySuccess(result.getAccessToken().getToken());
        } else {
            notifyError(new Exception("phone verification returned no token"));
        }
    }
}
