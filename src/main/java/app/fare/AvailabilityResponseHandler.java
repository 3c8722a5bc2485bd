/*
 * Turns the reply to one seat-availability request into screen state for a SeatAvailFragment,
 * writing straight into that fragment's package-private views and fields. A failed call or a reply
 * carrying errorMsg shows a toast and leaves the retry image visible. A reply with at least one
 * day fills the result list through a DateListAdapter and wires the previous and next buttons.
 * Each button rebuilds the fragment's journeyDate from its accumulated availableDates and calls
 * fetchAvailability again, which creates a fresh handler with fresh lists, so paging loops between
 * the two classes.
 */
package app.fare;

import adapters.DateListAdapter;

import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.velrilio.irctc.railway.R;
import org.greenrobot.eventbus.EventBus;
import event.NoDataEvent;
import errors.NetworkError;
import listeners.JsonResponseListener;

final class AvailabilityResponseHandler implements JsonResponseListener {
    /**
     * dates and statuses are filled in parallel, one entry each per day of this response only, and
     * feed the adapter; the fragment's availableDates is the history kept across responses.
     */
    final ArrayList dates;
    final ArrayList statuses;
    final SeatAvailFragment fragment;

    @Override public void onError(NetworkError error) {
        try {
            // The try swallows any failure in building the toast, such as a null message or a
            // detached fragment, so the visibility changes below still run and the retry image
            // appears.
            Toast.makeText(fragment.getActivity(), error.getMessage().trim()+"\nPlease Try Again", Toast.LENGTH_SHORT).show();
        } catch (Exception ignored) {
        }
        fragment.resultLayout.setVisibility(View.GONE);
        fragment.retryImage.setVisibility(View.VISIBLE);
        fragment.progressBar.setVisibility(View.GONE);
    }

