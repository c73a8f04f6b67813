/*
 * Broadcast receiver that only logs the referrer extra at warning level under the tag TEST,
 * logging null when the intent carries no extras.
 */
package com.quaribex.video.livechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class Receiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle b = intent.getExtras();
        Log.w("TEST", "Referrer is: " + (b != null ? b.getString("referrer") : null));
    }
}
