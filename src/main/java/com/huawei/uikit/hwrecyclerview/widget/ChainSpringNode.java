/*
 * Spring node that feeds the chain helper. Each update stores its value under its index minus the
 * control index, so node 5 with control 3 uses key 2. If the helper has flagged it, the node
 * invalidates the target view once and clears the flag.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import com.huawei.animation.physical2.SimpleSpringNodeEx;

class ChainSpringNode extends SimpleSpringNodeEx {
    final HwChainAnimationHelper helper;

    ChainSpringNode(final HwChainAnimationHelper helper, final int index) {
        super(index);
        this.helper = helper;
    }
    
    @Override
    public void onUpdate(final float value, final float velocity) {
        if (helper.mNeedInvalidate) {
            helper.mTargetView.invalidate();
            helper.mNeedInvalidate = false;
        }
        helper.mNodeValues.put(this.getIndex() - helper.mSpringChain.getControlIndex(), value);
    }
}
