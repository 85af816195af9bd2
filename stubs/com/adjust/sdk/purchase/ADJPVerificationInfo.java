// Stand-in for Adjust purchase verification's answer.
package com.adjust.sdk.purchase;

public class ADJPVerificationInfo
{
    private final ADJPVerificationState verificationState;
    private final int statusCode;
    private final String message;

    ADJPVerificationInfo(ADJPVerificationState verificationState, int statusCode, String message)
    {
        this.verificationState = verificationState;
        this.statusCode = statusCode;
        this.message = message;
    }

    public ADJPVerificationState getVerificationState()
    {
        return verificationState;
    }

    public int getStatusCode()
    {
        return statusCode;
    }

    public String getMessage()
    {
        return message;
    }
}
