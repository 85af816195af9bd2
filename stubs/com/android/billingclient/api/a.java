// Stand-in for Play Billing's AcknowledgePurchaseParams.
package com.android.billingclient.api;

public class a
{
    final String purchaseToken;

    private a(String purchaseToken)
    {
        this.purchaseToken = purchaseToken;
    }

    public static a_2 b()
    {
        return new a_2();
    }

    public static class a_2
    {
        private String purchaseToken;

        public a_2 b(String purchaseToken)
        {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public a a()
        {
            // Builds even without a token, unlike Play Billing, which throws.
            return new a(purchaseToken);
        }
    }
}
