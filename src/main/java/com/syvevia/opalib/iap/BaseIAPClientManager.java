/*
 * Base for a store client: subclasses start purchases and product queries, then report what the
 * store answers through the protected dispatch methods. Each dispatch forwards straight to a
 * static Backend method in one line, so events reach the game's native side in the order the
 * subclass raises them, with no queuing or filtering here.
 */
package com.syvevia.opalib.iap;

import java.util.Map;

/**
 * A store client that Backend holds. Each dispatch hands an event on to Backend's native side.
 */
public abstract class BaseIAPClientManager
{
    public abstract void purchase( String sku );

    public abstract void querySkuDetails( Map<String, Backend.ProductType> skuToProductTypeMap );

    protected void dispatchOnInitialized()
    {
        Backend.onInitialized();
    }

    protected void dispatchOnServiceStarted()
    {
        Backend.delegateOnServiceStarted();
    }

    /**
     * A product reaches the game with its price twice: once as display text and once as a float,
     * together with its currency and region.
     */
    protected void dispatchSkuDetails( String sku, String title, String description, String priceText, float price, String currencyCode, String priceRegion )
    {
        Backend.delegateOnItemData( sku, title, description, priceText, price, currencyCode, priceRegion );
    }

    protected void dispatchOnTransactionStart()
    {
        Backend.delegateOnTransactionStart();
    }

    protected void dispatchOnTransactionEnd()
    {
        Backend.delegateOnTransactionEnd();
    }

    protected void dispatchOnPurchaseFail()
    {
        Backend.delegateOnPurchaseFail();
    }

    /**
     * didVerify tells the game whether the purchase was checked; BackendTest expects false for
     * purchases restored at start and true for new ones.
     */
    protected void dispatchOnPurchaseSucceed( String sku, String orderId, String signature, String purchaseToken, long purchaseTime, boolean didVerify )
    {
        Backend.delegateOnPurchaseSucceed( sku, orderId, signature, purchaseToken, purchaseTime, didVerify );
    }

    protected void dispatchOnSubscriptionVerified( String sku, boolean status )
    {
        Backend.onSubscriptionVerified( sku, status );
    }
}
