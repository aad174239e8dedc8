// Stand-in for the vendor UI kit's HwCard: a card made from a Template (which supplies the
// content view) and a Builder (which holds the header icon and title and the content's minimum
// height). fillCardView puts the header row and the content into the given card container.
package com.huawei.uikit.hwcardview.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HwCard {
    private final Builder mBuilder;

    private final View mContentView;

    private HwCard(Builder builder, View contentView) {
        mBuilder = builder;
        mContentView = contentView;
    }

    /**
     * Replaces the container's children with this card: a header row with the icon and title, if
     * either was given, above the content view.
     *
     * @param cardView the container that shows the card
     */
    public void fillCardView(ViewGroup cardView) {
        if (cardView == null) {
            return;
        }
        cardView.removeAllViews();
        Context context = cardView.getContext();
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        if (mBuilder != null) {
            View header = mBuilder.makeHeader(context);
            if (header != null) {
                column.addView(header);
            }
        }
        if (mContentView != null) {
            ViewParent parent = mContentView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mContentView);
            }
            if (mBuilder != null && mBuilder.mContentMinHeightDp > 0) {
                float density = context.getResources().getDisplayMetrics().density;
                mContentView.setMinimumHeight(Math.round(mBuilder.mContentMinHeightDp * density));
            }
            column.addView(mContentView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        cardView.addView(column, new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Holds the header and size settings of a card. Setters return the builder for chaining.
     */
    public static class Builder {
        private final Context mContext;

        private int mSmallIconId;

        private CharSequence mTitle;

        private float mContentMinHeightDp;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * Icon shown at the start of the header row.
         */
        public Builder setSmallIcon(int resId) {
            mSmallIconId = resId;
            return this;
        }

        /**
         * Kind of header. The header row here shows whatever icon and title were given, so every
         * kind looks the same.
         */
        public Builder setHeaderType(int headerType) {
            return this;
        }

        /**
         * Title shown in the header row.
         */
        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        /**
         * Minimum height of the content view in dp; zero or less sets none.
         */
        public Builder setContentMinHeightDp(float heightDp) {
            mContentMinHeightDp = heightDp;
            return this;
        }

        private View makeHeader(Context context) {
            boolean hasIcon = mSmallIconId != 0;
            boolean hasTitle = !TextUtils.isEmpty(mTitle);
            if (!hasIcon && !hasTitle) {
                return null;
            }
            LinearLayout header = new LinearLayout(context);
            header.setOrientation(LinearLayout.HORIZONTAL);
            if (hasIcon) {
                ImageView icon = new ImageView(context);
                icon.setImageResource(mSmallIconId);
                header.addView(icon);
            }
            if (hasTitle) {
                TextView title = new TextView(context);
                title.setText(mTitle);
                header.addView(title);
            }
            return header;
        }
    }

    /**
     * Base of a concrete card: it makes the content view, and build() joins it with the
     * builder's header into an HwCard.
     */
    public abstract static class Template {
        private final Builder mBuilder;

        protected Template(Builder builder) {
            mBuilder = builder;
        }

        /**
         * Makes the card's content view; may return null when it cannot.
         */
        protected abstract View makeContentView();

        /**
         * Builds the card with a fresh content view.
         */
        public HwCard build() {
            return new HwCard(mBuilder, makeContentView());
        }

        /**
         * The inflater of the builder's context, or null without a builder or context.
         */
        protected LayoutInflater getLayoutInflater() {
            if (mBuilder == null || mBuilder.mContext == null) {
                return null;
            }
            return LayoutInflater.from(mBuilder.mContext);
        }
    }
}
