/*
 * Reaches the platform class android.util.IMonitor and its nested EventStream only through
 * reflection, so the code loads and runs on devices where those classes are absent. The static
 * initializer loads both classes once. Every public call first checks that both loaded; if not, it
 * does nothing and returns null or false. openEventStream wraps the object IMonitor returns in a
 * RadarEventStream. setParam and setParamForP write entries into that wrapped object, and
 * sendEvent and closeEventStream pass the same wrapped object back to IMonitor. Reflection
 * failures are caught and logged by exception name only, so callers never see them.
 */
package com.huawei.parentcontrol.parent.tools.bigdata;

import com.huawei.parentcontrol.parent.tools.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 *雷达调用工具类
 *
 */
public class RadarUtil {

    /**
     * RadarUtil 日志TAG
     */
    private static final String TAG = "RadarUtil";

    /**
     * 雷达类名
     */
    private static final String IMONITORRADAR_CLASSNAME = "android.util.IMonitor";

    /**
     * 雷达stream类名
     */
    private static final String IMONITORRADAR_EVENTSTREAM_CLASSNAME = "android.util.IMonitor$EventStream";

    /**
     * openEventStream方法
     */
    private static final String IMONITORRADAR_METHOD_OPENEVENTSTREAM = "openEventStream";

    /**
     * closeEventStream方法
     */
    private static final String IMONITORRADAR_METHOD_CLOSEEVENTSTREAM = "closeEventStream";

    /**
     * sendEvent方法
     */
    private static final String IMONITORRADAR_METHOD_SENDEVENT = "sendEvent";

    /**
     * setParam方法
     */
    private static final String IMONITORRADAR_METHOD_SETPARAM = "setParam";

    /**
     * 雷达类反射变量
     */
    private static Class<?> sClazzIMonitor;

    /**
     * 雷达类stream反射变量
     */
    private static Class<?> sClazzEventStream;
    static {
        // If the first lookup succeeds and the second fails, sClazzIMonitor stays set while
        // sClazzEventStream stays null; hasRadarCapacity requires both, so that half-loaded state
        // still disables every call.
        try {
            sClazzIMonitor = Class.forName(IMONITORRADAR_CLASSNAME);
            sClazzEventStream = Class.forName(IMONITORRADAR_EVENTSTREAM_CLASSNAME);
        } catch (ClassNotFoundException exception) {
            Logger.error(TAG, "ClassNotFoundException ");
        }
    }

    /**
     * Only static helpers are offered; the private constructor blocks instantiation.
     */
    private RadarUtil() {
    }

    /**
     * 关闭stream
     *
     * @param stream stream
     */
    public static void closeEventStream(RadarEventStream stream) {
        // A missing radar class or a null wrapper turns the close into a no-op.
        if (!hasRadarCapacity() || stream == null) {
            return;
        }

        try {
            // The parameter type must be the reflected EventStream class, because getMethod
            // matches exact declared parameter types.
            Method mInvoke =
                sClazzIMonitor.getMethod(IMONITORRADAR_METHOD_CLOSEEVENTSTREAM, sClazzEventStream);
            // The Class object is passed as the receiver, which reflection ignores when the target
            // method is static.
            mInvoke.invoke(sClazzIMonitor, stream.getEventStream());
        } catch (IllegalAccessException exception) {
            Logger.error(TAG, "IllegalAccessException");
        } catch (NoSuchMethodException exception) {
            Logger.error(TAG, "NoSuchMethodException");
        } catch (IllegalArgumentException exception) {
            Logger.error(TAG, "IllegalArgumentException");
        } catch (InvocationTargetException exception) {
            Logger.error(TAG, "InvocationTargetException");
        }
    }

    /**
     * 判断手机是否支持雷达功能
     *
     * @return boolean
     */
    private static boolean hasRadarCapacity() {
        // Both classes must have loaded in the static initializer; every entry point checks this
        // guard first.
        return sClazzIMonitor != null && sClazzEventStream != null;
    }

    /**
     * 获取stream
     *
     * @param id stream ID
     * @return stream
     */
    public static RadarEventStream openEventStream(int id) {
        if (!hasRadarCapacity()) {
            return null;
        }

        // This stays null when any reflection step throws, so a null result means either no radar
        // support or a failed call.
        RadarEventStream radarEventStream = null;

        try {
            // The lookup uses the primitive int.class; the boxed id handed to invoke is unboxed
            // back to int for the call.
            Method mInvoke =
                sClazzIMonitor.getMethod(IMONITORRADAR_METHOD_OPENEVENTSTREAM, int.class);
            Object object = mInvoke.invoke(sClazzIMonitor, id);
            // The returned object is wrapped as it is, without a check for null or for its type.
            radarEventStream = new RadarEventStream(object);
        } catch (IllegalAccessException exception) {
            Logger.error(TAG, "IllegalAccessException");
        } catch (NoSuchMethodException exception) {
            Logger.error(TAG, "NoSuchMethodException");
        } catch (IllegalArgumentException exception) {
            Logger.error(TAG, "IllegalArgumentException");
        } catch (InvocationTargetException exception) {
            Logger.error(TAG, "InvocationTargetException");
        }

        return radarEventStream;
    }

