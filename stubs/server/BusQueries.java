package server;

import static server.BusServer.obj;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Answers about stops, lines and buses, shaped as the app's consumers read them (see
 * PROTOCOL.md section 1). A null or empty answer means "no data".
 */
class BusQueries {

    private final Data data;
    private final BusSimulation sim;

    BusQueries(Data data, BusSimulation sim) {
        this.data = data;
        this.sim = sim;
    }

    // ---- stops near a position ----

    /** Stops of the city within radius metres, nearest first: {no, name, lat, lng, stopDis}. */
    List<Object> aroundStops(int cityNo, double lat, double lng, double radius) {
        List<Object[]> found = new ArrayList<>();
        for (Data.Stop s : data.stops(cityNo)) {
            double d = Data.distance(lat, lng, s.lat, s.lng);
            if (d <= radius) {
                found.add(new Object[]{d, s});
            }
        }
        found.sort((a, b) -> Double.compare((Double) a[0], (Double) b[0]));
        List<Object> list = new ArrayList<>();
        for (Object[] f : found) {
            Data.Stop s = (Data.Stop) f[1];
            list.add(obj("no", s.no, "name", s.name, "lat", s.lat, "lng", s.lng,
                    "stopDis", (int) Math.round((Double) f[0])));
        }
        return list;
    }

    /** The nearest stops, widening the search 500 -> 1000 -> 2000 m; minRadius = the radius used. */
    BusServer.Reply mainAroundStops(int cityNo, double lat, double lng) {
        for (int radius : new int[]{500, 1000, 2000}) {
            List<Object> list = aroundStops(cityNo, lat, lng, radius);
            if (!list.isEmpty()) {
                BusServer.Reply r = BusServer.ok(new ArrayList<>(list.subList(0, Math.min(10, list.size()))));
                r.minRadius = radius;
                return r;
            }
        }
        return BusServer.none();
    }

    /** Stops within 1000 m that a running bus is heading to, each with its lines. */
    List<Object> aroundWithBuses(int cityNo, double lat, double lng) {
        List<Object> list = new ArrayList<>();
        for (Object o : aroundStops(cityNo, lat, lng, 1000)) {
            @SuppressWarnings("unchecked")
            Map<String, Object> stop = (Map<String, Object>) o;
            List<Object> lines = new ArrayList<>();
            for (Data.Route r : data.routesThrough(cityNo, (Integer) stop.get("no"))) {
                int j = r.indexOf((Integer) stop.get("no"));
                BusSimulation.Arrival a = j < r.stops.size() - 1 ? sim.next(r, j) : null;
                if (a != null && a.bus.running()) {
                    lines.add(lineAtStop(r, j));
                }
            }
            if (!lines.isEmpty()) {
                stop.put("lineArray", lines);
                list.add(stop);
            }
        }
        return list;
    }

    // ---- lines at a stop ----

    /** [{lineNum, lineArray: [AroundLineEntity]}] for the stop(s) of that name. */
    List<Object> linesAtStop(int cityNo, String stopName) {
        List<Object> lines = new ArrayList<>();
        List<Integer> lineNos = new ArrayList<>();
        for (Data.Stop s : data.stopsByName(cityNo, stopName)) {
            for (Data.Route r : data.routesThrough(cityNo, s.no)) {
                int j = r.indexOf(s.no);
                if (j < r.stops.size() - 1) {
                    lines.add(lineAtStop(r, j));
                    if (!lineNos.contains(r.line.no)) {
                        lineNos.add(r.line.no);
                    }
                }
            }
        }
        if (lines.isEmpty()) {
            return null;
        }
        List<Object> list = new ArrayList<>();
        list.add(obj("lineNum", lineNos.size(), "lineArray", lines));
        return list;
    }

