/*
 * Builds a home menu in which each tile of the layout launches one feature screen, and loads a
 * banner ad. onAttach stores the host context and onDetach clears it. Every click handler builds
 * its Intent from that stored context at click time, so the handlers rely on the fragment being
 * attached when a tile is tapped. Most handlers also log an analytics event with a Type of "Class
 * Called" and a Class naming the tile, but the search and rate tiles log nothing. The other
 * lifecycle overrides only call through to the superclass.
 */
package app.fare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.velrilio.irctc.railway.BookTicketWebView;
import com.velrilio.irctc.railway.CoachLocator;
import com.velrilio.irctc.railway.FareEnquiry;
import com.velrilio.irctc.railway.FindTrain;
import com.velrilio.irctc.railway.LiveStatus;
import com.velrilio.irctc.railway.NearestMetroStations;
import com.velrilio.irctc.railway.PlatformEnquiry;
import com.velrilio.irctc.railway.PnrStatus;
import com.velrilio.irctc.railway.R;
import com.velrilio.irctc.railway.RouteSchedule;
import com.velrilio.irctc.railway.SearchTrain;
import com.velrilio.irctc.railway.SeatAvailablity;
import com.velrilio.irctc.railway.SeatMap;
import com.velrilio.irctc.railway.StationStatus;
import com.velrilio.irctc.railway.TimeTable_Activity;

public class MenuFragment extends Fragment {

    /**
     * The host context is set in onAttach and cleared to null in onDetach. The click handlers read
     * it when tapped, not when they are registered.
     */
    Context context;

    private FirebaseAnalytics analytics;

    /**
     * This and the other overrides that only call super add no behaviour, so removing them would
     * not change how the fragment runs.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * A single Intent field is shared by the handlers that assign it. Each click overwrites it
     * before calling startActivity, so no extras carry over from one tile to the next.
     */
    Intent intent;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The SharedPreferences object returned here is not kept, and context must already be set
        // by onAttach or this throws.
        context.getSharedPreferences("com.velrilio.irctc.railway", Context.MODE_PRIVATE);

        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        // analytics is obtained for the host activity and used by every handler that logs.
        analytics = FirebaseAnalytics.getInstance(getActivity());


        AdView mAdView = view.findViewById(R.id.adView2);
        // Blocking descendant focus stops the ad's child views from taking focus away from the
        // menu tiles.
        mAdView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        // A default ad request is built and loaded each time the view is created.
        mAdView.loadAd(adRequest);

        // These are local variables, because each one is needed only long enough to attach its
        // listener.
        LinearLayout pnrStatus, liveTrainStatus, fareEnquiry,
                menu_seat_avaibility, menu_search_train, stationStatus, platfromLocator,
                coachLocator, time_table, route_schedule,
                menu_book_ticket, menu_nearest_stations, seat_map, menu_find_train;
        CardView menu_rate_us;

