/*
 * Runs the store tab: it fetches the product list and credit balance from the backend, then
 * rebuilds the plan views according to whether the user already owns a product and whether the
 * "store_suspension" remote flag is on. The response model, the balance and the subscribed flag
 * are shared state that every rebuild reads. Tapping a plan selects its view, and the selected
 * view's tag carries the product into the purchase path. An unsubscribed user goes straight to
 * payment method selection, while a subscribed user goes through a confirmation dialog first.
 * Selection, completion and cancellation are each sent as analytics events.
 */
package com.edmodo.edmodostudy.section.store;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edmodo.edmodostudy.R;
import com.edmodo.edmodostudy.base.MainTabFragmentBase;
import com.edmodo.edmodostudy.configuration.Constant;
import com.edmodo.edmodostudy.framework.utils.LogUtils;
import com.edmodo.edmodostudy.manager.FirebaseConfigManager;
import com.edmodo.edmodostudy.manager.analytics.AnalyticsManager;
import com.edmodo.edmodostudy.manager.network.StoreAPIHandler;
import com.edmodo.edmodostudy.manager.network.callback.store.ProductsCallback;
import com.edmodo.edmodostudy.manager.network.responseModel.store.StoreProductResponseModel;
import com.edmodo.edmodostudy.manager.network.responseModel.store.StoreProductsResponseModel;
import com.edmodo.edmodostudy.section.store.payment.PaymentMethodSelectionActivity;
import com.edmodo.edmodostudy.utils.AppUtils;
import com.edmodo.edmodostudy.utils.DialogFragmentUtils;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public class StoreFragment extends MainTabFragmentBase {

    /**
     * Each constant maps to one analytics event name in the switch inside trackStoreAnalytics.
     */
    private enum ANALYTICS_TYPE {
        SELECTED,
        COMPLETED,
        CANCELLED;
    }

    /**
     * Null until the first successful fetch, and reloadUI does nothing past dialog dismissal while
     * it stays null; each success replaces it whole.
     */
    private StoreProductsResponseModel mProductsResponseModel;
    private LinearLayout selectPlanContainer;
    private LinearLayout currentPlanContainer;
    private LinearLayout otherPlanContainer;
    private RelativeLayout subscribedContainer;
    private RelativeLayout notSubscribedContainer;
    private Button changePlanBtn;
    private RelativeLayout changePlanBtnBase;

    private TextView otherPlanTextView;

    private TextView sessionBalanceValueTextView;
    private TextView termsAndConditionsTextView;
    private RelativeLayout mRlStoreSuspension;
    private TextView mTvStoreSuspensionContent;

    /**
     * Copied from credit_balance on every successful fetch; it feeds the balance label, canBuyPlan
     * and every analytics event.
     */
    private int currentSessionBalance;
    /**
     * Recomputed by each reloadUI from whether purchased_product_id is empty, so it is stale until
     * the first fetch completes.
     */
    private boolean isSubscribed = false;

    // Keep track of the selected product
    private View selectedProductView = null;

    /**
     * Held as a field so the product click handler can anchor its Snackbar to it.
     */
    View storeLayout;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Views are only looked up here; their content is filled later by reloadUI once products
        // arrive.
        setHasOptionsMenu(true);

        storeLayout = inflater.inflate(R.layout.fragment_store, container, false);

        mRlStoreSuspension = storeLayout.findViewById(R.id.rl_store_suspension);
        mTvStoreSuspensionContent = storeLayout.findViewById(R.id.tv_summer_break_content);

        notSubscribedContainer = (RelativeLayout) storeLayout.findViewById(R.id.notSubscribedContainer);
        selectPlanContainer = (LinearLayout) storeLayout.findViewById(R.id.selectPlanContainer);

        subscribedContainer = (RelativeLayout) storeLayout.findViewById(R.id.subscribedContainer);
        currentPlanContainer = (LinearLayout) storeLayout.findViewById(R.id.currentPlanContainer);
        otherPlanContainer = (LinearLayout) storeLayout.findViewById(R.id.otherPlanContainer);
        otherPlanTextView = (TextView) storeLayout.findViewById(R.id.otherPlanTitle);

        changePlanBtnBase = (RelativeLayout) storeLayout.findViewById(R.id.changePlanBtnBase);
        changePlanBtn = (Button) storeLayout.findViewById(R.id.changePlanBtn);
        // The button has no product of its own; it acts on whatever selectedProductView holds and
        // does nothing when that is null.
        changePlanBtn.setOnClickListener(__ -> startPurchaseSelectedProductAction());

        termsAndConditionsTextView = (TextView) storeLayout.findViewById(R.id.footer_tnc_textView);
        // The footer is the two strings joined by one space, and both spans below sit on fixed
        // character offsets of that joined text, so editing either string resource means
        // rechecking the ranges.
        SpannableString str = new SpannableString(getString(R.string.store_footer_1)
                + " " + getString(R.string.store_footer_tnc));
        // Covers characters 34 to 52 and opens the terms URL through an ACTION_VIEW intent;
        // updateDrawState only sets the colour, so the default underline is not drawn.
        str.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.askmo_secondary, null));
            }

            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(Constant.STORE_TERMS_AND_CONDITIONS_URL));
                startActivity(browserIntent);
            }
        }, 34, 52, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Covers characters 0 to 14 and hands off to the email client helper.
        str.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // No underline
                ds.setColor(getResources().getColor(R.color.askmo_secondary, null));
            }

            @Override
            public void onClick(View v) {
                LogUtils.i("Cancel anytime clicked.");
                AppUtils.openEmailClientToCancelSubscription(getMainActivity());

            }
        }, 0, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        termsAndConditionsTextView.setText(str);
        // Without LinkMovementMethod, taps on the ClickableSpans would not be delivered to their
        // onClick methods.
        termsAndConditionsTextView.setMovementMethod(LinkMovementMethod.getInstance());

        sessionBalanceValueTextView = (TextView) storeLayout.findViewById(R.id.sessionBalanceValueTextView);

        return  storeLayout;
    }

    /**
     * Loading is shown before the request; both callback paths in getProducts hide it again.
     */
    @Override
    protected void reloadData() {

        // Show loading until the products are loaded from the backend
        customShowLoading();

        // Get Plans data to prepare all necessary field to show on UI
        getProducts();
    }

    private void getProducts() {

        StoreAPIHandler.getProducts(new ProductsCallback() {
            @Override
            public void onSuccess(StoreProductsResponseModel newProductsResponseModel) {
                // The response can arrive after the fragment is detached, and touching views or
                // resources then would fail, so it is dropped.
                if (!isAdded()) {
                    return;
                }

                currentSessionBalance = newProductsResponseModel.credit_balance;

                // The model is stored before reloadUI because reloadUI reads only the field, not
                // the callback argument.
                mProductsResponseModel = newProductsResponseModel;
                reloadUI();
                customHideLoading();
            }

            @Override
            public void onFailed() {
                // On failure the previous model and the views built from it stay as they were.
                customHideLoading();
            }
        }, getMainActivity());
    }

    /**
     * The whole product list is fetched again rather than just the balance, so the plan views are
     * rebuilt too.
     */
    @Override
    public void refreshBalance() {
        LogUtils.d("refreshBalance");

        // Reload all Products information
        getProducts();
    }

    /**
     * Rebuilds every plan view from mProductsResponseModel; all containers are emptied first, so
     * calling it repeatedly does not duplicate items.
     */
    private void reloadUI() {
        if (getMainActivity() != null) {
            getMainActivity().hideShowDialogFragment();
        }

        hideShowDialogFragment();

        if (mProductsResponseModel == null) return;

        // Update the session balance
        sessionBalanceValueTextView.setText(String.valueOf(currentSessionBalance));

        // Clear all containers
        selectPlanContainer.removeAllViews();
        otherPlanContainer.removeAllViews();
        currentPlanContainer.removeAllViews();

        // For example, purchased_product_id "p2" makes the user subscribed, and only the product
        // whose id equals "p2" goes into currentPlanContainer.
        isSubscribed = !TextUtils.isEmpty(mProductsResponseModel.purchased_product_id);
        subscribedContainer.setVisibility(isSubscribed ? View.VISIBLE : View.GONE);

        if (isSubscribed) {
            for (StoreProductResponseModel productResponseModel: mProductsResponseModel.products) {
                if (productResponseModel.id.equals(mProductsResponseModel.purchased_product_id)) {
                    addCurrentProduct(currentPlanContainer, productResponseModel);
                }
            }
        }

        // While the remote flag is on, every purchasable plan is hidden and only the current plan,
        // if any, remains; the footer is kept only for subscribers.
        if (FirebaseConfigManager.getInstance().isEnabled("store_suspension")) {
            mRlStoreSuspension.setVisibility(View.VISIBLE);
            mTvStoreSuspensionContent.setText(isSubscribed? R.string.store_suspension_subscriber : R.string.store_suspension_no_subscriber);

            // Hide any plans
            otherPlanTextView.setVisibility(View.GONE);
            otherPlanContainer.setVisibility(View.GONE);
            changePlanBtnBase.setVisibility(View.GONE);
            notSubscribedContainer.setVisibility(View.GONE);

            if (isSubscribed) {
                termsAndConditionsTextView.setVisibility(View.VISIBLE);
            } else {
                termsAndConditionsTextView.setVisibility(View.GONE);
            }

        } else {
            mRlStoreSuspension.setVisibility(View.GONE);

            // Update UI about UI suspension status
            otherPlanTextView.setVisibility(View.VISIBLE);
            otherPlanContainer.setVisibility(View.VISIBLE);
            // For example, a subscriber with balance 3 gets false: the other-plans title is used,
            // the button is hidden and taps on plans only show a Snackbar; with balance 0 they get
            // true.
            boolean canBuyPlan = canBuyPlan();

            if (isSubscribed) {
                otherPlanTextView.setText(canBuyPlan ? R.string.store_sub_change_plan_title : R.string.store_sub_other_plan_title);
            }

            // Display description and button
            notSubscribedContainer.setVisibility(isSubscribed ? View.GONE : View.VISIBLE);
            changePlanBtnBase.setVisibility(canBuyPlan ? View.VISIBLE : View.GONE);

            // Subscribers see the remaining plans under the current one, while unsubscribed users
            // get the plain selection list.
            LinearLayout productContainer = isSubscribed ? otherPlanContainer : selectPlanContainer;

            // For subscribed user, display product except for the current subscribed product
            // For un-subscribed user, simply display all products.
            ArrayList<StoreProductResponseModel> products = new ArrayList<>(mProductsResponseModel.products.size());
            // Items are copied first so the last-item check below counts only the products
            // actually shown.
            for (int i = 0; i < mProductsResponseModel.products.size(); i++) {
                StoreProductResponseModel p = mProductsResponseModel.products.get(i);

                if (isSubscribed && p.id.equals(mProductsResponseModel.purchased_product_id)) continue;

                products.add(p);
            }

            // The end background goes only to the last item and only when the Change Plan button
            // is hidden; with three products and canBuyPlan false, index 2 gets it.
            for (int i = 0; i < products.size(); i++) {
                addProductSectionItem(productContainer, products.get(i), (i == (products.size() - 1)) && !canBuyPlan);
            }

            termsAndConditionsTextView.setVisibility(View.VISIBLE);

            // Views were just recreated, so any previously selected view is no longer on screen;
            // clearing it also disables the button.
            unSelectProduct();

            // Reload the UI if the store suspension remote config changes
            addRemoteStoreSuspensionConfigCallback();
        }
    }

    private void addRemoteStoreSuspensionConfigCallback() {
        String storeSuspensionConfig = FirebaseConfigManager.getInstance().getString("store_suspension");
        FirebaseConfigManager.getInstance().addSuccessCallback(remoteConfig -> {
            // The fragment may have lost its activity by the time remote config arrives, so
            // nothing runs then.
            if (getActivity() != null && remoteConfig != null) {
                String newStoreSuspensionConfig = remoteConfig.getString("store_suspension");
                if (!newStoreSuspensionConfig.equals(storeSuspensionConfig)) {
                    // The rebuild is posted to the UI thread because reloadUI changes views; it
                    // runs only when the flag string differs from the captured one.
                    getActivity().runOnUiThread(this::reloadUI);
                }
            }
        });
    }

    private void onBraintreeSubmit() {
        // Callers check selectedProductView for null before getting here; the token comes from the
        // latest fetched model.
        StoreProductResponseModel product = (StoreProductResponseModel) selectedProductView.getTag();

        String token = mProductsResponseModel.braintree_client_token;
        PaymentMethodSelectionActivity.startPaymentMethodSelectActivity(this, token, product);

        setIsDidAppearByPassReloadData(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 5001 with a selected, tagged product are handled; the
        // product is read back from the still-selected view.
        if (requestCode == 5001
                && selectedProductView != null
                && selectedProductView.getTag() != null) {

            StoreProductResponseModel productResponseModel = (StoreProductResponseModel) selectedProductView.getTag();
            if (resultCode == Activity.RESULT_OK) {
                LogUtils.i("Payment selection success, purchase success");

                hideShowDialogFragment();

                // Closing the success dialog runs reloadData, which fetches the new balance and
                // subscription state.
                mShowDialogFragment = DialogFragmentUtils.showPurchaseSuccessDialog(getChildFragmentManager(), this, productResponseModel, this::reloadData);

                trackStoreAnalytics(ANALYTICS_TYPE.COMPLETED, productResponseModel.id);

            } else if (resultCode == Activity.RESULT_CANCELED) {
                LogUtils.i("Payment selection cancelled");

                trackStoreAnalytics(ANALYTICS_TYPE.CANCELLED, productResponseModel.id);

                // Allow user to select a new plan/package if there is no active plan/package
                if (changePlanBtnBase.getVisibility() != View.VISIBLE) {
                    unSelectProduct();
                }
            }
        }
    }

    /**
     * The item added here is the product that a user currently has, shown with a different style.
     */
    private void addCurrentProduct(LinearLayout productContainer, StoreProductResponseModel product) {
        // Current-plan items get no tag and no click listener, so they can never become
        // selectedProductView.
        View itemLayout = createGeneralProductSectionItem(productContainer, product);

        itemLayout.setBackgroundResource(R.drawable.section_item_end_gray30_width2);
        productContainer.addView(itemLayout);
    }

    /**
     * The item added here will be clickable.
     */
    private void addProductSectionItem(LinearLayout productContainer, StoreProductResponseModel product, boolean isLastItem) {
        View itemLayout = createGeneralProductSectionItem(productContainer, product);
        // The tag is what the click handler, startPurchaseSelectedProductAction and
        // onActivityResult use to recover the product.
        itemLayout.setTag(product);
        itemLayout.setOnClickListener(view -> {
            StoreProductResponseModel storeProductResponseModel
                    = (StoreProductResponseModel) view.getTag();

            // The selection event is tracked even when the tap is then refused.
            trackStoreAnalytics(ANALYTICS_TYPE.SELECTED, storeProductResponseModel.id);

            if (!canBuyPlan()) {
                Snackbar.make(storeLayout, R.string.store_consume_all_to_change_plan, Snackbar.LENGTH_LONG).show();
                return;
            }

            // Unsubscribed users start purchasing on tap; subscribers only select here and then
            // confirm through the Change Plan button.
            selectProduct(view, !isSubscribed);
        });

        if (isLastItem) {
            itemLayout.setBackgroundResource(R.drawable.section_item_end_gray07);
        } else {
            itemLayout.setBackgroundResource(R.drawable.section_item_middle_gray07);
        }

        // Every new item starts unselected, matching selectedProductView being cleared after the
        // rebuild.
        itemLayout.setSelected(false);
        productContainer.addView(itemLayout);
    }

    /**
     * Helper method to help create general product item view
     */
    private View createGeneralProductSectionItem(LinearLayout productContainer, StoreProductResponseModel product) {
        View itemLayout = getLayoutInflater().inflate(R.layout.store_product_item, productContainer, false);
        TextView productNameTextView = (TextView) itemLayout.findViewById(R.id.store_product_name_textView);
        TextView detailsTextView = (TextView) itemLayout.findViewById(R.id.store_product_details_textView);
        TextView priceTextView = (TextView) itemLayout.findViewById(R.id.store_product_price_textView);
        productNameTextView.setText(product.title);
        detailsTextView.setText(product.getDetailSubTitleDisplayString(getActivity()));


        // For example, currency "USD" with price 9.99 gives "$9.99", since the symbol is looked up
        // for the English locale. Currency.getInstance throws IllegalArgumentException for a code
        // it does not support, so a product like that stops the rebuild.
        String priceText = CurrencyUtil.getCurrencySymbol(product.currency) + product.price;
        priceTextView.setText(priceText);

        return itemLayout;
    }


    /**
     * If user can buy a new plan
     */
    private boolean canBuyPlan() {
        // True for any unsubscribed user, and for a subscriber only when the balance is zero or
        // below.
        return !isSubscribed || !getHasUnusedSessionBalance();
    }

    /**
     * If currentSessionBalance is larger than zero
     */
    private boolean getHasUnusedSessionBalance() {
        return currentSessionBalance > 0;
    }

    /**
     * Select product and mark its view as selected
     *
     * @param productView The product item view, or null if no product is targeted
     * @param needPromptDialog Whether to start the purchase of the selected product right away
     */
    private void selectProduct(View productView, boolean needPromptDialog) {

        // Clean up current selection, first
        if (selectedProductView != null) {
            // The old view is deselected even when the new target is null, so a null call leaves
            // nothing highlighted while the field still points at that old view.
            selectedProductView.setSelected(false);
        }

        // No product is targeted. Do not do further action.
        if (productView == null) {
            LogUtils.e("No product is targeted. Do not do further action.");
            return;
        }

        // Update UI for selected state
        this.selectedProductView = productView;
        productView.setSelected(true);
        // Enables the Change Plan button now that a view is held.
        updateChangePlanBtn();

        // User clicked the new product item before he has subscribed
        if (needPromptDialog) {
            // This path runs with the view already stored, which the purchase steps depend on.
            startPurchaseSelectedProductAction();
        }
    }

    /**
     * Unselect all products
     */
    private void unSelectProduct() {

        // Clean up current selection, first
        if (this.selectedProductView != null) {
            this.selectedProductView.setSelected(false);
            // Clearing the field is what disables the button in updateChangePlanBtn.
            this.selectedProductView = null;
        }

        updateChangePlanBtn();
    }

    private void updateChangePlanBtn() {
        // Enabled only while a product view is selected.
        changePlanBtn.setEnabled(selectedProductView != null);
    }

    /**
     * Determine which process need to take to perform purchase action
     */
    private void startPurchaseSelectedProductAction() {

        // No product is selected. Do not do anything.
        if (selectedProductView == null) {
            LogUtils.e("No product is selected. Do not do anything.");
            return;
        }

        // The tag must be a StoreProductResponseModel; only items built by addProductSectionItem
        // ever get selected.
        StoreProductResponseModel clickedProduct = (StoreProductResponseModel) selectedProductView.getTag();

        // User clicked Change Plan button when he is a subscribed member
        if (isSubscribed) {

            // Any open dialog is dismissed first so only one is tracked in mShowDialogFragment.
            // Confirming calls purchaseSelectedProduct, which checks the selection again because
            // it may have been cleared while the dialog was open.
            hideShowDialogFragment();

            mShowDialogFragment = DialogFragmentUtils.showConfirmChangeSubscriptionPlanDialog(getChildFragmentManager(), getMainActivity(),
                    clickedProduct, this::purchaseSelectedProduct);
        } else {

            // User is not subscribed yet. Allow user to buy this plan. Prompt payment process
            purchaseSelectedProduct();
        }
    }

    private void purchaseSelectedProduct() {
        // No product is selected. Do not do anything.
        if (selectedProductView == null) {
            LogUtils.e("No product is selected. Do not do anything.");
            return;
        }

        onBraintreeSubmit();
    }

    private void trackStoreAnalytics(ANALYTICS_TYPE analyticsType, String productId) {
        // Uses the current balance field for the session-count parameter.
        trackStoreAnalytics(analyticsType, productId, currentSessionBalance);
    }

    /**
     * The parameter shadows the field, so the value passed in is what gets sent.
     */
    private void trackStoreAnalytics(ANALYTICS_TYPE analyticsType, String productId, int currentSessionBalance) {
        String event = null;
        Bundle bundle = new Bundle();
        bundle.putString("package_id", productId);
        // Both values are sent as strings, including the balance.
        bundle.putString("num_of_current_sessions", String.valueOf(currentSessionBalance));

        switch (analyticsType) {
            case SELECTED:
                event = "tap_store_package_selected";
                break;
            case COMPLETED:
                event = "tap_store_purchase_completed";
                break;
            case CANCELLED:
                event = "tap_store_purchase_cancelled";
                break;
        }
        AnalyticsManager.trackButtonEvent(event, bundle);
    }
}
