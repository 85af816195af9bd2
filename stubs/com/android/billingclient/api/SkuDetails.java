// Stand-in for Play Billing's SkuDetails: one product of the store's catalog.
package com.android.billingclient.api;

import java.util.Locale;

public class SkuDetails
{
    final String sku;
    final String type;
    private final String title;
    private final String description;
    private final float price;
    private final String currencyCode;

    /** type is "inapp" or "subs". */
    public SkuDetails(String sku, String type, String title, String description, float price, String currencyCode)
    {
        this.sku = sku;
        this.type = type;
        this.title = title;
        this.description = description;
        this.price = price;
        this.currencyCode = currencyCode;
    }

    /** The description. */
    public String a()
    {
        return description;
    }

    /** The price as text. */
    public String b()
    {
        return String.format(Locale.US, "%.2f %s", price, currencyCode);
    }

    /** The price. */
    public float c()
    {
        return price;
    }

    /** The currency code. */
    public String d()
    {
        return currencyCode;
    }

    /** The SKU. */
    public String e()
    {
        return sku;
    }

    /** The title. */
    public String f()
    {
        return title;
    }
}
