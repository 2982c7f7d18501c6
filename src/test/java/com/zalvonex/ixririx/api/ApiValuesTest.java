/*
 * Checks how dive values convert. Dimensions format and parse values in metric and imperial units,
 * and the Gson from Api.createGson writes SimpleDate and SimpleTime as strings, which Dives also
 * stores in the DIVE table.
 */
package com.zalvonex.ixririx.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.ixririx.android.storage.Dive;
import com.ixririx.android.storage.Dives;
import com.ixririx.android.storage.IxririxOpenHelper;
import com.zalvonex.ixririx.api.dimension.Dimension;
import com.zalvonex.ixririx.api.dimension.Dimensions;
import com.zalvonex.ixririx.api.entity.ApiDive;
import com.zalvonex.ixririx.api.enums.Measurement;
import com.zalvonex.ixririx.api.value.SimpleDate;
import com.zalvonex.ixririx.api.value.SimpleTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiValuesTest {

    /**
     * The value is held in metric, and formatting converts it for imperial. The metric text parses
     * back within 1e-9, but imperial text is rounded, so it is checked by formatting the parsed
     * value again: 33 ft parses to a value that still formats as 33.
     */
    private static void check(Dimension<Double> dimension, double metric, String metricText, String metricUnit,
            String imperialText, String imperialUnit) {
        assertEquals(metricText, dimension.format(Measurement.METRIC, metric));
        assertEquals(imperialText, dimension.format(Measurement.IMPERIAL, metric));
        assertEquals(metricUnit, dimension.getUnit(Measurement.METRIC));
        assertEquals(imperialUnit, dimension.getUnit(Measurement.IMPERIAL));
        assertEquals(metric, dimension.parse(Measurement.METRIC, metricText), 1e-9);
        assertEquals(dimension.format(Measurement.IMPERIAL, metric),
                dimension.format(Measurement.IMPERIAL, dimension.parse(Measurement.IMPERIAL, imperialText)));
    }

    @Test
    public void dimensionsParseFormatAndNameUnits() {
        // Worked pairs: 10 m shows as 33 ft, 6.5 kg as 14.34 lbs, 200 bar as 2900.76 psi, and 21 C
        // as 70 F, while time stays 45 min in both systems.
        check(Dimensions.DEPTH, 10.0, "10", "m", "33", "ft");
        check(Dimensions.WEIGHT, 6.5, "6.5", "kg", "14.34", "lbs");
        check(Dimensions.PRESSURE, 200.0, "200", "bar", "2900.76", "psi");
        check(Dimensions.TEMPERATURE, 21.0, "21", "C", "70", "F");
        check(Dimensions.TIME, 45.0, "45", "min", "45", "min");
        // Null formats as an empty string; a comma decimal or blank text parses to null instead of
        // throwing.
        assertEquals("", Dimensions.DEPTH.format(Measurement.METRIC, null));
        assertNull(Dimensions.DEPTH.parse(Measurement.METRIC, "12,5"));
        assertNull(Dimensions.DEPTH.parse(Measurement.METRIC, "  "));
    }

    @Test
    public void datesAndTimesToAndFromJsonAndTheDiveTable() {
        Gson gson = Api.createGson();
        ApiDive dive = new ApiDive();
        // In JSON the date is written under the key day, not the setter's name, and the time uses
        // dashes, as in 09-05-00.
        dive.setDiveDay(new SimpleDate(2024, 5, 7));
        dive.setStartTime(new SimpleTime(9, 5, 0));
        String json = gson.toJson(dive);
        assertEquals(true, json.contains("\"day\":\"2024-05-07\""));
        assertEquals(true, json.contains("\"startTime\":\"09-05-00\""));
        ApiDive back = gson.fromJson(json, ApiDive.class);
        assertEquals(new SimpleDate(2024, 5, 7), back.getDiveDay());
        assertEquals(new SimpleTime(9, 5, 0), back.getStartTime());
        // A JSON null reads back as a null date.
        assertNull(gson.fromJson("null", SimpleDate.class));

        Application app = RuntimeEnvironment.getApplication();
        Dives.create(new Dive(back), app, gson);
        SQLiteDatabase db = new IxririxOpenHelper(app).getReadableDatabase();
        // The DIVE table keeps both columns as JSON text, quotes included, and findAll turns them
        // back into a SimpleTime.
        Cursor cursor = db.rawQuery("SELECT DIVE_DAY, START_TIME FROM DIVE", null);
        cursor.moveToFirst();
        assertEquals("\"2024-05-07\"", cursor.getString(0));
        assertEquals("\"09-05-00\"", cursor.getString(1));
        cursor.close();
        assertEquals(new SimpleTime(9, 5, 0), Dives.findAll(app, gson).get(0).startTime);
    }
}
