package com.talnenia.lively.service.dto;

/**
 * The server's answer to a verified in-app purchase receipt: a status code (200 done, 500 error,
 * 501 pending, 502 already done) and the account's coin balance after it.
 */
public class TransactionReceiptResult {
    private int status;

    private AccountAmount accountAmount;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public AccountAmount getAccountAmount() {
        return accountAmount;
    }

    public void setAccountAmount(AccountAmount accountAmount) {
        this.accountAmount = accountAmount;
    }

    @Override
    public String toString() {
        return "TransactionReceiptResult{status=" + status + ", accountAmount=" + accountAmount + "}";
    }

    /**
     * The account's balances.
     */
    public static class AccountAmount {
        private long coinsBalance;

        public long getCoinsBalance() {
            return coinsBalance;
        }

        public void setCoinsBalance(long coinsBalance) {
            this.coinsBalance = coinsBalance;
        }

        @Override
        public String toString() {
            return "AccountAmount{coinsBalance=" + coinsBalance + "}";
        }
    }
}
