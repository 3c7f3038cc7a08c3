// Stand-in for the Play Billing Library 1.x BillingFlowParams: the sku and type of a purchase flow.
package com.android.billingclient.api;

public class BillingFlowParams {
    private BillingFlowParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** The stand-in answers every flow alike, so the sku and type are not kept. */
    public static class Builder {
        private Builder() {
        }

        public Builder setSku(String sku) {
            return this;
        }

        public Builder setType(String type) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
