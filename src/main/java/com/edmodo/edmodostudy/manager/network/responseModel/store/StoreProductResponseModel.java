/*
 * Describes one store product and builds its subtitle and price text. Both gain the per-month
 * string resource unless the charge type is standard.
 */
package com.edmodo.edmodostudy.manager.network.responseModel.store;

import android.app.Activity;

import com.edmodo.edmodostudy.R;
import com.edmodo.edmodostudy.section.store.CurrencyUtil;

import java.io.Serializable;

public class StoreProductResponseModel implements Serializable {
    public String id;
    public String name;
    public String title;
    public String subtitle;
    public String currency;
    public float price;
    public float original_price;
    public float discount;
    public String charge_type;

    public boolean getIsStandard() {
        // Null or any other value counts as not standard, so the product gets the per-month
        // wording.
        if (this.charge_type == null) return false;
        if (this.charge_type.equalsIgnoreCase("standard")) {
            return true;
        } else {
            return false;
        }
    }

    public String getDetailSubTitleDisplayString(Activity activity) {
        if (getIsStandard()) {
            return this.subtitle;
        } else {
            return activity.getString(R.string.store_with_per_month_text, this.subtitle);
        }
    }

    public String getPriceFullDetailsDisplayString(Activity activity) {
        if (!getIsStandard()) {
            return activity.getString(R.string.store_with_per_month_text,
                    CurrencyUtil.getCurrencySymbol(this.currency) + this.price);
        } else {
            // The float is appended with Float.toString, so a price of 5 shows as the symbol plus
            // "5.0".
            return CurrencyUtil.getCurrencySymbol(this.currency) + this.price;
        }
    }
}
