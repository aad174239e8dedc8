/*
 * Base class for pages with a search bar below a HwToolbar; subclasses supply the content fragment
 * and the two query handlers. initView builds the layout without the standard toolbar, copies the
 * toolbar color to the status bar, wires the back icon and the query listener, and fixes phones to
 * portrait. Focus gained calls searchViewMoveUp, which animates into search mode and sets
 * mIsSearchActived. Back or onStop while searching call searchViewMoveDown, which clears the
 * query, hides the mask and keyboard, and resets the flag. Query events toggle a mask layer
 * depending on whether the text is blank, and call reportSearchUsed at most once every 5 seconds.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.animation.Animator;
import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import androidx.fragment.app.Fragment;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;
import com.huawei.parentcontrol.parent.utils.SearchViewUtils;

import huawei.android.view.HwSearchAnimationUtils;
import huawei.android.widget.HwToolbar;

/**
 * 带搜索栏的页面基类
 *
 */
public abstract class SearchBarActivity extends SimpleBaseActivity {
    private static final String TAG = "SearchBarActivity";

    /**
     * The back image is both a clickable view and the source of the toolbar navigation icon.
     */
    protected ImageView mTitleBack;

    protected HwToolbar mHwToolbar;

    private SearchView mSearchView;

    private RelativeLayout mParentView;

    private LinearLayout mMaskLayer;

    private LinearLayout mSearchViewHolder;

    /**
     * True between move-up and move-down; decides whether back leaves search mode or the page.
     */
    private boolean mIsSearchActived = false;

    /**
     * Time of the last search report in milliseconds; 0 means nothing has been reported yet.
     */
    private long lastSearchUsedTime = 0L;