        menu_book_ticket = view.findViewById(R.id.menu_book_ticket);
        menu_book_ticket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The book-ticket and nearest-station handlers create their Intent inline and do
                // not use the shared intent field.
                startActivity(new Intent(context, BookTicketWebView.class));
                Bundle params = new Bundle();
                params.putString("Type", "Class Called");
                params.putString("Class", "Book Ticket");
                analytics.logEvent("device_error", params);
            }
        });

        menu_nearest_stations = view.findViewById(R.id.menu_nearest_stations);
        menu_nearest_stations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, NearestMetroStations.class));
                Bundle params = new Bundle();
                params.putString("Type", "Class Called");
                params.putString("Class", "Nearest Station");
                analytics.logEvent("device_error", params);
            }
        });

        seat_map = view.findViewById(R.id.seat_map);
        seat_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(context, SeatMap.class);
                startActivity(intent);
                Bundle params = new Bundle();
                params.putString("Type", "Class Called");
                params.putString("Class", "Seat Map");
                analytics.logEvent("device_error", params);
            }
        });

        route_schedule = view.findViewById(R.id.route_schedule);
        route_schedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(context, RouteSchedule.class);
                startActivity(intent);
                Bundle params = new Bundle();
                params.putString("Type", "Class Called");
                params.putString("Class", "Route Schedule");
                // Route schedule and time table log under device_data, while the other logging
                // tiles log under device_error.
                analytics.logEvent("device_data", params);
            }
        });

        time_table = view.findViewById(R.id.time_table);
        time_table.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(context, TimeTable_Activity.class);
                startActivity(intent);
                Bundle params = new Bundle();
                params.putString("Type", "Class Called");
                params.putString("Class", "Time Table");
                analytics.logEvent("device_data", params);
            }
        });
        menu_search_train = view.findViewById(R.id.menu_search_train);
        menu_search_train.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Search train opens its screen without logging an analytics event.
                intent = new Intent(context, SearchTrain.class);
                startActivity(intent);
            }
        });
        menu_seat_avaibility = view.findViewById(R.id.menu_seat_avaibility);
        menu_seat_avaibility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(context, SeatAvailablity.class);
                // from_class is passed as an empty string, and the fare enquiry tile passes it the
                // same way.
                intent.putExtra("from_class","");
                startActivity(intent);
                Bundle params = new Bundle();
                params.putString("Type", "Class Called");
                params.putString("Class", "Seat Availability");
                analytics.logEvent("device_error", params);
            }
        });
        stationStatus = view.findViewById(R.id.stationStatus);
        stationStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(context, StationStatus.class);
                startActivity(intent);
                Bundle params = new Bundle();
                params.putString("Type", "Class Called");
                params.putString("Class", "Station Status");
                analytics.logEvent("device_error", params);
            }
        });
        liveTrainStatus = view.findViewById(R.id.live_train_status);
        liveTrainStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(context, LiveStatus.class);
                // Live status passes src as an empty string.
                intent.putExtra("src","");
                startActivity(intent);
                Bundle params = new Bundle();
                params.putString("Type", "Class Called");
                params.putString("Class", "Live Status");
                analytics.logEvent("device_error", params);

            }
        });
        pnrStatus = view.findViewById(R.id.pnr_status);
        pnrStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(context, PnrStatus.class);
                startActivity(intent);
                Bundle params = new Bundle();
                params.putString("Type", "Class Called");
                params.putString("Class", "PNR Status");
                analytics.logEvent("device_error", params);
            }
        });
        fareEnquiry = view.findViewById(R.id.fare_enquiry);
        fareEnquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(context, FareEnquiry.class);
                intent.putExtra("from_class","");
                startActivity(intent);
                Bundle params = new Bundle();
                params.putString("Type", "Class Called");
                params.putString("Class", "Fare Enquiry");
                analytics.logEvent("device_error", params);
            }
        });
        menu_find_train = view.findViewById(R.id.menu_find_train);
        menu_find_train.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(context, FindTrain.class);
                startActivity(intent);
                Bundle params = new Bundle();
                params.putString("Type", "Class Called");
                params.putString("Class", "Search Trains");
                analytics.logEvent("device_error", params);
            }
        });
        menu_rate_us = view.findViewById(R.id.menu_rate_us);
        menu_rate_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rate us opens a store listing with ACTION_VIEW, so whichever installed app
                // handles the address receives it. This handler does not use context and logs
                // nothing.
                Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=com.indian.railway.live.train.running.pnr.status.enquiry");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        });
        // The view with id platform_locator opens CoachLocator, and the view with id
        // menu_station_locator below opens PlatformEnquiry.
        coachLocator = view.findViewById(R.id.platform_locator);
        coachLocator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(context, CoachLocator.class);
                startActivity(intent);
                Bundle params = new Bundle();
                params.putString("Type", "Class Called");
                params.putString("Class", "Coach Locator");
                analytics.logEvent("device_error", params);
            }
        });

        platfromLocator = view.findViewById(R.id.menu_station_locator);
        platfromLocator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(context, PlatformEnquiry.class);
                startActivity(intent);
                Bundle params = new Bundle();
                params.putString("Type", "Class Called");
                params.putString("Class", "Platform Locator");
                analytics.logEvent("device_error", params);
            }
        });
        // Every listener is attached before the view is returned, so each tile is clickable as
        // soon as the view is shown.
        return view;
    }

}
