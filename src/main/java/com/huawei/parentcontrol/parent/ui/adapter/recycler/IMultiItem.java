package com.huawei.parentcontrol.parent.ui.adapter.recycler;

/**
 * 多 item 接口
 *
 */
public interface IMultiItem<T> {

    /**
     * 
     * 获取 item 数据类型的 id
     *
     * @param position 下标位置
     * @param object T 实体类型
     * @return 数据类型 id
     */
    int getItemTypeId(int position, T object);

    /**
     * 
     * 获取 item 的布局文件
     *
     * @param viewType item 布局类型
     * @return 布局文件 id
     */
    int getItemLayoutId(int viewType);
}
