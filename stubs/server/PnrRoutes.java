// Stand-in server (stubs/server): endpoints for PNR status (the pnr and red_pnr links); see README-dev.md.
// Both PNR sources answer from the bookings, with departure and arrival taken from the booked
// train's stops on the booked run (day offsets included). Source 1 (link_pnr2 + pnr) nests its
// fields under "data"; source 2 (red_pnr + pnr) is flat and reports an unknown PNR in its reply.

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class PnrRoutes {
    private PnrRoutes() { }

    private static final Map<String, String> CLASS_NAMES = Map.of("1A", "First AC", "2A", "AC 2 Tier",
            "3A", "AC 3 Tier", "3E", "AC 3 Economy", "CC", "AC Chair Car", "FC", "First Class",
            "SL", "Sleeper", "2S", "Second Sitting");

    public static void register(Router router, Data data) {
        router.get("www.trainspnrstatus.com", "/pnrformcheck.php", req -> {
            if (!keyOk(req, data)) return Response.error(401, "invalid api key");
            Data.Booking b = data.booking(req.param("pnr"));
            if (b == null) return Response.error(404, "PNR not found");
            LocalDateTime dep = departure(b), arr = arrival(b);
            List<Object> pax = new ArrayList<>();
            for (Data.Passenger p : b.passengers) {
                pax.add(Json.obj("booking_display_status", p.booking.replace('/', ' '),
                        "current_display_status", p.current.replace('/', ' ')));
            }
            return Response.json(Json.obj("data", Json.obj(
                    "trainName", b.train.name, "train_no", b.train.number, "class", b.cls,
                    "doj", Data.format(dep, "yyyy-MM-dd"), "pnr_depart_time", Data.format(dep, "HH:mm:ss"),
                    "pnr_arrival_date", Data.format(arr, "yyyy-MM-dd"), "pnr_arrival_time", Data.format(arr, "HH:mm:ss"),
                    "from", Json.obj("stationName", data.stationName(b.boarding), "stationCode", b.boarding),
                    "to", Json.obj("stationName", data.stationName(b.to), "journeyClassName", className(b.cls)),
                    "chartPrepared", b.chart, "paxInfo", pax)));
        });
        router.get("railinfo.example", "/lookup.php", req -> {
            if (!keyOk(req, data)) return Response.error(401, "invalid api key");
            Data.Booking b = data.booking(req.param("pnr"));
            if (b == null) {
                return Response.json(Json.obj("errorcode", "404", "errormsg", "PNR No. is not valid or not yet generated"));
            }
            String pattern = "yyyy-MM-dd'T'HH:mm:ss";
            List<Object> pax = new ArrayList<>();
            for (Data.Passenger p : b.passengers) pax.add(passenger(data, b, p));
            return Response.json(Json.obj("trainName", b.train.name, "trainNumber", b.train.number,
                    "departureTime", Data.format(departure(b), pattern), "arrivalTime", Data.format(arrival(b), pattern),
                    "srcName", data.stationName(b.boarding), "srcCode", b.boarding,
                    "dstName", data.stationName(b.to), "dstCode", b.to,
                    "chartStatus", b.chart, "journeyClassName", className(b.cls), "passengers", pax));
        });
    }

    /** Both sources want the key the app holds as xyz12 in its remote config. */
    private static boolean keyOk(Request req, Data data) {
        return req.header("x-api-key").equals(String.valueOf(data.config().get("xyz12")));
    }

    private static LocalDateTime departure(Data.Booking b) {
        return b.train.departure(b.train.stop(b.boarding), b.start(), false);
    }

    private static LocalDateTime arrival(Data.Booking b) {
        return b.train.arrival(b.train.stop(b.to), b.start(), false);
    }

    private static String className(String cls) {
        return CLASS_NAMES.getOrDefault(cls, cls);
    }

    /**
     * A confirmed passenger gets the berth type and seat ("CNF/B2/45/LB" -> "LB", "B2 45"). Others
     * get a chance of confirmation: about a tenth of the quota's seats are cancelled before the
     * chart, so position p in the RAC/waiting list gets 100 * c / (c + p); none once the chart is
     * prepared or the ticket is cancelled.
     */
    private static Map<String, Object> passenger(Data data, Data.Booking b, Data.Passenger p) {
        String[] cur = p.current.split("/");
        if (cur[0].equals("CNF")) {
            return Json.obj("berthType", cur.length > 3 ? cur[3] : "", "currentStatus", "Confirm",
                    "currentSeatDetails", cur.length > 2 ? cur[1] + " " + cur[2] : "");
        }
        String status = cur[0].equals("RAC") ? "RAC" : cur[0].startsWith("CAN") ? "Cancelled" : "Waitlist";
        int position = cur.length > 1 ? Integer.parseInt(cur[1].trim()) : 0;
        double c = data.capacity(b.train, b.cls, b.quota) / 10.0;
        boolean open = !b.chart.equals("Chart Prepared") && !status.equals("Cancelled") && c > 0;
        int prob = open ? (int) Math.round(100 * c / (c + position)) : 0;
        return Json.obj("berthType", "", "confirmProb", prob, "currentStatus", status, "currentSeatDetails", p.current);
    }
}
