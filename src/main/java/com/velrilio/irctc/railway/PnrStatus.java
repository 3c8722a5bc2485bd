/*
 * Runs a screen where the user enters a PNR number, opens its result screen, and keeps a short
 * search history in a local SQLite table named pnr_status. onCreate sets up the toolbar, two
 * shortcut buttons, a banner ad and the input field, which it pre-fills from shared preferences.
 * onResume calls loadHistory on every return to the screen, so the list always shows the newest
 * rows. submit checks connectivity and input length, moves or inserts the PNR in the table, saves
 * it as the last input, then starts PnrStatusResult. Tapping a history row starts the same result
 * screen.
 */
package com.velrilio.irctc.railway;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.velrilio.irctc.railway.Utility.NonScrollListView;
import app.history.PnrStatusDb;
import app.theme.StyleableIds;
import app.util.AdManager;
import drawables.DrawableBounds;

import java.util.ArrayList;

import org.json.JSONException;

public class PnrStatus extends AppCompatActivity {

	/**
	 * Shared by both shortcut buttons; each click overwrites it before starting its activity.
	 */
	Intent nextIntent;
	AutoCompleteTextView pnrInput;

	/**
	 * Holds the last submitted input under key "pnr". submit writes it and onCreate reads it back
	 * into the field.
	 */
	SharedPreferences preferences;

	NonScrollListView historyList;
	/**
	 * Created in onCreate. Android runs onCreate before onResume, so it exists when loadHistory
	 * first runs.
	 */
	PnrStatusDb database;
	LinearLayout historyContainer;
	TextView clearHistoryView;

