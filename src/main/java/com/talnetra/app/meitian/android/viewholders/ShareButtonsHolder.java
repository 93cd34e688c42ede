/*
 * Ties each of five share icons to one share channel and forwards taps to a single
 * ShareTargetListener. The listener is read at click time, so it may be set or replaced after
 * construction; until it is set, taps do nothing.
 */
package com.talnetra.app.meitian.android.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.share.ShareChannel;

public final class ShareButtonsHolder extends RecyclerView.ViewHolder {
    /**
     * The timeline icon maps to WECHAT_TIMELINE and the wechat icon to WECHAT; the other icons map
     * to the channel of the same name.
     */
    public final ImageView timelineIcon;
    public final ImageView wechatIcon;
    public final ImageView weiboIcon;

    public final ImageView qqIcon;
    public final ImageView qzoneIcon;
    /**
     * Null by default; setShareListener assigns it, and passing null switches the buttons off
     * again.
     */
    ShareTargetListener shareListener;

    public ShareButtonsHolder(View itemView) {
        super(itemView);
        timelineIcon = (ImageView) itemView.findViewById(R.id.imv_share_timeline);
        wechatIcon = (ImageView) itemView.findViewById(R.id.imv_share_wechat);
        weiboIcon = (ImageView) itemView.findViewById(R.id.imv_share_weibo);
        qqIcon = (ImageView) itemView.findViewById(R.id.imv_share_qq);
        qzoneIcon = (ImageView) itemView.findViewById(R.id.imv_share_qzone);

        wechatIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler checks for null, so a tap made before setShareListener is dropped.
                if (shareListener != null)
                    shareListener.onShare(ShareChannel.WECHAT);
            }
        });

        timelineIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareListener != null)
                    shareListener.onShare(ShareChannel.WECHAT_TIMELINE);
            }
        });

        qqIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareListener != null)
                    shareListener.onShare(ShareChannel.QQ);
            }
        });

        qzoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareListener != null)
                    shareListener.onShare(ShareChannel.QZONE);
            }
        });

        weiboIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareListener != null)
                    shareListener.onShare(ShareChannel.WEIBO);
            }
        });
    }

    public void setShareListener(ShareTargetListener listener) {
        this.shareListener = listener;
    }
}
