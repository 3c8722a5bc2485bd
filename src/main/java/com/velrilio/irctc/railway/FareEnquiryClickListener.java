/*
 * Handles a tap that opens the fare enquiry screen for the train shown by a SearchTrainDetails
 * task. With no network it shows a dialog whose No button closes the owning activity. Otherwise it
 * looks up the train name in the local train database, saves the journey details into the owner's
 * shared preferences, and starts FareEnquiryResult with the station and train codes as extras.
 */
package com.velrilio.irctc.railway;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import app.preferences.PreferenceWriter;
import app.traindata.TrainDataAdapter;

final class FareEnquiryClickListener implements View.OnClickListener {

  /**
   * Keeps the task only to reach its owner; every journey value is read from the owner when the
   * click happens, not when the listener is built.
   */
  FareEnquiryClickListener(SearchTrainDetails.LoadTrainDetailsTask task) {
	  this.task = task;
  }

  public void onClick(View view)
  {
    if (!SearchTrainDetails.isNetworkAvailable(task.owner))
    {
      AlertDialog.Builder builder = new AlertDialog.Builder(task.owner);
      builder.setMessage(task.owner.getResources().getString(R.string.network_error)).setCancelable(false).setPositiveButton("Yes", new NoOpDialogClickListener()).setNegativeButton("No", new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int id)
        {
          task.owner.finish();
        }
      });
      builder.create().show();
    }
    else
    {
      TrainDataAdapter info = new TrainDataAdapter(task.owner);
      // The database is created and opened before the name lookup and closed right after it,
      // before any preference is written.
      info.createDatabase();
      info.open();
      String sourceStationCode = task.owner.sourceStationCode;
      String destinationStationCode = task.owner.destinationStationCode;
      String trainCode = task.owner.trainNumber;
      String trainName = info.getTrainNameByCode(trainCode.trim());
      info.close();
      PreferenceWriter.writeString(task.owner.prefs, "srccode", sourceStationCode);
      PreferenceWriter.writeString(task.owner.prefs, "dstcode", destinationStationCode);
      PreferenceWriter.writeString(task.owner.prefs, "coachName", trainCode);
      PreferenceWriter.writeString(task.owner.prefs, "trainname", trainName);
      task.owner.prefs.edit().putString("day", String.valueOf(task.owner.dayOfMonth)).commit();
      // Stored one higher than the owner's month field, so 0 is saved as "1".
      task.owner.prefs.edit().putString("month", String.valueOf(task.owner.month + 1)).commit();
      task.owner.prefs.edit().putString("year", String.valueOf(task.owner.year)).commit();
      PreferenceWriter.writeString(task.owner.prefs, "withclass", "yes");
      task.owner.prefs.edit().putString("tag", "seat").commit();
      Intent intent = new Intent(task.owner, FareEnquiryResult.class);
      intent.putExtra("src_code", sourceStationCode);
      intent.putExtra("dst_code", destinationStationCode);
      intent.putExtra("showad", "1");
      intent.putExtra("train_code", trainCode);
      task.owner.startActivity(intent);
    }
  }
  
  final SearchTrainDetails.LoadTrainDetailsTask task;
}
