/*
 * Stores and clears the app's login accounts in the Android AccountManager under one fixed account
 * type string. A lazily created singleton keeps the AccountManager. addAccount registers one
 * account named by its handle, with profile user data and optional auth tokens. removeAccounts
 * marks and removes every account of that type. Both methods catch and print any Throwable, so
 * callers get no signal when the platform refuses a call.
 */
package app.media;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;

public class AccountHelper {

    /**
     * This is resolved when the holder class first loads, so the AppGlobals context must
     * exist before the first getInstance call.
     */
    private AccountManager accountManager = (AccountManager) AppGlobals.getContext().getSystemService(Context.ACCOUNT_SERVICE);


    /**
     * Holder idiom: the JVM creates the instance on the first access to this class, once, during
     * class initialization.
     */
    static class InstanceHolder {
        static AccountHelper instance = new AccountHelper();
    }

    public static AccountHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The account name is the handle, and no password is set. mToken is always written into the
     * user data, but a blank token is not set as an auth token. If an account with this handle
     * already exists, addAccountExplicitly's false result is ignored: its user data is not
     * rewritten, but the auth token calls still run on it.
     */
    public void addAccount(String handle, String nickName, String accessToken, String mToken) {
        try {
            Account account = new Account(handle, "com.talnenia.account");
            Bundle bundle = new Bundle();
            bundle.putString("handle", handle);
            bundle.putString("nickname", nickName);
            bundle.putString("mtoken", mToken);
            AccountManager accountManager = this.accountManager;
            accountManager.addAccountExplicitly(account, null, bundle);
            if(StringUtils2.isNotBlank(mToken)) {
                accountManager.setAuthToken(account, "mtoken", mToken);
            }
            if(StringUtils2.isNotBlank(accessToken)) {
                accountManager.setAuthToken(account, "com.talnenia", accessToken);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void removeAccounts() {
        try {
            // Only accounts of the same fixed type string used by addAccount are returned; a null
            // or empty array skips the loop.
            Account[] accounts = this.accountManager.getAccountsByType("com.talnenia.account");
            if(accounts != null && accounts.length > 0) {
                for(int i = 0; i < accounts.length; ++i) {
                    Account account = accounts[i];
                    AccountManager manager = this.accountManager;
                    // Each account gets the "removed" user data entry before removal is requested.
                    // removeAccount has no callback or handler, so the loop does not wait for it
                    // to finish.
                    manager.setUserData(account, "removed", "removed");
                    manager.removeAccount(account, null, null);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
