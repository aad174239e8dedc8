/*
 * Broadcast receiver that ignores every intent, with a public constant a set to zero in a static
 * block.
 */
package androidx.media.h;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class a_2 extends BroadcastReceiver {
    public static final int a;

    static {
        int i = 0;
        a = i;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
