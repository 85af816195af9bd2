// Stand-in for Play Billing's PurchasesUpdatedListener.
package com.android.billingclient.api;

import java.util.List;

public interface p
{
    void onPurchasesUpdated(i_2 billingResult, List<Purchase> purchases);
}
