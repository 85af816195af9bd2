// Stand-in for Adjust purchase verification's configuration: the app token and environment.
package com.adjust.sdk.purchase;

public class ADJPConfig
{
    final String appToken;
    final String environment;

    public ADJPConfig(String appToken, String environment)
    {
        this.appToken = appToken;
        this.environment = environment;
    }
}
