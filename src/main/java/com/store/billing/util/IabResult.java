package com.store.billing.util;

/**
 * A billing operation's response code (0 is success; the helper's own are negative) and message.
 */
public class IabResult {
    final int response;
    final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    /**
     * Any non-zero code counts as failure, whether it comes from the service or from IabHelper.
     */
    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response: " + response + ")";
    }
}
