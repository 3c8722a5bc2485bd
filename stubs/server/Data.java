// Stand-in server (stubs/server): the timetable data set of stubs/data/*.json, loaded once, with the
// lookups and computations every endpoint shares (trains between stations, stops and times, running
// days, dates in the app's formats, fares, seat availability, a train's position, remote config).

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DateTimeException;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("unchecked")
public final class Data {
    /** The app's fixed class order (1A 2A 3A CC FC SL 2S 3E), e.g. for "classes" bit strings. */
    public static final List<String> CLASS_ORDER = List.of("1A", "2A", "3A", "CC", "FC", "SL", "2S", "3E");
    public static final List<String> DAY_NAMES = List.of("Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun");

    public static final class Station {
        public String code, name;
        public double lat, lng;
    }

    public static final class Stop {
        /** Position in the train's stop list, 0 = origin. */
        public int index;
        public String code;
        /** "HH:mm"; arr is "" at the origin, dep is "" at the terminus. */
        public String arr, dep;
        /** Journey day of this stop (1 = the day the train leaves its origin). */
        public int day;
        public int km;
        public String platform;
        /** Minutes after midnight of the origin date; -1 where arr/dep is "". */
        public int arrMin, depMin;

        public boolean isOrigin() { return arr.isEmpty(); }
        public boolean isTerminus() { return dep.isEmpty(); }
        /** Halt in minutes, 0 at origin and terminus. */
        public int halt() { return arrMin < 0 || depMin < 0 ? 0 : depMin - arrMin; }
    }

    public static final class Train {
        public String number, name, type;
        /** Runs on [Mon..Sun] (the day it leaves its origin). */
        public boolean[] days = new boolean[7];
        public List<String> classes = new ArrayList<>();
        public boolean pantry;
        public List<Stop> stops = new ArrayList<>();
        /** Coach order from the engine, "En", "GS", "PC", "SLRD", "EOG" or "CLASS:NO" like "SL:S1". */
        public List<String> coaches = new ArrayList<>();
        /** Current running delay in minutes. */
        public int delay;
        /** Train-list version in which the train first appears (the bundled list is version 1). */
        public int listVersion;

        public Stop stop(String code) {
            for (Stop s : stops) if (s.code.equalsIgnoreCase(code.trim())) return s;
            return null;
        }

        public Stop first() { return stops.get(0); }
        public Stop last() { return stops.get(stops.size() - 1); }

        /** True when from comes before to on this train's route. */
        public boolean serves(String from, String to) {
            Stop a = stop(from), b = stop(to);
            return a != null && b != null && a.index < b.index;
        }

        /** Whether the train leaves its origin on that date. */
        public boolean runsOn(LocalDate start) {
            return days[start.getDayOfWeek().getValue() - 1];
        }

        /** The origin date of the run that is at stop code on date (e.g. boarding date -> start date). */
        public LocalDate startDate(String code, LocalDate dateAtStop) {
            Stop s = stop(code);
            return dateAtStop.minusDays(s == null ? 0 : s.day - 1);
        }

        /** "1111100": Mon..Sun, '1' = runs. */
        public String daysBits() {
            StringBuilder b = new StringBuilder();
            for (boolean d : days) b.append(d ? '1' : '0');
            return b.toString();
        }

        /** Like daysBits() but for the date the train is at stop code (shifted by its journey day). */
        public String daysBits(String code) {
            int shift = stop(code).day - 1;
            StringBuilder b = new StringBuilder();
            for (int w = 0; w < 7; w++) b.append(days[((w - shift) % 7 + 7) % 7] ? '1' : '0');
            return b.toString();
        }

        /** Day names joined with sep, e.g. dayNames(" ") = "Mon Wed Fri". */
        public String dayNames(String sep) {
            List<String> l = new ArrayList<>();
            for (int i = 0; i < 7; i++) if (days[i]) l.add(DAY_NAMES.get(i));
            return String.join(sep, l);
        }

        /** 8 chars in CLASS_ORDER, '1' = class offered, e.g. "01100100". */
        public String classBits() {
            StringBuilder b = new StringBuilder();
            for (String c : CLASS_ORDER) b.append(classes.contains(c) ? '1' : '0');
            return b.toString();
        }

