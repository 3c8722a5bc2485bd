/*
 * Has a single abstract method, so a lambda or method reference can implement it.
 */
package util;

import model.Station;

/** Receives the station tapped in the station picker. */
public interface StationClickListener {
    void onStationClick(Station station);
}
