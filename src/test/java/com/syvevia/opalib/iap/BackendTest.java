/*
 * Checks Backend against the e_2 store stub: product data, the service start, paid and unpaid
 * purchases, consumables against non-consumables, restored purchases and unknown SKUs. The shadow
 * turns every call to the game's native side into a short text event, so tests compare event
 * lists. Static state survives between tests, so reset clears the client and the pending requests,
 * and setUp fills the stub's catalog and owned list afresh.
 */
package com.syvevia.opalib.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.e_2;
import com.syvevia.opalib.activity.OpalibActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BackendTest.ShadowBackend.class)
public class BackendTest
{
    /** What reached the game's native side. */
    @Implements(Backend.class)
    public static class ShadowBackend
    {
        /**
         * Each event keeps only the fields that tests compare, such as the sku, title and price
         * text of an item.
         */
        static final List<String> events = new ArrayList<>();

        @Implementation
        protected static void onItemData(String sku, String title, String description, String priceText, float price, String currencyCode, String priceRegion)
        {
            events.add("item " + sku + " " + title + " " + priceText);
        }

        @Implementation
        protected static void onInitialized()
        {
            events.add("initialized");
        }

        @Implementation
        protected static void onSubscriptionVerified(String sku, boolean status)
        {
            events.add("subscription " + sku + " " + status);
        }

        @Implementation
        protected static void delegateOnTransactionStart()
        {
            events.add("start");
        }

        @Implementation
        protected static void delegateOnTransactionEnd()
        {
            events.add("end");
        }

        @Implementation
        protected static void delegateOnPurchaseFail()
        {
            events.add("fail");
        }

        @Implementation
        protected static void delegateOnServiceStarted()
        {
            events.add("service started");
        }

        @Implementation
        protected static void delegateOnPurchaseSucceed(String sku, String orderId, String signature, String purchaseToken, long purchaseTime, boolean didVerify)
        {
            events.add("succeed " + sku + " " + didVerify);
        }
    }

    private static Field field(Class<?> type, String name) throws Exception
    {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** The store's user pays from now on. */
    private static void pay() throws Exception
    {
        field(e_2.class, "paid").set(null, true);
    }

    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Forgets the store client and the requests, as a new start of the game would. */
    private static void reset() throws Exception
    {
        // Both fields are static, so without this they would carry over from an earlier test.
        field(Backend.class, "_iapClientManager").set(null, null);
        ((Map<?, ?>) field(Backend.class, "pendingItemData").get(null)).clear();
    }

    /** Starts the store as the game does and forgets what it raised. */
    private static void start(Runnable requests) throws Exception
    {
        reset();
        Backend.initialize();
        requests.run();
        // The request runs only after initialize and the additions, and its events are checked
        // only after idling the main looper.
        Backend.startItemDataRequest();
        idle();
        ShadowBackend.events.clear();
    }

    @Before
    public void setUp() throws Exception
    {
        Robolectric.buildActivity(OpalibActivity.class).setup();
        // Unpaid by default, so a purchase is cancelled unless the test calls pay.
        field(e_2.class, "paid").set(null, false);
        e_2.owned.clear();
        // Two in-app products and two subscriptions; each catalog title carries a suffix in
        // parentheses.
        e_2.catalog.put("coins", new SkuDetails("coins", "inapp", "Coins (My Game)", "100 coins", 0.99f, "USD"));
        e_2.catalog.put("noads", new SkuDetails("noads", "inapp", "No ads (My Game)", "No more ads", 2.99f, "USD"));
        e_2.catalog.put("vip", new SkuDetails("vip", "subs", "VIP (My Game)", "VIP club", 4.99f, "USD"));
        e_2.catalog.put("gold", new SkuDetails("gold", "subs", "Gold (My Game)", "Gold club", 9.99f, "USD"));
        ShadowBackend.events.clear();
    }

    @Test
    public void productsReachTheGameThenTheServiceStartsOnce() throws Exception
    {
        reset();
        assertFalse(Backend.isInitialized());

        Backend.initialize();
        Backend.addItemDataRequest("coins", true);
        Backend.addSubscriptionItemDataRequest("vip");
        Backend.startItemDataRequest();
        idle();

        // The catalog title "Coins (My Game)" reaches the game as "Coins", and the price 0.99 with
        // USD as "0.99 USD". The service start comes once, after the items, and only the requested
        // subscription vip is reported, as not owned.
        assertEquals(List.of("initialized", "item vip VIP 4.99 USD", "item coins Coins 0.99 USD", "service started", "subscription vip false"), ShadowBackend.events);
        assertTrue(Backend.isInitialized());
        assertTrue(Backend.isPurchaseReady());
    }

    @Test
    public void anUnpaidPurchaseIsCancelled() throws Exception
    {
        start(() -> Backend.addItemDataRequest("coins", true));

        Backend.purchase("coins", true);
        idle();

        // A cancelled purchase ends the transaction without a fail or succeed event and leaves
        // nothing owned.
        assertEquals(List.of("start", "end"), ShadowBackend.events);
        assertTrue(e_2.owned.isEmpty());
    }

    @Test
    public void aPaidConsumableIsVerifiedConsumedAndSucceeds() throws Exception
    {
        start(() -> Backend.addItemDataRequest("coins", true));
        pay();

        Backend.purchase("coins", true);
        idle();

        // The consumable is verified, reported and then consumed, so nothing stays owned.
        assertEquals(List.of("start", "succeed coins true", "end"), ShadowBackend.events);
        assertTrue(e_2.owned.isEmpty());
    }

    @Test
    public void aPaidNonConsumableIsAcknowledged() throws Exception
    {
        start(() -> Backend.addItemDataRequest("noads", false));
        pay();

        Backend.purchase("noads", false);
        idle();

        assertEquals(List.of("start", "succeed noads true", "end"), ShadowBackend.events);
        // The non-consumable stays in the owned list after the purchase.
        assertTrue(e_2.owned.get(0).h());
    }

    @Test
    public void ownedPurchasesAreRestoredUnverifiedAndSubscriptionsReported() throws Exception
    {
        start(() -> {
            Backend.addItemDataRequest("noads", false);
            Backend.addSubscriptionItemDataRequest("vip");
        });
        pay();
        Backend.purchase("noads", false);
        Backend.purchaseSubscription("vip");
        idle();

        // The next start keeps the same store state. Owned purchases must come back as succeed
        // events with didVerify false, no transaction may start, and each requested subscription
        // is reported as owned or not.
        reset();
        Backend.initialize();
        Backend.addItemDataRequest("noads", false);
        Backend.addSubscriptionItemDataRequest("vip");
        Backend.addSubscriptionItemDataRequest("gold");
        ShadowBackend.events.clear();
        Backend.startItemDataRequest();
        idle();

        assertTrue(ShadowBackend.events.containsAll(List.of("succeed noads false", "succeed vip false", "subscription vip true", "subscription gold false")));
        assertFalse(ShadowBackend.events.contains("start"));
    }

    @Test
    public void aPurchaseOfAnUnknownSkuRaisesNoEvent() throws Exception
    {
        start(() -> Backend.addItemDataRequest("coins", true));

        // A SKU missing from the catalog raises nothing, not even a transaction start.
        Backend.purchase("unknown", true);
        idle();

        assertTrue(ShadowBackend.events.isEmpty());
    }
}
