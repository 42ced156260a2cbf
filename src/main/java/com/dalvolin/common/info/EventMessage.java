/*
 * Holds a batch of events with the account snapshot, message type and version that go with them,
 * and writes it all as one JSON object. Each Event pairs an id and a Unix time in seconds with an
 * optional map of string parameters, and writes itself into the parent's "events" array. Both
 * classes return an empty iterator when their list or map is null, so writeJson and callers can
 * loop without null checks.
 */
package com.dalvolin.common.info;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.util.JsonWriter;

import com.dalvolin.common.JsonSerializable;
import com.dalvolin.common.ObjectUtils;
import com.dalvolin.common.data.MessageType;
import com.dalvolin.common.utils.JsonUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A batch of events reported together with the account and version info.
 */
@SuppressLint("DefaultLocale")
public class EventMessage implements JsonSerializable, Iterable<EventMessage.Event> {

    public static class Event implements JsonSerializable, Iterable<Map.Entry<String, String>> {

        /**
         * Event identification
         */
        public final String id;

        /**
         * Event parameters
         */
        private final Map<String, String> paras;

        /**
         * Time of occurrence of the event, Unix time stamp in seconds
         */
        public final long time;

        /**
         * Stamps the event with the current time in whole seconds; e.g. 1,700,000,000,999 ms
         * becomes 1,700,000,000.
         */
        public Event(String id, Map<String, String> paras) {
            this(id, System.currentTimeMillis() / 1000L, paras);
        }

        public Event(String id, long time, Map<String, String> paras) {
            this.id = id;
            this.time = time;
            // The map is stored as given, not copied, so later changes the caller makes to it show
            // up in the event.
            this.paras = paras;
        }

        /**
         * Null parameters count as zero, which writeJson uses to leave out the "paras" key.
         */
        public int paramCount() {
            return this.paras == null ? 0 : this.paras.size();
        }

        /**
         * Two maps are equal when both are null, or both are non-null with the same size and every
         * key of map1 maps to a value in map2 that ObjectUtils.isEqual accepts.
         */
        private static boolean mapsEqual(Map<String, String> map1, Map<String, String> map2) {
            if (map1 == null) {
                return map2 == null;
            }
            if (map2 == null) {
                return false;
            }
            if (map1.size() != map2.size())
                return false;
            for (Map.Entry<String, String> i : map1.entrySet()) {
                String key = i.getKey();
                String value1 = i.getValue();
                String value2 = map2.get(key);
                if (!ObjectUtils.isEqual(value1, value2)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null)
                return false;
            if (this == obj)
                return true;
            if (!(obj instanceof Event))
                return false;
            Event that = (Event) obj;
            // Events match on time, id and parameters, checked in that order.
            if (this.time != that.time)
                return false;
            if (!ObjectUtils.isEqual((Object) this.id, that.id))
                return false;
            return mapsEqual(this.paras, that.paras);
        }

        @NonNull
        @Override
        public Iterator<Map.Entry<String, String>> iterator() {
            if (this.paras != null) {
                // Removal through this iterator acts on the event's own parameter map.
                return paras.entrySet().iterator();
            }
            // For null parameters an empty iterator is returned; hasNext is always false, so a
            // for-each loop never reaches next.
            return new Iterator<Map.Entry<String, String>>() {
                @Override
                public boolean hasNext() {
                    return false;
                }

                @Override
                public Map.Entry<String, String> next() {
                    return null;
                }

                @Override
                public void remove() {
                    // Do nothing here!
                }
            };
        }

        @Override
        public void writeJson(JsonWriter json) {
            try {
                json.beginObject();
                json.name("id").value(this.id);
                json.name("time").value(this.time);
                int paramCount = paramCount();
                if (paramCount > 0) {
                    json.name("paras");
                    json.beginArray();
                    for (Map.Entry<String, String> pair : this) {
                        json.beginObject();
                        // With exactly one parameter only its value is written, e.g.
                        // {"value":"x"}; with two or more each element carries both, e.g.
                        // {"key":"a","value":"x"}.
                        if (paramCount > 1) {
                            json.name("key").value(pair.getKey());
                        }
                        json.name("value").value(pair.getValue());
                        json.endObject();
                    }
                    json.endArray();
                }
                json.endObject();
            } catch (IOException e) {
                throw sneakyThrow(e);
            }
        }

        /**
         * Rethrows the given exception unchanged without declaring it.
         */
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

    }

    /**
     * The events list is kept as given; a null list is treated as no events by hasEvents, iterator
     * and toString.
     */
    public EventMessage(AccountInfo2 userInfo, MessageType type, VersionInfo version, List<Event> events) {
        this.userInfo = userInfo;
        this.type = type;
        this.version = version;
        this.events = events;
    }

    public boolean hasEvents() {
        return this.events != null && (!this.events.isEmpty());
    }

    @NonNull
    @Override
    public Iterator<Event> iterator() {
        // Removal through this iterator acts on the message's own event list.
        if (this.events != null) {
            return events.iterator();
        }
        return new Iterator<Event>() {
            @Override
            public boolean hasNext() {
                return false;
            }

            @Override
            public Event next() {
                return null;
            }

            @Override
            public void remove() {
                // Do nothing here!
            }
        };
    }

    @Override
    public void writeJson(JsonWriter json) {
        try {
            json.beginObject();
            // The account snapshot goes under "id" and the version under "version" through
            // JsonUtils.writeObject; the type is written by MessageTypeWriter.
            JsonUtils.writeObject(json, "id", this.userInfo);
            MessageTypeWriter.write(json, "type", this.type);
            JsonUtils.writeObject(json, "version", this.version);
            // The "events" key is left out entirely when the list is null or empty, rather than
            // written as an empty array.
            if (hasEvents()) {
                json.name("events");
                json.beginArray();
                // Each event writes its own object as the next array element.
                for (Event event : this) {
                    event.writeJson(json);
                }
                json.endArray();
            }
            json.endObject();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public String toString() {
        // Reports only the event count, with a null list counted as 0.
        int count = events == null ? 0 : events.size();
        return String.format("[Message_Event: count=%d]", count);
    }

    /**
     * Rethrows the given exception unchanged without declaring it.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public final AccountInfo2 userInfo;

    public final MessageType type;

    public final VersionInfo version;

    private final List<Event> events;

}
