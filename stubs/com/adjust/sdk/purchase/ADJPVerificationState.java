// Stand-in for Adjust purchase verification's verification states.
package com.adjust.sdk.purchase;

public enum ADJPVerificationState
{
    ADJPVerificationStatePassed,
    ADJPVerificationStateFailed,
    ADJPVerificationStateUnknown,
    ADJPVerificationStateNotVerified,
}
