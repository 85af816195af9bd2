// Stand-in for Play Billing's SkuDetailsParams.
package com.android.billingclient.api;

import java.util.List;

public class q
{
    final List<String> skus;
    final String type;

    private q(List<String> skus, String type)
    {
        this.skus = skus;
        this.type = type;
    }

    public static a c()
    {
        return new a();
    }

    public static class a
    {
        private List<String> skus;
        private String type;

        public a b(List<String> skus)
        {
            this.skus = skus;
            return this;
        }

        public a c(String type)
        {
            this.type = type;
            return this;
        }

        public q a()
        {
            // Builds with a missing SKU list or type, unlike Play Billing, which throws.
            return new q(skus, type);
        }
    }
}
