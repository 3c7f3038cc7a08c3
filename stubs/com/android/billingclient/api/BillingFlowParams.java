// Stand-in for the Play Billing Library 1.x BillingFlowParams: the sku and type of a purchase flow.
package com.android.billingclient.api;

public class BillingFlowParams {
    final String sku;

    private BillingFlowParams(String sku) {
        this.sku = sku;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** The stand-in tells flows apart by their sku alone, so the type is not kept. */
    public static class Builder {
        private String sku;

        private Builder() {
        }

        public Builder setSku(String sku) {
            this.sku = sku;
            return this;
        }

        public Builder setType(String type) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(sku);
        }
    }
}