    @Override public void onSuccess(JSONObject response) {
        String errorMsg;
        // hasError is cleared for every response and later decides between the result view and the
        // retry view.
        fragment.hasError = false;
        try {
            if (response.has("errorMsg")) {
                errorMsg = response.getString("errorMsg");
                // Keeps the text before the first dash, e.g. "Bad input - code" becomes "Bad input
                // "; with no dash, indexOf returns -1, substring throws, and the outer catch
                // reports a server error instead.
                errorMsg = errorMsg.substring(0,errorMsg.indexOf("-"));
                try {
                    Toast.makeText(fragment.getActivity(), errorMsg, Toast.LENGTH_LONG).show();
                } catch (Exception ignored) {
                }
                fragment.hasError = true;
            } else {
                JSONArray availabilityArray = response.getJSONArray("avlDayList");
                // Each element adds one date and one status at the same index, so the adapter
                // pairs them by position; a missing key throws into the server-error path, and
                // availableDates is then left unchanged.
                for (int i=0; i<availabilityArray.length(); i++) {
                    final JSONObject eachObject = availabilityArray.getJSONObject(i);
                    dates.add(eachObject.getString("availablityDate"));
                    statuses.add(eachObject.getString("availablityStatus"));
                }
                // availableDates is a LinkedHashSet, so a date already stored from an earlier page
                // is skipped and keeps its first position, while new dates go to the end.
                fragment.availableDates.addAll(dates);
            }
        } catch (Exception e) {
            Toast.makeText(fragment.getActivity(), "!! Server Error !! "+e.getMessage(), Toast.LENGTH_SHORT).show();
            fragment.hasError = true;
        }
        if (!fragment.hasError) {
            // A list that parses but is empty takes the no-data branch below.
            if (dates.size() >= 1 && statuses.size() >= 1) {
                DateListAdapter dateListAdapter =
                        new DateListAdapter(
                                fragment.getActivity(),
                                dates,
                                statuses
                        );
                fragment.resultList.setAdapter(dateListAdapter);
                // setOnClickListener replaces the listener set by the previous response, so only
                // the latest one is active.
                fragment.previousButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                    public void onClick(View v) {
                        try {
                            String next10Date;
                            // Paging back needs more than ten stored dates; otherwise only a
                            // no-data message appears.
                            if (fragment.availableDates.size() > 10) {
                                // drop the last ten dates and continue from the newest remaining one
                                ArrayList identifiersList = new ArrayList();
                                identifiersList.addAll(fragment.availableDates);
                                int listSize = identifiersList.size();
                                // With 25 stored dates, listSize is 25 and last10Index is 14, so
                                // indexes 24 down to 15 are removed, leaving 15 dates and making
                                // the 15th the new start; because i is an int, remove uses the
                                // by-index overload on this raw list.
                                int last10Index = listSize - 11;

                                for (int i = listSize-1; i > last10Index; i--) {
                                    identifiersList.remove(i);
                                }
                                // removeAll with the set itself empties it, then the trimmed copy
                                // is put back in the same order.
                                fragment.availableDates.removeAll(fragment.availableDates);
                                fragment.availableDates.addAll(identifiersList);
                                identifiersList.removeAll(identifiersList);
                                next10Date = null;
                                // A set has no last-element accessor, so the loop walks it and
                                // keeps whatever comes last in insertion order.
                                for (String date : fragment.availableDates) {
                                    next10Date = date;
                                }
                                // Dates are split as day-month-year on dashes; a one-digit day or
                                // month such as "5" is padded to "05", and a value with fewer than
                                // three parts throws and is shown by the catch below.
                                String dateParts[] = next10Date.split("-");
                                String day = dateParts[0];
                                String month = dateParts[1];
                                String year = dateParts[2];
                                day = day.trim().length()<2?"0"+day:day;
                                month = month.trim().length()<2?"0"+month:month;
                                // journeyDate is rewritten in dashed form, and fetchAvailability
                                // sends it as the doj field.
                                fragment.journeyDate = day+"-"+month+"-"+year;
                                fragment.fetchAvailability();
                            } else {
                                try {
                                    Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.no_data), Toast.LENGTH_LONG).show();
                                } catch (Exception ignored) {

                                }
                            }
                        } catch (Exception e) {
                            try {
                                Toast.makeText(fragment.getActivity(), e.toString(), Toast.LENGTH_LONG).show();
                            } catch (Exception ignored) {

                            }
                        }
                    }
                });

                    // Pages forward from the last stored date without trimming the history. An
                    // empty history throws and is shown as a toast.
                    fragment.nextButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                String next10Date = null;
                                for (String date : fragment.availableDates) {
                                    next10Date = date;
                                }
                                // Same parsing and padding as the previous button, but
                                // availableDates is not trimmed, so the returned days merge into
                                // the existing history.
                                String dateParts[] = next10Date.split("-");
                                String day = dateParts[0];
                                String month = dateParts[1];
                                String year = dateParts[2];
                                day = day.trim().length()<2?"0"+day:day;
                                month = month.trim().length()<2?"0"+month:month;
                                fragment.journeyDate = day+"-"+month+"-"+year;
                                fragment.fetchAvailability();
                            } catch (Exception e) {
                                try {
                                    Toast.makeText(fragment.getActivity(), e.toString(), Toast.LENGTH_LONG).show();
                                } catch (Exception ignored) {

                                }
                            }

                        }
                    });

                    // The adapter is already set, so the list shows as soon as resultLayout
                    // becomes visible.
                    fragment.progressBar.setVisibility(View.GONE);
                    fragment.resultLayout.setVisibility(View.VISIBLE);

                } else {
                    try {
                        // Any subscriber on the default EventBus receives NoDataEvent; the post
                        // and the toast share one try, so a failing post also skips the toast,
                        // while the visibility changes below always run.
                        EventBus.getDefault().post(new NoDataEvent());
                        Toast.makeText(fragment.getActivity(), "No Data", Toast.LENGTH_SHORT).show();
                    } catch (Exception ignored) {

                    }

                    fragment.resultLayout.setVisibility(View.GONE);
                    fragment.retryImage.setVisibility(View.VISIBLE);
                    fragment.progressBar.setVisibility(View.GONE);
                }
            } else {
                // Reached after an errorMsg reply or a parsing failure, whose toast was already
                // shown in the try block.
                fragment.resultLayout.setVisibility(View.GONE);
                fragment.retryImage.setVisibility(View.VISIBLE);
                fragment.progressBar.setVisibility(View.GONE);
            }
    }

    /**
     * The lists belong to one request: fetchAvailability creates new ones for each call, so no
     * earlier response's days reach this adapter.
     */
    AvailabilityResponseHandler(final SeatAvailFragment fragment, final ArrayList dates, final ArrayList statuses) {
        this.fragment = fragment;
        this.dates = dates;
        this.statuses = statuses;
    }
}
