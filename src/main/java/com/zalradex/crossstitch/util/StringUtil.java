package com.zalradex.crossstitch.util;

import java.text.NumberFormat;

public class StringUtil {

    /**
     * Display form of a coin amount, grouped by thousands in the user's locale, e.g. 1800 gives
     * "1,800".
     */
    public static String formatNumber(int number) {
        // Uses the default locale at each call; in German 1800 gives "1.800".
        return NumberFormat.getIntegerInstance().format(number);
    }

    /**
     * The currency part of a store price, e.g. "HK$" from "HK$38.00" or "€" from "38,00 €":
     * the price without its digits, separators and spaces.
     */
    public static String getCurrencySymbol(String formattedPrice) {
        // Strips ASCII digits, '.', ',', whitespace and the no-break space some locales put
        // between amount and symbol.
        return formattedPrice.replaceAll("[0-9.,\\s\\u00A0]", "");
    }
}
