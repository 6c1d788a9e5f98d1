package com.store.billing.util;

/**
 * Exception thrown when something went wrong with in-app billing.
 */
@SuppressWarnings("serial")
public class IabException extends Exception {
    /**
     * Constructor with no message, for failures that need no detail.
     */
    public IabException(){super();}
    public IabException(String msg) {
        super(msg);
    }
}
