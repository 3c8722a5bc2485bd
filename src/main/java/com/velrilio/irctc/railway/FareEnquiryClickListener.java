package com.velrilio.irctc.railway;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import app.preferences.PreferenceWriter;
import app.traindata.TrainDataAdapter;

/**
 * Click handler for the fare query. It follows the same offline dialog and prefs steps as the seat
 * query, then opens FareEnquiryResult.
 */
final class FareEnquiryClickListener implements View.OnClickListener {

  FareEnquiryClickListener(SearchTrainDetails.LoadTrainDetailsTask paramLoadTrainDetailsTask) {
	  holder  = paramLoadTrainDetailsTask;
  }

  public void onClick(View arg0)
  {
    if (!SearchTrainDetails.isNetworkAvailable(holder.owner))
    {
      AlertDialog.Builder builder = new AlertDialog.Builder(holder.owner);
      // The dialog cannot be cancelled. "No" finishes the owner activity, and "Yes" only closes
      // the dialog.
      builder.setMessage(holder.owner.getResources().getString(R.string.network_error)).setCancelable(false).setPositiveButton("Yes", new FareEnquiryDialogYesListener()).setNegativeButton("No", new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface paramDialogInterface, int paramInt)
        {
          holder.owner.finish();
        }
      });
      builder.create().show();
    }
    else
    {
      TrainDataAdapter info = new TrainDataAdapter(holder.owner);
      info.createDatabase();
      info.open();
      String sourceStationCode = holder.owner.sourceStationCode;
      String destinationStationCode = holder.owner.destinationStationCode;
      // Stored and sent untrimmed; only the name lookup uses the trimmed form.
      String trainCode = holder.owner.trainNumber;
      String trainName = info.getTrainNameByCode(trainCode.trim());
      info.close();
      PreferenceWriter.writeString(holder.owner.prefs, "srccode", sourceStationCode);
      PreferenceWriter.writeString(holder.owner.prefs, "dstcode", destinationStationCode);
      PreferenceWriter.writeString(holder.owner.prefs, "traincode", trainCode);
      PreferenceWriter.writeString(holder.owner.prefs, "trainname", trainName);
      holder.owner.prefs.edit().putString("day", String.valueOf(holder.owner.dayOfMonth)).commit();
      // Stored as month + 1; for example, 0 becomes "1".
      holder.owner.prefs.edit().putString("month", String.valueOf(holder.owner.month + 1)).commit();
      holder.owner.prefs.edit().putString("year", String.valueOf(holder.owner.year)).commit();
      PreferenceWriter.writeString(holder.owner.prefs, "withclass", "yes");
      holder.owner.prefs.edit().putString("tag", "seat").commit();
      Intent intent = new Intent(holder.owner, FareEnquiryResult.class);
      intent.putExtra("src_code", sourceStationCode);
      intent.putExtra("dst_code", destinationStationCode);
      intent.putExtra("showad", "1");
      intent.putExtra("train_code", trainCode);
      holder.owner.startActivity(intent);
    }
  }
  
  final SearchTrainDetails.LoadTrainDetailsTask holder;
}
