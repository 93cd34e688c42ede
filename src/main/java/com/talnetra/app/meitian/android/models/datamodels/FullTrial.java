/*
 * Jackson-bound trial entry. Its time helpers measure the nested trial's deadlines against the
 * local clock shifted back by timeOffset. Its flag helpers read the applied, chosen and reported
 * flags from separate bits of state.
 */
package com.talnetra.app.meitian.android.models.datamodels;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.talnetra.app.meitian.android.util.CommonUtils;

import java.util.concurrent.TimeUnit;

@JsonIgnoreProperties(ignoreUnknown=true)
public final class FullTrial {

  /**
   * These are bit masks tested against state, and they can combine. For example, state 3 means
   * applied and chosen, and state 5 means applied and reported.
   */
  private static final int MASK_APPLY = 1;
  private static final int MASK_CHOSEN = 2;
  private static final int MASK_REPORTED = 4;

  @JsonProperty("state")
  public int state;

  @JsonProperty("timeOffset")
  public long timeOffset;

  @JsonProperty("timestamp")
  public long timestamp;

  @JsonProperty("trial")
  public Trial trial;

  @JsonProperty("highlightedTitle")
  public String highlightedTitle;

  @JsonProperty("from_close_api")
  public boolean isFromClosedapi;

  @JsonIgnore
  public boolean isEnding() {
    long currentTime = System.currentTimeMillis();
    // This is true when fewer than three days remain before stopApplicationTime. It stays true
    // after that time has passed, because the difference then turns negative.
    return (trial.stopApplicationTime - (currentTime - timeOffset)) < TimeUnit.DAYS.toMillis(3);
  }

  @JsonIgnore
  public boolean isStop() {
    long currentTime = System.currentTimeMillis();
    // At exactly stopApplicationTime this is still false, because the comparison is strict.
    return trial.stopApplicationTime < (currentTime - timeOffset);
  }

  @JsonIgnore
  public boolean isOverSubmitDeadline() {
    long currentTime = System.currentTimeMillis();
    return trial.submitReportDeadline < (currentTime - timeOffset);
  }

  @JsonIgnore
  public int remainsDays() {
    long currentTime = System.currentTimeMillis();
    long remainsTimeMillis = trial.stopApplicationTime - (currentTime - timeOffset);
    // Division truncates toward zero and then adds one. So 36 hours left gives 1 + 1 = 2, and 5
    // hours left gives 1. Being 5 hours past the deadline also gives 1, and the result reaches 0
    // only after a full day past the deadline.
    return (int) (remainsTimeMillis / (24 * 3600 * 1000L)) + 1;
  }

  @JsonIgnore
  public int remainsDaysForReport() {
    long currentTime = System.currentTimeMillis();
    long remainsTimeMillis = trial.submitReportDeadline - (currentTime - timeOffset);
    // This uses the same day rounding as remainsDays, applied to submitReportDeadline instead.
    return (int) (remainsTimeMillis / (24 * 3600 * 1000L)) + 1;
  }

  @JsonIgnore
  public String getDurationStr() {
    // Both ends are formatted by CommonUtils.formatMonthDay from the raw trial times, without the
    // timeOffset shift.
    return CommonUtils.formatMonthDay(trial.startApplicationTime)
        + " - " + CommonUtils.formatMonthDay(trial.stopApplicationTime);
  }

  @JsonIgnore
  public boolean isApplied() {
    // A nonzero result after masking means the bit is set, whatever the other bits hold.
    return (state & MASK_APPLY)  != 0L;
  }

  @JsonIgnore
  public boolean isChoosen() {
    return (state & MASK_CHOSEN) != 0L;
  }

  @JsonIgnore
  public boolean isReported() {
    return (state & MASK_REPORTED) != 0L;
  }
}
