package com.edmodo.edmodostudy.section.store;

import java.util.Currency;
import java.util.Locale;

/**
 * CurrencyUtil is utility class used to get currency symbol used in the app
 *
 */
public class CurrencyUtil {

    /**
     * Returns the symbol for a given currencyCode
     * @param currencyCode Currency code of which we need the symbol
     * @return A currency symbol such as $
     */
    public static String getCurrencySymbol(String currencyCode) {
        // Throws for a null or unknown ISO 4217 code. The symbol is always taken in English, not
        // in the device locale.
        return Currency.getInstance(currencyCode).getSymbol(Locale.ENGLISH);
    }
}
