/*
 * Loads station suggestions off the main thread and attaches them to the fare screen's source and
 * destination inputs. doInBackground reads the station list from the local train database and
 * formats each row as its first column, " - ", then its second column. onPostExecute then shares
 * one adapter between both fields.
 */
package com.velrilio.irctc.railway;

import android.os.AsyncTask;

import adapters.SuggestionAdapter;
import app.traindata.TrainDataAdapter;

import java.util.ArrayList;

final class FareStationLoadTask extends AsyncTask<Void, Void, Void> {
    final FareEnquiry owner;
    ArrayList<String> suggestions = new ArrayList<>();

    FareStationLoadTask(FareEnquiry fareEnquiry) {
        this.owner = fareEnquiry;
    }

    @Override
    protected final Void doInBackground(Void... params) {
        try {
            TrainDataAdapter suggestionSource = new TrainDataAdapter(this.owner);
            suggestionSource.createDatabase();
            suggestionSource.open();
            ArrayList<ArrayList<String>> stationList = suggestionSource.getStationList();
            // The rows are already held in the returned list, so the database can be closed before
            // they are formatted.
            suggestionSource.close();
            for (int i = 0; i < stationList.size(); i++) {
                this.suggestions.add(stationList.get(i).get(0) + " - " + stationList.get(i).get(1));
            }
            return null;
        } catch (Exception e) {
            // Any failure keeps whatever entries were added so far, possibly none, and
            // onPostExecute still attaches that list.
            return null;
        }
    }

    @Override
    protected final void onPostExecute(Void result) {
        super.onPostExecute(result);
        try {
            SuggestionAdapter suggestionAdapter = new SuggestionAdapter(this.owner, this.suggestions);
            // A threshold of 1 starts suggesting after the first typed character.
            this.owner.sourceInput.setThreshold(1);
            this.owner.sourceInput.setAdapter(suggestionAdapter);
            this.owner.destInput.setThreshold(1);
            this.owner.destInput.setAdapter(suggestionAdapter);
        } catch (Exception e) {
        }
    }
}
