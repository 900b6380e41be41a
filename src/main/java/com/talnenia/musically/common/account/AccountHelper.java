/*
 * Manages device accounts of one fixed type through the system AccountManager, reached through a
 * single lazily built instance. addAccount registers an account with profile data and up to two
 * auth tokens, and removeAccounts flags and deletes every account of that type. Both catch any
 * Throwable and print it, so callers get no result or error.
 */
package com.talnenia.musically.common.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;

import com.talnenia.musically.common.utils.ContextUtils;
import com.talnenia.musically.common.utils.TextUtil;

/**
 * Wraps the system AccountManager for accounts of type "com.talnenia.account".
 */
public class AccountHelper {
    private AccountManager accountManager;

    public AccountHelper() {
        accountManager = (AccountManager) ContextUtils.app().getSystemService(Context.ACCOUNT_SERVICE);
    }

    /**
     * The holder class is initialised, and the helper built, on the first call here.
     */
    public static AccountHelper getInstance() {
        return SingletonHolder.instance;
    }

    public void addAccount(String userName, String nickName, String token, String mToken) {
        try {
            final Account account = new Account(userName, "com.talnenia.account");
            final android.os.Bundle userData = new Bundle();
            userData.putString("handle", userName);
            userData.putString("nickname", nickName);
            userData.putString("mtoken", mToken);
            accountManager.addAccountExplicitly(account, null, userData);

            // Each token is stored only when non-empty, and the mToken is also kept in user data.
            if (TextUtil.isNotEmpty(mToken))
                accountManager.setAuthToken(account, "mtoken", mToken);
            if (TextUtil.isNotEmpty(token))
                accountManager.setAuthToken(account, "com.talnenia", token);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void removeAccounts() {
        try {
            Account[] accounts = accountManager.getAccountsByType("com.talnenia.account");
            // A throw partway through the loop skips the remaining accounts.
            for (Account account : accounts) {
                // mark the account as removed before removing it
                accountManager.setUserData(account, "removed", "removed");
                // With a null callback and handler, removal runs asynchronously and the loop does
                // not wait for it.
                accountManager.removeAccount(account, null, null);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    static class SingletonHolder {
        static AccountHelper instance = new AccountHelper();
    }
}
