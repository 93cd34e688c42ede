/*
 * Lists the comments of one article. The constructor fetches the comment list once from the
 * ArticleModel looked up by "byArticle" and the article id. getView binds each comment's avatar,
 * user name, text and creation time into a recycled or newly inflated row, and sets a typeface on
 * each text view.
 */
package com.talnetra.app.meitian.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.MeiTianApplication;
import com.talnetra.app.meitian.android.models.ArticleModel;
import com.talnetra.app.meitian.android.models.datamodels.Comment;
import com.talnetra.app.meitian.android.utils.Utils;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class ArticleCommentAdapter extends BaseAdapter {

    private Context context;
    private List<Comment> commentList;

    public ArticleCommentAdapter(Context context, String articleId) {
        this.context = context;
        // The list is fetched only here; getCount, getItem and getView all read this stored
        // reference and never query the model again.
        this.commentList = ArticleModel.getArticleModel("byArticle", articleId).getComments();
    }

    @Override
    public int getCount() {
        return commentList.size();
    }

    @Override
    public Object getItem(int i) {
        return commentList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_comment, viewGroup, false);
        }

        Comment comment = commentList.get(i);

        // 用户头像
        ImageView userAvatarImageView = (ImageView) view.findViewById(R.id.user_avatar);

        // Falls back to the default avatar when there is no user or the URL is empty. Setting the
        // avatar on every branch also replaces an image left on a recycled row.
        if (comment.getUser() != null && Utils.isNotEmptyAndNull(comment.getUser().getAvatarUrl())) {
            // 加载头像
            String imgUrl = comment.getUser().getAvatarUrl();

            // Glide loads the URL asynchronously, crops the image to a circle using Glide's shared
            // bitmap pool, and shows the default avatar if loading fails.
            Glide.with(context)
                    .load(imgUrl)
                    .error(R.drawable.default_user_avatar)
                    .bitmapTransform(new CropCircleTransformation(Glide.get(context).getBitmapPool()))
                    .into(userAvatarImageView);
        } else {
            userAvatarImageView.setImageResource(R.drawable.default_user_avatar);
        }

        // 设置用户名
        TextView userNameTextView = (TextView) view.findViewById(R.id.user_name);
        userNameTextView.setTypeface(MeiTianApplication.getInstance().getRobotoLightFont());
        // A comment with no user gets an empty name, so a recycled row does not keep the previous
        // user's name.
        userNameTextView.setText(comment.getUser() != null ? comment.getUser().getName() : "");

        // 设置评论
        TextView commentTextView = (TextView) view.findViewById(R.id.comment_content);
        commentTextView.setTypeface(MeiTianApplication.getInstance().getXinGothicFont());
        commentTextView.setText(comment.getFullContent());

        // 设置发表时间
        TextView commentTimeTextView = (TextView) view.findViewById(R.id.comment_time);
        commentTimeTextView.setTypeface(MeiTianApplication.getInstance().getXinGothicFont());
        commentTimeTextView.setText(comment.getCreateTimeStr());

        return view;
    }
}
