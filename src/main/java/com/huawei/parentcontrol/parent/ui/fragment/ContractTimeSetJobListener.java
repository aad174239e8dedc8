package com.huawei.parentcontrol.parent.ui.fragment;

import java.util.List;

/**
 * Posts a database load result to the fragment. It writes the result to the adapter first, then
 * decides whether defaults are needed.
 */
class ContractTimeSetJobListener implements Runnable {
    final ContractTimeSetFragment fragment;

    final List result;

    ContractTimeSetJobListener(ContractTimeSetFragment fragment, List result) {
        this.fragment = fragment;
        this.result = result;
    }

    @Override
    public void run() {
        // A null or empty result is written to the adapter too; showDefaultList then replaces it
        // with the two defaults.
        fragment.mAdapter.setData(result);
        // An empty list is handled the same as null: the built-in defaults are saved and shown.
        if(result == null || result.isEmpty()) {
            fragment.showDefaultList();
        } else {
            fragment.showList();
        }
    }
}
