// Stand-in for Play Billing's Purchase: a product that the store's user owns.
package com.android.billingclient.api;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.UUID;

public class Purchase
{
    private static int orders;

    final String type;
    private final ArrayList<String> skus = new ArrayList<>();
    private final String orderId = "GPA.0000-" + ++orders;
    private final String purchaseToken = UUID.randomUUID().toString();
    private final long purchaseTime = System.currentTimeMillis();
    boolean acknowledged;

    Purchase(SkuDetails details)
    {
        type = details.type;
        skus.add(details.sku);
    }

    /** The order id. */
    public String a()
    {
        return orderId;
    }

    /** The purchase state: 1, purchased. */
    public int c()
    {
        return 1;
    }

    /** The purchase time. */
    public long d()
    {
        return purchaseTime;
    }

    /** The purchase token. */
    public String e()
    {
        return purchaseToken;
    }

    /** The signature over the order. */
    public String f()
    {
        return Base64.getEncoder().encodeToString((orderId + purchaseToken).getBytes(StandardCharsets.UTF_8));
    }

    /** The SKUs. */
    public ArrayList<String> g()
    {
        return skus;
    }

    /** Whether the purchase is acknowledged. */
    public boolean h()
    {
        return acknowledged;
    }
}
