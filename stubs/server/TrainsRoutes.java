// Stand-in server (stubs/server): endpoints for trains between stations, train search, timetable and route; see README-dev.md.
// Trains between two stations (the findtrains list and the igo list), the result list's seat
// availability, and a train's schedule in the three formats the app reads (trainNum, trainNo and
// the igo details document, which also carries platforms and the coach order).

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TrainsRoutes {
    private TrainsRoutes() { }

    public static void register(Router router, Data data) {
        router.get("sanewfindtrains1.appspot.com", "/api/findtrains", req -> findTrains(data, req));
        router.get("api.indianrails.in", "/v1/trainsbetween", req -> trainsBetween(data, req));
        router.get("api.indianrails.in", "/v1/availability", req -> availability(data, req));
        router.get("api.indianrails.in", "/v1/newtrainschedule", req -> schedule(data, req));
        router.get("api.indianrails.in", "/v1/newtrainschedule/info", req -> details(data, req));
    }

    /** ?fromStation=&toStation=: every train from -> to, any day, with one fare per offered class. */
    private static Response findTrains(Data data, Request req) {
        String from = req.param("fromStation"), to = req.param("toStation");
        if (data.station(from) == null || data.station(to) == null) return Response.json(Json.obj("error", "Invalid station code"));
        List<Object> list = new ArrayList<>();
        for (Data.Train t : data.trainsBetween(from, to, null)) {
            List<Object> fares = new ArrayList<>();
            for (String cls : Data.CLASS_ORDER) {
                if (t.classes.contains(cls)) fares.add(String.valueOf(data.fare(t, cls, from, to, "GN").totalFare));
            }
            int minutes = t.minutes(from, to), km = t.km(from, to);
            list.add(Json.obj("trainNumber", t.number, "trainName", t.name,
                    "originStation", label(data, from), "destinationStation", label(data, to),
                    "departureTime", t.stop(from).dep, "arrivalTime", t.stop(to).arr,
                    "duration", String.format("%d.%02d", minutes / 60, minutes % 60),
                    "daysOfWeek", t.daysBits(from), "classes", t.classBits(), "fares", fares,
                    "distance", String.valueOf(km), "trainType", t.type,
                    "avgSpeed", String.valueOf(Math.round(km * 60.0 / minutes)), "pantry", t.pantry ? "1" : "0"));
        }
        return Response.json(Json.obj("trainData", list));
    }

    /** /SRC/DST?languageCode=en[&date=yyyy-MM-dd]: trains from -> to (on that boarding date) with fare parts. */
    private static Response trainsBetween(Data data, Request req) {
        String[] codes = req.rest.replaceFirst("^/", "").split("/");
        if (codes.length < 2 || data.station(codes[0]) == null || data.station(codes[1]) == null) {
            return Response.json(Json.obj("error", "Invalid station code"));
        }
        String from = codes[0], to = codes[1];
        LocalDate date = Data.parseDate(req.param("date"));
        List<Object> list = new ArrayList<>();
        for (Data.Train t : data.trainsBetween(from, to, date)) {
            Map<String, Object> fares = new LinkedHashMap<>();
            List<Object> classes = new ArrayList<>();
            for (String cls : Data.CLASS_ORDER) {
                if (!t.classes.contains(cls)) continue;
                Data.Fare f = data.fare(t, cls, from, to, "GN");
                classes.add(cls);
                fares.put(cls, Json.obj("baseFare", f.baseFare, "serviceCharge", f.serviceTax,
                        "railwayCharges", f.reservationCharge + f.superfastCharge + f.tatkalFare,
                        "cateringCharges", f.cateringCharge,
                        "otherCharges", f.fuelAmount + f.otherCharge - f.totalConcession));
            }
            list.add(Json.obj("board", from, "deboard", to, "distance", t.km(from, to),
                    "stationsElapsed", t.stop(to).index - t.stop(from).index,
                    "attributes", Json.obj("number", t.number, "localName", t.name,
                            "departTime", t.stop(from).dep + ":00", "arrivalTime", t.stop(to).arr + ":00",
                            "daysOfOperation", t.daysBits(from), "fareClasses", classes),
                    "fares", fares));
        }
        return Response.json(Json.obj("data", Json.obj("trainsBetweenStations", list)));
    }

    /** ?originCode=&destinationCode=&travelDate=: general-quota availability per train running that day. */
    private static Response availability(Data data, Request req) {
        String from = req.param("originCode"), to = req.param("destinationCode");
        LocalDate date = Data.parseDate(req.param("travelDate"));
        if (date == null || data.station(from) == null || data.station(to) == null) {
            return Response.error(400, "originCode, destinationCode and travelDate are required");
        }
        Map<String, Object> trains = new LinkedHashMap<>();
        for (Data.Train t : data.trainsBetween(from, to, date)) {
            Map<String, Object> classes = new LinkedHashMap<>();
            LocalDate start = t.startDate(from, date);
            for (String cls : t.classes) {
                int left = data.available(t, cls, "GN", start, from, to);
                // the result card splits "amount-availability" on '-'
                classes.put(cls + "|GN", Json.obj("a", Data.availabilityText(left, "GN").replace('-', ' ')));
            }
            trains.put(t.number, classes);
        }
        return Response.json(Json.obj("data", trains));
    }

    /** ?trainNum= (scheduleData format) or ?trainNo= (Schedule format); 404 for an unknown train. */
    private static Response schedule(Data data, Request req) {
        boolean byNum = !req.param("trainNum").isEmpty();
        Data.Train t = data.train(byNum ? req.param("trainNum") : req.param("trainNo"));
        if (t == null) return Response.error(404, "No schedule for this train");
        List<Object> stops = new ArrayList<>();
        for (Data.Stop s : t.stops) {
            String arr = s.isOrigin() ? "Source" : s.arr, dep = s.isTerminus() ? "Destination" : s.dep;
            String halt = s.isOrigin() || s.isTerminus() ? "-" : String.valueOf(s.halt());
            stops.add(byNum
                    ? Json.obj("stationName", label(data, s.code), "arrivalTime", arr, "departureTime", dep,
                            "distance", String.valueOf(s.km), "avgDelay", halt, "platform", s.platform,
                            "day", String.valueOf(s.day))
                    : Json.obj("StationName", data.stationName(s.code), "StationCode", s.code, "ArrivalTime", arr,
                            "DepartureTime", dep, "Distance", String.valueOf(s.km), "departureDelay", halt,
                            "ExpectedPlatformNo", s.platform, "Day", String.valueOf(s.day)));
        }
        if (byNum) return Response.json(Json.obj("daysRunning", "Runs On: " + t.dayNames(" "), "scheduleData", stops));
        Map<String, Object> days = new LinkedHashMap<>();
        for (int i = 0; i < 7; i++) days.put(Data.DAY_NAMES.get(i), t.days[i]);
        return Response.json(Json.obj("TrainNo", t.number, "TrainName", t.name, "DaysOfRun", days, "Schedule", stops));
    }

    /** /<train>?languageCode=en: running days, ends and coach order in data.info, the stops in data.schedules. */
    private static Response details(Data data, Request req) {
        Data.Train t = data.train(req.rest.replaceFirst("^/", ""));
        if (t == null) return Response.error(404, "No schedule for this train");
        List<Object> stops = new ArrayList<>();
        for (Data.Stop s : t.stops) {
            Map<String, Object> m = Json.obj("destination", station(data, s.code));
            if (!s.isOrigin()) m.put("dstArrive", s.arr + ":00");
            if (!s.isTerminus()) m.put("orgDepart", s.dep + ":00");
            m.put("distance", String.valueOf(s.km));
            m.put("platform", s.platform);
            m.put("day", String.valueOf(s.day));
            stops.add(m);
        }
        return Response.json(Json.obj("data", Json.obj(
                "info", Json.obj("number", t.number, "name", t.name, "doo", t.dayNames(", "),
                        "origin", station(data, t.first().code), "destination", station(data, t.last().code),
                        "locomotive", String.join(",", t.coaches)),
                "schedules", stops)));
    }

    private static Map<String, Object> station(Data data, String code) {
        return Json.obj("localName", data.stationName(code), "code", code);
    }

    /** "Name (CODE)". */
    private static String label(Data data, String code) {
        return data.stationName(code) + " (" + code.trim().toUpperCase() + ")";
    }
}