	// Shows the three most recently searched PNR numbers
	private void loadHistory(){
		ArrayList<String> pnrArrayList = new ArrayList<>();
		// Sorting by sno descending with LIMIT 3 gives at most three rows, highest sno first.
		Cursor cursor = database.getReadableDatabase().rawQuery("select * from pnr_status ORDER BY sno DESC LIMIT 3", null);
		// On an empty table moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and the empty list hides the container.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			pnrArrayList.add(cursor.getString(cursor.getColumnIndex("pnr")));
			cursor.moveToNext();
		}
		cursor.close();
		if(pnrArrayList.size()>0){
			historyContainer.setVisibility(View.VISIBLE);
		}else{
			historyContainer.setVisibility(View.GONE);

		}
		// Each call builds a new adapter and sets new listeners, replacing the old ones. Repeated
		// calls from onResume or after clearing therefore do not stack handlers.
		historyList = (NonScrollListView) PnrStatus.this.findViewById(R.id.historyListView);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.pnr_history, R.id.pnrRow, pnrArrayList);
		historyList.setAdapter(adapter);

		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				boolean isConnected = StyleableIds.isNetworkAvailable(PnrStatus.this);
				if (isConnected) {
					Intent next = new Intent(PnrStatus.this, PnrStatusResult.class);
					// The index matches display order, so 0 is the row with the highest sno.
					next.putExtra("pnr", pnrArrayList.get(i).toString());
					next.putExtra("showad","1");
					startActivity(next);
					AdManager.showInterstitial(PnrStatus.this);
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(PnrStatus.this);
					// The dialog cannot be cancelled, so the user must pick a button. "No"
					// finishes this activity.
					builder.setMessage(PnrStatus.this.getResources().getString(R.string.common_txt_alert)).setCancelable(false)
							.setPositiveButton("Yes", new NoOpDialogClickListener()).setNegativeButton("No", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							finish();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}

			}
		});

		clearHistoryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isSuccess;
				try {
					// If the delete succeeds, loadHistory runs again and finds no rows, which
					// hides the history container.
					database.getReadableDatabase().execSQL("delete from pnr_status");
					isSuccess = true;
				} catch (Exception e) {
					System.out.println("DB=-=- deleteException:: " + e.getMessage());
					isSuccess = false;
				}
				// If the delete fails, the shown history stays as it was and only a toast appears.
				if (isSuccess == false) {
					Toast.makeText(PnrStatus.this, "Data was not deleted. Please try again.", Toast.LENGTH_LONG).show();
				} else {
					loadHistory();
				}
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pnr_status_search);

		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar2);
		this.setSupportActionBar(mToolbar);

		ActionBar ab = this.getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowHomeEnabled(true);
		this.getSupportActionBar().setTitle(this.getResources().getString(R.string.lblpnrtitle));

		preferences = getSharedPreferences("com.velrilio.irctc.railway", MODE_PRIVATE);

		LinearLayout liveStatus = (LinearLayout) PnrStatus.this.findViewById(R.id.btnLiveStatus);
		liveStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				nextIntent = new Intent(PnrStatus.this, LiveStatus.class);
				nextIntent.putExtra("src","");
				PnrStatus.this.startActivity(nextIntent);
			}
		});

		LinearLayout searchTrain = (LinearLayout) PnrStatus.this.findViewById(R.id.btnSearchTrain);
		searchTrain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				nextIntent = new Intent(PnrStatus.this, SearchTrain.class);
				PnrStatus.this.startActivity(nextIntent);
			}
		});

		// If the ad view is missing or loading throws, a message is printed and the rest of
		// onCreate still runs.
		try{
			final AdView adView = (AdView) PnrStatus.this.findViewById(R.id.adView);
			adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			adView.loadAd(new AdRequest.Builder().build());

		}catch (Exception e) {
			System.out.println("NATIVE AD CATCH:::-- " + e.getMessage());
		}

		database=new PnrStatusDb(this);
		historyContainer = (LinearLayout) findViewById(R.id.pnrHistoryContainer);
		// Stays hidden until loadHistory in onResume decides whether there are rows to show.
		historyContainer.setVisibility(View.GONE);
		
		clearHistoryView = (TextView) findViewById(R.id.lbl_clearhistory);
		/* ********************************************** Code for PNR Number search start ********************************************** */
		pnrInput = (AutoCompleteTextView) PnrStatus.this.findViewById(R.id.txtPNR);
		// The empty default means a first launch shows a blank field.
		pnrInput.setText(preferences.getString("pnr", ""));
		
		// Tapping the right-hand drawable clears the input
		pnrInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Index 2 of getCompoundDrawables is the right-hand drawable. A press at or
                    // beyond the x that iconStartX returns for the inner right edge counts as a
                    // tap on the icon. Returning true consumes the event.
                    if(event.getX() >= DrawableBounds.iconStartX(pnrInput.getCompoundDrawables()[2], pnrInput.getWidth() - pnrInput.getPaddingRight())) {
                        pnrInput.getText().clear();
                        return true;
                    }
                }
                // Any other touch returns false, so normal focus and editing still happen.
                return false;
            }
        });
		
		/* ********************************************** Code for PNR Number search ends ********************************************** */
		
		Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	public void submit(View view){
		boolean isConnected = StyleableIds.isNetworkAvailable(this);
		if (isConnected) {
			final Intent next = new Intent(PnrStatus.this, PnrStatusResult.class);
			
			// Rejects only empty or one-character input. For example, "12" passes this check.
			if (pnrInput.getText().toString().length()<=1) {
				Toast.makeText(this, this.getResources().getString(R.string.common_pnr_number_invalid), Toast.LENGTH_LONG).show();
			}else {
				next.putExtra("pnr", pnrInput.getText().toString());
				next.putExtra("showad","1");
				String pnr = pnrInput.getText().toString();
				Cursor cursor = database.getReadableDatabase().rawQuery("select * from pnr_status where pnr=?", new String[]{pnr});
				cursor.moveToFirst();
				boolean exists = false;
				// For a PNR already saved, its row is deleted by sno and then inserted again, so
				// it gets a fresh row. The insert runs only if the delete succeeded, so a failed
				// delete keeps the old row. exists is set either way, which stops a second insert
				// below.
				if(!cursor.isAfterLast()){
					// Move an already saved PNR to the top of the history
					String sno = cursor.getString(cursor.getColumnIndex("sno"));
					boolean isDeleted = false;
					try{
						database.getReadableDatabase().execSQL("delete from pnr_status where sno = " + sno);
						isDeleted = true;
					}catch(Exception e){
						System.out.println("DB=-=- deleteException:: " + e.getMessage());
					}
					if(isDeleted){
						try{
							// An insert failure here is swallowed, and the search still continues.
							database.insertPnr(pnr);
						}catch(Exception e){
						}
					}
					exists = true;
				}
				cursor.close();
				// Reached only for a PNR with no saved row, which is inserted once.
				if(!exists){
					try{
						database.insertPnr(pnrInput.getText().toString());	
					}catch(Exception e){
						e.printStackTrace();
					}
				}

				// Starts even if the history update failed, because the database errors above are
				// caught.
				startActivity(next);
			}
			// Sits outside the length check, so even rejected input is saved. commit writes it
			// synchronously.
			preferences.edit().putString("pnr",pnrInput.getText().toString()).commit();
		} else {
			// Shows the same offline dialog used for history taps.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(this.getResources().getString(R.string.common_txt_alert)).setCancelable(false)
			.setPositiveButton("Yes", new NoOpDialogClickListener()).setNegativeButton("No", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					finish();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
			case android.R.id.home:
				// The toolbar up arrow finishes this activity rather than navigating to a parent.
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
		
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so a PNR just searched appears when the user comes back from
		// the result screen.
		loadHistory();
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
	}
	
	@Override
	protected void onStop() 
	{
		super.onStop();
	}
	
}