        public int coachCount(String cls) {
            int n = 0;
            for (String c : coaches) if (c.startsWith(cls + ":")) n++;
            return n;
        }

        /** Scheduled (actual = false) or delayed (actual = true) arrival; null at the origin. */
        public LocalDateTime arrival(Stop s, LocalDate start, boolean actual) {
            return s.arrMin < 0 ? null : at(start, s.arrMin + (actual ? delay : 0));
        }

        /** Scheduled or delayed departure; null at the terminus. */
        public LocalDateTime departure(Stop s, LocalDate start, boolean actual) {
            return s.depMin < 0 ? null : at(start, s.depMin + (actual ? delay : 0));
        }

        /** Minutes from departure at from to arrival at to. */
        public int minutes(String from, String to) {
            return stop(to).arrMin - stop(from).depMin;
        }

        public int km(String from, String to) {
            return stop(to).km - stop(from).km;
        }
    }

    public static final class Passenger {
        public String booking, current;
    }

    public static final class Booking {
        public String pnr, from, to, boarding, cls, quota, chart;
        public Train train;
        /** Journey date: the date the passenger boards at from. */
        public LocalDate date;
        public List<Passenger> passengers = new ArrayList<>();

        /** The origin date of the train run this booking is on. */
        public LocalDate start() { return train.startDate(from, date); }
    }

    public static final class Fare {
        public int distance, baseFare, reservationCharge, superfastCharge, tatkalFare, cateringCharge, serviceTax,
                fuelAmount, otherCharge, totalConcession, totalFare;

        /** The keys of the app's fare breakdown, values as numbers. */
        public Map<String, Object> toMap() {
            return Json.obj("baseFare", baseFare, "reservationCharge", reservationCharge, "serviceTax", serviceTax,
                    "superfastCharge", superfastCharge, "tatkalFare", tatkalFare, "cateringCharge", cateringCharge,
                    "fuelAmount", fuelAmount, "otherCharge", otherCharge, "totalConcession", totalConcession,
                    "totalFare", totalFare);
        }
    }

    /** Where a run of a train is at a moment, from its stops and its delay. */
    public static final class Position {
        public Train train;
        public LocalDate start;
        /** Index of the last stop reached (departed from, for the origin); -1 before the start. */
        public int last;
        /** True while standing at stops[last] (always true at the terminus). */
        public boolean atStation;
        /** Distance covered from the origin, interpolated between stops. */
        public double km;

        public boolean started() { return last >= 0; }
        public boolean finished() { return last == train.stops.size() - 1; }
        public Stop lastStop() { return last < 0 ? null : train.stops.get(last); }
        /** The next stop to reach; null once finished. */
        public Stop nextStop() { return finished() ? null : train.stops.get(last + 1); }
    }

    public final Map<String, Station> stations = new LinkedHashMap<>();
    public final Map<String, Train> trains = new LinkedHashMap<>();
    public final Map<String, Booking> bookings = new LinkedHashMap<>();
    private final List<Map<String, Object>> blocks;
    private final Map<String, Object> capacity, fares, meta, config;

