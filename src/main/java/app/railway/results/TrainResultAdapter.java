/*
 * Backs a list of train search results in which each row is a HashMap of string fields such as
 * stationname, traincode, srccode, dstcode, the day keys, the color_ keys and fares. results holds
 * the rows on screen. filter rebuilds it from a snapshot, and setResults replaces it and drops
 * that snapshot. getView binds a card per row: running days, times, station codes, a code and fare
 * strip per travel class, speed, time, distance and pantry. Taps either save row fields to shared
 * preferences, start a detail screen, or open the options dialog through RowClickListener, and
 * each handler reads its row from results when tapped.
 */
package app.railway.results;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velrilio.irctc.railway.LiveStatusResult_expandable;
import com.velrilio.irctc.railway.R;
import com.velrilio.irctc.railway.RouteResult;
import com.velrilio.irctc.railway.Segmented.SegmentedRadioGroup;
import com.velrilio.irctc.railway.Trainresult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Rows sit in raw ArrayLists and are read by casting each element to HashMap and each value to
 * String or CharSequence, so every element must be a HashMap with string values.
 */
public final class TrainResultAdapter extends BaseAdapter {
    /**
     * Used only to log caught errors from the two availability handlers as device_error events. It
     * stays null if the constructor failed before reaching it.
     */
    private FirebaseAnalytics analytics;
	/**
	 * The screen that owns the list. It supplies resources and shared preferences, and it starts
	 * every detail screen opened from a card or the dialog.
	 */
	Activity context;

	/**
	 * Rows currently shown and counted by getCount. getView and every tap handler index into it by
	 * list position.
	 */
	ArrayList results = new ArrayList();
	/**
	 * Scratch list that filter empties and fills with matching rows before copying them into
	 * results.
	 */
	ArrayList filteredResults = new ArrayList();
	/**
	 * Snapshot of the rows present on the first filter call after construction or setResults.
	 * Every later filter searches this snapshot, not the current results.
	 */
	ArrayList allResults = new ArrayList();
	/**
	 * Stays true until filter takes its snapshot, and setResults sets it back to true.
	 */
	Boolean firstFilter = true;

	/**
	 * Static, so it is shared by all instances. Each constructor overwrites it with its own
	 * activity's inflater, and getView in every adapter uses the latest one.
	 */
	private static LayoutInflater inflater = null;
	/**
	 * The app's private preference file. getView reads the search link from it, and the tap
	 * handlers write the chosen row's fields into it.
	 */
	SharedPreferences prefs;

	/**
	 * Caches the per-class views of one inflated card so a recycled card skips those lookups. Its
	 * fares list is replaced on every bind.
	 */
	public static final class ViewHolder {
		public ArrayList<String> fares = new ArrayList<String>();
		public LinearLayout rowLayout;
		
		public RadioButton radio1A;
		public RadioButton radio2A;
		public RadioButton radio3A;
		public RadioButton radio3E;
		public RadioButton radioSL;
		public RadioButton radio2S;
		
		public RadioButton radioFC;
		public RadioButton radioCC;
		public LinearLayout availabilityLayout;
		public ImageView pantryIcon;

		public LinearLayout layout1A;
		public LinearLayout layout2A;
		public LinearLayout layout3A;
		public LinearLayout layout3E;
		public LinearLayout layoutSL;
		public LinearLayout layoutCC;
		public LinearLayout layoutFC;
		public LinearLayout layout2S;
		
		public TextView code1A;
		public TextView code2A;
		public TextView code3A;
		public TextView code3E;
		public TextView codeSL;
		public TextView codeCC;
		public TextView codeFC;
		public TextView code2S;
		
		public TextView fare1A;
		public TextView fare2A;
		public TextView fare3A;
		public TextView fare3E;
		public TextView fareSL;
		public TextView fareCC;
		public TextView fareFC;
		public TextView fare2S;
	}

