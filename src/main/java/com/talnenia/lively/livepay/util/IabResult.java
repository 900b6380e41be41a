/*
 * Pairs a billing response code with a readable message built from IabHelper's description of that
 * code; only code 0 counts as success.
 */
package com.talnenia.lively.livepay.util;

public class IabResult {

    String message;

    int responseCode;

    public IabResult(int response, String message) {
        this.responseCode = response;
        // A null or blank message is replaced by the description alone; otherwise the description
        // is appended, giving "msg (response: desc)".
        if (message == null || message.trim().length() == 0) {
            this.message = IabHelper.getResponseDescription(response);
        } else {
            this.message = message + " (response: " + IabHelper.getResponseDescription(response) + ")";
        }
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return responseCode == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + getMessage();
    }
}
