package com.velrilio.irctc.railway;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

/**
 * Handles train list taps. When offline it shows a retry dialog; when online it opens
 * SearchTrainDetails and logs an analytics event.
 */
final class SearchTrainItemClickListener implements AdapterView.OnItemClickListener {
    final SearchTrain searchTrain;

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        Context context;
        int online;
        ConnectivityManager connectivityManager;
        boolean wifiConnected;
        boolean anyConnected;
        context = searchTrain;
        int initialIndex = SearchTrain.INITIAL_INDEX;
        if (context != null) {
            // "connectivity" is Context.CONNECTIVITY_SERVICE, and types 0 and 1 are mobile and
            // Wi-Fi. Either connected counts as online; a missing context, manager or info counts
            // as offline.
            connectivityManager = (ConnectivityManager) context
                    .getSystemService("connectivity");
            if (connectivityManager != null) {
                NetworkInfo networkinfo = connectivityManager
                        .getNetworkInfo(0);
                NetworkInfo networkinfo1 = connectivityManager
                        .getNetworkInfo(1);
                boolean mobileConnected;
                if (networkinfo != null) {
                    mobileConnected = networkinfo.isConnected();
                } else {
                    mobileConnected = false;
                }
                if (networkinfo1 != null) {
                    wifiConnected = networkinfo1.isConnected();
                } else {
                    wifiConnected = false;
                }
                if (!mobileConnected) {
                    anyConnected = wifiConnected;
                } else {
                    anyConnected = true;
                }
                if (!anyConnected) {
                    online = 0;
                } else {
                    online = 1;
                }
            } else {
            online = 0;
            }
        } else {
            online = 0;
        }
        if (online == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(searchTrain);
            builder.setMessage(searchTrain.getResources().getString(R.string.offline_message))
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialoginterface,
                                            int l) {
                            // "Yes" retries by clicking the list view, and "No" closes
                            // SearchTrain.
                            searchTrain.trainList
                                    .performClick();
                        }

                    })
                    .setNegativeButton("No",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialoginterface,
                                                    int l) {
                                    searchTrain.finish();
                                }

                            }
                    );
            builder.create().show();
        } else {
            // Items must contain "-". Text after the last one is the train number and text before
            // it is the name, so "Foo Express - 12345" gives "12345" and "Foo Express".
            String s = adapterview.getAdapter().getItem(i).toString().trim();
            String s1 = s.trim().substring(1 + s.trim().lastIndexOf("-"), s.trim().length()).trim(); 
			String s2 = s.trim().substring(0, s.trim().lastIndexOf("-")).trim();
            Intent intent = new Intent(searchTrain, SearchTrainDetails.class);
            intent.putExtra("train_number", s1);
            intent.putExtra("train_name", s2);
            searchTrain.startActivity(intent);
            Bundle bundle = new Bundle();
            bundle.putString("Type", "Class Call");
            bundle.putString("Class", "SearchTrain");
            bundle.putString("Url", "Search Train LV");
            // Logged only on the online path, after the details screen is started.
            searchTrain.analytics
                    .logEvent("device_data", bundle);
        }
    }

    SearchTrainItemClickListener(SearchTrain searchtrain) {
        searchTrain = searchtrain;
    }
}
