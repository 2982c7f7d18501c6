/*
 * Holds a calendar date as three final integers with value equality, plus a Gson TypeAdapter that
 * writes it as a "year-MM-DD" string and reads such strings back by fixed character positions.
 * Writing and reading round-trip only when the year has four digits, because only month and day
 * are zero-padded.
 */
package com.zalvonex.ixririx.api.value;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class SimpleDate {

    public final int year, month, day;

    public SimpleDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equals = false;
        if (obj != null) {
            if (obj == this) {
                equals = true;
            } else if (getClass() == obj.getClass()) {
                SimpleDate other = (SimpleDate) obj;
                equals = (year == other.year &&
                        month == other.month &&
                        day == other.day);
            }
        }
        return equals;
    }

    @Override
    public int hashCode() {
        // Folds the same three fields that equals compares, so equal dates hash alike; for
        // 2020-1-2 the steps give 2649, then 98014, then 3626520.
        final int PRIME = 37; int hash = 17;
        hash = PRIME*hash + year;
        hash = PRIME*hash + month;
        hash = PRIME*hash + day;
        return hash;
    }

    public static class Adapter extends TypeAdapter<SimpleDate> {
        @Override
        public void write(JsonWriter out, SimpleDate simpleDate) throws IOException {
            if (simpleDate == null) {
                out.nullValue();
            } else {
                StringBuilder date = new StringBuilder();
                date.append(simpleDate.year);
                date.append("-");
                // Pads month and day to two digits, so 2021-3-7 writes "2021-03-07"; the year is
                // appended as is.
                if (simpleDate.month < 10) date.append("0");
                date.append(simpleDate.month);
                date.append("-");
                if (simpleDate.day < 10) date.append("0");
                date.append(simpleDate.day);
                out.value(date.toString());
            }
        }
        @Override
        public SimpleDate read(JsonReader in) throws IOException {
            // A JSON null is consumed so the reader advances, and it maps back to a null date.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            String date = in.nextString();
            if (date == null) {
                return null;
            } else {
                // Only the total length is checked; the separators at positions 4 and 7 are never
                // examined. Non-digit fields make Integer.valueOf throw NumberFormatException.
                if (date.length() != 10) {
                    throw new IllegalArgumentException("Invalid date: " + date);
                }
                // Fixed slices parse "2021-03-07" into year 2021, month 3 and day 7.
                int year = Integer.valueOf(date.substring(0, 4));
                int month = Integer.valueOf(date.substring(5, 7));
                int day = Integer.valueOf(date.substring(8, 10));
                return new SimpleDate(year, month, day);
            }
        }
    }

}
