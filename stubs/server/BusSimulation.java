package server;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * Buses placed by the timetable and the clock: a bus leaves the first stop of a direction at
 * first, first + headway, ... up to last, and runs at a fixed speed along the stops, so its
 * position is the minutes since its departure times that speed. Everything about "the next bus"
 * follows from these positions.
 */
class BusSimulation {

    /** A bus counts as at a stop within this many metres of it. */
    static final double AT_STOP = 50;

    /** One departure of a direction: running when 0 <= pos <= route length. */
    static class Bus {
        Data.Route route;
        int departure;      // minutes after midnight
        double pos;         // metres from the first stop; negative before departure

        String id() {
            return route.line.no + "_" + route.upDown + "_" + hhmm(departure);
        }

        boolean running() {
            return pos >= 0 && pos <= route.length();
        }

        /** Index of the last stop reached. */
        int lastStop() {
            int i = 0;
            while (i < route.dist.length - 1 && route.dist[i + 1] <= pos + 1e-6) {
                i++;
            }
            return i;
        }

        /** True while the bus stands at (within AT_STOP after) its last stop. */
        boolean atLastStop() {
            return pos - route.dist[lastStop()] <= AT_STOP;
        }

        double[] point() {
            return route.pointAt(Math.max(0, pos));
        }
    }

    /** What one bus means to a waiting passenger at stop index j. */
    static class Arrival {
        Bus bus;
        int metres;         // along the route to the stop
        int minutes;        // until the bus reaches the stop, counting the wait for departure
        int stopNum;        // whole stops between; 0 = less than one (or at the stop)
        boolean arrived;    // at the stop now
        int planMinutes;    // until the bus leaves the first stop; 0 once it has left
    }

    private final Data data;

    BusSimulation(Data data) {
        this.data = data;
    }

    /** Minutes after midnight by the server clock, with seconds as a fraction. */
    static double now() {
        LocalDateTime t = LocalDateTime.now(BusServer.clock);
        return t.getHour() * 60 + t.getMinute() + t.getSecond() / 60.0;
    }

    static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    static String hhmm(int minutes) {
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    /** Every departure of today for the direction. */
    static List<Integer> departures(Data.Route route) {
        List<Integer> list = new ArrayList<>();
        Data.Timetable t = route.timetable;
        for (int m = minutes(t.first); m <= minutes(t.last); m += t.headway) {
            list.add(m);
        }
        return list;
    }

    /** All of today's buses of the direction, with their positions now. */
    List<Bus> all(Data.Route route) {
        double now = now();
        List<Bus> buses = new ArrayList<>();
        for (int dep : departures(route)) {
            Bus b = new Bus();
            b.route = route;
            b.departure = dep;
            b.pos = (now - dep) * data.metresPerMinute();
            buses.add(b);
        }
        return buses;
    }

    /** The buses on the road now. */
    List<Bus> running(Data.Route route) {
        List<Bus> list = new ArrayList<>();
        for (Bus b : all(route)) {
            if (b.running()) {
                list.add(b);
            }
        }
        return list;
    }

    /**
     * The next buses to reach stop index j, nearest first: running ones not yet past the stop,
     * then the ones still to depart.
     */
    List<Arrival> arrivals(Data.Route route, int j, int max) {
        List<Bus> coming = new ArrayList<>();
        for (Bus b : all(route)) {
            if (b.pos <= route.dist[j] + 1e-6) {
                coming.add(b);
            }
        }
        coming.sort((x, y) -> Double.compare(y.pos, x.pos));
        List<Arrival> list = new ArrayList<>();
        for (int k = 0; k < coming.size() && k < max; k++) {
            list.add(arrival(coming.get(k), j));
        }
        return list;
    }

    /** The nearest bus to reach stop index j, or null when none comes today. */
    Arrival next(Data.Route route, int j) {
        List<Arrival> list = arrivals(route, j, 1);
        return list.isEmpty() ? null : list.get(0);
    }

    private Arrival arrival(Bus b, int j) {
        Arrival a = new Arrival();
        a.bus = b;
        double left = b.route.dist[j] - Math.max(0, b.pos);
        a.metres = (int) Math.round(left);
        double wait = b.pos < 0 ? -b.pos / data.metresPerMinute() : 0;
        a.planMinutes = (int) Math.ceil(wait - 1e-9);
        a.arrived = b.pos >= 0 && left <= AT_STOP;
        a.minutes = a.arrived ? 0 : (int) Math.ceil(wait + left / data.metresPerMinute());
        if (b.pos < 0) {
            a.stopNum = j;
        } else {
            int i = b.lastStop();
            a.stopNum = Math.max(0, j - i - (b.atLastStop() ? 0 : 1));
        }
        return a;
    }

    /** Stops from the bus's last stop to index j (0 at the stop), as a reminder counts them. */
    static int stopsBefore(Bus b, int j) {
        return j - b.lastStop();
    }
}
