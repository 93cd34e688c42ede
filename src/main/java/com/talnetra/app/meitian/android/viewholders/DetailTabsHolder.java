/*
 * Shows three tabs (report, detail and apply) as one RecyclerView row and highlights exactly one
 * of them. The constructor looks up each tab's clickable view, label and underline indicator. The
 * tab views are public so the adapter can attach its own click handling, while selectTab restyles
 * all three labels and indicators in one call.
 */
package com.talnetra.app.meitian.android.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.landingpage.TrialTab;
import com.talnetra.app.meitian.android.utils.CommonUtils;

public class DetailTabsHolder extends RecyclerView.ViewHolder {
    /**
     * Public so the owning adapter can attach click listeners; this holder sets none itself.
     */
    public final View reportTab;
    private final View reportIndicator;
    private final TextView reportText;

    public final View detailTab;
    private final TextView detailText;
    private final View detailIndicator;

    public final View applyTab;
    private final TextView applyText;
    private final View applyIndicator;

    public DetailTabsHolder(View itemView) {
        super(itemView);

        reportTab = itemView.findViewById(R.id.tab_report);
        reportText = (TextView) itemView.findViewById(R.id.txv_report);
        reportIndicator = itemView.findViewById(R.id.indicator_report);
        detailTab = itemView.findViewById(R.id.tab_detail);
        detailText = (TextView)itemView.findViewById(R.id.txv_detail);
        detailIndicator = itemView.findViewById(R.id.indicator_detail);
        applyTab = itemView.findViewById(R.id.tab_apply);
        applyText = (TextView) itemView.findViewById(R.id.txv_apply_info);
        applyIndicator = itemView.findViewById(R.id.indicator_apply);
    }

    /**
     * Every branch sets all six views, so the row's look depends only on the latest tab passed,
     * never on earlier calls. The selected tab gets the main color and a visible indicator; the
     * others get the info color and GONE, which also frees the indicator's layout space.
     */
    public void selectTab(TrialTab tab) {
        if (tab == TrialTab.REPORT) {
            reportText.setTextColor(CommonUtils.getColorById(R.color.main_color));
            reportIndicator.setVisibility(View.VISIBLE);
            detailText.setTextColor(CommonUtils.getColorById(R.color.info_color));
            detailIndicator.setVisibility(View.GONE);
            applyText.setTextColor(CommonUtils.getColorById(R.color.info_color));
            applyIndicator.setVisibility(View.GONE);
        } else if (tab == TrialTab.DETAIL) {
            reportText.setTextColor(CommonUtils.getColorById(R.color.info_color));
            reportIndicator.setVisibility(View.GONE);
            detailText.setTextColor(CommonUtils.getColorById(R.color.main_color));
            detailIndicator.setVisibility(View.VISIBLE);
            applyText.setTextColor(CommonUtils.getColorById(R.color.info_color));
            applyIndicator.setVisibility(View.GONE);
        } else {
            reportText.setTextColor(CommonUtils.getColorById(R.color.info_color));
            reportIndicator.setVisibility(View.GONE);
            detailText.setTextColor(CommonUtils.getColorById(R.color.info_color));
            detailIndicator.setVisibility(View.GONE);
            applyText.setTextColor(CommonUtils.getColorById(R.color.main_color));
            applyIndicator.setVisibility(View.VISIBLE);
        }
    }
}