    private Data(Path dir) throws IOException {
        for (Object o : (List<Object>) read(dir, "stations.json")) {
            Map<String, Object> m = (Map<String, Object>) o;
            Station s = new Station();
            s.code = str(m, "code");
            s.name = str(m, "name");
            s.lat = num(m, "lat");
            s.lng = num(m, "lng");
            stations.put(s.code, s);
        }
        for (Object o : (List<Object>) read(dir, "trains.json")) {
            Map<String, Object> m = (Map<String, Object>) o;
            Train t = new Train();
            t.number = str(m, "number");
            t.name = str(m, "name");
            t.type = str(m, "type");
            for (Object d : (List<Object>) m.get("days")) t.days[DAY_NAMES.indexOf((String) d)] = true;
            for (Object c : (List<Object>) m.get("classes")) t.classes.add((String) c);
            t.pantry = Boolean.TRUE.equals(m.get("pantry"));
            t.delay = (int) num(m, "delay");
            t.listVersion = m.containsKey("listVersion") ? (int) num(m, "listVersion") : 1;
            for (Object c : (List<Object>) m.get("coaches")) t.coaches.add((String) c);
            for (Object so : (List<Object>) m.get("stops")) {
                Map<String, Object> sm = (Map<String, Object>) so;
                Stop s = new Stop();
                s.index = t.stops.size();
                s.code = str(sm, "code");
                s.arr = str(sm, "arr");
                s.dep = str(sm, "dep");
                s.day = (int) num(sm, "day");
                s.km = (int) num(sm, "km");
                s.platform = str(sm, "pf");
                int base = (s.day - 1) * 1440;
                s.arrMin = s.arr.isEmpty() ? -1 : base + minuteOfDay(s.arr);
                s.depMin = s.dep.isEmpty() ? -1 : base + minuteOfDay(s.dep);
                if (s.arrMin >= 0 && s.depMin >= 0 && s.depMin < s.arrMin) s.depMin += 1440;
                t.stops.add(s);
            }
            trains.put(t.number, t);
        }
        Map<String, Object> b = (Map<String, Object>) read(dir, "bookings.json");
        for (Object o : (List<Object>) b.get("pnrs")) {
            Map<String, Object> m = (Map<String, Object>) o;
            Booking k = new Booking();
            k.pnr = str(m, "pnr");
            k.train = trains.get(str(m, "train"));
            k.date = today().plusDays((long) num(m, "dayOffset"));
            k.from = str(m, "from");
            k.to = str(m, "to");
            k.boarding = str(m, "boarding");
            k.cls = str(m, "class");
            k.quota = str(m, "quota");
            k.chart = str(m, "chart");
            for (Object po : (List<Object>) m.get("passengers")) {
                Passenger p = new Passenger();
                p.booking = str((Map<String, Object>) po, "booking");
                p.current = str((Map<String, Object>) po, "current");
                k.passengers.add(p);
            }
            bookings.put(k.pnr, k);
        }
        blocks = (List<Map<String, Object>>) (Object) b.get("blocks");
        capacity = (Map<String, Object>) read(dir, "capacity.json");
        fares = (Map<String, Object>) read(dir, "fares.json");
        meta = (Map<String, Object>) read(dir, "meta.json");
        config = (Map<String, Object>) ((List<Object>) ((Map<String, Object>) read(dir, "firebase.json")).get("link")).get(0);
    }

    public static Data load(Path dir) throws IOException {
        return new Data(dir);
    }

    private static Object read(Path dir, String file) throws IOException {
        return Json.parse(new String(Files.readAllBytes(dir.resolve(file)), StandardCharsets.UTF_8));
    }

    /** A map value as text: "" when absent or null, numbers without ".0". */
    public static String str(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? "" : v instanceof Double ? Json.write(v) : String.valueOf(v);
    }

    public static double num(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(String.valueOf(v));
    }

    // ---- lookups ----

    public Station station(String code) {
        return code == null ? null : stations.get(code.trim().toUpperCase());
    }

    /** Station name for a code, or the code itself when unknown. */
    public String stationName(String code) {
        Station s = station(code);
        return s == null ? code : s.name;
    }

    public Train train(String number) {
        return number == null ? null : trains.get(number.trim());
    }

    public Booking booking(String pnr) {
        return pnr == null ? null : bookings.get(pnr.trim());
    }

    /**
     * Trains that stop at from and later at to, ordered by departure time at from. With a date
     * (the date of boarding at from), only the runs that leave their origin on a running day.
     */
    public List<Train> trainsBetween(String from, String to, LocalDate date) {
        List<Train> l = new ArrayList<>();
        for (Train t : trains.values()) {
            if (t.serves(from, to) && (date == null || t.runsOn(t.startDate(from, date)))) l.add(t);
        }
        l.sort(Comparator.comparingInt(t -> t.stop(from).depMin % 1440));
        return l;
    }

    /** Trains that call at a station. */
    public List<Train> trainsAt(String code) {
        List<Train> l = new ArrayList<>();
        for (Train t : trains.values()) if (t.stop(code) != null) l.add(t);
        return l;
    }

