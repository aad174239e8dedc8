/*
 * Holds one process-wide handle to a native engine and tracks, in two flags, whether a start has
 * succeeded or is still running. start2 launches a background thread that runs the native start
 * steps and reports the result code through the callback. getStatus, stop, setParam and getParam
 * reach native code only after a start has succeeded. The synchronized methods share the lock on
 * the single instance.
 */
package speech.tts;

public final class TtsEngine {

    static {
        // Loads the native library once, when the class initializes, before any native method
        // below can be called.
        System.loadLibrary("neonuijni");
    }

    private boolean initialized = false;
    private boolean pending = false;
    private TtsResultCallback callback;

    /**
     * Created lazily by getInstance under the class lock.
     */
    private static TtsEngine instance;

    private TtsEngine() {
    }

    public synchronized static TtsEngine getInstance() {
        if (instance == null) {
            instance = new TtsEngine();
        }
        return instance;
    }

    // 140001 is returned while the engine is not initialized, 100000 signals success
    public final synchronized int getStatus() {
        if (!initialized) {
            return 140001;
        }

        return a();
    }

    public final synchronized String getVersion() {
        return e();
    }

    public final synchronized int start2(final TtsResultCallback callback,
                                         final String authAddress,
                                         final String accessKey) {
        // Returns 100000 without starting a second thread if a start has succeeded or is still
        // running; that code only means accepted, and the real outcome arrives later through the
        // callback.
        if (initialized) {
            return 100000;
        }
        if (pending) {
            return 100000;
        }

        this.callback = callback;
        this.pending = true;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    runAndNotify(TtsEngine.this, callback, authAddress, accessKey);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

        return 100000;
    }

    static int runAndNotify(TtsEngine handler, TtsResultCallback callback, String authAddress, String accessKey) {
        // f runs only when b succeeded, so result is either b's failure code or f's code.
        int result = handler.b(authAddress, accessKey);
        if (100000 == result) {
            result =  handler.f();
        }

        // Set only when b() and f() succeeded, so a failed start can be retried.
        handler.initialized = (100000 == result);
        handler.pending = false;

        // The callback runs on the background thread that start2 created.
        if (handler.callback != null) {
            handler.callback.onTtsResultCodeCallback(result);
        }
        return result;
    }

    public final synchronized int stop() {
        if (!initialized) {
            return 140001;
        }

        // callback and initialized are cleared only when g reports 100000, while c runs either
        // way, after g.
        int result = g();
        if (result == 100000) {
            callback = null;
            initialized = false;
        }

        c();

        return result;
    }

    public final synchronized int setParam(String param, String value) {
        new StringBuilder("param:").append(param).append("; value:").append(value);
        if (!initialized) {
            return 140001;
        }
        int result = h(param, value);

        return result;
    }

    public final synchronized int getParam(String param) {
        if (!initialized) {
            return 140001;
        }
        int result = i(param);

        return result;
    }

    private native String e();
    private native int a();
    private native int b(String server, String key);
    private native int f();
    private native int g();
    private native int c();
    private native int h(String param, String value);
    private native int i(String param);

}
