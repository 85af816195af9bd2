// Stand-in for Play Billing's PurchasesResponseListener.
package com.android.billingclient.api;

import java.util.List;

public interface o
{
    void onQueryPurchasesResponse(i_2 billingResult, List<Purchase> purchases);
}
