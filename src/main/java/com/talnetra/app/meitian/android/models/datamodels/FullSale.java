/*
 * Jackson-bound sale entry that pairs a sale with its product. Its helpers compare the sale's
 * times against the local clock shifted back by timeOffset. Equality and hashing use only sale,
 * and every helper dereferences sale, so it must be set.
 */
package com.talnetra.app.meitian.android.models.datamodels;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public final class FullSale {

  @JsonProperty("sale")
  public Sale sale;

  @JsonProperty("product")
  public Product product;

  @JsonProperty("timestamp")
  public long timestamp;

  @JsonProperty("timeOffset")
  public long timeOffset;

  @JsonProperty("highlightedTitle")
  public String highlightedTitle;

  @Override
  public boolean equals(Object object) {
    if (this == object) return true;
    if (object == null || getClass() != object.getClass()) return false;

    FullSale that = (FullSale) object;

    return !(sale != null ? !sale.equals(that.sale) : that.sale != null);
  }

  @Override
  public int hashCode() {
    return sale != null ? sale.hashCode() : 0;
  }

  @JsonIgnore
  public boolean isSoldOut() {
    // A remaining count of zero or below, including a negative value, counts as sold out.
    return sale.remaining <= 0;
  }

  @JsonIgnore
  public boolean isCountdownBegin() {
    // Adjusted time is the local clock minus timeOffset. For example, a clock of 1,000,500 with an
    // offset of 500 gives 1,000,000, which must be strictly greater than startCountdownTime.
    return (System.currentTimeMillis() - timeOffset) > sale.startCountdownTime;
  }

  @JsonIgnore
  public boolean isSaleBegin() {
    return (System.currentTimeMillis() - timeOffset) > sale.startTime;
  }

  @JsonIgnore
  public boolean isSaleStop() {
    // The comparison is strict, so at exactly stopTime the sale is not yet treated as stopped.
    return (System.currentTimeMillis() - timeOffset) > sale.stopTime;
  }
}
