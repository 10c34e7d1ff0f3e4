package server;

import static server.BusServer.obj;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiConsumer;

/**
 * Reminders kept per device, as the MINA port receives them (one JSON line per request), and the
 * check that pushes a boarding reminder (messageType 4, flag 1) when a bus of its line and
 * direction is stopNum stops or fewer before its stop, and a weekly one (messageType 3, flag 1)
 * at its time.
 */
class Reminders {

    /** Flag of a reminder the server removed; reported once by getReminderState, then dropped. */
    static final int REMOVED = 3;

    private final Data data;
    private final BusSimulation sim;
    /** deviceId -> uuid -> reminder fields. */
    private final Map<String, Map<String, JsonObject>> devices = new LinkedHashMap<>();
    /** "uuid/busId" of every push already sent. */
    private final Set<String> pushed = new HashSet<>();

    Reminders(Data data, BusSimulation sim) {
        this.data = data;
        this.sim = sim;
    }

    /** One MINA request line -> the reply line. */
    synchronized String handle(String line) {
        try {
            JsonObject req = new JsonParser().parse(line).getAsJsonObject();
            String action = req.get("action").getAsString();
            String deviceId = req.get("deviceId").getAsString();
            JsonObject r = req.getAsJsonObject("reminder");
            Map<String, JsonObject> list = devices.computeIfAbsent(deviceId, k -> new LinkedHashMap<>());
            String uuid = r.has("uuid") && !r.get("uuid").isJsonNull() ? r.get("uuid").getAsString() : null;
            if ("add".equals(action)) {
                check(r);
                uuid = UUID.randomUUID().toString();
                r.addProperty("uuid", uuid);
                list.put(uuid, r);
            } else if ("update".equals(action)) {
                // Updating what the server does not hold (a drop-off reminder, kept on the device
                // with no uuid) succeeds as its delete does; one the server removed is refused.
                if (uuid != null && list.containsKey(uuid)) {
                    if (flag(list.get(uuid)) == REMOVED) {
                        return BusServer.GSON.toJson(obj("state", "N0003", "msg", "no reminder " + uuid));
                    }
                    check(r);
                    list.put(uuid, r);
                }
            } else if ("delete".equals(action)) {
                // Deleting what the server no longer has still succeeds: the reminder is gone.
                if (uuid != null) {
                    list.remove(uuid);
                }
            } else {
                return BusServer.GSON.toJson(obj("state", "N0003", "msg", "unknown action " + action));
            }
            System.out.println("[BusServer] reminder " + action + " " + deviceId + " " + uuid);
            return BusServer.GSON.toJson(obj("state", "N0001", "uuid", uuid));
        } catch (RuntimeException e) {
            return BusServer.GSON.toJson(obj("state", "N0003", "msg", String.valueOf(e.getMessage())));
        }
    }

    /** A reminder must name a line of the data and a stop of it. */
    private void check(JsonObject r) {
        int cityNo = r.has("cityNo") ? r.get("cityNo").getAsInt() : 0;
        Data.Line line = data.line(cityNo, r.get("lineNo").getAsInt());
        if (line == null) {
            throw new IllegalArgumentException("no line " + r.get("lineNo"));
        }
        if (stopIndex(line.route(upDown(r)), r) < 0) {
            throw new IllegalArgumentException("stop " + r.get("stopName") + " not on line " + line.name);
        }
    }

    private static int flag(JsonObject r) {
        return r.has("flag") ? r.get("flag").getAsInt() : 1;
    }

    private static int upDown(JsonObject r) {
        return r.has("upDown") && !r.get("upDown").isJsonNull() ? r.get("upDown").getAsInt() : 1;
    }

    /** The reminder's stop in the direction: by name, else by serial. */
    private static int stopIndex(Data.Route route, JsonObject r) {
        String name = r.has("stopName") ? r.get("stopName").getAsString() : "";
        for (int i = 0; i < route.stops.size(); i++) {
            if (route.stops.get(i).name.equals(name)) {
                return i;
            }
        }
        int serial = r.has("stopSerial") ? r.get("stopSerial").getAsInt() : 0;
        return serial >= 1 && serial <= route.stops.size() ? serial - 1 : -1;
    }

    /** Device part of "bus/<deviceId>". */
    private static String device(String key) {
        int slash = key == null ? -1 : key.indexOf('/');
        return slash < 0 ? key : key.substring(slash + 1);
    }

