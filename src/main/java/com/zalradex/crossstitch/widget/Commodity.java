package com.zalradex.crossstitch.widget;

import com.zalradex.crossstitch.R;

/**
 * The coin packs of the store, one per consumable SKU. The price is the store's formatted price,
 * set once the SKU details are known; the real price, in HKD, is what purchase logging records.
 * The id is the view id of the pack's clickable row, outside aapt's 0x7f range.
 */
public enum Commodity {
    /**
     * Coins per HKD rise with the pack: 125 for LEVEL1 (1000 / 8), about 130 for LEVEL2, 154 for
     * LEVEL3 and 192 for LEVEL4.
     */
    LEVEL1("beans_level1", 1000, 8, 0x1001, R.drawable.ic_coins_pack1),
    LEVEL2("beans_level2", 3000, 23, 0x1002, R.drawable.ic_coins_pack2),
    LEVEL3("beans_level3", 6000, 39, 0x1003, R.drawable.ic_coins_pack3),
    LEVEL4("beans_level4", 15000, 78, 0x1004, R.drawable.ic_coins_pack4);

    private final String sku;
    private final int coins;
    private final int realPrice;
    private final int id;
    private final int imgRes;
    /**
     * Mutable state on a shared enum constant: null until setPrice, and every screen sees the last
     * value set.
     */
    private String price;

    Commodity(String sku, int coins, int realPrice, int id, int imgRes) {
        this.sku = sku;
        this.coins = coins;
        this.realPrice = realPrice;
        // Kept clear of resource ids, so looking the row up by it cannot hit a view aapt numbered.
        this.id = id;
        this.imgRes = imgRes;
    }

    public String getSku() {
        return sku;
    }

    public int getCoins() {
        return coins;
    }

    public int getRealPrice() {
        return realPrice;
    }

    public int getId() {
        return id;
    }

    public int getImgRes() {
        return imgRes;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
