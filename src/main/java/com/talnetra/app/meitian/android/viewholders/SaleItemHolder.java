/*
 * Binds a flash-sale entity to a card showing cover, title, original and sale prices, and either a
 * sold-out badge or the remaining count with a countdown label. updateCountdown picks the label
 * from the sale phase reported by entity.fullSale and notifies an optional CountdownListener on
 * every update. startCountdown wires a TickListener into a new CountdownHandler so that
 * updateCountdown reruns each second on the stored entity. stopCountdown posts the handler's stop
 * message. formatCountdown is a static helper that turns a number of seconds into styled text.
 */
package com.talnetra.app.meitian.android.viewholders;

import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.FontManager;
import com.talnetra.app.meitian.android.application.MeiTianApplication;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.utils.CommonUtils;
import com.talnetra.app.meitian.android.utils.MtFontSpan;

public final class SaleItemHolder extends RecyclerView.ViewHolder {
    /**
     * Entity from the last bind; the tick callback reads this field, so a rebind changes what a
     * running countdown shows.
     */
    Entity entity;

    public final SimpleDraweeView cover;  // 封面
    public final View divider;  // 分割线
    public final TextView titleText;  // 标题
    public final TextView summaryPrefixText;  // 优惠简介前缀
    public final TextView summaryText;  // 优惠简介
    public final ViewGroup remainsContainer;  // 剩余容器
    public final TextView remainsText;  // 剩余数量
    public final TextView originalPriceText;  // 原价
    public final TextView priceText;  // 售价
    public final TextView countdownText;  // 倒计时

    public final ImageView soldOutImage;  // 卖完


    private CountdownHandler countdownHandler;
    // CountdownHandler 只持有弱引用，这里保留强引用
    private TickListener tickListener;
    private CountdownListener listener;

    public SaleItemHolder(final View itemView) {
        super(itemView);

        cover = (SimpleDraweeView) itemView.findViewById(R.id.nmv_image);
        countdownText = (TextView) itemView.findViewById(R.id.txv_count_down);
        titleText = (TextView) itemView.findViewById(R.id.txv_title);
        priceText = (TextView) itemView.findViewById(R.id.txv_price);
        originalPriceText = (TextView) itemView.findViewById(R.id.txv_original_price);
        remainsText = (TextView) itemView.findViewById(R.id.txv_remains_num);
        remainsContainer = (ViewGroup) itemView.findViewById(R.id.container_remains_info);
        soldOutImage = (ImageView) itemView.findViewById(R.id.imv_sold_out);

        divider = itemView.findViewById(R.id.line_circle_head);
        summaryPrefixText = (TextView) itemView.findViewById(R.id.txv_summary_prefix);
        summaryText = (TextView) itemView.findViewById(R.id.txv_summary);
    }

    /**
     * Precondition: entity.fullSale and its sale must be set, since prices and sale state are read
     * from them without checks.
     */
    public void bind(final Entity entity) {
        if (entity == null) {return;}
        this.entity = entity;

        // 封面图片
        int width = CommonUtils.getScreenWidth();
        float aspectRatio = cover.getAspectRatio();
        // An aspect ratio below 1, such as 0, falls back to 1.78. For a screen width of 1080 that
        // requests a 1080 by 606 thumbnail.
        aspectRatio = aspectRatio < 1 ? 1.78F : aspectRatio;
        int height = (int) (width / aspectRatio);
        Uri coverImgUrl = entity.getThumbnailImage(width, height);

        if (coverImgUrl != null) {
            cover.setImageURI(coverImgUrl);
        }

        // 标题
        SpannableString title = entity.getHighlightedTitle();
        if (title != null) {
            titleText.setText(title);
        } else {
            titleText.setText(entity.getTitle());
        }

        //原价
        String prefix = "￥";
        String originalPrice = prefix + CommonUtils.formatScore(entity.fullSale.sale.originalPrice);
        originalPriceText.setText(originalPrice);

        // 售价
        String priceString = prefix + CommonUtils.formatScore(entity.fullSale.sale.price);
        priceText.setText(priceString);

        // Sold-out items hide both the remaining count and the countdown, and updateCountdown is
        // not run.
        if (entity.fullSale.isSoldOut()) {
            soldOutImage.setVisibility(View.VISIBLE);
            remainsContainer.setVisibility(View.GONE);
            countdownText.setVisibility(View.GONE);
        } else {
            soldOutImage.setVisibility(View.GONE);
            remainsContainer.setVisibility(View.VISIBLE);
            countdownText.setVisibility(View.VISIBLE);
            remainsText.setText(String.valueOf(entity.fullSale.sale.remaining));

            // Runs once here so the label is right before any ticking starts.
            updateCountdown(entity);
        }

        summaryText.setText(entity.getSummary());
    }

