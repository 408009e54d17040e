/*
 * Drives the store tab of MainActivity and the three payment activities under Robolectric, against
 * the StandInServer from StandInSession. Tests open the tab with openStore and wait for the plan
 * rows that come from the server. They then follow each screen by hand: nextStarted reads the
 * started intent, open builds the next activity, and returnResult hands a finished screen's result
 * back to its starter, in reverse order. The server's paid flag outlives a test, so the @After
 * method sets it back to false. The helper type focuses each field before filling it, so the check
 * that runs when a field is left fires for the one before.
 */
package com.edmodo.edmodostudy.section.store;

import static com.edmodo.edmodostudy.SignedInStart.nextStarted;
import static com.edmodo.edmodostudy.SignedInStart.open;
import static com.edmodo.edmodostudy.SignedInStart.returnResult;
import static com.edmodo.edmodostudy.SignedInStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.edmodo.edmodostudy.MainActivity;
import com.edmodo.edmodostudy.R;
import com.edmodo.edmodostudy.SignedInStart;
import com.edmodo.edmodostudy.StandInSession;
import com.edmodo.edmodostudy.section.store.payment.PaymentCardDetailsActivity;
import com.edmodo.edmodostudy.section.store.payment.PaymentCheckoutActivity;
import com.edmodo.edmodostudy.section.store.payment.PaymentMethodSelectionActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.StandInServer;