    // ---- dates and times ----

    public static LocalDate today() {
        return LocalDate.now();
    }

    public static LocalDateTime now() {
        return LocalDateTime.now();
    }

    /** start's midnight plus minutes. */
    public static LocalDateTime at(LocalDate start, int minutes) {
        return start.atStartOfDay().plusMinutes(minutes);
    }

    public static int minuteOfDay(String hhmm) {
        String[] p = hhmm.trim().split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    public static String format(LocalDate d, String pattern) {
        return d.format(DateTimeFormatter.ofPattern(pattern));
    }

    public static String format(LocalDateTime t, String pattern) {
        return t.format(DateTimeFormatter.ofPattern(pattern));
    }

    /** "HH:mm" of a duration in minutes, hours not wrapped (e.g. 1570 -> "26:10"). */
    public static String hoursMinutes(int minutes) {
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    private static final Pattern DASHED = Pattern.compile("(\\d{1,4})[-/](\\d{1,2})[-/](\\d{1,4})");

    /**
     * Parses the date forms the app sends: yyyy-MM-dd, dd-MM-yyyy (also d-M-yyyy and with '/'),
     * ddMMyyyy and yyyyMMdd. Returns null when the text is none of these.
     */
    public static LocalDate parseDate(String text) {
        if (text == null) return null;
        String s = text.trim();
        try {
            Matcher m = DASHED.matcher(s);
            if (m.matches()) {
                int a = Integer.parseInt(m.group(1)), b = Integer.parseInt(m.group(2)), c = Integer.parseInt(m.group(3));
                return m.group(1).length() == 4 ? LocalDate.of(a, b, c) : LocalDate.of(c, b, a);
            }
            if (s.matches("\\d{8}")) {
                LocalDate dmy = date(s.substring(4), s.substring(2, 4), s.substring(0, 2));
                return dmy != null ? dmy : date(s.substring(0, 4), s.substring(4, 6), s.substring(6));
            }
        } catch (DateTimeException | NumberFormatException e) {
            return null;
        }
        return null;
    }

    private static LocalDate date(String y, String m, String d) {
        int year = Integer.parseInt(y);
        if (year < 1900 || year > 2100) return null;
        try {
            return LocalDate.of(year, Integer.parseInt(m), Integer.parseInt(d));
        } catch (DateTimeException e) {
            return null;
        }
    }

    // ---- fares and seats ----

    /** The fare for one passenger, or null when the train does not offer cls or serve from -> to. */
    public Fare fare(Train t, String cls, String from, String to, String quota) {
        Map<String, Object> rule = (Map<String, Object>) ((Map<String, Object>) fares.get("classes")).get(cls);
        if (rule == null || !t.classes.contains(cls) || !t.serves(from, to)) return null;
        Fare f = new Fare();
        f.distance = t.km(from, to);
        int round = (int) num(fares, "roundTo");
        double km = Math.max(f.distance, num(rule, "minKm"));
        f.baseFare = (int) (Math.ceil(km * num(rule, "perKm") / round) * round);
        f.reservationCharge = (int) num(rule, "reservation");
        if (((List<Object>) fares.get("superfastTypes")).contains(t.type)) f.superfastCharge = (int) num(rule, "superfast");
        if (((List<Object>) fares.get("cateringTypes")).contains(t.type)) f.cateringCharge = (int) num(rule, "catering");
        if (((List<Object>) fares.get("tatkalQuotas")).contains(quota)) {
            long tk = Math.round(f.baseFare * num(rule, "tatkalPercent") / 100);
            f.tatkalFare = (int) Math.max(num(rule, "tatkalMin"), Math.min(num(rule, "tatkalMax"), tk));
        }
        Object pct = ((Map<String, Object>) fares.get("concessionPercent")).get(quota);
        if (pct != null) f.totalConcession = (int) Math.round(f.baseFare * ((Number) pct).doubleValue() / 100);
        f.serviceTax = (int) Math.round((f.baseFare + f.reservationCharge + f.superfastCharge + f.tatkalFare)
                * num(rule, "gstPercent") / 100);
        f.totalFare = f.baseFare + f.reservationCharge + f.superfastCharge + f.tatkalFare + f.cateringCharge
                + f.serviceTax + f.fuelAmount + f.otherCharge - f.totalConcession;
        return f;
    }

    /** Seats of a class in a quota on one run: coaches x seats per coach x quota share. */
    public int capacity(Train t, String cls, String quota) {
        Object seats = ((Map<String, Object>) capacity.get("seatsPerCoach")).get(cls);
        Object pct = ((Map<String, Object>) capacity.get("quotaPercent")).get(quota);
        if (seats == null || pct == null || !t.classes.contains(cls)) return 0;
        return t.coachCount(cls) * ((Number) seats).intValue() * ((Number) pct).intValue() / 100;
    }

    /**
     * Seats taken on the run leaving its origin on start, for a journey from -> to: passengers of
     * overlapping bookings (not cancelled) plus block bookings of stubs/data/bookings.json.
     */
    public int booked(Train t, String cls, String quota, LocalDate start, String from, String to) {
        int n = 0;
        Stop a = t.stop(from), b = t.stop(to);
        for (Booking k : bookings.values()) {
            if (k.train != t || !k.cls.equals(cls) || !k.quota.equals(quota) || !k.start().equals(start)) continue;
            if (t.stop(k.from).index >= b.index || a.index >= t.stop(k.to).index) continue;
            for (Passenger p : k.passengers) if (!p.current.startsWith("CAN")) n++;
        }
        for (Map<String, Object> m : blocks) {
            if (!str(m, "train").equals(t.number) || !str(m, "class").equals(cls) || !str(m, "quota").equals(quota)) continue;
            long day = Duration.between(today().atStartOfDay(), start.atStartOfDay()).toDays();
            if (day >= num(m, "fromDay") && day <= num(m, "toDay")) n += (int) num(m, "seats");
        }
        return n;
    }

    /** capacity - booked; zero or less means waiting list. */
    public int available(Train t, String cls, String quota, LocalDate start, String from, String to) {
        return capacity(t, cls, quota) - booked(t, cls, quota, start, from, to);
    }

    /** "AVAILABLE-0045" when seats are left, else "<quota>WL<n>/WL<n>" with n the next waiting number. */
    public static String availabilityText(int available, String quota) {
        if (available > 0) return String.format("AVAILABLE-%04d", available);
        int wl = 1 - available;
        return quota + "WL" + wl + "/WL" + wl;
    }

    // ---- running status ----

    /** Where the run that left its origin on start is at now, using the train's delay. */
    public Position position(Train t, LocalDate start, LocalDateTime now) {
        Position p = new Position();
        p.train = t;
        p.start = start;
        p.last = -1;
        for (Stop s : t.stops) {
            LocalDateTime reached = s.isOrigin() ? t.departure(s, start, true) : t.arrival(s, start, true);
            if (!reached.isAfter(now)) p.last = s.index;
        }
        if (p.last < 0) return p;
        Stop s = p.lastStop();
        LocalDateTime dep = t.departure(s, start, true);
        p.atStation = dep == null || (!s.isOrigin() && now.isBefore(dep));
        p.km = s.km;
        if (!p.atStation) {
            Stop n = p.nextStop();
            double total = Duration.between(dep, t.arrival(n, start, true)).toMinutes();
            double done = Duration.between(dep, now).toMinutes();
            p.km = s.km + (n.km - s.km) * Math.min(1, done / total);
        }
        return p;
    }

    // ---- train list and remote config ----

    public int trainListVersion() {
        return (int) num(meta, "trainListVersion");
    }

    /** The app's train-name list ("number/name") as of a list version. */
    public List<String> trainList(int version) {
        List<String> l = new ArrayList<>();
        for (Train t : trains.values()) if (t.listVersion <= version) l.add(t.number + "/" + t.name);
        return l;
    }

    /** A value of stubs/data/meta.json. */
    public Object meta(String key) {
        return meta.get(key);
    }

    /** A fresh copy of the remote config object (firebase.json link/0). */
    public Map<String, Object> config() {
        return new LinkedHashMap<>(config);
    }

    public Collection<Train> allTrains() {
        return trains.values();
    }
}
