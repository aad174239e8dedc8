/*
 * Shows live place suggestions from AMap's input-tips service as the user types in a search view
 * owned by the host activity, and passes a picked place back to that activity. Each text change
 * starts an asynchronous query with this fragment as its listener, and onGetInputtips rebuilds the
 * list adapter, attaches the click handler and shows a result count. A click hides the keyboard,
 * goes back when the host is PoiLocationActivity, and then, if the tip has a name, district,
 * address and point, reports it to the activity when that activity implements
 * OnSearchResultClickListener.
 */
package com.huawei.parentcontrol.parent.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;

import app.util.log.format.LogFormatter;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.map.AMapUtil;
import com.huawei.parentcontrol.parent.ui.activity.PoiLocationActivity;
import com.huawei.parentcontrol.parent.ui.adapter.PoiListAdapter;

import java.util.List;

/**
 * Fragment used for map search
 *
 */
public class PoiSearchFragment extends Fragment implements Inputtips.InputtipsListener, SearchView.OnQueryTextListener {
    private static final String TAG = "PoiSearchFragment";

    private SearchView mSearchView;

    private ListView mListView;

    private PoiListAdapter mPoiListAdapter;

    /**
     * Stays null unless the host activity implements the interface, in which case picked results
     * are not passed on.
     */
    private OnSearchResultClickListener mOnSearchResultClickListener = null;

    private LinearLayout mStatLayout;

    private TextView mStatResult;

    /**
     * 构造函数
     *
     */
    public PoiSearchFragment() {
    }

    @Override
    public void onAttach(Context context) {
        // 如果父Activity实现了listener，就设置为listener属性
        if (getActivity() instanceof OnSearchResultClickListener) {
            mOnSearchResultClickListener = (OnSearchResultClickListener) getActivity();
        }
        super.onAttach(context);
    }

