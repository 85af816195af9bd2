/*
 * Drives the billing client through the purchase flow and reports each outcome through dispatch
 * methods inherited from BaseIAPClientManager. The constructor builds the client with this object
 * as listener and initializes AdjustPurchase with the token from config/adjust.json.
 * querySkuDetails splits SKUs into subscription and in-app lists and queries details for each;
 * each reply stores and dispatches the details, then queries existing purchases of that kind, and
 * once no query is pending, service-started is dispatched once. Purchases pass through
 * handlePurchase, are verified by AdjustPurchase, then consumed or acknowledged by stored product
 * type, and finishPurchase closes the transaction that purchase opened.
 */
package com.syvevia.opalib.iap;

import android.app.Activity;
import android.util.Log;

import com.adjust.sdk.purchase.ADJPConfig;
import com.adjust.sdk.purchase.ADJPVerificationInfo;
import com.adjust.sdk.purchase.AdjustPurchase;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.a;
import com.android.billingclient.api.e_2;
import com.android.billingclient.api.g_2;
import com.android.billingclient.api.h_2;
import com.android.billingclient.api.i_2;
import com.android.billingclient.api.j_2;
import com.android.billingclient.api.o;
import com.android.billingclient.api.p;
import com.android.billingclient.api.q;
import com.syvevia.opalib.adjust.AdjustConfig;
import com.syvevia.opalib.files.FileReader;
import com.syvevia.opalib.iap.util.ConsumptionListener;
import com.syvevia.opalib.json.JsonDeserializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IAPClientManager extends BaseIAPClientManager implements p, o, g_2
{
    private Activity _activity;
    private e_2 _billingClient;

    /**
     * Filled by onSkuDetailsResponse; purchase only launches a flow for SKUs present here, so
     * their details must have arrived first.
     */
    Map<String, SkuDetails> _skuDetailsMap = new HashMap<String, SkuDetails>();
    /**
     * Replaced by the map passed to querySkuDetails; onPurchaseVerified reads the type of a
     * purchase's first product from it, and any type other than Consumable, including a missing
     * entry, leads to acknowledgement.
     */
    Map<String, Backend.ProductType> _skuToProductTypeMap = new HashMap<String, Backend.ProductType>();
    Map<String, Purchase> _purchaseTokenToPurchaseMap = new HashMap<String, Purchase>();
    /**
     * Assigned only after a successful subscription detail reply; onSubscriptionPurchasesReceived
     * iterates it.
     */
    Set<String> _subscriptionSkus;

    /**
     * Set when a launched flow returns b() of 0; finishPurchase dispatches only while it is true
     * and then clears it.
     */
    boolean _isProcessingPurchase = false;
    boolean _queryingInAppPurchasesDetails = false;
    boolean _queryingSubscriptionDetails = false;
    /**
     * Makes dispatchOnServiceStarted fire at most once per instance.
     */
    boolean _serviceStarted = false;


    public IAPClientManager( Activity activity )
    {
        _activity = activity;
        e_2.a builder = e_2.d( _activity );
        builder.b();
        builder.c( this );
        _billingClient = builder.a();
        _billingClient.g( this );

        String contents = FileReader.readTextAsset("config/adjust.json");
        AdjustConfig adjustConfig = JsonDeserializer.deserialize(contents, AdjustConfig.class);

        final String tokenKey = adjustConfig.token;
        // The environment is fixed to production in code rather than read from the config.
        final String environment = "production";

        final ADJPConfig config = new ADJPConfig(tokenKey, environment);

        // Start the Adjust SDK.
        AdjustPurchase.init(config);
    }

    public boolean checkIfCanceled( i_2 billingResult )
    {
        // Only b() of 1 matches; onPurchasesUpdated uses this to separate that case from other
        // non-zero results.
        return billingResult.b() == 1;
    }

    private boolean checkBillingResult( i_2 billingResult )
    {
        // b() of 0 is the only value any handler in this class treats as success.
        return billingResult.b() == 0 ? true : false;
    }

    private void checkPendingDetailQueries()
    {
        // Both query flags must be false; a query never issued leaves its flag false, so with only
        // one list non-empty its reply alone triggers the dispatch. An empty SKU map issues no
        // query, so nothing reaches this check.
        if ( !_queryingSubscriptionDetails && !_queryingInAppPurchasesDetails && !_serviceStarted )
        {
            _serviceStarted = true;
            dispatchOnServiceStarted();
        }
    }

    // Strips the trailing " (...)" suffix from the product title
    private String clearTitle( String title )
    {
        // For "Gold Pack (My Game)" lastIndexOf returns 10, so the cut at 9 also drops the space
        // and yields "Gold Pack"; with no parenthesis the index is -2, and a parenthesis at
        // position 0 or 1 gives a cut of at most 0, so the title is returned unchanged.
        int parenthesisDelimiter = title.lastIndexOf( "(" ) - 1;
        if ( parenthesisDelimiter > 0 )
        {
            return title.substring( 0, parenthesisDelimiter );
        }
        else
        {
            return title;
        }
    }

    private void handlePurchases( List<Purchase> purchases )
    {
        // A null list is logged and ignored; an empty list simply loops zero times.
        if ( purchases == null )
        {
            Log.d( "BillingClientManager", "handlePurchases: no available purchases" );
            return;
        }

        for ( Purchase purchase : purchases )
            handlePurchase( purchase );
    }

    private void onAcknowledgeResult( Purchase purchase, ConsumptionListener listener, i_2 billingResult )
    {
        boolean success = checkBillingResult( billingResult );

        // Success is dispatched before the listener runs, so when the listener is finishPurchase
        // the success event precedes transaction end.
        if ( success )
            onPurchaseSucceed( purchase, true );

        if ( listener != null )
            listener.consumptionResult( success );
    }

    private void acknowledgePurchase( Purchase purchase, ConsumptionListener listener )
    {
        a.a_2 builder = a.b();
        builder.b( purchase.e() );
        a acknowledgeParams = builder.a();

        _billingClient.a(
            acknowledgeParams,
            billingResult -> onAcknowledgeResult( purchase, listener, billingResult )
        );
    }

    private void onVerificationResult( Purchase purchase, ADJPVerificationInfo verificationInfo)
    {
        Log.d( "OP-IAP", "Purchase verified, status: " + verificationInfo.getStatusCode() + " - Message: " + verificationInfo.getMessage() );
        // Only the passed state continues to consume or acknowledge, with finishPurchase as the
        // listener; every other listed state ends the transaction as failed, which finishPurchase
        // does only while a flow is in progress.
        switch ( verificationInfo.getVerificationState() ) {
            case ADJPVerificationStatePassed:
                this.onPurchaseVerified( purchase, this::finishPurchase );
                break;

            case ADJPVerificationStateNotVerified:
            case ADJPVerificationStateFailed:
            case ADJPVerificationStateUnknown:
                this.finishPurchase( false );
                break;
        }
    }

    private void verifyPurchase( Purchase purchase )
    {
        // Verification is requested once per product of the purchase, and each product's result
        // arrives separately through onVerificationResult.
        for(String productToVerify: purchase.g()) {
            Log.d("OP-IAP", "Verifying purchase of product: " + productToVerify);
            AdjustPurchase.verifyPurchase( productToVerify, purchase.e(), "", (verificationInfo) -> {
                onVerificationResult(purchase, verificationInfo);
            });
        }
    }

    private void onPurchaseVerified( Purchase purchase, ConsumptionListener listener )
    {
        // Only the first product's type decides the path; an SKU missing from the map yields null
        // and goes to acknowledgement.
        Backend.ProductType productType = _skuToProductTypeMap.get( purchase.g().get(0) );
        if ( productType == Backend.ProductType.Consumable )
            consumePurchase( purchase, listener );
        else
            acknowledgePurchase( purchase, listener );
    }

    private void handlePurchase( Purchase purchase )
    {
        _purchaseTokenToPurchaseMap.put( purchase.e(), purchase );

        // State 1 with h() true reports success with didVerify false and skips verification; state
        // 1 with h() false enters verification; any other state is only logged and dispatches
        // nothing.
        switch ( purchase.c() )
        {
        case 1: // purchased
            if ( purchase.h() )
            {
                Log.d( "OP-IAP", "Already acknowledged: " + purchase.g().get(0) );
                onPurchaseSucceed( purchase, false );
            }
            else
            {
                Log.d( "OP-IAP", "Purchase not acknowledged: " + purchase.g().get(0) );
                verifyPurchase( purchase );
            }
            break;

        case 2: // pending
            Log.d( "BillingClientManager", "Pending purchase state" );
            break;

        default:
            Log.d( "BillingClientManager", "Unspecified purchase state" );
            break;
        }
    }

    private void consumePurchase( Purchase purchase, ConsumptionListener listener )
    {
        j_2.a builder = j_2.b();
        builder.b( purchase.e() );
        j_2 consumeParams = builder.a();

        // The consume result comes back through onConsumeResult, which follows the same
        // success-then-listener order as onAcknowledgeResult.
        _billingClient.b(
            consumeParams,
            ( billingResult, purchaseToken ) -> onConsumeResult( purchase, listener, billingResult, purchaseToken )
        );
    }

    private void onConsumeResult( Purchase purchase, ConsumptionListener listener, i_2 billingResult, String purchaseToken )
    {
        boolean success = checkBillingResult( billingResult );

        if ( success )
            onPurchaseSucceed( purchase, true );

        if ( listener != null )
            listener.consumptionResult( success );
    }

    private void onSubscriptionDetailsReceived( i_2 billingResult, List<SkuDetails> skuDetailsList )
    {
        if ( onSkuDetailsResponse( billingResult, skuDetailsList ) )
        {
            // The set is rebuilt from the returned details rather than from the requested SKUs, so
            // a subscription SKU that returned no details gets no verification event.
            _subscriptionSkus = new HashSet<String>();
            for ( SkuDetails skuDetail : skuDetailsList )
            {
                _subscriptionSkus.add( skuDetail.e() );
            }
            // Existing subscription purchases are queried only after a successful detail reply.
            _billingClient.e( "subs", ( result, purchases ) -> onSubscriptionPurchasesReceived( result, purchases ) );
        }

        // Cleared whether or not the reply succeeded, so a failed query still lets service-started
        // fire.
        _queryingSubscriptionDetails = false;

        checkPendingDetailQueries();
    }

    private void onSubscriptionPurchasesReceived( i_2 billingResult, List<Purchase> purchases )
    {
        // Handle purchases ...
        onPurchasesUpdated( billingResult, purchases );

        // To verify subscription status
        if ( purchases != null )
        {
            // Each subscription SKU gets one verification event, true if any returned purchase
            // lists it among its products and false otherwise; a null list sends none. For SKUs a
            // and b with one purchase of a, a is reported true and b false.
            for ( String sku : _subscriptionSkus )
            {
                boolean found = false;
                for ( Purchase purchase : purchases )
                {
                    if ( purchase.g().contains( sku ) )
                    {
                        found = true;
                        break;
                    }
                }

                dispatchOnSubscriptionVerified( sku, found );
            }
        }
    }

    private void onProductsDetailsReceived( i_2 billingResult, List<SkuDetails> skuDetailsList )
    {
        if ( onSkuDetailsResponse( billingResult, skuDetailsList ) )
        {
            // This object itself is passed as the callback, where the subscription path passes a
            // lambda.
            _billingClient.e(
                "inapp",
                this
            );
        }

        _queryingInAppPurchasesDetails = false;

        checkPendingDetailQueries();
    }

    private void onPurchaseSucceed( Purchase purchase, boolean didVerify )
    {
        // One success event is dispatched per product in the purchase, each carrying the same
        // purchase-level values.
        for( String sku : purchase.g() )
        {
            dispatchOnPurchaseSucceed(
                sku,
                purchase.a(),
                purchase.f(),
                purchase.e(),
                purchase.d(),
                didVerify
            );
        }
    }

    private void finishPurchase( boolean success )
    {
        // The guard makes calls outside a flow started by purchase do nothing, so fail and
        // transaction-end are dispatched at most once per launched flow.
        if ( _isProcessingPurchase )
        {
            if ( !success )
                dispatchOnPurchaseFail();

            dispatchOnTransactionEnd();
            _isProcessingPurchase = false;
        }
    }

    @Override
    public void onBillingSetupFinished( i_2 billingResult )
    {
        // Only a b() of 0 dispatches initialization; any other result dispatches nothing.
        if ( billingResult.b() == 0 )
            dispatchOnInitialized();
    }

    @Override
    public void onBillingServiceDisconnected()
    {
    }

    @Override
    public void onQueryPurchasesResponse( i_2 billingResult, List<Purchase> purchases )
    {
        if ( !checkBillingResult( billingResult ) )
            return;

        this.handlePurchases(purchases);
    }

    @Override
    public void onPurchasesUpdated( i_2 billingResult, List<Purchase> purchases )
    {
        // A b() of 0 hands the list to handlePurchases; a b() of 1 ends the transaction without a
        // failure event, even when no flow is running; any other value goes to
        // finishPurchase(false), which adds the failure event only if a flow is running.
        if ( checkBillingResult( billingResult ) )
        {
            this.handlePurchases(purchases);
        }
        else if ( checkIfCanceled( billingResult ) )
        {
            // Handle an error caused by a user cancelling the purchase flow.
            dispatchOnTransactionEnd();
            _isProcessingPurchase = false;
        }
        else
        {
            this.finishPurchase( false );
        }
    }

    public boolean onSkuDetailsResponse( i_2 billingResult, List<SkuDetails> skuDetailsList )
    {
        // A failed result or a null list returns false, which stops the callers from querying
        // existing purchases.
        if ( !checkBillingResult( billingResult ) || skuDetailsList == null )
            return false;

        for ( SkuDetails skuDetail : skuDetailsList )
        {
            _skuDetailsMap.put( skuDetail.e(), skuDetail );
            // The title goes through clearTitle, and the value from c() is sent twice, as the
            // numeric argument and, turned into text by String.valueOf, as the last argument.
            dispatchSkuDetails(
                skuDetail.e(),
                clearTitle( skuDetail.f() ),
                skuDetail.a(),
                skuDetail.b(),
                skuDetail.c(),
                skuDetail.d(),
                String.valueOf( skuDetail.c() )
            );
        }

        return true;
    }

    @Override
    public void purchase( String sku )
    {
        // SKUs without stored details are ignored without any dispatch.
        SkuDetails skuDetails = _skuDetailsMap.get( sku );

        if ( skuDetails == null )
            return;

        h_2.a builder = h_2.a();
        builder.b( skuDetails );
        h_2 flowParams = builder.a();

        i_2 responseCode = _billingClient.c( _activity, flowParams );

        // Only a b() of 0 opens a transaction; any other result leaves the processing flag
        // unchanged and dispatches nothing.
        if ( checkBillingResult( responseCode ) )
        {
            dispatchOnTransactionStart();
            _isProcessingPurchase = true;
        }
    }

    @Override
    public void querySkuDetails( Map<String, Backend.ProductType> skuToProductTypeMap )
    {
        // The caller's map is kept by reference, not copied.
        _skuToProductTypeMap = skuToProductTypeMap;

        List<String> subscriptionsList = new ArrayList<String>();
        List<String> inAppPurchasesList = new ArrayList<String>();

        for ( Map.Entry<String, Backend.ProductType> entry : skuToProductTypeMap.entrySet() )
        {
            String sku = entry.getKey();
            Backend.ProductType productType = entry.getValue();

            // Every type other than Subscription, both Consumable and NonConsumable, goes into the
            // in-app list.
            if ( productType == Backend.ProductType.Subscription )
                subscriptionsList.add( sku );
            else
                inAppPurchasesList.add( sku );
        }

        if ( subscriptionsList.size() > 0 )
        {
            q.a queryProductDetailsParamsBuilder = q.c();
            queryProductDetailsParamsBuilder.b( subscriptionsList );
            queryProductDetailsParamsBuilder.c( "subs" );
            _billingClient.f(
                queryProductDetailsParamsBuilder.a(),
                ( billingResult, skuDetailsList ) -> onSubscriptionDetailsReceived( billingResult, skuDetailsList )
            );

            // The pending flag is set after the query is issued and cleared by the reply handler
            // before it calls checkPendingDetailQueries.
            _queryingSubscriptionDetails = true;
        }

        if ( inAppPurchasesList.size() > 0 )
        {
            q.a queryProductDetailsParamsBuilder = q.c();
            queryProductDetailsParamsBuilder.b( inAppPurchasesList );
            queryProductDetailsParamsBuilder.c( "inapp" );
            _billingClient.f(
                queryProductDetailsParamsBuilder.a(),
                ( billingResult, skuDetailsList ) -> onProductsDetailsReceived( billingResult, skuDetailsList )
            );

            _queryingInAppPurchasesDetails = true;
        }
    }
}
