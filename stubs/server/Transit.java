package server;

import static server.BusServer.obj;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Transfer plans between two stops given by name: direct rides, and rides with one transfer at a
 * stop two lines share. Per pair of line directions only the plan with the fewest stops is kept.
 * Strategies: 1 = fewest transfers, then shortest time; 2 = fewest stops, then shortest time;
 * 3 = shortest time (a transfer counts 5 minutes), then fewest transfers.
 */
class Transit {

    static final int TRANSFER_MINUTES = 5;
    static final int MAX_PLANS = 8;

    /** One leg: a route ridden from stop index a to stop index b. */
    static class Leg {
        Data.Route route;
        int a;
        int b;

        int stops() {
            return b - a;
        }

        double metres() {
            return route.dist[b] - route.dist[a];
        }
    }

    static class Plan {
        Leg first;
        Leg second;

        int transfers() {
            return second == null ? 0 : 1;
        }

        int stops() {
            return first.stops() + (second == null ? 0 : second.stops());
        }
    }

    private final Data data;

    Transit(Data data) {
        this.data = data;
    }

    private int minutes(Leg leg) {
        return (int) Math.ceil(leg.metres() / data.metresPerMinute());
    }

    private int minutes(Plan p) {
        return minutes(p.first) + (p.second == null ? 0 : minutes(p.second) + TRANSFER_MINUTES);
    }

    /** The schemes of PROTOCOL.md section 1a, ordered by the strategy; null when there is none. */
    List<Object> plans(int cityNo, String startName, String endName, int strategy) {
        List<Data.Stop> starts = data.stopsByName(cityNo, startName);
        List<Data.Stop> ends = data.stopsByName(cityNo, endName);
        Map<String, Plan> best = new HashMap<>();
        List<Data.Route> routes = new ArrayList<>();
        for (Data.Line l : data.lines(cityNo)) {
            routes.add(l.upRoute);
            routes.add(l.downRoute);
        }
        for (Data.Route r1 : routes) {
            for (int a = 0; a < r1.stops.size(); a++) {
                if (!starts.contains(r1.stops.get(a))) {
                    continue;
                }
                for (int k = a + 1; k < r1.stops.size(); k++) {
                    Data.Stop x = r1.stops.get(k);
                    if (ends.contains(x)) {
                        keep(best, r1.line.no + "/" + r1.upDown, plan(leg(r1, a, k), null));
                        continue;
                    }
                    if (starts.contains(x)) {
                        continue;   // riding on from another start stop is never better
                    }
                    for (Data.Route r2 : routes) {
                        int m = r2.line == r1.line ? -1 : r2.indexOf(x.no);
                        for (int e = m + 1; m >= 0 && e < r2.stops.size(); e++) {
                            if (ends.contains(r2.stops.get(e))) {
                                keep(best, r1.line.no + "/" + r1.upDown + ">" + r2.line.no + "/" + r2.upDown,
                                        plan(leg(r1, a, k), leg(r2, m, e)));
                            }
                        }
                    }
                }
            }
        }
        if (best.isEmpty()) {
            return null;
        }
        Comparator<Plan> byTransfers = Comparator.comparingInt(Plan::transfers);
        Comparator<Plan> byStops = Comparator.comparingInt(Plan::stops);
        Comparator<Plan> byTime = Comparator.comparingInt(this::minutes);
        Comparator<Plan> order = strategy == 2 ? byStops.thenComparing(byTime)
                : strategy == 3 ? byTime.thenComparing(byTransfers)
                : byTransfers.thenComparing(byTime);
        List<Plan> plans = new ArrayList<>(best.values());
        plans.sort(order.thenComparing(byStops));
        List<Object> list = new ArrayList<>();
        for (Plan p : plans.subList(0, Math.min(MAX_PLANS, plans.size()))) {
            list.add(scheme(p));
        }
        return list;
    }

    private static Leg leg(Data.Route r, int a, int b) {
        Leg l = new Leg();
        l.route = r;
        l.a = a;
        l.b = b;
        return l;
    }

    private static Plan plan(Leg first, Leg second) {
        Plan p = new Plan();
        p.first = first;
        p.second = second;
        return p;
    }

    private static void keep(Map<String, Plan> best, String key, Plan p) {
        Plan old = best.get(key);
        if (old == null || p.stops() < old.stops()) {
            best.put(key, p);
        }
    }

    private Map<String, Object> scheme(Plan p) {
        Map<String, Object> m = obj("flag", p.second == null ? 1 : 2);
        putLeg(m, "", p.first);
        m.put("startSerial", p.first.a + 1);
        Data.Stop start = p.first.route.stops.get(p.first.a);
        m.put("startBusstop", start.name);
        m.put("startBusstopNo", start.no);
        if (p.second != null) {
            m.put("estartBusstop", p.second.route.stops.get(p.second.a).name);
            putLeg(m, "e", p.second);
        }
        return m;
    }

    /** The fields a leg has under both prefixes ("" and "e"). */
    private void putLeg(Map<String, Object> m, String e, Leg leg) {
        Data.Route r = leg.route;
        Data.Stop end = r.stops.get(leg.b);
        m.put(e + "no", r.line.no);
        m.put(e + "name", r.line.name);
        m.put(e + "upDown", r.upDown);
        m.put(e + "endSerial", leg.b + 1);
        m.put(e + "endBusstop", end.name);
        m.put(e + "endBusstopNo", end.no);
        m.put(e + "stopNum", leg.stops());
        m.put(e + "fromBusStop", r.stops.get(0).name);
        m.put(e + "toBusStop", r.stops.get(r.stops.size() - 1).name);
        m.put(e + "uptime", r.line.times(1));
        m.put(e + "downtime", r.line.times(2));
        List<Object> stops = new ArrayList<>();
        for (int i = leg.a; i <= leg.b; i++) {
            Data.Stop s = r.stops.get(i);
            stops.add(obj("busstopNo", s.no, "busstopSerial", i + 1, "busstopName", s.name,
                    "busstopLat", String.valueOf(s.lat), "busstopLng", String.valueOf(s.lng)));
        }
        m.put(e + "busStopArray", stops);
        m.put(e + "timeDis", minutes(leg));
        m.put(e + "stopDis", (int) Math.round(leg.metres()));
    }

    /** getTransitGisInfo: the route shape of each leg between its boarding and alighting stops. */
    List<Object> gis(int cityNo, int line1, int upDown1, int start1, int end1,
                     int line2, int upDown2, int start2, int end2) {
        List<Object> list = new ArrayList<>();
        list.add(obj("gisLineArray", legShape(cityNo, line1, upDown1, start1, end1)));
        if (line2 > 0) {
            list.add(obj("e_gisLineArray", legShape(cityNo, line2, upDown2, start2, end2)));
        }
        return list;
    }

    private List<Object> legShape(int cityNo, int lineNo, int upDown, int startNo, int endNo) {
        Data.Line line = data.line(cityNo, lineNo);
        if (line == null) {
            throw new IllegalArgumentException("no line " + lineNo);
        }
        Data.Route r = line.route(upDown);
        if (r.indexOf(startNo) < 0 || r.indexOf(startNo) > r.indexOf(endNo)) {
            r = line.route(upDown == 2 ? 1 : 2);
        }
        int a = r.indexOf(startNo);
        int b = r.indexOf(endNo);
        if (a < 0 || b < a) {
            throw new IllegalArgumentException("stops " + startNo + ", " + endNo + " not on line " + lineNo);
        }
        return BusQueries.gisPoints(r, a, b);
    }
}