    /** AroundLineEntity: one direction of a line at stop index j and its nearest bus. */
    Map<String, Object> lineAtStop(Data.Route r, int j) {
        Data.Stop s = r.stops.get(j);
        Data.Stop first = r.stops.get(0);
        Map<String, Object> m = obj("no", r.line.no, "upDown", r.upDown, "name", r.line.name,
                "fromBusStop", first.name, "toBusStop", r.stops.get(r.stops.size() - 1).name,
                "stopNo", s.no, "stopSerial", j + 1, "stopLat", s.lat, "stopLng", s.lng,
                "isSide", r.upDown == 1 ? 0 : 1);
        BusSimulation.Arrival a = sim.next(r, j);
        if (a != null && a.bus.running()) {
            double[] p = a.bus.point();
            Data.Stop next = busNextStop(a.bus);
            m.put("stopNum", a.stopNum);
            m.put("timeDis", a.minutes);
            m.put("busLat", p[0]);
            m.put("busLng", p[1]);
            m.put("nextBusStopNo", next.no);
            m.put("nextBusStop", next.name);
            m.put("arrived", a.arrived ? "1" : "0");
        } else {
            // No bus on the road before this stop: the next one starts from the first stop.
            m.put("stopNum", -1);
            m.put("timeDis", a == null ? -1 : a.minutes);
            m.put("nextBusStopNo", first.no);
            m.put("nextBusStop", first.name);
            m.put("arrived", "0");
        }
        return m;
    }

    /** The stop a running bus stands at or heads to. */
    private static Data.Stop busNextStop(BusSimulation.Bus b) {
        int i = b.lastStop();
        int k = b.atLastStop() ? i : Math.min(i + 1, b.route.stops.size() - 1);
        return b.route.stops.get(k);
    }

    /** DetailOherLine rows: the lines through the stop other than lineNo. */
    List<Object> otherLines(int cityNo, int lineNo, int stopNo) {
        List<Object> list = new ArrayList<>();
        for (Data.Route r : data.routesThrough(cityNo, stopNo)) {
            int j = r.indexOf(stopNo);
            if (r.line.no != lineNo && j < r.stops.size() - 1) {
                Map<String, Object> m = lineAtStop(r, j);
                list.add(obj("lineNo", r.line.no, "lineName", r.line.name, "upDown", r.upDown,
                        "nextBusStop", m.get("nextBusStop"), "stopNum", m.get("stopNum"),
                        "arrived", m.get("arrived")));
            }
        }
        return list;
    }

    List<Object> otherLinesByName(int cityNo, int lineNo, String stopName) {
        List<Object> list = new ArrayList<>();
        for (Data.Stop s : data.stopsByName(cityNo, stopName)) {
            list.addAll(otherLines(cityNo, lineNo, s.no));
        }
        return list;
    }

    /** Next bus of each listed line ("101,102") at the named stop. */
    List<Object> arrivedByLines(int cityNo, String lineNos, String stopName) {
        List<Object> list = new ArrayList<>();
        for (String no : lineNos.split("[,_;]")) {
            if (no.trim().isEmpty()) {
                continue;
            }
            int lineNo = Integer.parseInt(no.trim());
            for (Data.Stop s : data.stopsByName(cityNo, stopName)) {
                for (Data.Route r : data.routesThrough(cityNo, s.no)) {
                    int j = r.indexOf(s.no);
                    if (r.line.no == lineNo && j < r.stops.size() - 1) {
                        Map<String, Object> m = lineAtStop(r, j);
                        BusSimulation.Arrival a = sim.next(r, j);
                        list.add(obj("lineNo", lineNo, "lineName", r.line.name, "upDown", r.upDown,
                                "nextBusStop", m.get("nextBusStop"), "stopNum", m.get("stopNum"),
                                "arrived", m.get("arrived"), "timeDis", a == null ? "-1" : String.valueOf(a.minutes),
                                "stopDis", a == null || !a.bus.running() ? -1 : a.metres));
                    }
                }
            }
        }
        return list;
    }

    // ---- buses of a line ----

    /** BusEntity rows for every running bus; arrived grades the distance to stop index j. */
    List<Object> busEntities(Data.Route r, int j) {
        List<Object> list = new ArrayList<>();
        for (BusSimulation.Bus b : sim.running(r)) {
            int i = b.lastStop();
            int n = j - i;
            int grade = n < 0 ? 4 : n <= 5 ? 1 : n <= 6 ? 2 : n <= 10 ? 3 : 4;
            double[] p = b.point();
            list.add(obj("id", b.id(), "busStopSerial", i + 1, "curBusStop", r.stops.get(i).no,
                    "nextBusStop", r.stops.get(Math.min(i + 1, r.stops.size() - 1)).no,
                    "arrived", grade, "flag", 1, "busTime", BusSimulation.hhmm(b.departure),
                    "lat", p[0], "lng", p[1]));
        }
        list.sort((a, b) -> Integer.compare((Integer) ((Map<?, ?>) a).get("busStopSerial"),
                (Integer) ((Map<?, ?>) b).get("busStopSerial")));
        return list;
    }

