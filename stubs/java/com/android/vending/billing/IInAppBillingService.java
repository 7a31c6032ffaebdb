// Stand-in for Google Play's in-app billing service interface (the AIDL "IInAppBillingService", v3/v5 calls the
// app's billing helper makes). The Play Store app that serves it is not on the Robolectric device, so asInterface
// answers with PlayBillingService, the local stand-in of the service behind the binder.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

import java.util.List;

public interface IInAppBillingService extends IInterface {

    int isBillingSupported(int apiVersion, String packageName, String type);

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle);

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload);

    Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku,
                                     String type, String developerPayload);

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken);

    abstract class Stub extends Binder implements IInAppBillingService {
        public static IInAppBillingService asInterface(IBinder binder) {
            if (binder instanceof IInAppBillingService) {
                return (IInAppBillingService) binder;
            }
            // No Play Store process to talk to: the stand-in service answers.
            return PlayBillingService.getInstance();
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