    /** [{uuid, flag}] of the device's reminders; removed ones are reported once with flag 3. */
    synchronized List<Object> state(String key) {
        List<Object> list = new ArrayList<>();
        Map<String, JsonObject> reminders = devices.get(device(key));
        if (reminders == null) {
            return list;
        }
        for (Iterator<JsonObject> it = reminders.values().iterator(); it.hasNext(); ) {
            JsonObject r = it.next();
            list.add(obj("uuid", r.get("uuid").getAsString(), "flag", flag(r)));
            if (flag(r) == REMOVED) {
                it.remove();
            }
        }
        return list;
    }

    /** Removes every reminder of the device; returns how many there were. */
    synchronized int remove(String key) {
        Map<String, JsonObject> reminders = devices.get(device(key));
        int n = 0;
        if (reminders != null) {
            for (JsonObject r : reminders.values()) {
                if (flag(r) != REMOVED) {
                    r.addProperty("flag", REMOVED);
                    n++;
                }
            }
        }
        return n;
    }

    /**
     * Sends (topic, JSON payload) for every active boarding reminder that a bus now reaches
     * within its stopNum stops, once per bus and reminder, and for every active weekly reminder
     * at its time on one of its days.
     */
    synchronized void check(BiConsumer<String, String> publish) {
        for (Map.Entry<String, Map<String, JsonObject>> device : devices.entrySet()) {
            for (JsonObject r : device.getValue().values()) {
                int type = r.has("messageType") ? r.get("messageType").getAsInt() : 0;
                if ((type != 4 && type != 3) || flag(r) != 1) {
                    continue;
                }
                int cityNo = r.has("cityNo") ? r.get("cityNo").getAsInt() : 0;
                Data.Line line = data.line(cityNo, r.get("lineNo").getAsInt());
                if (line == null) {
                    continue;
                }
                Data.Route route = line.route(upDown(r));
                int j = stopIndex(route, r);
                if (type == 3) {
                    weekly(device.getKey(), r, line, route, j, publish);
                    continue;
                }
                int stopNum = r.has("stopNum") ? r.get("stopNum").getAsInt() : 1;
                for (BusSimulation.Bus b : sim.running(route)) {
                    int n = BusSimulation.stopsBefore(b, j);
                    String id = r.get("uuid").getAsString() + "/" + b.id();
                    if (j < 0 || b.pos > route.dist[j] || n > stopNum || !pushed.add(id)) {
                        continue;
                    }
                    String stopName = route.stops.get(j).name;
                    String text = n == 0 ? line.name + "已到达" + stopName + "，请准备上车"
                            : line.name + "距" + stopName + "还有" + n + "站，请准备上车";
                    publish.accept("bus/reminder/" + device.getKey(), BusServer.GSON.toJson(
                            obj("uuid", r.get("uuid").getAsString(), "lineName", line.name,
                                    "stopName", stopName, "stopNum", n, "message", text)));
                }
            }
        }
    }

    /**
     * A weekly reminder (week "1".."7" from Monday, comma-separated; alarmTime "HH:mm") whose
     * minute has come by the server clock: the line's next bus to its stop, once a day.
     */
    private void weekly(String device, JsonObject r, Data.Line line, Data.Route route, int j,
                        BiConsumer<String, String> publish) {
        LocalDateTime now = LocalDateTime.now(BusServer.clock);
        String week = r.has("week") ? r.get("week").getAsString() : "";
        String time = r.has("alarmTime") ? r.get("alarmTime").getAsString() : "";
        if (j < 0 || !Arrays.asList(week.split(",")).contains(String.valueOf(now.getDayOfWeek().getValue()))
                || !now.format(DateTimeFormatter.ofPattern("HH:mm")).equals(time)
                || !pushed.add(r.get("uuid").getAsString() + "/" + now.toLocalDate())) {
            return;
        }
        String stopName = route.stops.get(j).name;
        BusSimulation.Arrival a = sim.next(route, j);
        String text = a == null ? line.name + "今天已没有开往" + stopName + "的车"
                : line.name + "下一班车距" + stopName + "还有" + a.stopNum + "站，约" + a.minutes + "分钟到达";
        publish.accept("bus/reminder/" + device, BusServer.GSON.toJson(
                obj("uuid", r.get("uuid").getAsString(), "lineName", line.name, "stopName", stopName,
                        "stopNum", a == null ? -1 : a.stopNum, "message", text)));
    }
}