    /** [{resultAllBus, resultNearBus}]: all buses plus the next two to reach the stop serial. */
    List<Object> allBusByStop(int cityNo, int lineNo, int upDown, int serial) {
        Data.Route r = route(cityNo, lineNo, upDown);
        int j = Math.max(0, Math.min(serial, r.stops.size()) - 1);
        List<Object> near = new ArrayList<>();
        for (BusSimulation.Arrival a : sim.arrivals(r, j, 2)) {
            double[] p = a.bus.point();
            near.add(obj("stopNum", a.stopNum, "timeDis", String.valueOf(a.minutes), "lng", p[1], "lat", p[0],
                    "stopDis", a.arrived ? 0 : a.metres, "arrived", a.arrived ? 1 : 0,
                    "planTime", String.valueOf(a.planMinutes)));
        }
        List<Object> list = new ArrayList<>();
        list.add(obj("resultAllBus", busEntities(r, j), "resultNearBus", near));
        return list;
    }

    /**
     * One GetArrivedBusInfoEntity per leg of "line_stopNo_upDown[@line_stopNo_upDown]".
     * stopSerial 2 = the next bus has not left the first stop yet (planTime = minutes to go).
     */
    List<Object> arrivedBusInfo(int cityNo, String lineInfo) {
        List<Object> list = new ArrayList<>();
        for (String leg : lineInfo.split("@")) {
            String[] p = leg.split("_");
            Data.Line line = data.line(cityNo, Integer.parseInt(p[0].trim()));
            int stopNo = Integer.parseInt(p[1].trim());
            int upDown = Integer.parseInt(p[2].trim());
            BusSimulation.Arrival a = null;
            if (line != null) {
                Data.Route r = line.route(upDown);
                int j = r.indexOf(stopNo);
                a = j >= 0 ? sim.next(r, j) : null;
            }
            if (a == null) {
                list.add(obj("stopSerial", 2, "planTime", "-1", "stopDis", -1, "timeDis", "-1"));
            } else if (!a.bus.running()) {
                list.add(obj("stopSerial", 2, "planTime", String.valueOf(a.planMinutes), "stopDis", a.metres,
                        "timeDis", String.valueOf(a.minutes)));
            } else {
                list.add(obj("stopSerial", 1, "planTime", "0", "stopDis", a.arrived ? 0 : a.metres,
                        "timeDis", String.valueOf(a.minutes)));
            }
        }
        return list;
    }

    // ---- line data ----

    Data.Route route(int cityNo, int lineNo, int upDown) {
        Data.Line line = data.line(cityNo, lineNo);
        if (line == null) {
            throw new IllegalArgumentException("no line " + lineNo + " in city " + cityNo);
        }
        return line.route(upDown);
    }

