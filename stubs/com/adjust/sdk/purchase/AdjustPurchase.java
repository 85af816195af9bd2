// Stand-in for Adjust purchase verification (its server is not rebuilt): a purchase passes only
// when the billing stand-in's store holds that product owned under that token. Answers come on the
// main looper.
package com.adjust.sdk.purchase;

import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.e_2;

public class AdjustPurchase
{
    /** The stand-in has no server to configure. */
    public static void init(ADJPConfig adjpConfig)
    {
    }

    public static void verifyPurchase(String sku, String purchaseToken, String developerPayload, OnADJPVerificationFinished callback)
    {
        new Handler(Looper.getMainLooper()).post(() -> {
            Purchase purchase = e_2.ownedPurchase(purchaseToken);
            if (purchase != null && purchase.g().contains(sku))
                callback.onVerificationFinished(new ADJPVerificationInfo(ADJPVerificationState.ADJPVerificationStatePassed, 200, "Purchase verified"));
            else
                callback.onVerificationFinished(new ADJPVerificationInfo(ADJPVerificationState.ADJPVerificationStateFailed, 406, "Purchase not found in the store"));
        });
    }
}
