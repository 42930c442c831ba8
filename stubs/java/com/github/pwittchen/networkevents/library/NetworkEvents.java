// Stand-in for NetworkEvents (com.github.pwittchen:networkevents): posts ConnectivityChanged with the
// current status on register() and on every connectivity broadcast; no internet check.
package com.github.pwittchen.networkevents.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.github.pwittchen.networkevents.library.event.ConnectivityChanged;

public final class NetworkEvents {

    private final Context context;
    private final BusWrapper busWrapper;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            postStatus();
        }
    };

    public NetworkEvents(Context context, BusWrapper busWrapper) {
        this.context = context;
        this.busWrapper = busWrapper;
    }

    public void register() {
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        postStatus();
    }

    public void unregister() {
        context.unregisterReceiver(receiver);
    }

    private void postStatus() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        ConnectivityStatus status = ConnectivityStatus.UNKNOWN;
        if (info == null || !info.isConnected())
            status = ConnectivityStatus.OFFLINE;
        else if (info.getType() == ConnectivityManager.TYPE_WIFI)
            status = ConnectivityStatus.WIFI_CONNECTED;
        else if (info.getType() == ConnectivityManager.TYPE_MOBILE)
            status = ConnectivityStatus.MOBILE_CONNECTED;
        busWrapper.post(new ConnectivityChanged(status));
    }
}
