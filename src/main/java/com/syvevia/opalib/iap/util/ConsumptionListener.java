/*
 * Callback reporting whether consuming a purchase succeeded.
 */
package com.syvevia.opalib.iap.util;

public interface ConsumptionListener
{
    void consumptionResult( boolean success );
}