/**
 * The store tab: its plans from the server, and buying one by card through the payment screens.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {

    /**
     * Runs after every test, pass or fail. Without it, a test that set the flag to true would let
     * checkouts succeed in later tests against the same server.
     */
    @After
    public void unpaid() throws Exception {
        StandInSession.server().setPaid(false);
    }

    @Test
    public void aSubscriberWithSessionsLeftSeesThePlansButCannotChangePlan() throws Exception {
        MainActivity main = SignedInStart.main("subscriber@example.com");
        StandInServer.User user = StandInSession.server().user("subscriber@example.com");
        // Making the user a subscriber before the tab opens makes the store show a current plan
        // plus other plans, instead of the plain list of plans to pick from.
        user.purchasedProductId = "m10";

        ViewGroup others = openStore(main).findViewById(R.id.otherPlanContainer);
        // Rows are added when the server answers, hence the wait. Two other plans are expected
        // here, against three in the list a non-subscriber sees.
        waitUntil(() -> others.getChildCount() == 2);

        ViewGroup current = main.findViewById(R.id.currentPlanContainer);
        assertEquals("Ten sessions a month", text(current.getChildAt(0), R.id.store_product_name_textView));
        assertEquals("One session", text(others.getChildAt(0), R.id.store_product_name_textView));
        assertEquals("Five sessions", text(others.getChildAt(1), R.id.store_product_name_textView));
        assertEquals(String.valueOf(user.creditBalance), text(main.getWindow().getDecorView(), R.id.sessionBalanceValueTextView));
        assertEquals(main.getString(R.string.store_sub_other_plan_title), text(main.getWindow().getDecorView(), R.id.otherPlanTitle));
        // While sessions are left, the change-plan button and its base are hidden.
        assertEquals(View.GONE, main.findViewById(R.id.changePlanBtnBase).getVisibility());

        // Tapping another plan with sessions left only shows the snackbar below and starts no
        // activity.
        others.getChildAt(1).performClick();
        waitUntil(() -> main.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals(main.getString(R.string.store_consume_all_to_change_plan),
                text(main.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text));
        // getNextStartedActivity gives null when nothing was started, which proves no payment
        // screen opened.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aSubscriberWithNoSessionsLeftConfirmsTheChangeBeforePaying() throws Exception {
        MainActivity main = SignedInStart.main("renewer@example.com");
        StandInServer.User user = StandInSession.server().user("renewer@example.com");
        user.purchasedProductId = "m10";
        // With the subscription kept and the balance at 0, the title turns into the change-plan
        // title, and the change button shows but stays disabled until a plan is picked.
        user.creditBalance = 0;

        ViewGroup others = openStore(main).findViewById(R.id.otherPlanContainer);
        waitUntil(() -> others.getChildCount() == 2);
        assertEquals(main.getString(R.string.store_sub_change_plan_title), text(main.getWindow().getDecorView(), R.id.otherPlanTitle));
        View change = main.findViewById(R.id.changePlanBtn);
        assertFalse(change.isEnabled());

        // Tapping a plan only selects it; the change is confirmed before the payment screens.
        others.getChildAt(0).performClick();
        assertTrue(others.getChildAt(0).isSelected());
        assertNull(shadowOf(main).getNextStartedActivity());
        change.performClick();
        Fragment store = storeFragment(main);
        // The confirm dialog lives in the store fragment's child fragment manager, not the
        // activity's, so it is looked up there by tag.
        waitUntil(() -> store.getChildFragmentManager().findFragmentByTag("ConfirmChangeSubscriptionPlanDialog") != null);
        DialogFragment confirm = (DialogFragment) store.getChildFragmentManager().findFragmentByTag("ConfirmChangeSubscriptionPlanDialog");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming starts the method-selection screen for the picked plan, "One session" here.
        ShadowActivity.IntentForResult methodStart = nextStarted(main);
        PaymentMethodSelectionActivity methods = open(methodStart.intent, PaymentMethodSelectionActivity.class);
        assertEquals("One session", text(methods.getWindow().getDecorView(), R.id.product_name_text));

        // Closing the payment screens keeps the selection for another try.
        methods.finish();
        // The method screen is finished and its result handed back to main, as the back button
        // would. The pick must still be selected and the change button still enabled.
        returnResult(methods, main, methodStart.intent);
        assertTrue(others.getChildAt(0).isSelected());
        assertTrue(change.isEnabled());
    }

    @Test
    public void cardDetailsAreTokenizedAndTheCheckoutDeclinedUntilPaid() throws Exception {
        MainActivity main = SignedInStart.main("buyer@example.com");
        ViewGroup plans = openStore(main).findViewById(R.id.selectPlanContainer);
        // A user with no plan sees three plans. The plan at index 1 is the one worth 5 sessions,
        // as the balance checks below expect.
        waitUntil(() -> plans.getChildCount() == 3);

        plans.getChildAt(1).performClick();
        ShadowActivity.IntentForResult methodStart = nextStarted(main);
        PaymentMethodSelectionActivity methods = open(methodStart.intent, PaymentMethodSelectionActivity.class);
        methods.findViewById(R.id.pay_by_card_row).performClick();
        ShadowActivity.IntentForResult cardStart = nextStarted(methods);
        PaymentCardDetailsActivity card = open(cardStart.intent, PaymentCardDetailsActivity.class);

        type(card, R.id.card_no_edit_text, "4111111111111111");
        type(card, R.id.card_expiry_edit_text, "12/35");
        type(card, R.id.cvv_edit_text, "123");
        type(card, R.id.zip_postal_edit_text, "12345");
        type(card, R.id.email_edit_text, "buyer@example.com");
        // The Next menu item is pressed only through clickMenuItem, which first waits for its view
        // to exist.
        clickMenuItem(card, R.id.nextMenuItem);

        // The payment SDK fetched the gateway's configuration and tokenized the card there.
        ShadowActivity.IntentForResult checkoutStart = nextStarted(card);
        PaymentCheckoutActivity checkout = open(checkoutStart.intent, PaymentCheckoutActivity.class);
        assertEquals("buyer@example.com", text(checkout.getWindow().getDecorView(), R.id.email_text));
        checkout.findViewById(R.id.pay_button).performClick();
        // While the server is not paid, the checkout shows GeneralErrorDialogFragment, stays open,
        // and the balance keeps its FREE_SESSIONS value.
        waitUntil(() -> dialog(checkout, "GeneralErrorDialogFragment") != null);
        assertFalse(checkout.isFinishing());
        StandInServer.User user = StandInSession.server().user("buyer@example.com");
        assertEquals(StandInServer.FREE_SESSIONS, user.creditBalance);

        // Paid (only a test can say so): the purchase goes through and every payment screen
        // closes back to the store.
        StandInSession.server().setPaid(true);
        // The same checkout screen is used for a second try after the flag is set, with no need to
        // go back through the card screen.
        checkout.findViewById(R.id.pay_button).performClick();
        waitUntil(checkout::isFinishing);
        // The five-session plan brings the balance from FREE_SESSIONS to FREE_SESSIONS + 5.
        assertEquals(StandInServer.FREE_SESSIONS + 5, user.creditBalance);
        // Results go back down the chain in reverse order: checkout to card, card to methods,
        // methods to main. Each screen must be finishing once it gets the result from the one
        // above it.
        returnResult(checkout, card, checkoutStart.intent);
        assertTrue(card.isFinishing());
        returnResult(card, methods, cardStart.intent);
        assertTrue(methods.isFinishing());
        returnResult(methods, main, methodStart.intent);
        // Only once the last result reaches main does the store fragment show its success dialog,
        // found by tag in its child fragment manager.
        assertNotNull(storeFragment(main).getChildFragmentManager().findFragmentByTag("PurchaseSuccessDialog"));
    }

    @Test
    public void cardDetailsThatCannotBeRightAreMarkedAndNotSent() throws Exception {
        MainActivity main = SignedInStart.main("typo@example.com");
        ViewGroup plans = openStore(main).findViewById(R.id.selectPlanContainer);
        waitUntil(() -> plans.getChildCount() == 3);
        plans.getChildAt(0).performClick();
        // Here open is given the starting activity rather than an intent, as no start intent is
        // needed later.
        PaymentMethodSelectionActivity methods = open(main, PaymentMethodSelectionActivity.class);
        methods.findViewById(R.id.pay_by_card_row).performClick();
        PaymentCardDetailsActivity card = open(methods, PaymentCardDetailsActivity.class);

        // A number that fails its check digit, a month that has passed, and a known card type
        // that the store does not take.
        type(card, R.id.card_no_edit_text, "4111111111111112");
        type(card, R.id.card_expiry_edit_text, "01/20");
        type(card, R.id.cvv_edit_text, "123");
        // The number and expiry errors show after the CVV is typed, because focusing the CVV field
        // moves focus away from them and fires their checks.
        assertEquals(View.VISIBLE, card.findViewById(R.id.card_no_error_text).getVisibility());
        assertEquals(card.getString(R.string.store_payment_card_details_card_no_error),
                text(card.getWindow().getDecorView(), R.id.card_no_error_text));
        assertEquals(View.VISIBLE, card.findViewById(R.id.card_expiry_error_text).getVisibility());

        // Retyping both fields changes the number's error to the not-supported message, and turns
        // the expiry error INVISIBLE rather than GONE.
        type(card, R.id.card_no_edit_text, "6062826786276634");
        type(card, R.id.card_expiry_edit_text, "12/35");
        assertEquals(card.getString(R.string.store_payment_card_details_card_no_not_supported),
                text(card.getWindow().getDecorView(), R.id.card_no_error_text));
        assertEquals(View.INVISIBLE, card.findViewById(R.id.card_expiry_error_text).getVisibility());

        type(card, R.id.zip_postal_edit_text, "12345");
        type(card, R.id.email_edit_text, "typo@example.com");
        View next = card.findViewById(R.id.nextMenuItem);
        // With the number still marked, Next stays disabled, and a click on it starts no checkout.
        assertFalse(next.isEnabled());
        clickMenuItem(card, R.id.nextMenuItem);
        assertNull(shadowOf(card).getNextStartedActivity());
    }

    /**
     * The store tab, as the user opens it from the bottom bar.
     */
    private static View openStore(MainActivity main) {
        // Switches tabs through the bottom bar and waits until selectPlanContainer exists. This
        // works for subscribers too, as both subscriber tests open the tab this way. The decor
        // view is returned as a root for lookups by id.
        main.findViewById(R.id.navigation_store).performClick();
        waitUntil(() -> main.findViewById(R.id.selectPlanContainer) != null);
        return main.getWindow().getDecorView();
    }

    private static Fragment storeFragment(MainActivity main) {
        // Takes the first StoreFragment among the activity's fragments. get() throws
        // NoSuchElementException if the store tab was never opened.
        return main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof StoreFragment).findFirst().get();
    }

    /**
     * The user taps into the field and types the text; the field they leave is checked.
     */
    private static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        // Focus comes first, so focus leaves the field filled before and its check runs. Filling
        // this field then runs its own on-change checks.
        field.requestFocus();
        field.setText(text);
        // The condition is already true, so this call adds nothing to wait for beyond what
        // waitUntil itself does on its first check.
        waitUntil(() -> true);
    }

    private static void clickMenuItem(Activity activity, int id) {
        // The menu item's view may not exist yet when the activity is first shown, so the click
        // waits for it.
        waitUntil(() -> activity.findViewById(id) != null);
        activity.findViewById(id).performClick();
    }

    private static DialogFragment dialog(FragmentActivity activity, String tag) {
        // Returns null when no fragment carries the tag, which is what the caller's waitUntil
        // polls on.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String text(View root, int id) {
        // Casts whatever view has the id to TextView. A missing id gives a NullPointerException,
        // and a view that is not a TextView gives a ClassCastException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
