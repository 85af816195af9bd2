// Stand-in for Adjust purchase verification's configuration: the app token and environment.
package com.adjust.sdk.purchase;

public class ADJPConfig
{
    public ADJPConfig(String appToken, String environment)
    {
    }
}