    @Override
    public void initView() {
        setNoToolBarContentView(R.layout.activity_search_bar);
        initActionBar();
        initSearchView();
        // Tablets keep their orientation.
        if (!CommonUtils.IS_TABLET) {
            // 不为平板时统一设置为竖屏显示
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        mMaskLayer = findViewById(R.id.ll_search_mask_layer);
        mParentView = findViewById(R.id.rl_search_toolbar_container);
        mSearchViewHolder = findViewById(R.id.ll_search_sv_holder);

        // The returned fragment is not used here; this runs after the mask, container and holder
        // views are found.
        buildFragment();
    }

    protected abstract Fragment buildFragment();

    private void initSearchView() {
        mSearchView = (SearchView) findViewById(R.id.search_view);
        mSearchView.setPadding(mSearchView.getPaddingStart(), mSearchView.getPaddingTop(), mSearchView.getPaddingEnd(),
            mSearchView.getPaddingBottom());
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                tryReportSearchUsed();
                return SearchBarActivity.this.onQueryTextSubmit(query);
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (newText == null) {
                    Logger.error(TAG, "onQueryTextChange -> newQuery is null");
                    return false;
                }
                // Blank or whitespace-only text, such as "  ", shows the mask over the content;
                // any other text hides it.
                if (newText.trim().length() == 0) {
                    showMaskLayer();
                } else {
                    hideMaskLayer();
                }
                tryReportSearchUsed();
                return SearchBarActivity.this.onQueryTextChange(newText);
            }
        });
    }

    private void initActionBar() {
        Logger.debug(TAG, "initActionBar start");
        mHwToolbar = (HwToolbar) findViewById(R.id.hw_toolbar_search_actionbar);
        Drawable toolbarBg = mHwToolbar.getBackground().mutate();
        // The status bar takes the toolbar color only when the background is a plain color and a
        // window exists.
        if (toolbarBg instanceof ColorDrawable && getWindow() != null) {
            int color = ((ColorDrawable) toolbarBg).getColor();
            getWindow().setStatusBarColor(color);
        }
        setActionBar(mHwToolbar);
        mTitleBack = (ImageView) findViewById(R.id.iv_search_back);
        // The toolbar has no height until laid out, so the height is applied in a posted runnable.
        setBackImageHeight();
        mTitleBack.setOnClickListener(new SearchBarBackButtonListener(this));
        mHwToolbar.setNavigationIcon(mTitleBack.getDrawable());
        mHwToolbar.setNavigationOnClickListener(new SearchBarBackClickListener(this));

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Toolbar height can change with the configuration, so the back image height is applied
        // again.
        setBackImageHeight();
    }

    @Override
    public void onBackPressed() {
        // The first back press only leaves search mode; a second one leaves the page.
        if (mIsSearchActived) {
            searchViewMoveDown();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Hook called by tryReportSearchUsed; subclasses override it.
     */
    protected void reportSearchUsed() {
        // 默认不做处理
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen while searching resets the search bar.
        if (mIsSearchActived) {
            searchViewMoveDown();
        }
    }

    /**
     * Only gaining focus starts search mode; losing focus does nothing here.
     */
    protected void onFocusChange(View view, boolean isFocus) {
        if (isFocus) {
            searchViewMoveUp();
        }
    }

    protected void searchViewMoveDown() {
        Animator animator = HwSearchAnimationUtils.getSearchBelowActionBarCancelAnimator(this, mHwToolbar, mSearchView,
            mMaskLayer, mSearchViewHolder, mTitleBack);
        // Listeners are attached only when the animator exists, but the animation helper is called
        // and the flag reset either way.
        if (animator != null) {
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mSearchView.clearFocus();
                    // Clearing the text fires onQueryTextChange with an empty string, which shows
                    // the mask; onAnimationEnd hides it again. Passing false keeps
                    // onQueryTextSubmit from firing.
                    mSearchView.setQuery("", false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    hideMaskLayer();
                    CommonUtils.showOrHideKeyboard(getApplicationContext(), getCurrentFocus(), false);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        SearchViewUtils.playAnimation(animator, mSearchView, false, this);
        SearchViewUtils.setBackImgPosition(mHwToolbar, mTitleBack, this);
        mIsSearchActived = false;
    }

    private void showMaskLayer() {
        if (mMaskLayer != null) {
            mMaskLayer.setVisibility(View.VISIBLE);
        }
    }

    private void hideMaskLayer() {
        if (mMaskLayer != null) {
            mMaskLayer.setVisibility(View.GONE);
        }
    }

    private void setBackImageHeight() {
        mHwToolbar.post(new Runnable() {
            @Override
            public void run() {
                int toolBarHeight = mHwToolbar.getHeight();
                // A height of 0 means the toolbar is not laid out yet, so the back image is left
                // as is.
                if (toolBarHeight == 0) {
                    return;
                }
                // The height is set only when the back image sits in a RelativeLayout.
                if (mTitleBack.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitleBack.getLayoutParams();
                    params.height = toolBarHeight;
                    mTitleBack.setLayoutParams(params);
                }
            }
        });
    }

    private void searchViewMoveUp() {
        Animator moveAnimator = HwSearchAnimationUtils.getSearchBelowActionBarSearchAnimator(this, null, mHwToolbar,
            mSearchView, mMaskLayer, mSearchViewHolder, mTitleBack);
        if (moveAnimator != null) {
            moveAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // The container behind the search bar takes the toolbar color as the move-up
                    // starts.
                    Drawable toolbarBg = mHwToolbar.getBackground().mutate();
                    if (toolbarBg instanceof ColorDrawable && getWindow() != null) {
                        int color = ((ColorDrawable) toolbarBg).getColor();
                        mParentView.setBackgroundColor(color);
                    }
                    showMaskLayer();
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
        }
        SearchViewUtils.playAnimation(moveAnimator, mSearchView, true, this);
        SearchViewUtils.setBackImgPosition(mHwToolbar, mTitleBack, this);
        mIsSearchActived = true;
    }

    protected void setToolbarTitle(int resId) {
        // The toolbar is only set in initView, so calls made before then are ignored.
        if (mHwToolbar != null) {
            mHwToolbar.setTitle(resId);
        }
    }

    private void tryReportSearchUsed() {
        // Throttle example: a report at 0 s, a change at 3 s is not reported, a change at 6 s
        // reports and restarts the 5-second window from 6 s.
        if (lastSearchUsedTime == 0) {
            reportSearchUsed();
            lastSearchUsedTime = System.currentTimeMillis();
        } else {
            if (System.currentTimeMillis() - lastSearchUsedTime >= 1000 * 5) {
                lastSearchUsedTime = System.currentTimeMillis();
                reportSearchUsed();
            }
        }
    }

    public abstract boolean onQueryTextChange(String newText);

    public abstract boolean onQueryTextSubmit(String query);
}
