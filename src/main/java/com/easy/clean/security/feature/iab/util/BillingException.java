package com.easy.clean.security.feature.iab.util;

/**
 * Thrown by the billing helper when a call to the billing service fails; carries the result.
 */
public class BillingException extends Exception {
    private final BillingResult result;

    public BillingException(BillingResult result) {
        this(result, null);
    }

    public BillingException(int response, String message) {
        this(new BillingResult(response, message));
    }

    public BillingException(BillingResult result, Exception cause) {
        super(result.getMessage(), cause);
        this.result = result;
    }

    public BillingException(int response, String message, Exception cause) {
        this(new BillingResult(response, message), cause);
    }

    public BillingResult getResult() {
        return result;
    }
}
