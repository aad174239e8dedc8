/*
 * Keeps a snapshot of a screen's strategy so that subclasses can tell whether the user changed it.
 * initOriginalPdu builds the snapshot on a pool thread from the subclass's generatePdu.
 * isStrategyChanged then compares a new StrategyPdu with it by their Gson JSON strings.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import com.huawei.parentcontrol.parent.datastructure.pdu.StrategyPdu;
import com.huawei.parentcontrol.parent.eventbus.EventBusPresenter;
import com.huawei.parentcontrol.parent.presenter.EmptyPresenter;
import com.huawei.parentcontrol.parent.task.MyThreadPool;
import com.huawei.parentcontrol.parent.tools.gson.GsonUtil;

/**
 * Strategy Activity
 *
 */
public abstract class StrategyActivity extends BaseActivity {
    private StrategyPdu mOriginalPdu;

    /**
     * 在线程池中初始化原来的策略，将<code>generatePdu</code>生成的策略对象赋值给<code>mOriginalPdu</code>
     */
    protected void initOriginalPdu() {
        MyThreadPool.getInstance().submit(() -> {
            mOriginalPdu = generatePdu();
        });
    }

    /**
     * 每个Activity需要重写此方法，
     * 根据Activity的增加或修改，将变化覆盖到重写的<code>generatePdu</code>获得的策略对象。
     *
     * @return 相应的策略对象
     */
    protected abstract StrategyPdu generatePdu();

    /**
     * 判断策略是不是变化了
     *
     * @param pdu new pdu
     * @return true:changed
     */
    protected boolean isStrategyChanged(StrategyPdu pdu) {
        // Until the background snapshot is set, or if generatePdu returned null, every pdu counts
        // as changed, even a null one.
        if (mOriginalPdu == null) {
            return true;
        }
        // Once a snapshot exists, a null new pdu counts as unchanged.
        if (pdu == null) {
            return false;
        }
        // Equality is by serialized JSON text, so two objects match only if Gson renders them to
        // the same string.
        String oldPdu = GsonUtil.gsonString(mOriginalPdu);
        String newPdu = GsonUtil.gsonString(pdu);
        if (oldPdu != null && oldPdu.equals(newPdu)) {
            return false;
        }
        return true;
    }

    @Override
    protected EventBusPresenter onCreatePresenter() {
        return new EmptyPresenter();
    }
}
