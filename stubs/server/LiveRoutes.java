// Stand-in server (stubs/server): endpoints for live running status; see README-dev.md.
// Every answer is computed from the timetable, the train's running days and delay, and the current
// time (Data.position): the run list (link_livestatus), the running-status page, the two route
// formats (link_mmt_getRoute, link_cnf_getRoute) and one status format per source the config can
// switch to (link_cnf_ls, link_ix_ls_new, link_newlivestatus, livestatus_mmt_url). A train or run
// that does not exist answers 404.

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Registers one handler per host and path on the Router. Each handler looks up the train, gets a
 * Data.Position for the requested run at the present moment, and walks the train's stops to build
 * maps and lists with Json.obj. The shared helpers (position, current, headline, delayText,
 * platform, intermediates, lastSeen) keep all the formats consistent with each other. Every halt
 * gets the same t.delay for arrival and departure, so a train is never shown gaining or losing
 * time along its route. intermediates scans every other train in the data for each pair of halts,
 * so its cost grows with the size of the timetable.
 */
@SuppressWarnings("unchecked")
public final class LiveRoutes {
    /** How long before the request every status reply says the train was last seen. */
    private static final int LAST_SEEN_MINUTES = 4;

    private LiveRoutes() { }

    public static void register(Router router, Data data) {
        String api = "api.indianrails.in";

        // The runs that left their origin in the last three days or leave today, newest first.
        router.get("runningstatus.in", "/status/", req -> {
            Data.Train t = data.train(req.rest.replace("/", "").trim());
            if (t == null) return Response.error(404, "no such train");
            List<Object> runs = new ArrayList<>();
            for (int back = 0; back <= 3; back++) {
                LocalDate start = Data.today().minusDays(back);
                if (!t.runsOn(start)) continue;
                Data.Position p = data.position(t, start, Data.now());
                Data.Stop cur = p.started() ? p.lastStop() : t.first();
                List<Object> stations = new ArrayList<>();
                for (Data.Stop s : t.stops) {
                    stations.add(Json.obj("stnCode", s.code,
                            "actArr", s.isOrigin() ? "00:00" : time(t.arrival(s, start, true)),
                            "actDep", s.isTerminus() ? "00:00" : time(t.departure(s, start, true)),
                            "dayCnt", s.day - 1,
                            "schArrTime", s.isOrigin() ? "00:00" : s.arr,
                            "schDepTime", s.isTerminus() ? "00:00" : s.dep,
                            "delayArr", s.isOrigin() ? 0 : t.delay, "delayDep", t.delay,
                            "arr", p.last >= s.index, "dep", p.last > s.index || (p.last == s.index && !p.atStation),
                            "distance", s.km, "pfNo", s.platform == null ? "0" : s.platform));
                }
                runs.add(Json.obj("startDate", Data.format(start, "dd MMM yyyy"),
                        "departed", p.started() && !p.atStation, "curStn", cur.code, "stations", stations));
            }
            return Response.json(runs);
        });

        // The running-status page, read by scraping: ?day=yesterday|today|tomorrow is the start date.
        router.get("www.railmitra.com", "/train-running-status/", req -> {
            Data.Train t = data.train(req.rest.replace("/", "").trim());
            int offset = List.of("yesterday", "today", "tomorrow").indexOf(req.param("day")) - 1;
            if (t == null || offset < -1) return Response.error(404, "no such train or day");
            LocalDate start = Data.today().plusDays(offset);
            if (!t.runsOn(start)) return Response.error(404, "the train does not run on that day");
            Data.Position p = data.position(t, start, Data.now());
            StringBuilder rows = new StringBuilder();
            for (Data.Stop s : t.stops) {
                rows.append("<div class=\"well well-sm\">").append(p.last == s.index ? "<span class=\"ind-flash\"></span>" : "")
                        .append("<div><div>").append(data.stationName(s.code)).append(" (").append(s.code).append(")</div>")
                        .append("<div><span>Day ").append(s.day).append("</span><span>")
                        .append(Data.format(start.plusDays(s.day - 1), "dd MMM")).append("</span></div>")
                        .append("<div><span>").append(s.isOrigin() ? "00:00" : time(t.arrival(s, start, true))).append("</span></div>")
                        .append("<div><span>").append(s.isTerminus() ? "00:00" : time(t.departure(s, start, true))).append("</span></div>")
                        .append("<div><span>").append(t.delay > 0 ? "Delayed by " + t.delay + " min" : "On Time").append("</span></div>")
                        .append("</div></div>");
            }
            return Response.html("<html><body><div class=\"col-md-8 offset-md-2\"><div>"
                    + "<div class=\"col-12\">" + t.number + " " + t.name + "</div>"
                    + "<div class=\"col-12\">Started on " + Data.format(start, "dd MMM yyyy") + "</div>"
                    + "<div class=\"col-12\">" + headline(data, p) + "</div>"
                    + "<div class=\"col-12\">Updated " + Data.format(lastSeen(), "dd MMM HH:mm") + "</div>"
                    + "<div class=\"col-12\">" + delayText(t) + "</div>"
                    + rows + "</div></div></body></html>");
        });

        // Route, first source: the halts already in the screen's nested shape.
        router.get(api, "/v1/mmtroute", req -> {
            Data.Train t = data.train(req.param("trainNo"));
            if (t == null) return Response.error(404, "no such train");
            List<List<Object>> via = intermediates(data, t);
            List<Object> stations = new ArrayList<>();
            for (Data.Stop s : t.stops) {
                stations.add(Json.obj("Station", Json.obj("code", s.code, "name", data.stationName(s.code),
                                "platformNumber", platform(s)),
                        "ArrivalDetails", Json.obj("scheduledArrivalTime", s.isOrigin() ? "-" : s.arr),
                        "DepartureDetails", Json.obj("scheduledDepartureTime", s.isTerminus() ? "-" : s.dep),
                        "DayDetails", Json.obj("dayCount", s.day), "Distance", String.valueOf(s.km),
                        "HaltMinutes", String.valueOf(s.halt()), "IntermediateStations", via.get(s.index)));
            }
            return Response.json(Json.obj("DaysOfRun", daysOfRun(t), "Stations", stations));
        });

        // Route, second source: one flat entry per halt.
        router.get(api, "/v1/cnfroute", req -> {
            Data.Train t = data.train(req.param("trainNo"));
            if (t == null) return Response.error(404, "no such train");
            List<Object> schedule = new ArrayList<>();
            for (Data.Stop s : t.stops) {
                schedule.add(Json.obj("StationCode", s.code, "StationName", data.stationName(s.code),
                        "ArrivalTime", s.isOrigin() ? "-" : s.arr, "DepartureTime", s.isTerminus() ? "-" : s.dep,
                        "Day", s.day, "Distance", String.valueOf(s.km)));
            }
            return Response.json(Json.obj("DaysOfRun", daysOfRun(t), "Schedule", schedule));
        });

        // Status, default source (livestatus_exp): flat rows keyed by stnCode.
        router.get(api, "/v1/cnflivestatus", req -> {
            Data.Position p = position(data, req);
            if (p == null) return Response.error(404, "no run of this train on that date");
            Data.Train t = p.train;
            List<Object> stations = new ArrayList<>();
            for (Data.Stop s : t.stops) {
                stations.add(Json.obj("stnCode", s.code, "stnCodeName", data.stationName(s.code),
                        "distance", String.valueOf(s.km), "ExpectedPlatformNo", s.platform == null ? "" : s.platform,
                        "pfNo", platform(s), "actArr", s.isOrigin() ? "-" : time(t.arrival(s, p.start, true)),
                        "delayArr", s.isOrigin() ? 0 : t.delay, "actDep", s.isTerminus() ? "-" : time(t.departure(s, p.start, true)),
                        "delayDep", s.isTerminus() ? 0 : t.delay, "haltMinutes", String.valueOf(s.halt())));
            }
            return Response.json(Json.obj("lastUpdated", Data.format(lastSeen(), "dd MMM yyyy HH:mm"),
                    "curStn", current(p).code, "distanceCovered", String.valueOf(Math.round(p.km)),
                    "departed", p.started(), "totalLateMins", String.valueOf(t.delay), "stations", stations));
        });

        // Status, livestatus_exp_new_5: {"data": ...} with fetch time in epoch milliseconds.
        router.get(api, "/v1/ixlivestatus", req -> {
            Data.Position p = position(data, req);
            if (p == null) return Response.error(404, "no run of this train on that date");
            Data.Train t = p.train;
            List<Object> stations = new ArrayList<>();
            for (Data.Stop s : t.stops) {
                boolean standing = p.last == s.index && p.atStation && !s.isTerminus();
                stations.add(Json.obj("stnCode", s.code, "stnName", data.stationName(s.code), "distance", s.km,
                        "actArr", s.isOrigin() ? "-" : time(t.arrival(s, p.start, true)),
                        "actDep", standing ? "" : s.isTerminus() ? "-" : time(t.departure(s, p.start, true)),
                        "schArrTime", s.isOrigin() ? "-" : s.arr, "schDepTime", s.isTerminus() ? "-" : s.dep,
                        "delayArr", s.isOrigin() ? 0 : t.delay, "delayDep", s.isTerminus() ? 0 : t.delay,
                        "arr", p.last >= s.index, "dep", p.last > s.index || (p.last == s.index && !p.atStation),
                        "pfNo", platform(s), "haltMins", String.valueOf(s.halt())));
            }
            long fetched = lastSeen().atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            return Response.json(Json.obj("data", Json.obj("lastFetched", fetched, "curStn", current(p).code,
                    "departed", p.started(), "stations", stations)));
        });

        // Status, livestatus_exp_new: nested rows with summary texts.
        router.get(api, "/v1/newlivestatus", req -> {
            Data.Position p = position(data, req);
            if (p == null) return Response.error(404, "no run of this train on that date");
            Data.Train t = p.train;
            List<Object> stations = new ArrayList<>();
            for (Data.Stop s : t.stops) {
                stations.add(Json.obj("Station", Json.obj("code", s.code, "name", data.stationName(s.code),
                                "expectedPlatformNumber", platform(s)),
                        "ArrivalDetails", Json.obj("actualArrivalTime", s.isOrigin() ? "-" : time(t.arrival(s, p.start, true)),
                                "scheduledArrivalTime", s.isOrigin() ? "-" : s.arr, "arrivalDelay", s.isOrigin() ? 0 : t.delay),
                        "DepartureDetails", Json.obj("actualDepartureTime", s.isTerminus() ? "-" : time(t.departure(s, p.start, true)),
                                "scheduledDepartureTime", s.isTerminus() ? "-" : s.dep, "departureDelay", s.isTerminus() ? 0 : t.delay),
                        "HaltMinutes", String.valueOf(s.halt())));
            }
            return Response.json(Json.obj("LastUpdated", Data.format(lastSeen(), "dd-MM-yyyy HH:mm:ss"),
                    "MetaDetails", Json.obj("OtherDetails", Json.obj("DistanceDetail", headline(data, p), "TimeDetail", delayText(t)),
                            "CurrentStation", Json.obj("Station", Json.obj("code", current(p).code))),
                    "Stations", stations));
        });

        // Status, livestatus_mmt: self-contained, halts with the stations passed between them.
        router.get(api, "/v1/mmtlivestatus", req -> {
            Data.Position p = position(data, req);
            if (p == null) return Response.error(404, "no run of this train on that date");
            Data.Train t = p.train;
            List<List<Object>> via = intermediates(data, t);
            List<Object> stations = new ArrayList<>();
            for (Data.Stop s : t.stops) {
                List<Object> passed = new ArrayList<>();
                for (Object o : via.get(s.index)) {
                    Map<String, Object> station = (Map<String, Object>) ((Map<String, Object>) o).get("Station");
                    passed.add(Json.obj("stationName", station.get("name"), "stationCode", station.get("code"),
                            "distanceFromOrigin", station.get("Distance") + " kms"));
                }
                stations.add(Json.obj("stationCode", s.code, "stationName", data.stationName(s.code), "dayCount", s.day,
                        "platform", "PLATFORM " + (s.platform == null ? "" : s.platform),
                        "arrivalTime", s.isOrigin() ? "-" : time(t.arrival(s, p.start, true)),
                        "scheduledArrivalTime", s.isOrigin() ? "-" : s.arr, "delayArr", s.isOrigin() ? 0 : t.delay,
                        "departureTime", s.isTerminus() ? "-" : time(t.departure(s, p.start, true)),
                        "scheduledDepartureTime", s.isTerminus() ? "-" : s.dep, "delayDep", s.isTerminus() ? 0 : t.delay,
                        "HaltMinutes", String.valueOf(s.halt()), "distanceFromOrigin", s.km + " kms",
                        "intermediateStations", passed));
            }
            Data.Stop cur = current(p);
            return Response.json(Json.obj("ltsLastUpdatedTime", lastSeen().format(
                            java.time.format.DateTimeFormatter.ofPattern("hh:mm a MMMM dd", Locale.ENGLISH)),
                    "currentlyAt", data.stationName(cur.code), "currentlyAtCode", cur.code, "lastHaltStationCode", cur.code,
                    "runningStatus", Json.obj("header", headline(data, p), "runningStatusMessage", delayText(t) + ", last at"),
                    "stations", stations));
        });
    }

