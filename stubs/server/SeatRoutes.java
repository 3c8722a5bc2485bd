// Stand-in server (stubs/server): endpoints for seat availability and fares; see README-dev.md.
// link_sa_mmt (POST) answers one train, class and quota from a boarding date: the availability of
// the next running dates (avlDayList) together with the fare breakdown; link_fare (GET) gives the
// fare rows of one class.

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SeatRoutes {
    private SeatRoutes() { }

    /** Running dates listed per availability reply. */
    static final int DAYS = 6;

    public static void register(Router router, Data data) {
        router.post("api.indianrails.in", "/v1/seatfare", req -> seatFare(data, req));
        router.get("api.indianrails.in", "/v1/fare", req -> fare(data, req));
    }

    /**
     * Body {trainNumber, source, destination, class, quota, doj (yyyyMMdd or dd-MM-yyyy)}: the fare keys
     * and avlDayList [{availablityDate d-M-yyyy, availablityStatus}] for DAYS dates on which the train
     * is at source, from doj on; errorMsg when the train, class or date doesn't fit.
     */
    private static Response seatFare(Data data, Request req) {
        Data.Train t = data.train(str(req.field("trainNumber")));
        String from = str(req.field("source")), to = str(req.field("destination"));
        String cls = str(req.field("class")), quota = str(req.field("quota"));
        LocalDate doj = Data.parseDate(str(req.field("doj")));
        if (t == null || doj == null) return Response.json(Json.obj("errorMsg", "Invalid train or date - check the request"));
        Data.Fare fare = data.fare(t, cls, from, to, quota);
        if (fare == null) return Response.json(Json.obj("errorMsg", "Class " + cls + " is not available between these stations - " + t.number));
        if (!runsAt(t, from, doj)) {
            return Response.json(Json.obj("errorMsg", "Train does not run on this date - " + Data.format(doj, "dd-MM-yyyy")));
        }
        List<Object> days = new ArrayList<>();
        for (LocalDate d = doj; days.size() < DAYS; d = d.plusDays(1)) {
            if (!runsAt(t, from, d)) continue;
            int left = data.available(t, cls, quota, t.startDate(from, d), from, to);
            days.add(Json.obj("availablityDate", d.getDayOfMonth() + "-" + d.getMonthValue() + "-" + d.getYear(),
                    "availablityStatus", Data.availabilityText(left, quota)));
        }
        Map<String, Object> reply = new LinkedHashMap<>(fare.toMap());
        reply.put("avlDayList", days);
        return Response.json(reply);
    }

    /**
     * ?trainNo=&dt=dd-MM-yyyy&sourceStation=&destinationStation=&class=&quota=: the header of the
     * journey and one fareDetail row per fare part, Total Fare last; 404 when the class isn't offered.
     */
    private static Response fare(Data data, Request req) {
        Data.Train t = data.train(req.param("trainNo"));
        String from = req.param("sourceStation"), to = req.param("destinationStation"), quota = req.param("quota");
        LocalDate date = Data.parseDate(req.param("dt"));
        Data.Fare f = t == null || date == null ? null : data.fare(t, req.param("class"), from, to, quota);
        if (f == null) return Response.error(404, "No fare for this train, class and stations");
        String[][] labels = {{"baseFare", "Base Fare"}, {"reservationCharge", "Reservation Charges"},
                {"serviceTax", "Service Tax"}, {"superfastCharge", "Superfast Charge"}, {"tatkalFare", "Tatkal Fare"},
                {"cateringCharge", "Catering Charges"}, {"fuelAmount", "Fuel Amount"}, {"otherCharge", "Other Charges"},
                {"totalConcession", "Concession"}, {"totalFare", "Total Fare"}};
        Map<String, Object> parts = f.toMap();
        List<Object> rows = new ArrayList<>();
        for (String[] l : labels) rows.add(Json.obj("fareType", l[1], "fare", String.valueOf(parts.get(l[0]))));
        return Response.json(Json.obj(
                "clusterStation", List.of(Json.obj("trainNo", t.number, "trainName", t.name,
                        "dt", Data.format(date, "dd-MM-yyyy"), "sourceStation", data.stationName(from),
                        "destinationStation", data.stationName(to), "quota", quota)),
                "trainType", List.of(Json.obj("distance", String.valueOf(f.distance))),
                "fareDetail", rows));
    }

    /** Whether a run of t is at station code on date d. */
    private static boolean runsAt(Data.Train t, String code, LocalDate d) {
        return t.runsOn(t.startDate(code, d));
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o).trim();
    }
}
