package com.huawei.parentcontrol.parent.eventbus;

import com.huawei.parentcontrol.parent.eventmanager.BaseEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;

/**
 * EventBusUtils tool class.
 * To Register ,UnRegister or Post event.
 * See {@link EventBusSubscriber}
 * <p>
 * 事件传递操作类,用于注册、解注册、事件发送操作.
 */
public class EventBusUtils {
    private static final String TAG = "EventBusUtils";

    private EventBusUtils() {
    }

    /**
     * Builds the default EventBus instance with the generated subscriber index
     * {@link MyEventBusIndex}.
     */
    public static void openIndex() {
        // Builder settings must be applied before the default bus is first used; the index lets
        // subscribers be found from MyEventBusIndex instead of by scanning methods.
        EventBusBuilder builder = EventBus.builder();
        builder.throwSubscriberException(false);
        builder.addIndex(new MyEventBusIndex());
        builder.installDefaultEventBus();
        // Accesses the default instance once so it exists as configured by the builder above.
        EventBus.getDefault();
    }

    /**
     * Register subscriber,to open EventBus usage.
     * 注册订阅源,打开EventBus使用.
     *
     * @param subscriber The whoreceiving com.huawei.parentcontrol.parent.eventbus.EventBusSubscriber.
     * @see EventBusUtils#post(BaseEvent)
     */
    public static void register(EventBusSubscriber subscriber) {
        // Registering an already registered subscriber is skipped, so repeated onResume calls do
        // not register twice.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    /**
     * @param subscriber Should be registered EventBusSubscriber.
     */
    public static void unregister(EventBusSubscriber subscriber) {
        // Only registered subscribers are unregistered, so calling this twice or without a prior
        // register does nothing.
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /**
     * Post event
     * 发送事件
     *
     * @param event should be extension class of {@link BaseEvent}
     */
    public static void post(BaseEvent event) {
        EventBus.getDefault().post(event);
    }

    /**
     * Post a sticky event,the event will be saved in EventBus
     * until manually remove it from the memory.
     * 发送粘性事件，直至手动在内容中删除,
     * 否则这个事件会一直保存在EventBus 中.
     *
     * @param event should be extension class of {@link BaseEvent}
     */
    public static void postSticky(BaseEvent event) {
        EventBus.getDefault().postSticky(event);
    }

    /**
     * Remove all sticky event,that has been saved in event bus
     * to prevent memory leak.
     * 移除所有粘性事件，已经保存在EventBus 中,
     * 以防止内存泄漏.
     */
    public static void removeAllStickyEvents() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * Remove the sticky event that has been saved in event bus
     * to prevent memory lead.
     * 移除某一粘性事件，已经保存在EventBus 中.
     *
     * @param event should be extension class of {@link BaseEvent}
     */
    public static void removeStickyEvent(Class<? extends BaseEvent> event) {
        // Looks up the stored sticky event of the given class; when none is stored there is
        // nothing to remove.
        BaseEvent stickyEvent = EventBus.getDefault().getStickyEvent(event);
        if (stickyEvent != null) {
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
    }

    /**
     * cancel the subscriber  one ongoing event delivery.
     * 取消当前订阅者发送的一次正在进行的事件
     *
     * @param event Form current subscriber.
     *              which posted recently.
     *              由当前订阅者刚刚发送的.
     *              {@link #post(BaseEvent)} or {@link #postSticky(BaseEvent)}
     */
    public static void cancelEventDelivery(BaseEvent event) {
        EventBus.getDefault().cancelEventDelivery(event);
    }
}