    /** When a reply says the train was last seen: a few minutes before the request, as a running-status feed reports. */
    private static LocalDateTime lastSeen() {
        return Data.now().minusMinutes(LAST_SEEN_MINUTES);
    }

    /** The run of ?trainNo= that left its origin on ?date=, or null when there is none. */
    private static Data.Position position(Data data, Request req) {
        Data.Train t = data.train(req.param("trainNo"));
        LocalDate start = Data.parseDate(req.param("date"));
        if (t == null || start == null || !t.runsOn(start)) return null;
        return data.position(t, start, Data.now());
    }

    /** The last halt reached, or the origin before the start. */
    private static Data.Stop current(Data.Position p) {
        return p.started() ? p.lastStop() : p.train.first();
    }

    private static String headline(Data data, Data.Position p) {
        Data.Train t = p.train;
        if (!p.started()) {
            return "Yet to start from " + data.stationName(t.first().code) + " at " + time(t.departure(t.first(), p.start, true));
        }
        if (p.finished()) return "Reached " + data.stationName(t.last().code);
        Data.Stop s = p.lastStop(), n = p.nextStop();
        if (p.atStation) return "At " + data.stationName(s.code) + ", platform " + s.platform;
        return Math.round(n.km - p.km) + " km to " + data.stationName(n.code) + ", departed " + data.stationName(s.code)
                + " at " + time(t.departure(s, p.start, true));
    }

