/*
 * Handles a tap that opens the seat availability screen for the train shown by a
 * SearchTrainDetails task. Without network it shows a dialog whose No button finishes the owning
 * activity. With network it reads the train name from the local train database, writes the journey
 * details to the owner's shared preferences, and starts SeatQueryResult with station and train
 * codes as extras.
 */
package com.velrilio.irctc.railway;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import app.preferences.PreferenceWriter;
import app.traindata.TrainDataAdapter;

final class SeatQueryClickListener implements View.OnClickListener {

  SeatQueryClickListener(SearchTrainDetails.LoadTrainDetailsTask  task) {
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
      TrainDataAdapter dataAdapter = new TrainDataAdapter(task.owner);
      dataAdapter.createDatabase();
      dataAdapter.open();
      String sourceStationCode = task.owner.sourceStationCode;
      String destinationStationCode = task.owner.destinationStationCode;
      // The train number is trimmed, and the trimmed value is both stored and sent, so " 12345 "
      // becomes "12345".
      String trainCode = task.owner.trainNumber.trim();
      String trainName = dataAdapter.getTrainNameByCode(task.owner.trainNumber.trim());
      dataAdapter.close();
      PreferenceWriter.writeString(task.owner.prefs, "srccode", sourceStationCode);
      PreferenceWriter.writeString(task.owner.prefs, "dstcode", destinationStationCode);
      PreferenceWriter.writeString(task.owner.prefs, "coachName", trainCode);
      PreferenceWriter.writeString(task.owner.prefs, "trainname", trainName);
      // Each of these edits is committed on its own and synchronously, so all values are saved
      // before the result screen starts.
      task.owner.prefs.edit().putString("day", String.valueOf(task.owner.dayOfMonth)).commit();
      // Saved as the owner's month plus one; a month field of 11 is stored as "12".
      task.owner.prefs.edit().putString("month", String.valueOf(task.owner.month + 1)).commit();
      task.owner.prefs.edit().putString("year", String.valueOf(task.owner.year)).commit();
      PreferenceWriter.writeString(task.owner.prefs, "withclass", "yes");
      task.owner.prefs.edit().putString("tag", "seat").commit();
      Intent seatIntent = new Intent(task.owner, SeatQueryResult.class);
      seatIntent.putExtra("src_code", sourceStationCode);
      seatIntent.putExtra("dst_code", destinationStationCode);
      seatIntent.putExtra("showad", "1");
      seatIntent.putExtra("train_code", trainCode);
      task.owner.startActivity(seatIntent);
    }
  }
  
  final SearchTrainDetails.LoadTrainDetailsTask task;
}
