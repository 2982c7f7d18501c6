/*
 * Holds a time of day as three final integers with value equality and a minute-shifting method
 * that wraps past midnight. A Gson TypeAdapter writes it as a zero-padded, hyphen-separated
 * "HH-MM-SS" string and reads eight-character strings back by fixed character positions.
 */
package com.zalvonex.ixririx.api.value;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class SimpleTime {

    public final int hour, minute, second;

    public SimpleTime(int hour, int minute, int second) {
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    /**
     * Returns a new instance and leaves this one unchanged; seconds are carried over untouched.
     * For example, 23:50:10 plus 20 minutes gives minute 70, hour 24 after the carry, minute 10,
     * and hour 0 after wrapping, so the result is 00:10:10.
     */
    public SimpleTime addMinutes(int minutes) {
        int addHour = hour;
        int addMinute = minute;
        int addSecond = second;
        addMinute += minutes;
        addHour += addMinute / 60;
        addMinute = addMinute % 60;
        addHour = addHour % 24;
        return new SimpleTime(addHour, addMinute, addSecond);
    }

    @Override
    public boolean equals(Object obj) {
        boolean equals = false;
        if (obj != null) {
            if (obj == this) {
                equals = true;
            } else if (getClass() == obj.getClass()) {
                SimpleTime other = (SimpleTime) obj;
                equals = (hour == other.hour &&
                        minute == other.minute &&
                        second == other.second);
            }
        }
        return equals;
    }

    @Override
    public int hashCode() {
        // Uses the same scheme as equals' fields, so equal times hash alike.
        final int PRIME = 37; int hash = 17;
        hash = PRIME*hash + hour;
        hash = PRIME*hash + minute;
        hash = PRIME*hash + second;
        return hash;
    }

    public static class Adapter extends TypeAdapter<SimpleTime> {
        @Override
        public void write(JsonWriter out, SimpleTime simpleTime) throws IOException {
            if (simpleTime == null) {
                out.nullValue();
            } else {
                StringBuilder time = new StringBuilder();
                // Each field gets two digits and hyphens separate them, so 9:05:30 writes
                // "09-05-30".
                if (simpleTime.hour < 10) time.append("0");
                time.append(simpleTime.hour);
                time.append("-");
                if (simpleTime.minute < 10) time.append("0");
                time.append(simpleTime.minute);
                time.append("-");
                if (simpleTime.second < 10) time.append("0");
                time.append(simpleTime.second);
                out.value(time.toString());
            }
        }
        @Override
        public SimpleTime read(JsonReader in) throws IOException {
            // A JSON null is consumed so the reader advances, and it maps back to a null time.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            String time = in.nextString();
            if (time == null) {
                return null;
            } else {
                // Only the length is checked; the characters at positions 2 and 5 are ignored, so
                // "09:05:30" parses the same as "09-05-30". Non-digit fields throw
                // NumberFormatException.
                if (time.length() != 8) {
                    throw new IllegalArgumentException("Invalid time: " + time);
                }
                // Fixed slices 0–2, 3–5 and 6–8 give hour, minute and second.
                int hour = Integer.valueOf(time.substring(0, 2));
                int minute = Integer.valueOf(time.substring(3, 5));
                int second = Integer.valueOf(time.substring(6, 8));
                return new SimpleTime(hour, minute, second);
            }
        }
    }

}
