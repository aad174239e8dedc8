package com.huawei.parentcontrol.parent.eventbus;

/**
 * EventBus Tags Interface
 * EventBus 订阅标签接口
 */
public interface EventBusSubscriber {
    /**
     * Subscribe :
     * 订阅:
     * {@link Subscribe#threadMode()} ThreadMode,default is {@link ThreadMode#POSTING}.
     * {@link Subscribe#sticky()} if event should be as sticky.default is false.
     * {@link Subscribe#priority()} The more large more priority,default is 0.
     * <p>
     * 该事件执行线程类型,默认为当前线程
     * 是否为粘性事件,默认为false
     * 数字越大优先级越高,默认为0
     * <p>
     * <b>Must declare in this interface.</b>
     * Make this interface be processed by {@link org.greenrobot.eventbus.meta.SubscriberInfoIndex}
     * 必须声明在这个接口里面,来使该接口下的方法被{@link org.greenrobot.eventbus.meta.SubscriberInfoIndex}处理.
     * <p>
     * This is a sample
     * <code>
     * Subscribe(threadMode = ThreadMode.MAIN)
     * public void helloEventBus(HelloWorldEvent event){}
     * </code>
     */
}
