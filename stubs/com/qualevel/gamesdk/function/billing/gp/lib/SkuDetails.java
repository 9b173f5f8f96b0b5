// Stand-in for a Google Play product's details: every product costs 0.99 USD.
package com.qualevel.gamesdk.function.billing.gp.lib;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {

    static final String CURRENCY = "USD";
    static final long PRICE_MICROS = 990000;

    private final String mJson;

    SkuDetails(String sku) {
        try {
            mJson = new JSONObject().put("productId", sku).put("type", "inapp").put("price", "$0.99")
                    .put("price_amount_micros", PRICE_MICROS).put("price_currency_code", CURRENCY)
                    .put("title", sku).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getCurrencyCode() {
        return CURRENCY;
    }

    public String getPriceMicros() {
        return String.valueOf(PRICE_MICROS);
    }

    public String getmJson() {
        return mJson;
    }
}
