package server;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The bus company's data, read once from the class-path resource server/data.json: cities with
 * their stops and lines (stop order of the up direction; down is the reverse), timetables,
 * notices, adverts, goods for the points exchange, the app version and the system parameters.
 * Also the geometry every answer is computed from.
 */
class Data {

    static class Stop {
        int no;
        String name;
        double lat;
        double lng;
        transient City city;
    }

    static class Timetable {
        String first;
        String last;
        int headway;
    }

    static class Line {
        int no;
        String name;
        Timetable up;
        Timetable down;
        List<Integer> stops;
        transient City city;
        transient Route upRoute;
        transient Route downRoute;

        Route route(int upDown) {
            return upDown == 2 ? downRoute : upRoute;
        }

        String times(int upDown) {
            Timetable t = upDown == 2 ? down : up;
            return t.first + "-" + t.last;
        }
    }

    /** One direction of a line: its stops in riding order and the distance of each from the start. */
    static class Route {
        Line line;
        int upDown;
        Timetable timetable;
        List<Stop> stops = new ArrayList<>();
        double[] dist;

        double length() {
            return dist[dist.length - 1];
        }

        int indexOf(int stopNo) {
            for (int i = 0; i < stops.size(); i++) {
                if (stops.get(i).no == stopNo) {
                    return i;
                }
            }
            return -1;
        }

        /** Point at d metres from the start, {lat, lng}. */
        double[] pointAt(double d) {
            int i = 0;
            while (i < dist.length - 2 && dist[i + 1] <= d) {
                i++;
            }
            Stop a = stops.get(i);
            Stop b = stops.get(i + 1);
            double seg = dist[i + 1] - dist[i];
            double f = seg <= 0 ? 0 : Math.max(0, Math.min(1, (d - dist[i]) / seg));
            return new double[]{a.lat + (b.lat - a.lat) * f, a.lng + (b.lng - a.lng) * f};
        }

        /** Route shape from stop index a to b: each stop plus three points between stops. */
        List<double[]> shape(int a, int b) {
            List<double[]> points = new ArrayList<>();
            for (int i = a; i <= b; i++) {
                Stop s = stops.get(i);
                points.add(new double[]{s.lat, s.lng});
                if (i < b) {
                    Stop n = stops.get(i + 1);
                    for (int k = 1; k <= 3; k++) {
                        points.add(new double[]{s.lat + (n.lat - s.lat) * k / 4, s.lng + (n.lng - s.lng) * k / 4});
                    }
                }
            }
            return points;
        }
    }

    static class City {
        int no;
        String cityName;
        String provinceName;
        String cityCapital;
        int mobile;
        int isTest;
        String provider;
        String cityIn;
        int planTime;
        String syncTime;
        int syncBus;
        int syncSubway;
        int syncGisline;
        String subwayImage;
        List<Stop> stops;
        List<Line> lines;
    }

    static class Notice {
        int id;
        int city;
        String time;
        String title;
        String contentSummary;
        String content;
    }

    static class Advert {
        int advertNo;
        int advertType;
        int city;
        int isLink;
        String linkUrl;
        String fileType;
        String color;
        int width;
        int height;
    }

    static class Goods {
        int goodsNo;
        int goodsType;
        int goodsScore;
        String expiryStart;
        String expiryEnd;
        int isExpiry;
        int exchanceLimit;
        int goodsDayLimit;
        String goodsContent;
        String goodsRule;
        String areaContent;
        String otherContent;
    }

    static class Version {
        String versionName;
        int isMustUpdate;
        String time;
        String description;
    }

    static class SysParam {
        int startPageTimes;
        int homePageTimes;
        String updateTime;
    }

    /** An exchange code the company had issued before (times as yyyy-MM-dd HH:mm:ss). */
    static class Exchange {
        int exchangeNo;
        int userNo;
        int goodsNo;
        int num;
        String time;
        String endTime;
    }