    /** StopEntity rows in riding order. */
    List<Object> stopsOfLine(int cityNo, int lineNo, int upDown) {
        Data.Route r = route(cityNo, lineNo, upDown);
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < r.stops.size(); i++) {
            Data.Stop s = r.stops.get(i);
            list.add(obj("no", s.no, "name", s.name, "serial", i + 1, "lat", s.lat, "lng", s.lng,
                    "cityNo", r.line.city.no, "lineNo", lineNo, "upDown", r.upDown));
        }
        return list;
    }

    /** BusTableEntity rows: every departure of the day from the first stop. */
    List<Object> planTimes(int cityNo, int lineNo, int upDown) {
        Data.Route r = route(cityNo, lineNo, upDown);
        List<Object> list = new ArrayList<>();
        int k = 0;
        for (int dep : BusSimulation.departures(r)) {
            list.add(obj("id", lineNo * 100000 + r.upDown * 10000 + (++k), "cityNo", r.line.city.no,
                    "lineNo", lineNo, "upDown", r.upDown, "fromTime", BusSimulation.hhmm(dep)));
        }
        return list;
    }

    /** GisLineEntity rows of the whole direction; ids unique across lines. */
    List<Object> gisLine(int cityNo, int lineNo, int upDown) {
        Data.Route r = route(cityNo, lineNo, upDown);
        return gisPoints(r, 0, r.stops.size() - 1);
    }

    static List<Object> gisPoints(Data.Route r, int a, int b) {
        List<Object> list = new ArrayList<>();
        int serial = 0;
        for (double[] p : r.shape(a, b)) {
            serial++;
            list.add(obj("id", r.line.no * 10000 + r.upDown * 1000 + a * 4 + serial, "lineNo", r.line.no,
                    "upDown", r.upDown, "cityNo", r.line.city.no, "serial", serial, "lat", p[0], "lng", p[1]));
        }
        return list;
    }

    /** LineEntity: upMile in km ("4.52"), downMile in whole metres, times "06:00-22:30". */
    Map<String, Object> lineInfo(int cityNo, int lineNo) {
        Data.Line l = data.line(cityNo, lineNo);
        if (l == null) {
            return null;
        }
        return obj("no", l.no, "cityNo", l.city.no, "name", l.name, "lineUpDown", "1,2",
                "upTime", l.times(1), "downTime", l.times(2),
                "upMile", String.format(Locale.ROOT, "%.2f", l.upRoute.length() / 1000),
                "downMile", String.valueOf(Math.round(l.downRoute.length())));
    }

    /** [{resultBusStop, resultLine}] by name; type 1 = lines only, 2 = stops only, 0 = both. */
    List<Object> search(int cityNo, String keyword, int type) {
        String key = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        List<Object> stops = new ArrayList<>();
        List<Object> lines = new ArrayList<>();
        if (type != 1) {
            stops = stopsLike(cityNo, key);
        }
        if (type != 2) {
            lines = linesLike(cityNo, key);
        }
        if (stops.isEmpty() && lines.isEmpty()) {
            return null;
        }
        List<Object> list = new ArrayList<>();
        list.add(obj("resultBusStop", stops, "resultLine", lines));
        return list;
    }

    List<Object> stopsLike(int cityNo, String name) {
        String key = name == null ? "" : name.trim().toLowerCase(Locale.ROOT);
        List<Object> list = new ArrayList<>();
        for (Data.Stop s : data.stops(cityNo)) {
            if (s.name.toLowerCase(Locale.ROOT).contains(key)) {
                list.add(obj("busStopName", s.name, "busStopNo", s.no));
            }
        }
        return list;
    }

    List<Object> linesLike(int cityNo, String name) {
        String key = name == null ? "" : name.trim().toLowerCase(Locale.ROOT);
        List<Object> list = new ArrayList<>();
        for (Data.Line l : data.lines(cityNo)) {
            if (l.name.toLowerCase(Locale.ROOT).contains(key)) {
                list.add(obj("lineName", l.name, "lineNo", l.no));
            }
        }
        return list;
    }

    /** The line's stop nearest the position, with the direction to ride from it. */
    List<Object> stopByPos(int cityNo, String latText, String lngText, int lineNo) {
        Data.Line l = data.line(cityNo, lineNo);
        if (l == null) {
            throw new IllegalArgumentException("no line " + lineNo);
        }
        Data.Route up = l.upRoute;
        Data.Stop best = up.stops.get(0);
        double[] pos = BusServer.position(latText, lngText);
        if (pos != null) {
            double min = Double.MAX_VALUE;
            for (Data.Stop s : up.stops) {
                double d = Data.distance(pos[0], pos[1], s.lat, s.lng);
                if (d < min) {
                    min = d;
                    best = s;
                }
            }
        }
        // From the up direction's last stop only the down direction goes on.
        Data.Route r = up.indexOf(best.no) == up.stops.size() - 1 ? l.downRoute : up;
        List<Object> list = new ArrayList<>();
        list.add(obj("upDown", r.upDown, "busstopNo", best.no, "busstopname", best.name,
                "busstopSerial", r.indexOf(best.no) + 1, "lat", best.lat, "lng", best.lng));
        return list;
    }
}
