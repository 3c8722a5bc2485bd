/*
 * Handles a tap on a SearchTrain result row. It first checks whether a mobile or Wi-Fi network is
 * connected, then either shows an offline dialog or opens SearchTrainDetails for the tapped train.
 * The row text is split at its last hyphen into a name and a number, and both are sent as extras.
 * After the activity is started, an analytics event is logged through the activity's analytics
 * field.
 */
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

final class SearchTrainItemClickListener implements AdapterView.OnItemClickListener {
    final SearchTrain searchTrain;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Context context;
        int online;
        ConnectivityManager connectivityManager;
        boolean wifiConnected;
        boolean anyConnected;
        // The SearchTrain activity given to the constructor serves as the context, so it is null
        // only when the constructor received null.
        context = searchTrain;
        if (context != null) {
            // A connected mobile or Wi-Fi network counts as online; a missing context, manager or
            // info counts as offline.
            connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo mobileInfo = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                boolean mobileConnected;
                if (mobileInfo != null) {
                    mobileConnected = mobileInfo.isConnected();
                } else {
                    mobileConnected = false;
                }
                if (wifiInfo != null) {
                    wifiConnected = wifiInfo.isConnected();
                } else {
                    wifiConnected = false;
                }
                // A connected mobile network decides the result on its own; otherwise the Wi-Fi
                // state decides. online becomes 1 only when one of the two is connected.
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
            // The dialog cannot be cancelled, so the user must pick "Yes" or "No".
            AlertDialog.Builder builder = new AlertDialog.Builder(searchTrain);
            builder.setMessage(searchTrain.getResources().getString(R.string.offline_message))
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // "Yes" calls performClick on the activity's trainList, which runs
                            // whatever click listener that view has.
                            searchTrain.trainList
                                    .performClick();
                        }

                    })
                    .setNegativeButton("No",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // "No" closes the SearchTrain activity.
                                    searchTrain.finish();
                                }

                            }
                    );
            builder.create().show();
        } else {
            // The tapped item's toString text, trimmed, is the only source of the train name and
            // number.
            String item = parent.getAdapter().getItem(position).toString().trim();
            // For "Some Express - 12345", the last hyphen splits the text into number "12345" and
            // name "Some Express". Hyphens earlier in a name are kept. Text with no hyphen gives
            // lastIndexOf -1, so the name substring throws StringIndexOutOfBoundsException.
            String trainNumber = item.trim().substring(1 + item.trim().lastIndexOf("-"), item.trim().length()).trim(); 
			String trainName = item.trim().substring(0, item.trim().lastIndexOf("-")).trim();
            Intent intent = new Intent(searchTrain, SearchTrainDetails.class);
            intent.putExtra("train_number", trainNumber);
            intent.putExtra("train_name", trainName);
            searchTrain.startActivity(intent);
            // The event is logged under "device_data" with fixed Type, Class and Url values, after
            // startActivity.
            Bundle bundle = new Bundle();
            bundle.putString("Type", "Class Call");
            bundle.putString("Class", "SearchTrain");
            bundle.putString("Url", "Search Train LV");
            searchTrain.analytics
                    .logEvent("device_data", bundle);
        }
    }

    /**
     * Keeps the activity that supplies the context, the dialogs, trainList, analytics and the
     * start calls.
     */
    SearchTrainItemClickListener(SearchTrain searchTrain) {
        this.searchTrain = searchTrain;
    }
}
