/*
 * Shows a bottom-docked dialog that suggests places as the user types. Each query text change
 * sends an asynchronous AMap input-tips request built from the text and the city and coordinates
 * in mLocationData, and a successful reply fills the list through a new PoiListAdapter. Tapping a
 * valid tip, or tapping cancel, passes a Tip to the host's ILocationListener, clears the query and
 * dismisses the dialog; cancel passes a new, empty Tip. The search view takes focus when the view
 * is created and shows or hides the soft keyboard as its focus changes, and touching the result
 * list hides the keyboard.
 */
package com.huawei.parentcontrol.parent.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.data.location.LocationData;
import com.huawei.parentcontrol.parent.helper.GeoFenceHelper;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.map.AMapUtil;
import com.huawei.parentcontrol.parent.ui.adapter.PoiListAdapter;

import java.util.List;

/**
 * Search for address by keywords
 */
public class GeoFenceAddressSearchDialog extends DialogFragment {
    /**
     * This is the arguments key under which newInstance stores the location and from which
     * onCreate reads it back.
     */
    private static final String FAMILY_LOCATION_DATA = "location_data";

    private static final String TAG = "GeoFenceAddressSearchDialog";

    private SearchView mSearchView;

    private ListView mListView;

    private PoiListAdapter mPoiListAdapter;

    private Context mContext;

    private LocationData mLocationData;

    /**
     * Set in onAttach only when the host context implements ILocationListener; it receives the
     * chosen or empty tip.
     */
    private ILocationListener mLocationListener;

    private SearchView.OnQueryTextListener mQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false leaves submit to the SearchView default; suggestions come only from
            // text changes.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // No request is sent without location data or for empty text, so clearing the box
            // leaves the last results on screen.
            if (mLocationData == null || AMapUtil.isEmptyOrNullString(newText)) {
                return false;
            }
            InputtipsQuery inputtipsQuery = new InputtipsQuery(newText, mLocationData.getCity());
            inputtipsQuery.setLocation(new LatLonPoint(mLocationData.getLatitude(), mLocationData.getLongitude()));
            Inputtips inputtips = new Inputtips(mContext, inputtipsQuery);
            inputtips.setInputtipsListener(mInputtipsListener);
            // Each keystroke sends its own asynchronous request, and the listener shows whichever
            // reply arrives.
            inputtips.requestInputtipsAsyn();
            return false;
        }
    };

    private Inputtips.InputtipsListener mInputtipsListener = new Inputtips.InputtipsListener() {
        @Override
        public void onGetInputtips(List<Tip> tipList, int rCode) {
            // 1000 is the success code of the input tips query
            if (rCode == 1000 && tipList != null) {
                // A new adapter is built for every successful reply rather than updating the old
                // one; the click listener reads from whichever adapter is current.
                mPoiListAdapter = new PoiListAdapter(mContext, tipList, R.layout.dialog_poi_search_item);
                mListView.setAdapter(mPoiListAdapter);
                mListView.setOnItemClickListener(mOnItemClickListener);
                mPoiListAdapter.notifyDataSetChanged();
            } else {
                // On failure the previous results stay in the list.
                Logger.error(TAG, "onGetInputtips fail,code is :" + rCode);
            }
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Logger.info(TAG, "OnItemClickListener position :" + position);
            int count = mPoiListAdapter.getCount();
            // The position must fall inside the current adapter's list; for example, with 5 tips,
            // positions 0 to 4 pass.
            if (count > 0 && count > position) {
                Tip tip = (Tip) mPoiListAdapter.getList().get(position);
                // Tips rejected by GeoFenceHelper.isTipValid are ignored, and the dialog stays
                // open.
                if (GeoFenceHelper.isTipValid(tip)) {
                    updataLocation(tip);
                }
            }
        }
    };

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof ILocationListener) {
            mLocationListener = (ILocationListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is cached here for the input-tips requests and the keyboard calls.
        mContext = getContext();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mLocationData = bundle.getParcelable(FAMILY_LOCATION_DATA);
        }
        // setStyle has to run before the dialog is created for the style to take effect, which is
        // why it is called in onCreate.
        setStyle(STYLE_NORMAL, R.style.fencedialogstyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_search_fence_center, container, false);

        // Set the dialog window dock to the bottom of the screen
        Window window = null;
        if (getDialog() != null) {
            window = getDialog().getWindow();
        }
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Clearing these flags lets the window take focus and receive keyboard input. The soft
            // input mode keeps the keyboard hidden at first and resizes the window when it opens.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        mSearchView = view.findViewById(R.id.poi_search_action);
        // Sets whether to display a Collapsed Search Box by default
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setOnQueryTextListener(mQueryTextListener);
        mSearchView.setQueryHint(getString(R.string.text_poi_search));
        // Starts with an empty query without submitting; the change callback returns early on
        // empty text.
        mSearchView.setQuery("", false);

        mListView = view.findViewById(R.id.list_result);
        mListView.setDivider(null);
        // Any touch on the list hides the keyboard; returning false lets the list still scroll and
        // handle taps.
        mListView.setOnTouchListener((view1, event) -> onTouchHideSoftInput(view1, event));
        ((TextView) view.findViewById(R.id.poi_cancel_action)).setOnClickListener(v -> {
            // Cancel hands the listener a new, empty Tip and closes the dialog the same way a
            // selection does.
            updataLocation(new Tip());
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Prompt the keyboard to pop up automatically
        mSearchView.setOnQueryTextFocusChangeListener((view1, hasFocus) -> {
            // Gaining focus shows the keyboard and losing it hides it.
            if (hasFocus) {
                showSoftInputIfNeeded(view1);
            } else {
                hideSoftInputIfNeeded(view1);
            }
        });
        // Focus is requested at start so that the search box is active and the keyboard can open.
        mSearchView.setFocusable(true);
        mSearchView.setFocusableInTouchMode(true);
        mSearchView.requestFocus();
    }

    /**
     * Notifies the host first, then clears the query and dismisses the dialog; both a picked tip
     * and cancel pass through here.
     */
    private void updataLocation(Tip currentTip) {
        mLocationListener.updateLocation(currentTip);
        mSearchView.setQuery("", false);
        dismiss();
    }

    /**
     * Does nothing when the input method service or the view is unavailable; the hide helper below
     * follows the same rule.
     */
    private void showSoftInputIfNeeded(View view) {
        Object systemService = mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        InputMethodManager inputService = null;
        if (systemService instanceof InputMethodManager) {
            inputService = (InputMethodManager) systemService;
        }
        if (inputService != null && view != null) {
            inputService.showSoftInput(view, 0);
        }
    }

    private void hideSoftInputIfNeeded(View view) {
        Object systemService = mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        InputMethodManager inputService = null;
        if (systemService instanceof InputMethodManager) {
            inputService = (InputMethodManager) systemService;
        }
        if (inputService != null && view != null) {
            inputService.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Hides the keyboard for the search view whichever view was touched, and returns false so the
     * touch is not consumed.
     */
    boolean onTouchHideSoftInput(View view, MotionEvent event) {
        hideSoftInputIfNeeded(mSearchView);
        return false;
    }

    public interface ILocationListener {
        void updateLocation(Tip currentTip);
    }

    /**
     * The location travels in the arguments, so the fragment can read it again after it is
     * recreated.
     */
    public static GeoFenceAddressSearchDialog newInstance(LocationData family) {
        GeoFenceAddressSearchDialog fragment = new GeoFenceAddressSearchDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable(FAMILY_LOCATION_DATA, family);
        fragment.setArguments(bundle);
        return fragment;
    }
}
