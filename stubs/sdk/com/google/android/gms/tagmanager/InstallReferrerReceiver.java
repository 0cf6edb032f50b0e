// Stand-in for Google Tag Manager's com.google.android.gms.tagmanager.InstallReferrerReceiver (the referrer goes nowhere).
package com.google.android.gms.tagmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
