// Stand-in for Play Billing's BillingClient (the billing service is not rebuilt): an in-memory
// store with a product catalog and the user's owned purchases. It answers unpaid: a launched
// purchase ends as cancelled by the user. Every answer comes later on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class e_2
{
    /** The products by SKU, filled as the store's console would. */
    public static final Map<String, SkuDetails> catalog = new HashMap<>();
    public static final List<Purchase> owned = new ArrayList<>();
    private static boolean paid = false;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final p purchasesUpdatedListener;

    private e_2(p purchasesUpdatedListener)
    {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static a d(Context context)
    {
        return new a();
    }

    public static class a
    {
        private p purchasesUpdatedListener;

        /** Pending purchases enabled. */
        public a b()
        {
            return this;
        }

        public a c(p listener)
        {
            purchasesUpdatedListener = listener;
            return this;
        }

        public e_2 a()
        {
            return new e_2(purchasesUpdatedListener);
        }
    }

    /** The owned purchase of a token, or null. */
    public static Purchase ownedPurchase(String purchaseToken)
    {
        for (Purchase purchase : owned)
            if (purchase.e().equals(purchaseToken))
                return purchase;
        return null;
    }

    /** Acknowledges an owned purchase. */
    public void a(com.android.billingclient.api.a params, AcknowledgePurchaseResponseListener listener)
    {
        handler.post(() -> {
            Purchase purchase = ownedPurchase(params.purchaseToken);
            if (purchase != null)
                purchase.acknowledged = true;
            listener.onAcknowledgePurchaseResponse(new i_2(purchase != null ? i_2.OK : i_2.ITEM_NOT_OWNED));
        });
    }

    /** Consumes an owned purchase: it is owned no more. */
    public void b(j_2 params, ConsumeResponseListener listener)
    {
        handler.post(() -> {
            boolean consumed = owned.remove(ownedPurchase(params.purchaseToken));
            listener.onConsumeResponse(new i_2(consumed ? i_2.OK : i_2.ITEM_NOT_OWNED), params.purchaseToken);
        });
    }

    /** Launches the purchase flow of a catalog product. */
    public i_2 c(Activity activity, h_2 params)
    {
        SkuDetails details = catalog.get(params.skuDetails.e());
        if (details == null)
            return new i_2(i_2.ITEM_UNAVAILABLE);

        handler.post(() -> {
            if (!paid)
            {
                purchasesUpdatedListener.onPurchasesUpdated(new i_2(i_2.USER_CANCELED), null);
                return;
            }
            Purchase purchase = new Purchase(details);
            owned.add(purchase);
            purchasesUpdatedListener.onPurchasesUpdated(new i_2(i_2.OK), Collections.singletonList(purchase));
        });
        return new i_2(i_2.OK);
    }

    /** The owned purchases of a type, "inapp" or "subs". */
    public void e(String type, o listener)
    {
        handler.post(() -> {
            List<Purchase> purchases = new ArrayList<>();
            for (Purchase purchase : owned)
                if (purchase.type.equals(type))
                    purchases.add(purchase);
            listener.onQueryPurchasesResponse(new i_2(i_2.OK), purchases);
        });
    }

    /** The requested SKUs that the catalog holds under the requested type. */
    public void f(q params, SkuDetailsResponseListener listener)
    {
        handler.post(() -> {
            List<SkuDetails> found = new ArrayList<>();
            for (String sku : params.skus)
            {
                SkuDetails details = catalog.get(sku);
                if (details != null && details.type.equals(params.type))
                    found.add(details);
            }
            listener.onSkuDetailsResponse(new i_2(i_2.OK), found);
        });
    }

    /** Connects to the store. */
    public void g(g_2 listener)
    {
        handler.post(() -> listener.onBillingSetupFinished(new i_2(i_2.OK)));
    }
}
