package com.jpvs0101.currencyfy;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Stand-in for the Currencyfy library, which no registry here serves. It formats an amount with
 * the grouping and decimal separators of the given locale, written from its one caller
 * (Cm.getNumFormat) alone.
 */
public final class Currencyfy {

    private Currencyfy() {
    }

    /**
     * @param withDecimals true keeps exactly two decimal places, false rounds to a whole number
     * @param withSymbol   true puts the locale's currency symbol in front
     */
    public static String currencyfy(Locale locale, double amount, boolean withDecimals, boolean withSymbol) {
        NumberFormat format = withSymbol ? NumberFormat.getCurrencyInstance(locale)
                : NumberFormat.getNumberInstance(locale);
        int digits = withDecimals ? 2 : 0;
        format.setMinimumFractionDigits(digits);
        format.setMaximumFractionDigits(digits);
        return format.format(amount);
    }
}
