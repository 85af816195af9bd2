// Stand-in for Play Billing's ConsumeParams.
package com.android.billingclient.api;

public class j_2
{
    final String purchaseToken;

    private j_2(String purchaseToken)
    {
        this.purchaseToken = purchaseToken;
    }

    public static a b()
    {
        return new a();
    }

    public static class a
    {
        private String purchaseToken;

        public a b(String purchaseToken)
        {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public j_2 a()
        {
            // Builds even without a token, unlike Play Billing, which throws.
            return new j_2(purchaseToken);
        }
    }
}
