/*
 * Writes into the LiveStatus screen's shared state: it resets trainData, dataVariables and
 * dateList, refills them, then installs a spinner adapter and selection listener over dateList.
 * dateList always starts with the Select Date hint, so on the success path spinner position p
 * matches index p - 1 in trainData and dataVariables. Both callbacks end by opening the spinner,
 * showing the date container, hiding the progress bar, clearing loading and enabling the submit
 * button. This way the screen leaves its loading state either way.
 */
package com.velrilio.irctc.railway;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This fills the live status date spinner. onError() uses yesterday, today and tomorrow. onSuccess()
 * uses the start dates from the array and falls back to those three dates when no entry parses.
 */
final class LiveStatusCallback implements listeners.JsonArrayListener {
	
	final LiveStatus liveStatus;
	final String trainNo;
	
	LiveStatusCallback(LiveStatus ls, String trainNo) {
		this.liveStatus = ls;
		this.trainNo = trainNo;
	}
	
	@Override
	public final void onError(errors.NetworkError error) {
		// All three lists are cleared first, so no entries from an earlier load stay paired with
		// the new labels.
		liveStatus.trainData.clear();
		liveStatus.dataVariables.clear();
		liveStatus.dateList.clear();
		Calendar calendar = Calendar.getInstance();
		// Labels use the dd MMM yyyy pattern in the default locale. The today string is also
		// handed to DateSelectionListener as its fallback label.
		SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy");
		String today = format.format(calendar.getTime());
		// The calendar moves +1 then -2, so it lands one day before today. Example: from day 10,
		// +1 gives day 11 for tomorrow, then -2 gives day 9 for yesterday.
		calendar.add(Calendar.DATE, 1);
		String tomorrow = format.format(calendar.getTime());
		calendar.add(Calendar.DATE, -2);
		String yesterday = format.format(calendar.getTime());
        liveStatus.dateList.add("Select Date");
        liveStatus.dateList.add(yesterday + " (Yesterday)");
        liveStatus.dateList.add(today + " (Today)");
        liveStatus.dateList.add(tomorrow + " (Tomorrow)");
		// DayAwareDateAdapter disables and tints the hint row at 0. This path uses
		// DateSelectionListener, which also catches failures when a date is picked.
		ArrayAdapter adapter = new DayAwareDateAdapter(this, liveStatus, liveStatus.dateList);
		liveStatus.spinner.setAdapter(adapter);
		liveStatus.spinner.setOnItemSelectedListener(new DateSelectionListener(this, today));
		try {
			// Opens the spinner straight away so the user picks a date. Any exception here is
			// ignored, so the remaining UI updates still run.
			liveStatus.spinner.performClick();
		} catch (Exception ex) { }
		liveStatus.dateContainer.setVisibility(View.VISIBLE);
		liveStatus.progressBar.setVisibility(View.INVISIBLE);
        liveStatus.loading = false;
		liveStatus.submitButton.setEnabled(true);
	}

