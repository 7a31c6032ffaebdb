package com.android.vending.billing;

import android.content.Intent;

/** Test-side access to the Play billing stand-in: the paid setting and the checkout screen's outcome. */
public final class PlayBillingTestAccess {
    private PlayBillingTestAccess() {
    }

    public static void setPaid(boolean paid) {
        PlayBillingService.getInstance().setPaid(paid);
    }

    public static void reset() {
        PlayBillingService.getInstance().reset();
    }

    /** The user finishes Play's checkout screen; returns what it hands back to the app. */
    public static Intent finishCheckout() {
        return PlayBillingService.getInstance().finishCheckout();
    }

    /** The activity result code Play's checkout screen ends with for that outcome. */
    public static int resultCodeOf(Intent checkoutResult) {
        return checkoutResult.getIntExtra("RESPONSE_CODE", PlayBillingService.RESULT_DEVELOPER_ERROR)
                == PlayBillingService.RESULT_OK ? android.app.Activity.RESULT_OK : android.app.Activity.RESULT_CANCELED;
    }
}
