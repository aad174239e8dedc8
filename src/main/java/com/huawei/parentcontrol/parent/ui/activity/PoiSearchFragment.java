/*
 * Shows a search box in which every non-empty text change sends an asynchronous AMap input-tips
 * request. onGetInputtips then puts a new PoiListAdapter over the returned tips into the list and
 * updates a pluralised result count. Tapping a row first leaves the page through popBackStack,
 * which hides the keyboard and presses back only when the host is a PoiLocationActivity. It then
 * hands the tip's name, district plus address, and coordinates to the host if the host implements
 * OnSearchResultClickListener. onAttach sets the listener field, and onCreateView sets the view
 * fields before any tips can arrive.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.app.Activity;
import android.app.Fragment;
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

import com.amap.api.services.core.AMapException;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.map.AMapUtil;
import com.huawei.parentcontrol.parent.ui.fragment.PoiListAdapter;

import java.util.List;

public class PoiSearchFragment extends Fragment implements SearchView.OnQueryTextListener,
        Inputtips.InputtipsListener {
    private SearchView mSearchView;

    private ListView mListView;

    private PoiListAdapter mPoiListAdapter;

    private TextView mStatResult;

    private LinearLayout mStatLayout;

    // 设置搜索结果监听情况
    private OnSearchResultClickListener mOnSearchResultClickListener = null;

    /*
     * 列表item的点击实现
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Logger.d("PoiSearchFragment", "OnItemClickListener position :" + position);
            // Closing comes before the tip is read, so the page is left even when the tip fails
            // the check below.
            popBackStack();
            // Row positions index straight into the adapter's list, which is the same list
            // onGetInputtips passed in.
            Tip tip = mPoiListAdapter.getList().get(position);
            if (isTipValid(tip) && mOnSearchResultClickListener != null) {
                // District and address are joined with no separator, so district "A" and address
                // "B" give "AB".
                mOnSearchResultClickListener.onSearchResultClick(tip.getName(), tip.getDistrict()
                        + tip.getAddress(), tip.getPoint().getLatitude(), tip.getPoint()
                        .getLongitude());
            }
        }

        private boolean isTipValid(Tip tip) {
            // A tip is usable only when its name, district, address and point are all non-null; if
            // any of them is missing, the tap is dropped without a callback.
            if (tip == null || tip.getName() == null || tip.getDistrict() == null
                    || tip.getAddress() == null || tip.getPoint() == null) {
                return false;
            }
            return true;
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Logger.d("PoiSearchFragment", "onClick ");
            // Only the back_action view is given this listener, in initView; any other id falls
            // through and is ignored.
            switch (v.getId()) {
                case R.id.back_action:
                    popBackStack();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        // 绑定到新的Activity时，如果Activity实现了搜索结果点击的回调，则设置该回调
        if (getActivity() instanceof OnSearchResultClickListener) {
            // The cast runs only when the instanceof check passes; otherwise the field keeps
            // whatever it already held.
            mOnSearchResultClickListener = (OnSearchResultClickListener) getActivity();
        }

        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_poi_search, container, false);
        rootView.setBackgroundResource(R.color.color_white);
        initView(rootView);

        return rootView;

    }

    private void initView(View root) {
        // 返回处理
        View mCancel = root.findViewById(R.id.back_action);
        mCancel.setOnClickListener(mOnClickListener);

        // 搜索结果
        mListView = (ListView) root.findViewById(R.id.list_result);
        mListView.setDivider(null);

        mSearchView = (SearchView) root.findViewById(R.id.poi_search_action);
        // 设置展开当前搜索视图为唯一选项，否则会增加一个ICON，用户点击时才展开搜索视图
        mSearchView.setIconifiedByDefault(false);
        // Sends text changes to onQueryTextChange, which drives the tip lookups.
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setQueryHint(getString(R.string.text_poi_search));

        // 搜索结果统计
        mStatResult = (TextView) root.findViewById(R.id.search_sum_display);
        mStatLayout = (LinearLayout) root.findViewById(R.id.search_sum);
    }

    /**
     * 隐藏输入法
     */
    private void hideSoftInputIfNeeded() {
        // Uses the token of the view that currently has focus; if no view has focus, nothing is
        // hidden.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        View focus = getActivity().getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getApplicationWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 显示输入法
     */
    private void showSoftInputIfNeeded() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        View focus = getActivity().getCurrentFocus();
        if (focus != null) {
            // toggleSoftInputFromWindow flips the keyboard state, using SHOW_IMPLICIT as the show
            // flag and HIDE_NOT_ALWAYS as the hide flag.
            imm.toggleSoftInputFromWindow(focus.getApplicationWindowToken(),
                    InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onResume() {
        Logger.d("PoiSearchFragment", "onResume ->> begin.");

        // 聚焦到搜索框内
        if (null != mSearchView) {
            // mSearchView stays null until onCreateView has run, so the null check above guards
            // this call.
            mSearchView.requestFocus();
            showSoftInputIfNeeded();
        }
        super.onResume();
    }

    private void popBackStack() {
        hideSoftInputIfNeeded();
        Activity activity = getActivity();
        // With any other host, the method only hides the keyboard and the fragment stays on
        // screen.
        if (activity != null && activity instanceof PoiLocationActivity) {
            activity.onBackPressed();
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // 输入变化时，提示地址匹配
        if (!AMapUtil.isEmptyOrNullString(newText)) {
            // Empty or null text sends no request, so the previous results stay in the list.
            InputtipsQuery inputquery = new InputtipsQuery(newText, "");
            // Each qualifying change builds a new Inputtips request, and its result comes back
            // through onGetInputtips on this fragment.
            Inputtips inputTips = new Inputtips(getContext(),
                    inputquery);
            inputTips.setInputtipsListener(this);
            inputTips.requestInputtipsAsyn();
        }
        // Returning false leaves the SearchView's default handling of the change in place.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting does nothing extra, because tips are already fetched as the user types; false
        // leaves the SearchView's default action in place.
        return false;
    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        // A late answer for a search page that was already left has nothing to show.
        if (!isAdded()) {
            return;
        }
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {// 正确返回
            // Every successful answer replaces the adapter, so the list shows only the latest
            // tips.
            mPoiListAdapter = new PoiListAdapter(getContext(), tipList);
            mListView.setAdapter(mPoiListAdapter);
            mListView.setOnItemClickListener(mOnItemClickListener);
            mPoiListAdapter.notifyDataSetChanged();

            // For example, 3 tips pick the plural form for quantity 3 and format 3 into it. An
            // empty answer hides the summary row but still installs the empty adapter.
            if (tipList.size() != 0) {
                mStatLayout.setVisibility(View.VISIBLE);

                String summary = getResources().getQuantityString(R.plurals.poi_search_result,
                        tipList.size(), tipList.size());
                mStatResult.setText(summary);
            } else {
                mStatLayout.setVisibility(View.GONE);

            }
        } else {
            // On failure, the list and the summary keep their previous contents.
            Logger.e("PoiSearchFragment", "onGetInputtips fail,code is :" + rCode);
        }
    }

    /**
     * 定义搜索结果点击的回调
     */
    public interface OnSearchResultClickListener {
        /**
         * Receives the tip name, its district and address joined together, and its latitude and
         * longitude.
         */
        void onSearchResultClick(String title, String addr, double latitude, double longitude);
    }
}
