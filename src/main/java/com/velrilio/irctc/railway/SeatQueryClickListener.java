package com.velrilio.irctc.railway;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import app.preferences.PreferenceWriter;
import app.traindata.TrainDataAdapter;

/**
 * Click handler for the seat query. When offline it shows a dialog; otherwise it saves the query
 * to prefs and opens SeatQueryResult.
 */
final class SeatQueryClickListener implements View.OnClickListener {

  SeatQueryClickListener(SearchTrainDetails.LoadTrainDetailsTask  paramLoadTrainDetailsTask) {
	  holder  = paramLoadTrainDetailsTask;
  }

  public void onClick(View arg0)
  {
    if (!SearchTrainDetails.isNetworkAvailable(holder.owner))
    {
      AlertDialog.Builder localBuilder = new AlertDialog.Builder(holder.owner);
      // The dialog cannot be cancelled. "No" finishes the owner activity, and "Yes" only closes
      // the dialog.
      localBuilder.setMessage(holder.owner.getResources().getString(R.string.network_error)).setCancelable(false).setPositiveButton("Yes", new SeatQueryDialogYesListener()).setNegativeButton("No", new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface paramDialogInterface, int paramInt)
        {
          holder.owner.finish();
        }
       
      });
      localBuilder.create().show();
    }
    else
    {
      TrainDataAdapter DataAdapter = new TrainDataAdapter(holder.owner);
      DataAdapter.createDatabase();
      DataAdapter.open();
      String sourceStationCode = holder.owner.sourceStationCode;
      String destinationStationCode = holder.owner.destinationStationCode;
      // The train number is trimmed for both the stored code and the name lookup.
      String trainCode = holder.owner.trainNumber.trim();
      String trainName = DataAdapter.getTrainNameByCode(holder.owner.trainNumber.trim());
      DataAdapter.close();
      PreferenceWriter.writeString(holder.owner.prefs, "srccode", sourceStationCode);
      PreferenceWriter.writeString(holder.owner.prefs, "dstcode", destinationStationCode);
      PreferenceWriter.writeString(holder.owner.prefs, "traincode", trainCode);
      PreferenceWriter.writeString(holder.owner.prefs, "trainname", trainName);
      // Each commit() writes synchronously on its own edit, and all of them finish before
      // startActivity.
      holder.owner.prefs.edit().putString("day", String.valueOf(holder.owner.dayOfMonth)).commit();
      // Stored as month + 1; for example, 0 becomes "1".
      holder.owner.prefs.edit().putString("month", String.valueOf(holder.owner.month + 1)).commit();
      holder.owner.prefs.edit().putString("year", String.valueOf(holder.owner.year)).commit();
      PreferenceWriter.writeString(holder.owner.prefs, "withclass", "yes");
      holder.owner.prefs.edit().putString("tag", "seat").commit();
      Intent seatIntent = new Intent(holder.owner, SeatQueryResult.class);
      seatIntent.putExtra("src_code", sourceStationCode);
      seatIntent.putExtra("dst_code", destinationStationCode);
      seatIntent.putExtra("showad", "1");
      seatIntent.putExtra("train_code", trainCode);
      holder.owner.startActivity(seatIntent);
    }
  }
  
  final SearchTrainDetails.LoadTrainDetailsTask holder;
}