	/**
	 * Replaces the shown rows in place, so the list object held by this adapter never changes.
	 * The filter snapshot is dropped, so the next filter searches these rows.
	 */
	public final void setResults(ArrayList train_results) {
		// removeAll given the list itself removes every element, which empties it while keeping
		// the same list object.
		this.results.removeAll(this.results);
		this.results.addAll(train_results);
		this.allResults.removeAll(this.allResults);
		this.firstFilter = true;
		System.out.println("DATA:=- :: " + results.size() + " = " + train_results.size());
		notifyDataSetChanged();
	}

	/**
	 * Copies the given rows into results rather than keeping the caller's list, then sets up the
	 * inflater, preferences and analytics. Any exception is caught and ignored, so the fields
	 * after the failing step stay null.
	 */
	public TrainResultAdapter(Trainresult activity,
			ArrayList train_results) {
		try {
			context =  activity;
			results.addAll(train_results);
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			prefs = context.getSharedPreferences("com.velrilio.irctc.railway", Context.MODE_PRIVATE);
			analytics = FirebaseAnalytics.getInstance(activity);
		} catch (Exception e) {
		}
		
	}

	/**
	 * Narrows results to rows whose trimmed, lowercased "stationname - traincode" contains
	 * charText. Only the key is lowercased, so letters match only when the caller passes lowercase
	 * text. An empty charText matches every row, and a null one throws. Matching always runs over
	 * allResults, so shortening a query brings rows back. Example: against "abc mail - 12345",
	 * "mail" and "123" match but "MAIL" does not.
	 */
	public final void filter(String charText) {
		// The first call after construction or setResults records the full row set.
		if(firstFilter){
			allResults.addAll(results);
			firstFilter=false;
		}
		else{
			this.results.addAll(allResults);
		}
		int length = charText.length();
		this.filteredResults.removeAll(filteredResults);
		for (int i = 0; i < allResults.size(); i++) {
			String key = ((String) ((HashMap) allResults.get(i)).get("stationname") + " - " + (String) ((HashMap) allResults.get(i)).get("traincode"))
					.trim().toLowerCase();
			// A query longer than the key cannot be contained in it, so such rows are skipped
			// before contains is tried.
			if (length <= key.length()) {
				if (key.contains(charText)) {
					filteredResults.add((HashMap) allResults.get(i));
				}
			}
		}
		// Empties results and refills it with the matches, so getCount and the tap handlers keep
		// reading the same list object.
		this.results.removeAll(results);
		this.results.addAll(filteredResults);
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		// Counts the shown rows, which after filter means the number of matches.
		return results.size();
	}