    private void updateCountdown(Entity entity) {
        // 未开抢
        if (!entity.fullSale.isCountdownBegin()) {
            // Before the countdown window, the label shows the start time as a date plus a suffix,
            // on the dark background.
            String lastText = CommonUtils.formatChineseDateTime(entity.fullSale.sale.startTime) +
                    MeiTianApplication.getInstance().getString(R.string.sale_incomming);
            countdownText.setText(lastText);
            countdownText.setBackgroundResource(R.drawable.black_round_corner_semi_transparent_bg);
        } // 开抢预告开始，但抢购未开始
        else if (entity.fullSale.isCountdownBegin() && !entity.fullSale.isSaleBegin()) {
            long currentTimeMillis = System.currentTimeMillis();
            // Seconds left = (startTime - now + timeOffset) / 1000, truncated. For example, a
            // startTime 90,061,000 ms after now with offset 0 gives 90061.
            int lastSeconds = (int) ((entity.fullSale.sale.startTime - currentTimeMillis
                    + entity.fullSale.timeOffset) / 1000);
            String prefix = CommonUtils.getStringById(R.string.sale_incomming) + " ";
            SpannableString ss = formatCountdown(prefix, lastSeconds, countdownText.getTextSize());
            // A negative remainder makes formatCountdown return null, and the label then keeps its
            // previous text and background.
            if (ss != null) {
                countdownText.setText(ss);
                countdownText.setBackgroundResource(R.drawable.orange_round_corner_semi_transparent_bg);
            }
        } // 抢购已开始，但抢购未结束
        else if (entity.fullSale.isSaleBegin() && !entity.fullSale.isSaleStop()) {
            long currentTimeMillis = System.currentTimeMillis();
            // Same arithmetic as above, counting down to stopTime while the sale is on.
            int lastSeconds = (int) ((entity.fullSale.sale.stopTime - currentTimeMillis
                    + entity.fullSale.timeOffset) / 1000);
            String prefix = CommonUtils.getStringById(R.string.sale_is_on) + " ";
            SpannableString ss = formatCountdown(prefix, lastSeconds, countdownText.getTextSize());
            if (ss != null) {
                countdownText.setText(ss);
                countdownText.setBackgroundResource(R.drawable.orange_round_corner_semi_transparent_bg);
            }
        } else {
            // Any other phase, including a stopped sale, shows the closed text on the dark
            // background.
            countdownText.setText(R.string.sale_closed);
            countdownText.setBackgroundResource(R.drawable.black_round_corner_semi_transparent_bg);
        }

        // Fires on every update, from bind and from each tick, so the listener gets one call per
        // second while the countdown runs.
        if (listener != null) {listener.onCountdownTick();}
    }

    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }

    public void startCountdown() {
        // An earlier handler gets a stop message before it is replaced, so its pending tick is
        // removed when that message runs.
        if (countdownHandler != null) {stopCountdown();}

        // The tick reads the entity field at run time, not the entity bound when the countdown
        // started.
        tickListener = new TickListener() {@Override public void onTick() {
            if (entity != null) {updateCountdown(entity);}
        }};
        countdownHandler = new CountdownHandler(tickListener);
        // The first tick runs as soon as the looper handles this message; later ones follow one
        // second apart.
        countdownHandler.sendEmptyMessage(CountdownHandler.MESSAGE_WHAT);  // start immediately
    }

    public void stopCountdown() {
        // Does nothing if startCountdown was never called.
        if (countdownHandler != null) {countdownHandler.sendEmptyMessage(CountdownHandler.STOP_WHAT);}
    }

    /**
     * 根据剩余秒数生成倒计时文本
     *
     * @param prefix    返回字符串的前缀
     * @param lastTime  剩余的秒数
     * @param textSize  要创建的styleSpan的字体大小
     * @return 倒计时文本，lastTime 小于 0 时返回 null
     */
    public static SpannableString formatCountdown(String prefix, int lastTime, float textSize) {
        int days;
        int hrs;
        int mins;
        int secs;
        int textColor = CommonUtils.getColorById(R.color.bg_page);

        SpannableString saleTimeString = null;
        // 计算倒计时
        if (lastTime < 0) {
            return null;
        } else {
            // Worked example: 90061 seconds gives days 1, hrs 3661/3600 = 1, mins 61/60 = 1 and
            // secs 1. That prints as the day count, the day string, then 01:01:01.
            days = lastTime / 86400;
            hrs = (lastTime - days * 86400) / (60 * 60);
            mins = (lastTime - days * 86400 - hrs * 60 * 60) / 60;  // 余下的分钟数
            secs = lastTime - days * 86400 - hrs * 60 * 60 - mins * 60;  // 余下的秒数
        }

        // Hours, minutes and seconds are zero-padded to two digits; days are not padded.
        String h = hrs < 10 ? "0" + hrs : "" + hrs;
        String m = mins < 10 ? "0" + mins : "" + mins;
        String s = secs < 10 ? "0" + secs : "" + secs;

        if (days > 0) {
            String d = String.valueOf(days);

            String timeString = prefix + d + MeiTianApplication.getInstance().getString(R.string.day) + h + ":" + m + ":" + s;
            saleTimeString = new SpannableString(timeString);

            MtFontSpan span_0 = new MtFontSpan("", FontManager.getInstance().getTypeface(), textColor, textSize);
            // The day count, starting right after the prefix, uses the FontManager typeface at
            // full size.
            saleTimeString.setSpan(span_0, prefix.length(), prefix.length() + d.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            MtFontSpan span_1 = new MtFontSpan("", Typeface.DEFAULT, textColor, textSize / 2);
            // Only the single character right after the day count is drawn at half size in the
            // default typeface.
            saleTimeString.setSpan(span_1, prefix.length() + d.length(), prefix.length() + d.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            MtFontSpan span_2 = new MtFontSpan("", FontManager.getInstance().getTypeface(), textColor, textSize);
            // Everything after that character, including any remaining day-string characters and
            // the clock, uses the full-size FontManager typeface.
            saleTimeString.setSpan(span_2, prefix.length() + d.length() + 1, timeString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        } else {
            String timeString = prefix + h + ":" + m + ":" + s;
            saleTimeString = new SpannableString(timeString);
            MtFontSpan ss = new MtFontSpan("", FontManager.getInstance().getTypeface(), textColor, textSize);
            // Without days, the whole clock after the prefix gets one full-size span; the prefix
            // itself is never styled.
            saleTimeString.setSpan(ss, prefix.length(), timeString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }


        return saleTimeString;
    }
}
