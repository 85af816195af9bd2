// Stand-in for Adjust purchase verification's callback.
package com.adjust.sdk.purchase;

public interface OnADJPVerificationFinished
{
    void onVerificationFinished(ADJPVerificationInfo info);
}
