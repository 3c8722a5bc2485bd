/*
 * Has a single abstract method; implementations receive the chosen Station object directly.
 */
package util;

import model.Station;

/** Receives the station picked from a train's stops. */
public interface StationSelectListener {
    void onStationSelected(Station station);
}
