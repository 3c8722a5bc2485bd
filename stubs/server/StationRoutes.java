// Stand-in server (stubs/server): endpoints for live station, platform and coach position; see README-dev.md.
// The live station POST (config link_ls_mmt) lists the runs that are at the station in the next four
// hours, from the timetable, the running days, each train's delay and the current time.

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class StationRoutes {
    private StationRoutes() { }

    public static void register(Router router, Data data) {
        router.post("api.indianrails.in", "/v1/livestation", req -> {
            String code = req.field("sourceStationCode").trim().toUpperCase();
            Data.Station station = data.station(code);
            if (station == null) {
                return Response.json(Json.obj("Error", Json.obj("message", "No station with the code '" + code + "'.")));
            }
            LocalDateTime now = Data.now(), until = now.plusHours(4);
            List<Object[]> due = new ArrayList<>();
            for (Data.Train t : data.trainsAt(code)) {
                Data.Stop s = t.stop(code);
                for (int back = -1; back <= s.day; back++) {
                    LocalDate start = Data.today().minusDays(back);
                    if (!t.runsOn(start)) continue;
                    LocalDateTime arr = t.arrival(s, start, true), dep = t.departure(s, start, true);
                    LocalDateTime comes = arr != null ? arr : dep, leaves = dep != null ? dep : arr;
                    if (leaves.isBefore(now) || comes.isAfter(until)) continue;
                    due.add(new Object[] {comes, Json.obj(
                            "Train", Json.obj("Number", t.number, "Name", t.name),
                            "ArrivalDetails", Json.obj("scheduledArrivalTime", time(t.arrival(s, start, false)),
                                    "actualArrivalTime", time(arr)),
                            "DepartureDetails", Json.obj("scheduledDepartureTime", time(t.departure(s, start, false)),
                                    "actualDepartureTime", time(dep)),
                            "DelayString", t.delay == 0 ? "On Time" : "Delayed by " + t.delay + " min",
                            "ExpectedPlatformNo", s.platform)});
                }
            }
            due.sort(Comparator.comparing(d -> (LocalDateTime) d[0]));
            List<Object> trains = new ArrayList<>();
            for (Object[] d : due) trains.add(d[1]);
            return Response.json(Json.obj("Title", "Trains at " + station.name + " (" + station.code
                    + ") in the next 4 hours", "Trains", trains));
        });
    }

    /** "HH:mm", or "" where the train has no arrival (origin) or departure (terminus). */
    private static String time(LocalDateTime t) {
        return t == null ? "" : Data.format(t, "HH:mm");
    }
}
