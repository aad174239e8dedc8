/*
 * Wraps an inflated row view with chainable setters that look up child views by id and set text,
 * images, visibility, click handling and card-style backgrounds. createViewHolder inflates the
 * layout against the parent without attaching it, and each setter returns the holder so a bind
 * step can chain its calls.
 */
package com.huawei.parentcontrol.parent.ui.adapter.recycler;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.utils.DisplayUtils;

/**
 * RecyclerView 通用适配器ViewHolder扩展类
 *
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    private final Context mContext;
    private View mItemView;

    public ViewHolder(Context context, @NonNull View itemView, ViewGroup parent) {
        super(itemView);
        mContext = context;
        mItemView = itemView;
    }

    /**
     * 
     * 创建一个 ViewHolder
     *
     * @param cxt 上下文
     * @param layoutId 布局 id
     * @param parent 父布局
     * @return ViewHolder
     */
    public static ViewHolder createViewHolder(Context cxt, int layoutId, ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself, so the inflated view
        // must not already have a parent.
        View itemView = LayoutInflater.from(cxt).inflate(layoutId, parent, false);
        return new ViewHolder(cxt, itemView, parent);
    }

    /**
     * 
     * 通过 viewId 获取控件
     *
     * @param viewId 控件id
     * @return View
     */
    public <T extends View> T getView(int viewId) {
        // Searches the row on every call with no caching; the result is cast to the type the
        // caller assigns it to, so asking for the wrong view type fails with ClassCastException at
        // the caller.
        return mItemView.findViewById(viewId);
    }

    /**
     * Sets 12dp side margins on item_app_list_type, then picks a rounded background for
     * recycler_item from the argument: 0 gives the top shape, 1 the middle, 2 the bottom, and
     * anything else the full card (for example, 5 gives card_style); the row is expected to
     * contain item_app_list_type.
     */
    public ViewHolder setBackgroundResource(int position) {
        View backgroundView = (View) mItemView.findViewById(R.id.recycler_item);
        ///< 设置分类项 margin, start and end 为 12dp
        View appListTypeView = (View) mItemView.findViewById(R.id.item_app_list_type);
        ViewGroup.LayoutParams layoutParams = appListTypeView.getLayoutParams();
        // Only MarginLayoutParams carry margins; any other layout params are set back unchanged.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            int margin = DisplayUtils.dp2px(mContext, 12);
            ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(margin, 0, margin, 0);
        }
        appListTypeView.setLayoutParams(layoutParams);
        ///< 设置列表 item 背景圆角
        if (null == backgroundView) {
            // Without a recycler_item view, the margin change still applies but no background is
            // set.
            return this;
        }
        if (0 == position) {
            backgroundView.setBackgroundResource(R.drawable.card_style_top);
        } else if (1 == position) {
            backgroundView.setBackgroundResource(R.drawable.card_style_middle);
        } else if (2 == position) {
            backgroundView.setBackgroundResource(R.drawable.card_style_bottom);
        } else {
            backgroundView.setBackgroundResource(R.drawable.card_style);
        }

        return this;
    }

    public ViewHolder setImage(int viewId, Drawable drawable) {
        ImageView imageView = getView(viewId);
        imageView.setImageDrawable(drawable);
        return this;
    }

    public ViewHolder setOnItemClickListener(View.OnClickListener onClickListener) {
        if (null == onClickListener) {
            return null;
        }
        // The listener goes on the whole row view, so a click anywhere in the row triggers it.
        mItemView.setOnClickListener(onClickListener);
        return this;
    }

    /**
     * 
     * 设置文本内容
     *
     * @param viewId 控件 id
     * @param resId 文本资源 id
     * @return ViewHolder
     */
    public ViewHolder setText(int viewId, int resId) {
        TextView textView = getView(viewId);
        // Resolves the string resource through the holder's context before setting it.
        textView.setText(mContext.getString(resId));
        return this;
    }

    public ViewHolder setVisibility(int viewId, boolean value) {
        View view = getView(viewId);
        ///< 检查组间距是否需要特殊处理
        if (viewId == R.id.group_divider) {
            // The group divider gets the sub-background colour before its visibility is set, so a
            // shown divider uses that colour as the gap between groups.
            view.setBackgroundColor(mContext.getResources().getColor(R.color.emui_color_subbg));
        }
        if (null != view) {
            // false hides the view with GONE, so it takes no space, unlike INVISIBLE.
            view.setVisibility(value ? View.VISIBLE : View.GONE);
        }

        return this;
    }

    /**
     * 
     * 设置文本内容
     *
     * @param viewId 控件 id
     * @param text 文本
     * @return ViewHolder
     */
    public ViewHolder setText(int viewId, String text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }

    /**
     * 
     * 设置文本内容
     *
     * @param viewId 控件 id
     * @param text 文本
     * @return ViewHolder
     */
    public ViewHolder setText(int viewId, CharSequence text) {
        // This overload keeps styled or spanned text; a plain String argument resolves to the
        // String overload instead.
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }
}