    /**
     * 事件与界面回调
     * 待地址查询信息通过用户选择后，通过此接口回调
     * 宿主Activity通过该接口拿到结果
     *
     */
    public interface OnSearchResultClickListener {
        /**
         * address is the district joined directly to the street address, so district "A" and
         * address "B" arrive as "AB".
         */
        void onSearchResultClick(String name, String address, double latitude, double longitude);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater mLayoutInflater = inflater;
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(getActivity());
        }
        View fragmentView = mLayoutInflater.inflate(R.layout.fragment_poi_search, container, false);
        fragmentView.setBackgroundResource(R.color.color_white);
        initView(fragmentView);
        return fragmentView;
    }

    private void initView(View fragmentView) {
        mListView = fragmentView.findViewById(R.id.list_result);
        mListView.setDivider(null);
        // The search view is looked up in the activity's layout, not the fragment's, so the
        // activity must contain it before this view is built.
        mSearchView = getActivity().findViewById(R.id.poi_search_action);
        // Keeps the search field expanded instead of collapsing it to an icon.
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setQueryHint(getString(R.string.text_poi_search));
        mStatResult = fragmentView.findViewById(R.id.search_sum_display);
        mStatLayout = fragmentView.findViewById(R.id.search_sum);
    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        // A late answer for a search page that was already left has nothing to show.
        if (!isAdded()) {
            return;
        }
        // A failed call, or a success with a null list, leaves the previous results on screen and
        // only logs the code.
        if (rCode == AMapException.CODE_AMAP_SUCCESS && tipList != null) {
            // Each response gets a new adapter, so the click handler is attached again to the list
            // every time.
            mPoiListAdapter = new PoiListAdapter(getContext(), tipList, R.layout.poi_search_item);
            mListView.setAdapter(mPoiListAdapter);
            mListView.setOnItemClickListener(mOnItemClickListener);
            mPoiListAdapter.notifyDataSetChanged();
            if (tipList.size() != 0) {
                mStatLayout.setVisibility(View.VISIBLE);
                // The count picks the plural form and also fills its placeholder, so five tips
                // select the form for five and show that number.
                String countStr = getResources().getQuantityString(R.plurals.poi_search_result,
                    tipList.size(), tipList.size());
                mStatResult.setText(countStr);
            } else {
                // An empty list still replaces the adapter, which clears older results, but the
                // count row is hidden.
                mStatLayout.setVisibility(View.GONE);
            }
        } else {
            LogFormatter.logError("onGetInputtips fail,code is :", rCode, TAG);
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Empty or null text sends no query, so clearing the box keeps the last results visible.
        if (!AMapUtil.isEmptyOrNullString(newText)) {
            // The city argument is left empty.
            InputtipsQuery inputQuery = new InputtipsQuery(newText, "");
            Inputtips inputTips = new Inputtips(getContext(), inputQuery);
            inputTips.setInputtipsListener(this);
            // Requests can overlap and responses are not matched to the text that started them, so
            // whichever arrives last sets the list.
            inputTips.requestInputtipsAsyn();
        }
        // Returning false leaves the search view's default handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting adds nothing, since suggestions are already fetched on each text change.
        return false;
    }

    @Override
    public void onResume() {
        Logger.debug(TAG, "onResume ->> begin.");
        if (mSearchView != null) {
            // Focus and the keyboard are requested on every resume, not only the first.
            mSearchView.requestFocus();
            showSoftInputIfNeeded();
        }
        super.onResume();
    }

    private void showSoftInputIfNeeded() {
        Object imeObj = getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        InputMethodManager manager = null;
        if (imeObj instanceof InputMethodManager) {
            manager = (InputMethodManager) imeObj;
        }
        View view = getActivity().getCurrentFocus();
        // Both the input method service and a focused view are needed, because the window token
        // comes from the focused view.
        if (manager != null && view != null) {
            manager.toggleSoftInputFromWindow(view.getApplicationWindowToken(),
                InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long i) {
            LogFormatter.logInfo("OnItemClickListener position :", position, TAG);
            // 关闭软键盘并回退
            popBackStack();
            // 取得item的数量
            int count = mPoiListAdapter.getCount();
            // The position must fall inside the current adapter's list before the tip is read from
            // it.
            if (count > 0 && count > position) { // 要大于0且大于position
                // The adapter's list is read and cast to Tip, the type it was built with in
                // onGetInputtips.
                Tip tip = (Tip) mPoiListAdapter.getList().get(position);
                // A tip lacking any of name, district, address or point is skipped, though the
                // page has already been closed by then.
                if (isTipValid(tip)) {
                    if (null != mOnSearchResultClickListener) {
                        mOnSearchResultClickListener.onSearchResultClick(
                            tip.getName(),
                            tip.getDistrict() + tip.getAddress(),
                            tip.getPoint().getLatitude(),
                            tip.getPoint().getLongitude());
                    }
                }
            }
        }

        private boolean isTipValid(Tip tip) {
            if (null != tip
                && (null != tip.getName())
                && (null != tip.getDistrict())
                && (null != tip.getAddress())
                && (null != tip.getPoint())) {
                return true;
            }
            return false;
        }
    };

    private void hideSoftInputIfNeeded() {
        Object imeObj = getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        InputMethodManager manager = null;
        if (imeObj instanceof InputMethodManager) {
            manager = (InputMethodManager) imeObj;
        }
        // The focused view supplies the window token for hiding; with nothing focused the keyboard
        // is left alone.
        View view = getActivity().getCurrentFocus();
        if (manager != null && view != null) {
            manager.hideSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void popBackStack() {
        // The keyboard is hidden for any host, but going back happens only in PoiLocationActivity,
        // so other hosts keep this page shown.
        hideSoftInputIfNeeded();
        final ComponentActivity activity = getActivity();
        if (activity != null && activity instanceof PoiLocationActivity) {
            activity.onBackPressed(); // 回退
        }
    }
}