    static class User {
        int userNo;
        String userId;
        String mobile;
        String email;
        String password;
        String token;
        int points;
        String userAge;
        String userSex;
        String realName;
        String idCard;
    }

    double speedKmh;
    List<City> cities;
    List<Notice> notices;
    List<Advert> adverts;
    List<Goods> goods;
    int exchangeValidDays;
    List<Exchange> exchanges;
    List<User> users;
    int newUserPoints;
    Version version;
    SysParam sysParam;
    String indexPage;

    private transient Map<Integer, Stop> stopByNo;
    private transient Map<Integer, Line> lineByNo;

    static Data load() {
        InputStream in = Data.class.getClassLoader().getResourceAsStream("server/data.json");
        if (in == null) {
            throw new IllegalStateException("resource server/data.json not on the class path");
        }
        try (InputStreamReader reader = new InputStreamReader(in, "UTF-8")) {
            Data data = new Gson().fromJson(reader, Data.class);
            data.index();
            return data;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void index() {
        stopByNo = new HashMap<>();
        lineByNo = new HashMap<>();
        for (City c : cities) {
            for (Stop s : c.stops) {
                s.city = c;
                stopByNo.put(s.no, s);
            }
            for (Line l : c.lines) {
                l.city = c;
                lineByNo.put(l.no, l);
                l.upRoute = route(l, 1);
                l.downRoute = route(l, 2);
            }
        }
    }

    private Route route(Line l, int upDown) {
        Route r = new Route();
        r.line = l;
        r.upDown = upDown;
        r.timetable = upDown == 2 ? l.down : l.up;
        for (int no : l.stops) {
            r.stops.add(stopByNo.get(no));
        }
        if (upDown == 2) {
            java.util.Collections.reverse(r.stops);
        }
        r.dist = new double[r.stops.size()];
        for (int i = 1; i < r.dist.length; i++) {
            Stop a = r.stops.get(i - 1);
            Stop b = r.stops.get(i);
            r.dist[i] = r.dist[i - 1] + distance(a.lat, a.lng, b.lat, b.lng);
        }
        return r;
    }

    City city(int no) {
        for (City c : cities) {
            if (c.no == no) {
                return c;
            }
        }
        return null;
    }

    /** A line of the city; a line number is unique across cities, so the city only narrows. */
    Line line(int cityNo, int lineNo) {
        Line l = lineByNo.get(lineNo);
        return l != null && (cityNo <= 0 || l.city.no == cityNo || city(cityNo) == null) ? l : null;
    }

    List<Stop> stops(int cityNo) {
        City c = city(cityNo);
        return c == null ? new ArrayList<Stop>() : c.stops;
    }

    List<Line> lines(int cityNo) {
        City c = city(cityNo);
        return c == null ? new ArrayList<Line>() : c.lines;
    }

    /** Stops named exactly so; if none, the stops whose name contains the text (any case). */
    List<Stop> stopsByName(int cityNo, String name) {
        List<Stop> exact = new ArrayList<>();
        List<Stop> like = new ArrayList<>();
        if (name == null || name.trim().isEmpty()) {
            return exact;
        }
        String key = name.trim().toLowerCase(Locale.ROOT);
        for (Stop s : stops(cityNo)) {
            if (s.name.equals(name.trim())) {
                exact.add(s);
            } else if (s.name.toLowerCase(Locale.ROOT).contains(key)) {
                like.add(s);
            }
        }
        return exact.isEmpty() ? like : exact;
    }

    /** Both directions of every line of the city that stop at the given stop. */
    List<Route> routesThrough(int cityNo, int stopNo) {
        List<Route> routes = new ArrayList<>();
        for (Line l : lines(cityNo)) {
            if (l.stops.contains(stopNo)) {
                routes.add(l.upRoute);
                routes.add(l.downRoute);
            }
        }
        return routes;
    }

    /** Great-circle distance in metres (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Metres a bus covers in a minute. */
    double metresPerMinute() {
        return speedKmh * 1000 / 60;
    }
}