    private static String delayText(Data.Train t) {
        return t.delay > 0 ? "Running late by " + t.delay + " min" : "Running on time";
    }

    private static int platform(Data.Stop s) {
        try {
            return Integer.parseInt(s.platform);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static Map<String, Object> daysOfRun(Data.Train t) {
        Map<String, Object> days = new LinkedHashMap<>();
        for (int i = 0; i < 7; i++) days.put(Data.DAY_NAMES.get(i), t.days[i]);
        return days;
    }

    /**
     * For each halt, the stations the train passes before its next halt: those where another train
     * stops between the same two halts, at the distance measured along that train.
     */
    private static List<List<Object>> intermediates(Data data, Data.Train t) {
        List<List<Object>> via = new ArrayList<>();
        for (Data.Stop a : t.stops) {
            List<Object> passed = new ArrayList<>();
            via.add(passed);
            if (a.isTerminus()) continue;
            Data.Stop b = t.stops.get(a.index + 1);
            List<String> seen = new ArrayList<>();
            for (Data.Train u : data.allTrains()) {
                if (u == t || !u.serves(a.code, b.code)) continue;
                for (int i = u.stop(a.code).index + 1; i < u.stop(b.code).index; i++) {
                    Data.Stop x = u.stops.get(i);
                    if (t.stop(x.code) != null || seen.contains(x.code)) continue;
                    seen.add(x.code);
                    passed.add(Json.obj("Station", Json.obj("name", data.stationName(x.code), "code", x.code,
                            "Distance", String.valueOf(a.km + x.km - u.stop(a.code).km))));
                }
            }
        }
        return via;
    }

    /** "HH:mm" of a time. */
    private static String time(LocalDateTime t) {
        return t == null ? "-" : Data.format(t, "HH:mm");
    }
}
