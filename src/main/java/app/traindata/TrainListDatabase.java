/*
 * Wraps TrainDataAdapter: createDatabase and openDatabase pass straight through, and getTrains
 * turns each bundled entry into a TrainItem.
 */
package app.traindata;

import android.content.Context;

import java.util.ArrayList;

import model.TrainItem;

/**
 * The train list of the bundled data ("Name - 12345" entries), as number and name pairs.
 */
public final class TrainListDatabase {
    private final TrainDataAdapter trainData;

    public TrainListDatabase(Context context) {
        trainData = new TrainDataAdapter(context);
    }

    public void createDatabase() {
        trainData.createDatabase();
    }

    public void openDatabase() {
        trainData.open();
    }

    public ArrayList<TrainItem> getTrains() {
        ArrayList<TrainItem> trains = new ArrayList<>();
        for (String entry : trainData.getTrainNames()) {
            // Splits at the last " - ", so "Sample - Express - 12345" gives "12345" and "Sample -
            // Express". Each entry must contain the separator, or substring(0, -1) throws.
            int split = entry.lastIndexOf(" - ");
            trains.add(new TrainItem(entry.substring(split + 3).trim(), entry.substring(0, split).trim()));
        }
        return trains;
    }
}
