// Stand-in for the Play Billing Library 1.x SkuDetails: a product a test added to the billing stand-in.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String type;
    private final String price;
    private final long priceAmountMicros;

    SkuDetails(String sku, String type, String price, long priceAmountMicros) {
        this.sku = sku;
        this.type = type;
        this.price = price;
        this.priceAmountMicros = priceAmountMicros;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }
}
