// Stand-in for Play Billing's BillingClientStateListener.
package com.android.billingclient.api;

public interface g_2
{
    void onBillingSetupFinished(i_2 billingResult);

    void onBillingServiceDisconnected();
}
