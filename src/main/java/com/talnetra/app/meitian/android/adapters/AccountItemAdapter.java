/*
 * Turns a fixed account menu into list rows. The nested enum holds, for each row, a kind, the text
 * and icon resource ids, whether an info text shows, and a trailing icon. Its static list sets the
 * row order, and getCount, getItem and getView all index into that list. getView reuses or
 * inflates one row layout and then shows or hides its parts by kind: a divider row hides the
 * content block and gets the divider background, while other rows show an icon, a name and a
 * trailing icon. The clear-cache row reads the current cache size from OfflineDownloadManager each
 * time it is bound.
 */
package com.talnetra.app.meitian.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.MeiTianApplication;
import com.talnetra.app.meitian.android.utils.OfflineDownloadManager;

import java.util.ArrayList;
import java.util.List;

public class AccountItemAdapter extends BaseAdapter {

    public AccountItemAdapter(Context context) {
        this.context = context;
    }

    private Context context;

    /**
     * Row kinds; getView compares against these to decide which parts of the row are shown and
     * what the info text holds.
     */
    public enum AccountItemType {
        collection,
        divider,
        offline_download,
        clear_cache,
        feedback,
        about
    }

    /**
     * Display data for each row. DIVIDER passes -1 for its ids, and getView never reads them
     * because divider rows hide the whole content block.
     */
    public enum AccountItemInfo {
        COLLECTION(AccountItemType.collection, R.string.my_favorite, R.drawable.icon_collection, false, R.drawable.icon_more_arrow),
        DIVIDER(AccountItemType.divider, -1, -1, false, -1),
        OFFLINE_DOWNLOAD(AccountItemType.offline_download, R.string.offline_download, R.drawable.icon_offline_download,true, R.drawable.icon_more_download),
        CLEAR_CACHE(AccountItemType.clear_cache, R.string.clear_cache, R.drawable.icon_clear_cache,true, R.drawable.icon_more_arrow),
        FEEDBACK(AccountItemType.feedback, R.string.your_feedback, R.drawable.icon_feedback,false, R.drawable.icon_more_arrow),
        ABOUT(AccountItemType.about, R.string.about, R.drawable.icon_about,false, R.drawable.icon_more_arrow);
        private AccountItemType type;

        public AccountItemType getType() {
            return type;
        }

        public int getItemNameId() {
            return itemNameId;
        }

        public int getItemIconId() {
            return itemIconId;
        }

        private int itemIconId;
        private int itemNameId;
        private boolean showInfo;
        private int itemMoreIconId;

        AccountItemInfo(AccountItemType type, int nameId, int iconId, boolean showInfo, int moreIconId ) {
            this.type = type;
            this.itemNameId = nameId;
            this.itemIconId = iconId;
            this.showInfo = showInfo;
            this.itemMoreIconId = moreIconId;
        }

        public boolean showInfo() {
            return showInfo;
        }

        public int getItemMoreIconId() {
            return itemMoreIconId;
        }

        /**
         * Sets the menu order: adapter position i is index i here, so the order of these adds is
         * the order of the rows. The double-brace initializer builds an anonymous ArrayList
         * subclass that is filled when the enum class initializes.
         */
        public static List<AccountItemInfo> allAccountItemInfo = new ArrayList<AccountItemInfo>() {
            {
                add(COLLECTION);
                add(DIVIDER);
                add(OFFLINE_DOWNLOAD);
                add(CLEAR_CACHE);
                add(FEEDBACK);
                add(ABOUT);
            }
        };


    }

    @Override
    public int getCount() {
        return AccountItemInfo.allAccountItemInfo.size();
    }

    @Override
    public Object getItem(int i) {
        return AccountItemInfo.allAccountItemInfo.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, which stays stable because the list never changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row keeps whatever the previous row set, so each visibility and background
        // below is set on both branches to overwrite that state.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_account_profile, viewGroup, false);
        }

        LinearLayout itemContentLayout = (LinearLayout) view.findViewById(R.id.item_content);

        // 设置Tag
        AccountItemInfo itemInfo = (AccountItemInfo) getItem(i);
        // The tag lets click handling recover the row's enum value from the view alone.
        view.setTag(itemInfo);

        // 隐藏底部分割线
        if (itemInfo.getType().name().equals(AccountItemType.collection.name())) {
            ImageView bottomDivider = (ImageView) view.findViewById(R.id.bottom_divider);
            bottomDivider.setVisibility(View.INVISIBLE);
        } else {
            view.findViewById(R.id.bottom_divider).setVisibility(View.VISIBLE);
        }

        // 判断是否是分割线
        if (itemInfo.getType().name().equals(AccountItemType.divider.name())) {
            // GONE takes the content block out of layout, so a divider row shows only the
            // background colour set next.
            itemContentLayout.setVisibility(View.GONE);
            view.setBackgroundColor(context.getResources().getColor(R.color.account_divider));

        } else {
            itemContentLayout.setVisibility(View.VISIBLE);
            view.setBackgroundColor(context.getResources().getColor(R.color.white));
            // 设置Icon
            ImageView iconView = (ImageView) view.findViewById(R.id.item_image);
            iconView.setImageResource(itemInfo.getItemIconId());

            // 设置名称
            TextView nameView = (TextView) view.findViewById(R.id.item_name);
            nameView.setTypeface(MeiTianApplication.getInstance().getRobotoLightFont());
            nameView.setText(itemInfo.getItemNameId());

            // 说明
            TextView infoView = (TextView) view.findViewById(R.id.item_info);
            infoView.setTypeface(MeiTianApplication.getInstance().getRobotoLightFont());

            // more icon
            ImageView iconMoreView = (ImageView) view.findViewById(R.id.item_more);
            iconMoreView.setImageResource(itemInfo.getItemMoreIconId());

            // Following the enum data, the info text is visible only on the offline download and
            // clear cache rows.
            if (itemInfo.showInfo()) {
                infoView.setVisibility(View.VISIBLE);
            } else {
                infoView.setVisibility(View.GONE);
            }

            // 设置说明内容
            if (itemInfo.getType() == AccountItemType.offline_download) {
                // Set to empty so that a row recycled from the clear-cache row does not keep its
                // size text.
                infoView.setText("");
            } else if (itemInfo.getType() == AccountItemType.clear_cache) {
                long size = OfflineDownloadManager.getInstance().getCacheSize();
                // Converts bytes to decimal megabytes. For example, 2,500,000 bytes gives 2.5,
                // which the format shows as "2.5M" with one decimal place.
                float sizeInM = size / (1000.0f * 1000.0f);

                infoView.setText(String.format("%1$.1f", sizeInM) + "M");
            }
        }

        return view;
    }
}
