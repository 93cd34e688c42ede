/*
 * Binds a sale: its id, start and stop times, original and current price, stock counts, links,
 * postage fee and countdown start. Identity rests on saleId alone.
 */
package com.talnetra.app.meitian.android.models.datamodels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/*
  {
    "saleId": "c50a1db405704ccc81a8ea85448b5d56",
    "startTime": 1463547600000,
    "stopTime": 1493995120,
    "originalPrice": 6000,
    “price": 6000,
    "remaining": 92,
    "total": 124,
    "postFee": 800
  },
  "sale":{
        "saleId":"33960864a1f6401787f00f610a5e4021",
        "startTime":1474247400000,
        "stopTime":1475247400000,
        "originalPrice":60000,
        "price":60000,
        "remaining":0,
        "total":0,
        "url":"",
        "weblink":"",
        "postFee":0,
        "startCountdownTime":1474247400000
    }
*/

@JsonIgnoreProperties(ignoreUnknown = true)
public final class Sale {
    @JsonProperty("saleId")
    public String saleId;
    @JsonProperty("startTime")
    public long startTime;
    @JsonProperty("stopTime")
    public long stopTime;
    /**
     * Prices and postFee are plain ints with no currency attached, unlike Product.originalPrice,
     * which is display text.
     */
    @JsonProperty("originalPrice")
    public int originalPrice;
    @JsonProperty("price")
    public int price;
    /**
     * Remaining and total are counts; the second sample has both at 0.
     */
    @JsonProperty("remaining")
    public int remaining;
    @JsonProperty("total")
    public int total;

    @JsonProperty("url")
    public String url;

    // E.g. https://zh.wikipedia.org/wiki/Heat_(%E7%94%B5%E5%BD%B1)
    @JsonProperty("weblink")
    public String weblink;

    /**
     * SaleLink appears in neither sample, so it is null unless the server sends it.
     */
    @JsonProperty("saleLink")
    public String saleLink;

    @JsonProperty("postFee")
    public int postFee;

    /**
     * A long like startTime; in the second sample both hold the same value.
     */
    @JsonProperty("startCountdownTime")
    public long startCountdownTime;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        Sale sale = (Sale) obj;

        // Sales with the same id are equal even when their price or remaining stock differ, and
        // two null ids also match.
        return saleId != null ? saleId.equals(sale.saleId) : sale.saleId == null;

    }

    @Override
    public int hashCode() {
        return saleId != null ? saleId.hashCode() : 0;
    }

}
