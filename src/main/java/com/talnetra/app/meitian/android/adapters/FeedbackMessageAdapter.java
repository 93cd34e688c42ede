/*
 * Binds feedback chat messages to list rows, showing a sent-style row for type 0 and a
 * received-style row for every other type. getView picks the layout from mType, fills the avatar
 * and message text, and shows a time label only for type 0 messages whose date string parses. Date
 * strings go through convertYearMonthDate, which builds one SimpleDateFormat on first use and
 * keeps it in a static field shared by every adapter instance.
 */
package com.talnetra.app.meitian.android.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.models.UserModel;
import com.talnetra.app.meitian.android.models.datamodels.FeedbackMessage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class FeedbackMessageAdapter extends BaseAdapter {

    private Activity mActivity;
    private List<FeedbackMessage> mMessageList;
    /**
     * Built on first use inside convertYearMonthDate with double-checked locking; volatile makes
     * the fully configured formatter visible to other threads that then skip the lock.
     */
    private static volatile SimpleDateFormat dateFormat = null;

    public FeedbackMessageAdapter(Activity activity, List<FeedbackMessage> messageList) {
        this.mActivity = activity;
        this.mMessageList = messageList;
    }

    @Override
    public int getCount() {
        return mMessageList.size();
    }

    @Override
    public FeedbackMessage getItem(int position) {
        return mMessageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // ListView only hands a row back as convertView to a position with the same view type, so
        // mType has to stay within 0 to 3 to fit getViewTypeCount.
        FeedbackMessage message = getItem(position);
        return message.mType;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        FeedbackMessage message = getItem(position);
        int type = message.mType;
        View itemView;
        // 发送消息
        switch (type) {
            // Type 0 is the user's own message; a recycled convertView here already has the send
            // layout because it came from a row of the same type.
            case 0: {
                if (convertView == null) {
                    itemView = inflater.inflate(R.layout.feedback_text_send_item, parent, false);
                } else {
                    itemView = convertView;
                }
            }
            break;
            // 接受消息
            case 2: {
                if (convertView == null) {
                    itemView = inflater.inflate(R.layout.feedback_text_receive_item, parent, false);
                } else {
                    itemView = convertView;
                }
            }
            break;

            // Any type other than 0 or 2 inflates a fresh received-style row every time and does
            // not use convertView.
            default: {
                itemView = inflater.inflate(R.layout.feedback_text_receive_item, parent, false);
            }
        }
        ImageView imvProfile = (ImageView) itemView.findViewById(R.id.imv_profile);

        // Sent rows show the current user's avatar cropped to a circle by Glide, or the green
        // drawable when the avatar URL is null or empty; all other types show the kefu drawable.
        if (message.mType == 0) {
            if (!TextUtils.isEmpty(UserModel.getCurrentUser().getAvatarUrl())) {

                Glide.with(mActivity)
                        .load(UserModel.getCurrentUser().getAvatarUrl())
                        .bitmapTransform(new CropCircleTransformation(Glide.get(mActivity).getBitmapPool()))
                        .into(imvProfile);
            } else {
                imvProfile.setImageResource(R.drawable.green);
            }
        } else {
            imvProfile.setImageResource(R.drawable.kefu);
        }

        TextView txvMessage = (TextView) itemView.findViewById(R.id.txv_message);
        txvMessage.setText(message.mText);
        TextView txvTime = (TextView) itemView.findViewById(R.id.txv_time);
        // A null date skips parsing, and an unparseable one comes back as null from
        // convertYearMonthDate; either way the time label is hidden below.
        Date startDate = message.mDate == null ? null : convertYearMonthDate(message.mDate);
        if (message.mType == 0 && startDate != null) {
            Date endDate = convertYearMonthDate(message.mDate);
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTime(startDate);
            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTime(endDate);
            // Calendar.MONTH is zero-based, so a parsed MONTH of 4 shows as 5月; hour and minute
            // are not zero-padded, so 09:07 shows as 9:7.
            String formatDate = startCalendar.get(Calendar.YEAR) + "年" + (startCalendar.get(Calendar.MONTH) + 1) + "月" + startCalendar.get(Calendar.DAY_OF_MONTH) + "日" + " " + startCalendar.get
                    (Calendar.HOUR_OF_DAY) + ":" + startCalendar.get
                    (Calendar.MINUTE);
            txvTime.setText(formatDate);
            txvTime.setVisibility(View.VISIBLE);
        } else {
            txvTime.setVisibility(View.GONE);
        }
        return itemView;
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" string as PRC time and returns null, after printing the stack
     * trace, when parsing fails. getView then reads the fields through a Calendar in the device's
     * default time zone.
     */
    public static Date convertYearMonthDate(String date) {
        if (dateFormat == null) {
            synchronized (FeedbackMessageAdapter.class) {
                if (dateFormat == null) {
                    dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                    dateFormat.setTimeZone(TimeZone.getTimeZone("PRC"));
                }
            }
        }
        Date month = null;
        try {
            month = dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return month;
    }

}
