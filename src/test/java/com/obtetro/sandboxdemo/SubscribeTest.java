/*
 * Drives the subscription screen under Robolectric, checking the store prices it shows and that
 * only a purchase handed to the billing stub finishes it with RESULT_OK and marks the user
 * subscribed in preferences. Each test gets a freshly created screen from openSubscriptionScreen,
 * and removeTestPurchase clears the static test purchase afterwards. click idles the main looper
 * once after a click. waitFor instead polls, advancing delayed messages too, for answers that
 * arrive later.
 */
package com.obtetro.sandboxdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.widget.TextView;

import colorpixel.poke.freeart.R;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.obtetro.sandboxdemo.activity.SubscribeActivity;
import com.obtetro.sandboxdemo.tools.SandboxSPF;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SubscribeTest {

    private SubscribeActivity activity;

    @Before
    public void openSubscriptionScreen() throws Exception {
        activity = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
        // Runs the work posted during setup, so the price texts are already in the views when a
        // test reads them without waiting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void removeTestPurchase() {
        // The test purchase is static on BillingClient, so leaving it set would make every buy in
        // the next test succeed.
        BillingClient.setTestPurchase(null);
    }

    private static void givePurchase() {
        // Once set, any later buy or restore is answered with this purchase; the year button in
        // buyIsCancelled... succeeds with it even though it names the monthly product.
        BillingClient.setTestPurchase(new Purchase("com.subscription.monthly", 0, System.currentTimeMillis(), true));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (its delayed messages too) until done: billing answers also come from a worker thread. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds of a 10 ms sleep plus one simulated second of looper time, about 3 s
        // of real time, before the final assert fails.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(done.getAsBoolean());
    }

    private void assertReturnedSubscribed() throws InterruptedException {
        // The screen finishes only after the purchase answer has been handled, so a single idle is
        // not enough.
        waitFor(() -> activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(SandboxSPF.getInstance().isUserSubscription());
    }

    @Test
    public void pricesFromTheStoreAreShownAndBackCancels() {
        assertEquals("3 days free, then $0.99 per week", text(R.id.trialAmountDisplay).toString());
        assertEquals("Monthly $0.99", text(R.id.monthSubscribeButton).toString());
        CharSequence year = text(R.id.yearSubscribeButton);
        // 11.88 is twelve times the monthly 0.99, and \D* accepts whatever non-digit currency text
        // precedes it.
        assertTrue(year.toString(), year.toString().matches("Yearly \\$9\\.99 instead of \\D*11\\.88"));
        Spanned spanned = (Spanned) year;
        StrikethroughSpan struck = spanned.getSpans(0, year.length(), StrikethroughSpan.class)[0];
        // The strikethrough must cover only the old price: it ends at the end of the text and
        // starts after "Yearly $9.99 instead".
        assertEquals(year.length(), spanned.getSpanEnd(struck));
        assertTrue(spanned.getSpanStart(struck) > "Yearly $9.99 instead".length());

        click(R.id.subscribe_back_iv);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    private CharSequence text(int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }

    @Test
    public void buyIsCancelledByTheStoreUnlessATestGivesAPurchase() throws Exception {
        // With no test purchase the stub cancels, so neither the month nor the trial button
        // finishes the screen or sets the subscription flag.
        click(R.id.monthSubscribeButton);
        click(R.id.freeTrialButton);
        assertFalse(activity.isFinishing());
        assertFalse(SandboxSPF.getInstance().isUserSubscription());

        givePurchase();
        click(R.id.yearSubscribeButton);
        assertReturnedSubscribed();
    }

    @Test
    public void restoreWithoutPurchaseSaysSoAndWithOneSubscribes() throws Exception {
        click(R.id.resumeSubscribeButton);
        // Restoring without a purchase only shows a toast; the answer comes later, so the test
        // polls for it.
        waitFor(() -> "No Purchase Found".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(SandboxSPF.getInstance().isUserSubscription());
        assertFalse(activity.isFinishing());

        givePurchase();
        click(R.id.resumeSubscribeButton);
        assertReturnedSubscribed();
    }
}
