/*
 * Runs BillingService against an in-process MarketBillingService bound to the billing intent
 * through Robolectric, and against APIService. The start helper gives an intent to the billing
 * service, runs the main looper and returns the services it started. Each step's output can
 * therefore be fed in as the next input: a purchase notification leads to a state-change intent,
 * and that leads to an event for APIService. StandIn is started before and stopped after each
 * test.
 */
package com.renvifen.dice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.MarketBillingService;
import com.renvifen.dice.api.APIService;
import com.renvifen.dice.api.StandIn;
import com.renvifen.generic.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillingServiceTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
    /**
     * Robolectric routes a bind with this action in the vending package to the market object
     * created in setUp.
     */
    private final Intent bind = new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending");
    private MarketBillingService market;
    private BillingService billing;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // Clears the static connection so the service binds this test's market rather than one
        // left from an earlier test.
        BillingService.marketService = null;
        market = new MarketBillingService(app);
        shadowApp.setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "Market"), market);
        billing = Robolectric.setupService(BillingService.class);
    }

    @After
    public void tearDown() throws Exception {
        StandIn.stop();
    }

    /** The app's services started while billing takes this intent. */
    private List<Intent> start(Intent intent) {
        // Calls onStartCommand with flags 0 and start id 1.
        billing.onStartCommand(intent, 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> started = new ArrayList<Intent>();
        // Drains every started service and skips intents with no component, so only explicitly
        // addressed services are returned.
        for (Intent next; (next = shadowApp.getNextStartedService()) != null; ) {
            if (next.getComponent() != null) {
                started.add(next);
            }
        }
        return started;
    }

    /**
     * Builds the billing notification that asks for the purchase information of one notification
     * id.
     */
    private Intent notified(String id) {
        return new Intent("GET_PURCHASE_INFORMATION").putExtra("notification_id", id);
    }

    @Test
    public void nothingIsBoughtUnlessTheMarketHasAPurchase() {
        // Checking support binds the market, and idling lets the connection finish before the
        // first request.
        assertTrue(billing.isBillingSupported());
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> answers = start(notified("notify-made-up"));
        // An unknown notification id gets an error response from the market.
        assertEquals(ResponseCode.RESULT_ERROR.ordinal(), answers.get(0).getIntExtra("response_code", 0));
        // Feeding back the error response starts nothing further.
        assertTrue(start(answers.get(0)).isEmpty());
        // Signed data that is not valid JSON, sent with a made-up signature, starts no service.
        assertTrue(start(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
                .putExtra("inapp_signed_data", "not signed JSON").putExtra("inapp_signature", "x")).isEmpty());
    }

    @Test
    public void aPurchaseStateChangeGoesToTheServerWhichRefusesItsReceipt() throws Exception {
        APIService api = StandIn.bind();
        StandIn.signIn("alice");
        // The market records a purchase and returns its notification id.
        String notificationId = market.purchase("bonus_rolls");
        Intent stateChanged = start(notified(notificationId)).get(0);
        assertEquals("com.android.vending.billing.PURCHASE_STATE_CHANGED", stateChanged.getAction());

        // The state change is confirmed with the market and sent to APIService as an event that
        // carries the signed data as the receipt JSON.
        Intent event = start(stateChanged).get(0);
        assertEquals(APIService.class.getName(), event.getComponent().getClassName());
        assertEquals(stateChanged.getStringExtra("inapp_signed_data"), event.getStringExtra("com.renvifen.dice.BillingReceiptJSON"));
        assertTrue(market.confirmed.contains(notificationId));

        // The server refuses the receipt, and the test waits for the toast that reports it; no
        // bonus rolls are granted.
        api.onStartCommand(event, 0, 1);
        StandIn.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("The receipt could not be verified"));
        assertEquals(0, new UserPrefs(app).getBonusRolls());
    }
}
