/*
 * Binds a product entry with a preformatted price string, summary, thumbnail, kdtProductUrl link
 * and title. Without an equals override it compares by identity.
 */
package com.talnetra.app.meitian.android.models.datamodels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/*
"goodsList":{
                "originalPrice":"￥81.42",
                "summary":"Summary",
                "colorCode":"#000000",
                "title":"荷兰 Batavia 熔岩玻璃家居装饰系列",
                "imageList":[]
            },
*/
@JsonIgnoreProperties(ignoreUnknown = true)
public final class Product {
    /**
     * The price is kept as display text with its currency sign, unlike Sale, whose prices are
     * ints, so no arithmetic is done on it here.
     */
    @JsonProperty("originalPrice")
    public String originalPrice; // "￥81.42"
    @JsonProperty("summary")
    public String summary;
    @JsonProperty("thumbnail")
    public String thumbnail;
    @JsonProperty("kdtProductUrl")
    public String kdtProductUrl;
    @JsonProperty("title")
    public String title;
}
