/*
 * Static Java side of in-app purchasing that native code drives: SKUs are first collected with
 * their product type, initialize reads config/iap.json and creates the IAPClientManager, and
 * startItemDataRequest hands the collected map to it. Item details coming back pass through
 * delegateOnItemData, which counts them before forwarding to native code, and the native methods
 * carry purchase, transaction and subscription events the other way. purchase,
 * purchaseSubscription and startItemDataRequest dereference the manager, so initialize must run
 * first or they throw NullPointerException.
 */
package com.syvevia.opalib.iap;

import android.util.Log;

import com.syvevia.opalib.activity.OpalibActivity;
import com.syvevia.opalib.files.FileReader;
import com.syvevia.opalib.json.JsonDeserializer;

import java.util.HashMap;
import java.util.Map;

public class Backend
{
    public enum ProductType
    {
        NonConsumable,
        Subscription,
        Consumable,
    }

    private static BaseIAPClientManager _iapClientManager;

    /**
     * Keyed by SKU, so adding the same SKU again replaces its type; this map instance is handed to
     * the manager, which keeps the reference, so later additions are visible to its type lookups.
     */
    private static Map<String, ProductType> pendingItemData = new HashMap<>();
    /**
     * Counts delegateOnItemData calls; isPurchaseReady needs at least one after initialization.
     */
    private static int itemDataReturned = 0;

    public static void addItemDataRequest( final String sku, final boolean consumable )
    {
        if ( consumable )
        {
            pendingItemData.put( sku, ProductType.Consumable );
        }
        else
        {
            pendingItemData.put( sku, ProductType.NonConsumable );
        }
    }

    public static void addSubscriptionItemDataRequest( final String sku )
    {
        pendingItemData.put( sku, ProductType.Subscription );
    }

    public static void delegateOnItemData( final String sku, final String title, final String description, final String priceText, final float price, final String currencyCode, final String priceRegion )
    {
        itemDataReturned++;
        onItemData( sku, title, description, priceText, price, currencyCode, priceRegion  );
    }

    /**
     * The native methods are implemented outside Java and bound through JNI.
     */
    public static native void onItemData( final String sku, final String title, final String description, final String priceText, final float price, final String currencyCode, final String priceRegion );
    public static native void onInitialized();
	public static native void onSubscriptionVerified( final String sku, final boolean status );

	public static native void delegateOnTransactionStart();
    public static native void delegateOnTransactionEnd();
    public static native void delegateOnPurchaseFail();
    public static native void delegateOnServiceStarted();
    public static native void delegateOnPurchaseSucceed( final String sku, final String orderId, final String signature, final String purchaseToken, final long purchaseTime, final boolean didVerify );

    public static void initialize()
    {
        // Guarded by isInitialized, so repeated calls neither reread the config nor create a
        // second manager.
        if (!isInitialized())
        {
            IAPConfig iapConfig = JsonDeserializer.deserialize(FileReader.readTextAsset("config/iap.json"), IAPConfig.class);
            String publicKey = iapConfig.general.get("androidGoogleBase64EncodedPublicKey");
            Backend.setPublicKey(publicKey);

            Log.d( "IAP", "Initializing google IAP client" );
            _iapClientManager = new IAPClientManager( OpalibActivity.mainActivity );
        }
    }

    public static void shutdown()
    {
    }

    public static void setPublicKey( String publicKey )
    {
    }

    public static boolean isInitialized()
    {
        return _iapClientManager != null;
    }

    public static boolean isPurchaseReady()
    {
        return isInitialized() && itemDataReturned > 0;
    }

    public static void purchase( final String sku, final boolean consumable )
    {
        // The consumable flag is not passed on; the manager picks consume or acknowledge later
        // from the type recorded for the SKU in the map.
        _iapClientManager.purchase( sku );
    }

    public static void purchaseSubscription( final String sku )
    {
        _iapClientManager.purchase( sku );
    }

    public static void startItemDataRequest()
    {
        _iapClientManager.querySkuDetails( pendingItemData );
    }

    class IAPConfig {
        Map<String, String> general;
    }
}