	@Override
	public final void onSuccess(JSONArray response) {
		liveStatus.trainData.clear();
		liveStatus.dateList.clear();
		liveStatus.dataVariables.clear();
        // The hint goes in before any entry, which creates the offset of one between dateList and
        // the other two lists.
        liveStatus.dateList.add("Select Date");

		// Each entry adds its startDate label, a departed/curStn map and its station list once all
		// of them are read, so the three lists stay in step. A missing key throws, the exception is
		// logged, and the loop moves to the next entry.
		for (int j = 0; j < response.length(); ++j) {
			try {
				// variables holds just departed and curStn for this entry. It is stored in
				// dataVariables at the same index as its stations.
				HashMap<String, String> variables = new HashMap<String, String>() ;
		        variables.put("departed", response.getJSONObject(j).getString("departed"));
		        variables.put("curStn", response.getJSONObject(j).getString("curStn"));
				ArrayList<HashMap<String, String>> stations = new ArrayList<HashMap<String, String>>();
				JSONArray stationArray = response.getJSONObject(j).getJSONArray("stations");
				for (int jk = 0; jk < stationArray.length(); ++jk) {
					JSONObject jsonObject = stationArray.getJSONObject(jk);
					// Each station is a map of twelve string fields keyed by their JSON names. A
					// station missing any of them drops the whole entry, not just that station.
					HashMap<String, String> station = new HashMap<String, String>();
					station.put("stnCode", jsonObject.getString("stnCode"));
					station.put("actArr", jsonObject.getString("actArr"));
					station.put("actDep", jsonObject.getString("actDep"));
					station.put("dayCnt", jsonObject.getString("dayCnt"));
					station.put("schArrTime", jsonObject.getString("schArrTime"));
					station.put("schDepTime", jsonObject.getString("schDepTime"));
					station.put("delayArr", jsonObject.getString("delayArr"));
					station.put("delayDep", jsonObject.getString("delayDep"));
					station.put("arr", jsonObject.getString("arr"));
					station.put("dep", jsonObject.getString("dep"));
					station.put("distance", jsonObject.getString("distance"));
					station.put("pfNo", jsonObject.getString("pfNo"));



					stations.add(station);
				}
				liveStatus.dateList.add(response.getJSONObject(j).getString("startDate"));
		        liveStatus.dataVariables.add(variables);
				liveStatus.trainData.add(stations);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Success is judged by trainData rather than by the response length. So an empty array, or
		// one whose entries all fail to parse, takes the fallback branch.
		if (liveStatus.trainData.size() > 0) {
			ArrayAdapter arrayAdapter = new ArrayAdapter<String>(liveStatus, android.R.layout.simple_list_item_1, liveStatus.dateList) {
				@Override
				public boolean isEnabled(int position) {
					return position == 0 ? false : true;
				}

				@Override
				public View getDropDownView(int position, View convertView, ViewGroup parent) {
					View row = super.getDropDownView(position, convertView, parent);
					TextView textView = (TextView) row;
					if (position == 0) {
						// Hint entry color; gray if the color lookup fails
						try {
							textView.setTextColor(ContextCompat.getColor(LiveStatusCallback.this.liveStatus, R.color.accent_color));
						} catch (Exception ex) {
							textView.setTextColor(Color.GRAY);
						}
					} else {

						textView.setTextColor(Color.BLACK);
					}
					return row;
				}
			};
			this.liveStatus.spinner.setAdapter(arrayAdapter);
			this.liveStatus.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
					// Unlike DateSelectionListener, this listener has no catch, so an exception
					// from openLiveStatusResult propagates.
					LiveStatusCallback.this.liveStatus.selectedDate = String.valueOf(LiveStatusCallback.this.liveStatus.dateList.get(position));
					if (!LiveStatusCallback.this.liveStatus.selectedDate.equalsIgnoreCase("Select Date")) {
						LiveStatusCallback.this.liveStatus.openLiveStatusResult();
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> adapterView) {

				}
			});

		} else {
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy");
			String today = format.format(calendar.getTime());
			calendar.add(Calendar.DATE, 1);
			String tomorrow = format.format(calendar.getTime());
			calendar.add(Calendar.DATE, -2);
			String yesterday = format.format(calendar.getTime());
            // At this point dateList holds only the hint, since labels are added only with parsed
            // entries. Clearing and re-adding gives the same four-entry layout as onError.
            liveStatus.dateList.clear();
            liveStatus.dateList.add("Select Date");
            liveStatus.dateList.add(yesterday + " (Yesterday)");
            liveStatus.dateList.add(today + " (Today)");
            liveStatus.dateList.add(tomorrow + " (Tomorrow)");

			// Same hint styling as the success adapter but without the gray fallback, so a failing
			// color lookup here is not caught.
			ArrayAdapter arrayAdapter = new ArrayAdapter<String>(liveStatus, android.R.layout.simple_list_item_1, liveStatus.dateList) {
				@Override
				public boolean isEnabled(int position) {
					return position == 0 ? false : true;
				}
				@Override
				public View getDropDownView(int position, View convertView, ViewGroup parent) {
					View row = super.getDropDownView(position, convertView, parent);
					TextView textView = (TextView) row;
					if (position == 0) {
						// First entry is the disabled hint
						textView.setTextColor(ContextCompat.getColor(LiveStatusCallback.this.liveStatus, R.color.accent_color));
					} else {
						textView.setTextColor(Color.BLACK);
					}
					return row;
				}

			};
			this.liveStatus.spinner.setAdapter(arrayAdapter);
			this.liveStatus.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
					LiveStatusCallback.this.liveStatus.selectedDate = String.valueOf(LiveStatusCallback.this.liveStatus.dateList.get(position));
					if (!LiveStatusCallback.this.liveStatus.selectedDate.equalsIgnoreCase("Select Date")) {
						LiveStatusCallback.this.liveStatus.openLiveStatusResult();
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> adapterView) {

				}

			});
		}
		try {
			liveStatus.spinner.performClick();
		} catch (Exception e) { }
		liveStatus.dateContainer.setVisibility(View.VISIBLE);
		liveStatus.progressBar.setVisibility(View.INVISIBLE);
        liveStatus.loading = false;
		liveStatus.submitButton.setEnabled(true);
	}
}