	@Override
	public final Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, not the row map; callers that need the
		// row must read results.
		return position;
	}

	@Override
	public final long getItemId(int position) {
		// Ids are list positions, so a row's id changes when filter narrows the list.
		return position;
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		try {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.trainroute_card, null);
				holder = new ViewHolder();
				
				holder.availabilityLayout=(LinearLayout)convertView.findViewById(R.id.seat_availablity_layout);
				holder.rowLayout=(LinearLayout)convertView.findViewById(R.id.ly_train_result_row_click);
				holder.pantryIcon=(ImageView)convertView.findViewById(R.id.iv_pantry_icon);
				
				SegmentedRadioGroup segmentText = (SegmentedRadioGroup) convertView.findViewById(R.id.segment_class_text2);
				holder.radio1A=((RadioButton)convertView.findViewById(R.id.rb_trainroute_1a));
				holder.radio2A=((RadioButton)convertView.findViewById(R.id.rb_trainroute_2a));
				holder.radio3A=((RadioButton)convertView.findViewById(R.id.rb_trainroute_3a));
				holder.radio3E=((RadioButton)convertView.findViewById(R.id.rb_trainroute_3e));
				holder.radioCC=((RadioButton)convertView.findViewById(R.id.rb_trainroute_cc));
				holder.radioFC=((RadioButton)convertView.findViewById(R.id.rb_trainroute_fc));
				holder.radioSL=((RadioButton)convertView.findViewById(R.id.rb_trainroute_sl));
				holder.radio2S=((RadioButton)convertView.findViewById(R.id.rb_trainroute_2s));
				
				holder.layout1A=((LinearLayout)convertView.findViewById(R.id.ly_trainroute_1avail));
				holder.layout2A=((LinearLayout)convertView.findViewById(R.id.ly_trainroute_2aavail));
				holder.layout3A=((LinearLayout)convertView.findViewById(R.id.ly_trainroute_3aavail));
				holder.layout3E=((LinearLayout)convertView.findViewById(R.id.ly_trainroute_3avail));
				holder.layoutCC=((LinearLayout)convertView.findViewById(R.id.ly_trainroute_ccavail));
				holder.layoutFC=((LinearLayout)convertView.findViewById(R.id.ly_trainroute_fcavail));
				holder.layoutSL=((LinearLayout)convertView.findViewById(R.id.ly_trainroute_slavail));
				holder.layout2S=((LinearLayout)convertView.findViewById(R.id.ly_trainroute_2savail));
				
				holder.code1A=((TextView)convertView.findViewById(R.id.tv_trainroute_1acode));
				holder.code2A=((TextView)convertView.findViewById(R.id.tv_trainroute_2acode));
				holder.code3A=((TextView)convertView.findViewById(R.id.tv_trainroute_3acode));
				holder.code3E=((TextView)convertView.findViewById(R.id.tv_trainroute_3code));
				holder.codeCC=((TextView)convertView.findViewById(R.id.tv_trainroute_cccode));
				holder.codeFC=((TextView)convertView.findViewById(R.id.tv_trainroute_fccode));
				holder.codeSL=((TextView)convertView.findViewById(R.id.tv_trainroute_slcode));
				holder.code2S=((TextView)convertView.findViewById(R.id.tv_trainroute_2scode));
				
				holder.fare1A=((TextView)convertView.findViewById(R.id.tv_trainroute_1afare));
				holder.fare2A=((TextView)convertView.findViewById(R.id.tv_trainroute_2afare));
				holder.fare3A=((TextView)convertView.findViewById(R.id.tv_trainroute_3afare));
				holder.fare3E=((TextView)convertView.findViewById(R.id.tv_trainroute_3fare));
				holder.fareCC=((TextView)convertView.findViewById(R.id.tv_trainroute_ccfare));
				holder.fareFC=((TextView)convertView.findViewById(R.id.tv_trainroute_fcfare));
				holder.fareSL=((TextView)convertView.findViewById(R.id.tv_trainroute_slfare));
				holder.fare2S=((TextView)convertView.findViewById(R.id.tv_trainroute_2sfare));
				
				TextView seatAvailabilityLabel=((TextView)convertView.findViewById(R.id.seat_availablity_label));
			
				convertView.setTag(holder);
			}	
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// These views are not cached in the holder, so they are looked up again on every bind.
			LinearLayout ll_fares = (LinearLayout) convertView.findViewById(R.id.ly_train_route_fares);
			LinearLayout ly_route_speed = (LinearLayout) convertView.findViewById(R.id.ly_trainresult_speed);
			LinearLayout ly_route_time = (LinearLayout) convertView.findViewById(R.id.ly_route_time);
			TextView tv_train_name = (TextView) convertView.findViewById(R.id.tv_train_name);
			TextView tv_rout_mon = (TextView) convertView.findViewById(R.id.tv_route_mon);
			TextView tv_rout_tue = (TextView) convertView.findViewById(R.id.tv_route_tue);
			TextView tv_rout_wed = (TextView) convertView.findViewById(R.id.tv_route_wed);
			TextView tv_rout_thu = (TextView) convertView.findViewById(R.id.tv_route_thu);
			TextView tv_rout_fri = (TextView) convertView.findViewById(R.id.tv_route_fri);
			TextView tv_rout_sat = (TextView) convertView.findViewById(R.id.tv_route_sat);
			TextView tv_rout_sun = (TextView) convertView.findViewById(R.id.tv_route_sun);
			TextView tv_train_route_departure = (TextView) convertView.findViewById(R.id.tv_train_route_departure);
			TextView tv_train_route_arrival = (TextView) convertView.findViewById(R.id.tv_train_route_arrival);
			TextView tv_train_route_srccode = (TextView) convertView.findViewById(R.id.tv_train_route_srccode);
			TextView tv_train_route_dstcode = (TextView) convertView.findViewById(R.id.tv_train_route_dstcode);
			TextView liveStatusLink = (TextView) convertView.findViewById(R.id.liveStatusLink);
			TextView kmlLink = (TextView) convertView.findViewById(R.id.kmlLink);
			TextView seat_availablity = (TextView) convertView.findViewById(R.id.seat_availablity_btn);
			TextView current_availablity = (TextView) convertView.findViewById(R.id.current_availablity);
			TextView tv_train_route_speed = (TextView) convertView.findViewById(R.id.tv_trainresult_speed);
			TextView tv_train_route_distance = (TextView) convertView.findViewById(R.id.tv_trainresult_distance);
			TextView tv_train_route_time = (TextView) convertView.findViewById(R.id.tv_trainresult_time);

			// Listeners are set afresh on each bind, replacing those of the card's earlier row.
			// Each captures position and reads results only when tapped.
			liveStatusLink.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent 	activityIntent = new Intent(context,LiveStatusResult_expandable.class);
					activityIntent.putExtra("train_no", (String) ((HashMap) results.get(position)).get("traincode"));
			  		activityIntent.putExtra("showad", "0");
		  			activityIntent.putExtra("dateOfJourney", "");
		  			context.startActivity(activityIntent);
				}
			});

			kmlLink.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent 	activityIntent = new Intent(context,RouteResult.class);
	    			activityIntent.putExtra("showad", "0");
					// Joins name and code with a bare hyphen, while the dialog's route option
					// joins them with a spaced hyphen, so the traincode preference can hold either
					// form.
					prefs.edit().putString("traincode",(String) ((HashMap) results.get(position)).get("stationname")+"-"+(String) ((HashMap) results.get(position)).get("traincode")).commit();
					System.out.println("tranin;;;;;;;;;;;;;;"+(String) ((HashMap) results.get(position)).get("traincode"));
					context.startActivity(activityIntent);
				}
			});
			
			// A blank class hides both availability buttons, and a missing class key throws and
			// ends binding in the outer catch.
			if (((String) ((HashMap) results.get(position)).get("class")).trim().length() == 0) {
				seat_availablity.setVisibility(View.GONE);
				current_availablity.setVisibility(View.GONE);
			} else {
				seat_availablity.setVisibility(View.VISIBLE);
				current_availablity.setVisibility(View.VISIBLE);
			}
			// Saves the row's codes, name, date, month and class with tag "seat", each committed
			// by its own edit. This handler starts no screen itself.
			seat_availablity.setOnClickListener(new View.OnClickListener() {
				@Override
				@SuppressLint("NewApi") public void onClick(View v) {
					try {
        				prefs.edit().putString("srccode",(String) ((HashMap) results.get(position)).get("srccode")).commit();
        				prefs.edit().putString("dstcode",(String) ((HashMap) results.get(position)).get("dstcode")).commit();
        				prefs.edit().putString("traincode",(String) ((HashMap) results.get(position)).get("traincode")).commit();
        				prefs.edit().putString("trainname",(String) ((HashMap) results.get(position)).get("stationname")).commit();
        				prefs.edit().putString("day",(String) ((HashMap) results.get(position)).get("date")).commit();
        				prefs.edit().putString("month",(String) ((HashMap) results.get(position)).get("month")).commit();
        				prefs.edit().putString("withclass","yes").commit();
        				prefs.edit().putString("cl",(String) ((HashMap) results.get(position)).get("class")).commit();
        				prefs.edit().putString("tag","seat").commit();
					} catch (Exception e) {
						// A failure is logged as a device_error event naming this handler, and the
						// tap ends; any values already committed stay saved.
						Bundle bundle = new Bundle();
						bundle.putString("Type", "CATCH");
						bundle.putString("Class", "TrainResultListData - seat_availablity.setOnClickListener");
						bundle.putString("error", e.getMessage());
						analytics.logEvent("device_error", bundle);
					}
    			}
			});

			// Makes the same writes as the seat handler, except that tag is "current".
			current_availablity.setOnClickListener(new View.OnClickListener(){
				@Override
				@SuppressLint("NewApi") public void onClick(View v) {
					try {
						prefs.edit().putString("srccode",(String) ((HashMap) results.get(position)).get("srccode")).commit();
        				prefs.edit().putString("dstcode",(String) ((HashMap) results.get(position)).get("dstcode")).commit();
        				prefs.edit().putString("traincode",(String) ((HashMap) results.get(position)).get("traincode")).commit();
        				prefs.edit().putString("trainname",(String) ((HashMap) results.get(position)).get("stationname")).commit();
        				prefs.edit().putString("day",(String) ((HashMap) results.get(position)).get("date")).commit();
        				prefs.edit().putString("month",(String) ((HashMap) results.get(position)).get("month")).commit();
        				prefs.edit().putString("withclass","yes").commit();
        				prefs.edit().putString("cl",(String) ((HashMap) results.get(position)).get("class")).commit();
        				prefs.edit().putString("tag","current").commit();
					} catch (Exception e) {
						Bundle bundle = new Bundle();
						bundle.putString("Type", "CATCH");
						bundle.putString("Class", "TrainResultListData - current_availablity.setOnClickListener");
						bundle.putString("error", e.getMessage());
						analytics.logEvent("device_error", bundle);
					}
				}
			});
			
			// The card title uses the same "stationname - traincode" form that filter matches
			// against.
			tv_train_name.setText((String) ((HashMap) results.get(position))
					.get("stationname")
					+ " - "
					+ (String) ((HashMap) results.get(position)).get("traincode"));

			// A day is highlighted only when its value is exactly "green"; any other value,
			// including a different case, turns it light gray. A missing day key throws.
			int colorEnable = context.getResources().getColor(R.color.holo_green_dark);
			if (((String) ((HashMap) results.get(position)).get("Mon"))
					.equals("green"))
				tv_rout_mon.setTextColor(colorEnable);
			else
				tv_rout_mon.setTextColor(Color.LTGRAY);

			if (((String) ((HashMap) results.get(position)).get("Tue"))
					.equals("green"))
				tv_rout_tue.setTextColor(colorEnable);
			else
				tv_rout_tue.setTextColor(Color.LTGRAY);
			
			if (((String) ((HashMap) results.get(position)).get("Wed"))
					.equals("green"))
				tv_rout_wed.setTextColor(colorEnable);
			else
				tv_rout_wed.setTextColor(Color.LTGRAY);

			if (((String) ((HashMap) results.get(position)).get("Thu"))
					.equals("green"))
				tv_rout_thu.setTextColor(colorEnable);
			else
				tv_rout_thu.setTextColor(Color.LTGRAY);

			if (((String) ((HashMap) results.get(position)).get("Fri"))
					.equals("green"))
				tv_rout_fri.setTextColor(colorEnable);
			else
				tv_rout_fri.setTextColor(Color.LTGRAY);

			if (((String) ((HashMap) results.get(position)).get("Sat"))
					.equals("green"))
				tv_rout_sat.setTextColor(colorEnable);
			else
				tv_rout_sat.setTextColor(Color.LTGRAY);

			if (((String) ((HashMap) results.get(position)).get("Sun"))
					.equals("green"))
				tv_rout_sun.setTextColor(colorEnable);
			else
				tv_rout_sun.setTextColor(Color.LTGRAY);

			// A null value here is cast without error, and TextView then shows empty text instead
			// of throwing.
			tv_train_route_departure.setText((CharSequence) ((HashMap) results.get(position)).get("departure"));
			tv_train_route_arrival.setText((CharSequence) ((HashMap) results.get(position)).get("arrivel"));
			tv_train_route_dstcode.setText((CharSequence) ((HashMap) results.get(position)).get("dstcode"));
			tv_train_route_srccode.setText((CharSequence) ((HashMap) results.get(position)).get("srccode"));
			// Splits on commas with any spaces around them, so "1A-4500 , 2A-2600" gives
			// ["1A-4500", "2A-2600"]. A missing fares key throws here.
			String[] temp = ((String) ((HashMap) results.get(position)).get("fares")).split("\\s*,\\s*");
    		holder.fares = new ArrayList<String>(Arrays.asList(temp));
			// && binds tighter than ||, so the speed, distance, time and pantry checks combine
			// only with the isEmpty term.
			if(holder.fares.size()==0 || holder.fares==null || holder.fares.isEmpty() && ((String) ((HashMap) results.get(position)).get("speed")).equals("") && ((String) ((HashMap) results.get(position)).get("distance_str")).equals("") && ((String) ((HashMap) results.get(position)).get("time")).equals("") && ((String) ((HashMap) results.get(position)).get("pantry")).equals("")){
				ll_fares.setVisibility(View.INVISIBLE);
			}
			
			// Position is passed as both of RowClickListener's indexes, so every dialog option
			// reads the same row.
			holder.rowLayout.setOnClickListener(new RowClickListener(this,position,position));
			
			// In the isOldIndianRail case, count walks through fares in step with the green
			// classes in the order 1A, 2A, 3A, CC, FC, SL, 2S, 3E. fares must therefore list only
			// the green classes, in that order. Example: with only 2A and SL green, 2A reads
			// fares[0] and SL reads fares[1].
			int count=0;
			// no stays true until some class's radio button has been checked. The first green
			// class checks its button and clears the flag, and later green classes get dark gray
			// text instead.
			boolean no = true;
			// When false, the class blocks below skip the code and fare text and only set layouts
			// and radio buttons. It turns false when the stored search link contains a particular
			// host.
			boolean isOldIndianRail=true;
			
			if(prefs.getString("link_search_train", "").contains("api.indianrails.in")){
				isOldIndianRail=false;
				
				// This branch reads fixed fares slots 0 to 7, so fewer than eight entries throw
				// IndexOutOfBoundsException and end binding in the outer catch.
				String Code_1a = holder.fares.get(0).split("-")[0];
				String Code_2a = holder.fares.get(1).split("-")[0];
				String Code_3a = holder.fares.get(2).split("-")[0];
				String Code_cc = holder.fares.get(7).split("-")[0];
				String Code_fc = holder.fares.get(3).split("-")[0];
				String Code_ec = holder.fares.get(4).split("-")[0];
				String Code_3e = holder.fares.get(5).split("-")[0];
				String Code_sl = holder.fares.get(6).split("-")[0];
			}
						
			// For 1A RadioButton
			if (((String) ((HashMap) results.get(position)).get("color_1a")).equals("green")) {
				// A class is offered only when its color_ value is exactly "green", and a missing
				// color_ key throws and ends binding.
				holder.layout1A.setVisibility(View.VISIBLE);
				if(isOldIndianRail)
				{
					try {
						String Code_1A = holder.fares.get(0).split("-")[0];
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// Each entry is "CODE-FARE" split on hyphens, so "1A-4500" shows code 1A and
					// fare 4500. An entry without a hyphen throws ArrayIndexOutOfBoundsException,
					// which is printed. A fare of NA, in any case, hides the class layout.
					try {
						holder.code1A.setText(holder.fares.get(0).split("-")[0]);
						holder.fare1A.setText(holder.fares.get(0).split("-")[1]);
						if(holder.fares.get(0).split("-")[1].toString().equalsIgnoreCase("NA")){
							holder.layout1A.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Advances past this class's entry even when reading it failed, so later
					// classes stay in step with fares.
					count++;

				}
				// 1A is always checked when green, since it is the first class tried.
				holder.radio1A.setChecked(true);
				no=false;
			} else {
				holder.layout1A.setVisibility(View.GONE);
				no=true;
			}
			// For 2A RadioButton
			if (((String) ((HashMap) results.get(position)).get("color_2a")).equals("green")) {
				holder.layout2A.setVisibility(View.VISIBLE);
				if(isOldIndianRail)
				{
					try {
						String Code_2A = holder.fares.get(count).split("-")[0];
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						String Code_2A = holder.fares.get(count).split("-")[0].toString();
						String fare_2a = holder.fares.get(count).split("-")[1].toString();
						holder.code2A.setText(Code_2A);
						
						holder.fare2A.setText(fare_2a);
						if(fare_2a.equalsIgnoreCase("NA")){
							holder.layout2A.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					count++;
				}
				// 2A is checked only when 1A was not green; otherwise its text turns dark gray.
				if(no){
					holder.radio2A.setChecked(true);
					no=false;
				}
				else
					holder.radio2A.setTextColor(Color.DKGRAY);
			} else {
				holder.layout2A.setVisibility(View.GONE);
			}
			
			// For 3A RadioButton
			if (((String) ((HashMap) results.get(position)).get("color_3a")).equals("green")) {
				holder.layout3A.setVisibility(View.VISIBLE);
				if(isOldIndianRail)
				{
					try {
						String Code_3A = holder.fares.get(count).split("-")[0];
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						holder.code3A.setText(holder.fares.get(count).split("-")[0].toString());
						holder.fare3A.setText(holder.fares.get(count).split("-")[1].toString());
						// From 3A on, the NA test reads back the fare TextView, which holds the
						// value just set.
						if(holder.fare3A.getText().toString().equalsIgnoreCase("NA")){
							holder.layout3A.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					count++;
				}
				if(no){
					holder.radio3A.setChecked(true);
					no=false;
				}
				else
					holder.radio3A.setTextColor(Color.DKGRAY);
			} else {
				holder.layout3A.setVisibility(View.GONE);
			}
			
			// For CC RadioButton
			if (((String) ((HashMap) results.get(position)).get("color_cc")).equals("green")) {
				holder.layoutCC.setVisibility(View.VISIBLE);
				if(isOldIndianRail)
				{
					try {
						String Code_cc = holder.fares.get(count).split("-")[0];
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						holder.codeCC.setText(holder.fares.get(count).split("-")[0].toString());
						holder.fareCC.setText(holder.fares.get(count).split("-")[1].toString());
						if(holder.fareCC.getText().toString().equalsIgnoreCase("NA")){
							holder.layoutCC.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					count++;
				}
				if(no){
					holder.radioCC.setChecked(true);
					no=false;
				}
				else
					holder.radioCC.setTextColor(Color.DKGRAY);
			} else {
				holder.layoutCC.setVisibility(View.GONE);
			}
			
			// For FC RadioButton
			if (((String) ((HashMap) results.get(position)).get("color_fc")).equals("green")) {
				holder.layoutFC.setVisibility(View.VISIBLE);
				if(isOldIndianRail)
				{
					try {
						String Code_fc = holder.fares.get(count).split("-")[0];
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						holder.codeFC.setText(holder.fares.get(count).split("-")[0].toString());
						holder.fareFC.setText(holder.fares.get(count).split("-")[1].toString());
						if(holder.fareFC.getText().toString().equalsIgnoreCase("NA")){
							holder.layoutFC.setVisibility(View.GONE);
						}
								
					} catch (Exception e) {
						e.printStackTrace();
					}
					count++;
				}
				if(no){
					holder.radioFC.setChecked(true);
					no=false;
				}
				else
					holder.radioFC.setTextColor(Color.DKGRAY);
			} else {
				holder.layoutFC.setVisibility(View.GONE);
			}
			
			// For SL RadioButton
			if (((String) ((HashMap) results.get(position)).get("color_sl")).equals("green")) {
				// Among the classes, only SL also forces its radio button visible.
				holder.radioSL.setVisibility(View.VISIBLE);
				holder.layoutSL.setVisibility(View.VISIBLE);
				if(isOldIndianRail)
				{
					try {
						String Code_sl = holder.fares.get(count).split("-")[0];
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						holder.codeSL.setText(holder.fares.get(count).split("-")[0].toString());
						holder.fareSL.setText(holder.fares.get(count).split("-")[1].toString());
						if(holder.fareSL.getText().toString().equalsIgnoreCase("NA")){
							holder.layoutSL.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					count++;
				}
				if(no){
					holder.radioSL.setChecked(true);
					no=false;
				}
				else
					holder.radioSL.setTextColor(Color.DKGRAY);
			} else {
				holder.layoutSL.setVisibility(View.GONE);
			}
			
			// For 2S RadioButton
			if (((String) ((HashMap) results.get(position)).get("color_2s")).equals("green")) {
				holder.layout2S.setVisibility(View.VISIBLE);
				if(isOldIndianRail)
				{
					try {
						String Code_2S = holder.fares.get(count).split("-")[0];
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						holder.code2S.setText(holder.fares.get(count).split("-")[0].toString());
						holder.fare2S.setText(holder.fares.get(count).split("-")[1].toString());
						if(holder.fare2S.getText().toString().equalsIgnoreCase("NA")){
							holder.layout2S.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					count++;
				}
				if(no){
					holder.radio2S.setChecked(true);
					no=false;
				}
				else
					holder.radio2S.setTextColor(Color.DKGRAY);
			} else {
				holder.layout2S.setVisibility(View.GONE);
			}
			
			// For 3E RadioButton
			if (((String) ((HashMap) results.get(position)).get("color_3e")).equals("green")) {
				holder.layout3E.setVisibility(View.VISIBLE);
				// As the last class, 3E reads fares at count without advancing it afterwards.
				if(isOldIndianRail)
				{
					try {
						String Code_3e = holder.fares.get(count).split("-")[0];
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						holder.code3E.setText(holder.fares.get(count).split("-")[0].toString());
						holder.fare3E.setText(holder.fares.get(count).split("-")[1].toString());
						if(holder.fare3E.getText().toString().equalsIgnoreCase("NA")){
							holder.layout3E.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if(no){
					holder.radio3E.setChecked(true);
					no=false;
				}
				else
					holder.radio3E.setTextColor(Color.DKGRAY);
			} else {
				holder.layout3E.setVisibility(View.GONE);
			}
			
			if(!no) {
    			// Shown when at least one class was green, even if an NA fare hid that class's
    			// layout.
    			holder.availabilityLayout.setVisibility(View.VISIBLE);
    			
    		} else {
    			holder.availabilityLayout.setVisibility(View.GONE);
    		}
    		
    		// Speed is hidden when missing or exactly "00"; otherwise "55" shows as "55 Km/hr".
    		if(((HashMap) results.get(position)).get("speed")!=null && !((String) ((HashMap) results.get(position)).get("speed")).equalsIgnoreCase("00")) {
    			ly_route_speed.setVisibility(View.VISIBLE);
    			tv_train_route_speed.setText(((String) ((HashMap) results.get(position)).get("speed")).concat(" Km/hr").trim());
    		} else {
    			ly_route_speed.setVisibility(View.GONE);
    		}
    		
    		// Time is hidden when missing or zero in either separator form. Otherwise dots become
    		// colons, so "5.30" shows as "5:30 Hrs".
    		if(((HashMap) results.get(position)).get("time")!=null && !((String) ((HashMap) results.get(position)).get("time")).trim().equalsIgnoreCase("00:00") && !((String) ((HashMap) results.get(position)).get("time")).trim().equalsIgnoreCase("00.00")) {
    			ly_route_time.setVisibility(View.VISIBLE);
    			tv_train_route_time.setText(((String) ((HashMap) results.get(position)).get("time")).replace(".", ":").concat(" Hrs").trim());
    		} else {
    			ly_route_time.setVisibility(View.GONE);
    		}
    		
    		// Distance is always shown with " Km" appended. A missing distance_str key throws and
    		// ends binding before the pantry icon is set.
    		tv_train_route_distance.setText(((String) ((HashMap) results.get(position)).get("distance_str")).concat(" Km").trim());

    		// The pantry icon is hidden when the key is absent, shows the available drawable for
    		// "1", and shows the unavailable drawable for any other value.
    		if(((HashMap) results.get(position)).get("pantry")==null) {
    			holder.pantryIcon.setVisibility(View.GONE);
    		} else {
    			holder.pantryIcon.setVisibility(View.VISIBLE);
    			if(((String) ((HashMap) results.get(position)).get("pantry")).equals("1")) {
    				holder.pantryIcon.setImageResource(R.drawable.ic_pantry_available);
    			} else {
    				holder.pantryIcon.setImageResource(R.drawable.ic_pantry_unavailable);
				}
    		}
		} catch (Exception e) {
			
		}
		return convertView;
	}
}
