// Stand-in for Play Billing's BillingResult: an answer's response code.
package com.android.billingclient.api;

public class i_2
{
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int ITEM_UNAVAILABLE = 4;
    public static final int ITEM_NOT_OWNED = 8;

    private final int responseCode;

    i_2(int responseCode)
    {
        this.responseCode = responseCode;
    }

    /** The response code. */
    public int b()
    {
        return responseCode;
    }
}
