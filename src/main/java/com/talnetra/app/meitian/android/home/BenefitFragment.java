/*
 * Shows one sale channel as two swappable tabs, trial and sale, each backed by a
 * SwipeRefreshLayout driven by its own holder. The caller must set the channel, needLoad,
 * loadFirst and the page listener before onCreateView, because that method copies them into the
 * holders once and later changes never reach existing holders. The channel survives recreation as
 * JSON under the "channel" key, written in onSaveInstanceState and read back before the holders
 * are built. The two tab buttons call toggleTab, which flips visibility, text colour and slash
 * marker of both tabs together.
 */
package com.talnetra.app.meitian.android.home;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.stats.AnalyticsUtil;
import com.talnetra.app.meitian.android.utils.CommonUtils;
import com.talnetra.app.meitian.android.util.JsonUtils;

public class BenefitFragment extends BaseHomeFragment {
    /**
     * Copied into both holders' refresh-enabled flags when the view is created.
     */
    public boolean loadFirst = true;
    /**
     * Copied into the trial holder's showTip and the sale holder's needsOpenTag at view creation.
     */
    public boolean needLoad;
    SwipeRefreshLayout saleRefreshLayout;
    SwipeRefreshLayout trialRefreshLayout;
    private Entity channel;
    private SaleSectionHolder salePresenter;
    private ScrollCallback pageListener;
    private TextView saleText;
    private TextView trialText;
    private View saleSlash;
    private View trialSlash;
    private TrialHolder trialStreamPresenter;

    public void setChannel(Entity entity) {
        this.channel = entity;
    }

    @Override
    public Entity getEntity() {
        return this.channel;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onTabSelected(int position) {
    }

    @Override
    public void onDataChanged() {
    }

    /**
     * Forwards the flag to both holders, so it needs the holders built in onCreateView; called
     * before the view exists it throws NullPointerException.
     */
    @Override
    public void onVisibilityChanged(boolean isVisible) {
        this.trialStreamPresenter.refresh(isVisible);
        this.salePresenter.refresh(isVisible);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores the channel before the holders are constructed, because each holder receives
        // the channel reference in its constructor.
        if (savedInstanceState != null) {
            String channelStr = savedInstanceState.getString("channel", null);
            // A missing or empty string leaves any channel set earlier through setChannel
            // untouched.
            if (!TextUtils.isEmpty(channelStr)) {
                this.setChannel(JsonUtils.fromJson(channelStr, Entity.class));
            }
        }

        View v = inflater.inflate(R.layout.trial_stream_list, container, false);
        this.trialRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.container_trial);
        this.trialStreamPresenter = new TrialHolder(this.trialRefreshLayout, this.channel);
        this.trialStreamPresenter.showTip = this.needLoad;
        this.trialStreamPresenter.refreshEnabled = this.loadFirst;
        this.trialStreamPresenter.setScrollCallback(this.pageListener);
        // Runs only after the flags above are assigned, so the holder acts on the values copied
        // from this fragment.
        this.trialStreamPresenter.applyRefreshEnabled();
        this.saleRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.container_sale);
        this.salePresenter = new SaleSectionHolder(this.saleRefreshLayout, this.channel);
        this.salePresenter.needsOpenTag = this.needLoad;
        this.salePresenter.enabled = this.loadFirst;
        this.salePresenter.setScrollListener(this.pageListener);
        this.salePresenter.updateState();
        this.trialText = (TextView) v.findViewById(R.id.txv_trial);
        this.saleText = (TextView) v.findViewById(R.id.txv_sale);
        this.trialSlash = v.findViewById(R.id.imv_slash_trial);
        this.saleSlash = v.findViewById(R.id.imv_slash_sale);
        v.findViewById(R.id.btn_sale).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the tab that is already shown does nothing, so
                // toggleTab runs only for the hidden tab.
                if (BenefitFragment.this.saleRefreshLayout.getVisibility() != View.VISIBLE) {
                    BenefitFragment.this.toggleTab();
                }
            }
        });
        // Same guard as the sale button: only a hidden trial tab triggers toggleTab.
        v.findViewById(R.id.btn_trial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BenefitFragment.this.trialRefreshLayout.getVisibility() != View.VISIBLE) {
                    BenefitFragment.this.toggleTab();
                }
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming always refreshes both holders as visible.
        this.onVisibilityChanged(true);
        AnalyticsUtil.onPageStart("BenefitFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtil.onPageEnd("BenefitFragment");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // With no channel nothing is stored, and a restore then keeps whatever setChannel
        // supplied.
        if (this.channel != null) {
            outState.putString("channel", JsonUtils.toJson(this.channel));
        }

    }

    /**
     * Decides by the trial layout alone: if it is GONE, trial is shown and sale hidden; any other
     * state, VISIBLE or INVISIBLE, shows sale. Each branch gives the shown tab's text main_color
     * and the other info_color, and shows only the shown tab's slash.
     */
    final void toggleTab() {
        if (this.trialRefreshLayout.getVisibility() == View.GONE) {
            this.trialRefreshLayout.setVisibility(View.VISIBLE);
            this.saleRefreshLayout.setVisibility(View.GONE);
            this.trialText.setTextColor(CommonUtils.getColorById(R.color.main_color));
            this.trialSlash.setVisibility(View.VISIBLE);
            this.saleText.setTextColor(CommonUtils.getColorById(R.color.info_color));
            this.saleSlash.setVisibility(View.GONE);
        } else {
            this.trialRefreshLayout.setVisibility(View.GONE);
            this.saleRefreshLayout.setVisibility(View.VISIBLE);
            this.trialText.setTextColor(CommonUtils.getColorById(R.color.info_color));
            this.trialSlash.setVisibility(View.GONE);
            this.saleText.setTextColor(CommonUtils.getColorById(R.color.main_color));
            this.saleSlash.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Must be called before onCreateView; the listener is handed to the holders only there.
     */
    public void setPageListener(ScrollCallback pageListener) {
        this.pageListener = pageListener;
    }
}