    /**
     * 发送event
     *
     * @param stream stream
     * @return boolean
     */
    public static boolean sendEvent(RadarEventStream stream) {
        boolean isSendEvent = false;
        // Returns false before any lookup when support is missing or no stream was given.
        if (!hasRadarCapacity() || stream == null) {
            return false;
        }
        try {
            Method mInvoke =
                sClazzIMonitor.getMethod(IMONITORRADAR_METHOD_SENDEVENT, sClazzEventStream);
            Object result = mInvoke.invoke(sClazzIMonitor, stream.getEventStream());
            // Only a Boolean result counts; any other result, including null, leaves the answer
            // false.
            if (result instanceof Boolean) {
                isSendEvent = (Boolean) result;
            }
        } catch (IllegalAccessException exception) {
            Logger.error(TAG, "IllegalAccessException");
        } catch (NoSuchMethodException exception) {
            Logger.error(TAG, "NoSuchMethodException");
        } catch (IllegalArgumentException exception) {
            Logger.error(TAG, "IllegalArgumentException");
        } catch (InvocationTargetException exception) {
            Logger.error(TAG, "InvocationTargetException");
        }

        return isSendEvent;
    }

    /**
     * 雷达EventStream
     */
    public static class RadarEventStream {

        /**
         * EventStreamObj
         */
        private Object mEventStreamObj;

        /**
         * 构造
         *
         * @param eventStreamObj stream
         */
        public RadarEventStream(Object eventStreamObj) {
            // Holds the platform EventStream instance as a plain Object, since its class is only
            // known at runtime.
            mEventStreamObj = eventStreamObj;
        }

        /**
         * get stream
         *
         * @return Object
         */
        public Object getEventStream() {
            return mEventStreamObj;
        }

        /**
         * setParam
         *
         * @param argsMap 参数集合
         * @return RadarEventStream
         */
        public RadarEventStream setParam(HashMap<Short, Object> argsMap) {
            // A null map leaves the stream unchanged and still returns this, so chained calls keep
            // working.
            if (argsMap == null) {
                return this;
            }

            short key;
            Object value;
            // HashMap iteration order is unspecified, so the order of the setParam calls across
            // keys is not fixed.
            for (Map.Entry<Short, Object> entry : argsMap.entrySet()) {
                key = entry.getKey();
                value = entry.getValue();
                // A failure on one entry is logged, and the loop moves on to the remaining
                // entries.
                try {
                    // getDeclaredMethod matches only the exact runtime class of the value and only
                    // methods declared on the stream's own class. For example, a boxed Integer
                    // value finds only a setParam(short, Integer) overload, not one taking a
                    // primitive int.
                    Method mInvoke =
                        mEventStreamObj
                            .getClass()
                            .getDeclaredMethod(IMONITORRADAR_METHOD_SETPARAM, short.class,
                                value.getClass());

                    // The key is boxed to Short for invoke and unboxed back into the short
                    // parameter.
                    Object object = mInvoke.invoke(mEventStreamObj, key, value);
                    // Whatever setParam returns becomes the wrapped stream for the following
                    // entries and for later sendEvent and closeEventStream calls.
                    mEventStreamObj = object;
                } catch (IllegalAccessException exception) {
                    Logger.error(TAG, "IllegalAccessException");
                } catch (NoSuchMethodException exception) {
                    Logger.error(TAG, "NoSuchMethodException");
                } catch (IllegalArgumentException exception) {
                    Logger.error(TAG, "IllegalArgumentException");
                } catch (InvocationTargetException exception) {
                    Logger.error(TAG, "InvocationTargetException");
                }

            }

            return this;
        }

        /**
         * setParamForP
         *
         * @param argsMap 参数集合
         * @return RadarEventStream
         */
        public RadarEventStream setParamForP(HashMap<String, Object> argsMap) {
            // Keeps the same contract as setParam, but the keys are String and the lookup uses
            // String.class as the first parameter type.
            if (argsMap == null) {
                return this;
            }

            String key;
            Object value;
            for (Map.Entry<String, Object> entry : argsMap.entrySet()) {
                key = entry.getKey();
                value = entry.getValue();
                try {
                    Method mInvoke =
                        mEventStreamObj
                            .getClass()
                            .getDeclaredMethod(IMONITORRADAR_METHOD_SETPARAM, String.class,
                                value.getClass());
                    // As in setParam, the returned object replaces the wrapped stream, and a
                    // failing entry is logged while the loop continues.
                    Object object = mInvoke.invoke(mEventStreamObj, key, value);
                    mEventStreamObj = object;
                } catch (IllegalAccessException exception) {
                    Logger.error(TAG, "IllegalAccessException");
                } catch (NoSuchMethodException exception) {
                    Logger.error(TAG, "NoSuchMethodException");
                } catch (IllegalArgumentException exception) {
                    Logger.error(TAG, "IllegalArgumentException");
                } catch (InvocationTargetException exception) {
                    Logger.error(TAG, "InvocationTargetException");
                }
            }

            return this;
        }
    }
}
