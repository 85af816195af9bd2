// Stand-in for Play Billing's BillingFlowParams.
package com.android.billingclient.api;

public class h_2
{
    final SkuDetails skuDetails;

    private h_2(SkuDetails skuDetails)
    {
        this.skuDetails = skuDetails;
    }

    public static a a()
    {
        return new a();
    }

    public static class a
    {
        private SkuDetails skuDetails;

        public a b(SkuDetails skuDetails)
        {
            this.skuDetails = skuDetails;
            return this;
        }

        /**
         * Builds even without SkuDetails, unlike Play Billing, which throws.
         */
        public h_2 a()
        {
            return new h_2(skuDetails);
        }
    }
}
