/*
 * Exercises the bundled library's static helpers for files, tokens, Roman numerals, time and
 * timing, URLs and database mapping, each with its own inputs and expected outputs. The activity
 * supplies the cache directory, the progress dialog and the context that starts activities.
 */
package com.zalvonex.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixririx.android.AppTestCase;
import com.zalvonex.android.db.Databases;
import com.zalvonex.android.reflection.Column;
import com.zalvonex.ixririx.api.enums.Gas;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** The bundled library's public calls; AppTestCase brings the stub servers that Urls reads from. */
public class LibraryTest extends AppTestCase {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void filesLoadSaveNamesAndXor() throws Exception {
        // Byte arrays round-trip unchanged. A stream saved and read back as text gains a newline
        // after its last line, so "one\ntwo" returns as "one\ntwo\n".
        File file = new File(activity.getCacheDir(), "log.bin");
        Files.saveArray(file, new byte[] {1, 2, 3});
        assertArrayEquals(new byte[] {1, 2, 3}, Files.loadArray(file));
        Files.save(new ByteArrayInputStream("one\ntwo".getBytes()), file);
        assertEquals("one\ntwo\n", Files.loadInputStream(new FileInputStream(file)));

        // With the progress range 10 to 90, reading all 3000 of the expected 3000 bytes leaves the
        // dialog at 90, the top of the range.
        ProgressDialog progress = new ProgressDialog(activity);
        byte[] big = new byte[3000];
        assertEquals(3000, Files.loadArray(new ByteArrayInputStream(big), 3000, progress, 10, 90).length);
        assertEquals(90, progress.getProgress());

        // encrypt changes the array in place, and a second call restores it, so the same call both
        // encodes and decodes.
        byte[] data = "dive".getBytes();
        Files.encrypt(data);
        assertFalse("dive".equals(new String(data)));
        Files.encrypt(data);
        assertEquals("dive", new String(data));

        // Paths lose surrounding spaces, extra leading slashes and trailing slashes, but the root
        // stays "/". normalizeName also drops the leading slash. getName joins a folder and a name
        // with one slash, or with one argument gives the last element. A name with no dot has a
        // null extension.
        assertEquals("/logs/a", Files.normalizePath(" //logs/a/ "));
        assertEquals("logs/a", Files.normalizeName("/logs/a/"));
        assertEquals("/", Files.normalizePath("/"));
        assertEquals("/logs/a.txt", Files.getName("/logs/", "/a.txt"));
        assertEquals("/a.txt", Files.getName("/", "a.txt"));
        assertEquals("a.txt", Files.getName("/logs/a.txt/"));
        assertEquals("txt", Files.getExtension("/logs/a.txt"));
        assertNull(Files.getExtension("/logs/readme"));
    }

    @Test
    public void tokensRomanNumeralsTimeAndTimer() throws Exception {
        // Tokens are joined with the given separator and read back typed and in order. Reading
        // past the last token gives null, and an empty source holds no tokens.
        TokenWriter writer = new TokenWriter(";");
        assertTrue(writer.isEmpty());
        writer.append("a");
        writer.append(7);
        assertEquals("a;7", writer.toString());
        TokenReader reader = new TokenReader(writer.toString(), ";");
        assertEquals(2, reader.getSize());
        assertEquals("a", reader.getNextString());
        assertEquals(Integer.valueOf(7), reader.getNextInt());
        assertNull(reader.getNextString());
        assertTrue(new TokenReader("", ";").isEmpty());

        // 1994 is M + CM + XC + IV; zero has no numeral and throws IllegalStateException.
        assertEquals("MCMXCIV", RomanNumerals.from(1994));
        assertEquals("MMMCMXCIX", RomanNumerals.from(3999));
        assertEquals("IV", RomanNumerals.from(4));
        try {
            RomanNumerals.from(0);
            throw new AssertionError("0 was converted");
        } catch (IllegalStateException expected) {
            // Out of range
        }

        // The time helpers return milliseconds: 2 hours is 2 × 3,600,000 = 7,200,000.
        assertEquals(7_200_000L, Time.hours(2));
        assertEquals(90_000L, Time.minutes(1) + Time.seconds(30));
        // The 20 ms sleep makes the stopped timer log a non-zero time under the tag Timer, while
        // reset brings the logged time back to 0 ms.
        Timer timer = new Timer("sync");
        Thread.sleep(20);
        timer.stop().log();
        String logged = ShadowLog.getLogsForTag("Timer").get(0).msg;
        assertTrue(logged, logged.startsWith("sync: ") && !logged.startsWith("sync: 0 ms"));
        timer.reset().log();
        assertEquals("sync: 0 ms = 0 s", ShadowLog.getLogsForTag("Timer").get(1).msg);
    }

    @Test
    public void urlsConcatOpenShareAndRead() throws Exception {
        // concat keeps one slash where the parts meet and leaves the base unchanged when the path
        // is empty; two null parts give null.
        assertEquals("http://h/api/ping", Urls.concat("http://h/api//", "/ping"));
        assertEquals("http://h", Urls.concat("http://h", ""));
        assertNull(Urls.concat(null, null));
        assertEquals("", Urls.stripLeadingSlashes("///"));
        assertEquals("a/", Urls.stripLeadingSlashes("//a/"));
        assertEquals("/a", Urls.stripTrailingSlashes("/a//"));

        // openUrl starts an activity whose data is the URL, and shareUrl wraps its intent in a
        // chooser; both return true here.
        assertTrue(Urls.openUrl(activity, "http://www.sample-host.example/dives/1"));
        assertEquals("http://www.sample-host.example/dives/1", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(Urls.shareUrl(activity, "http://www.sample-host.example/dives/1", com.ixririx.android.R.string.log_context_share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        // The stream holds the image's bytes, and bytes 1 to 3 of a PNG file read PNG. The ping
        // address yields a null stream rather than an exception, so callers must check for null.
        try (InputStream in = Urls.getInputStream("https://www.tormeto.com/images/dialog.png")) {
            byte[] png = Files.loadArray(in);
            assertEquals("PNG", new String(png, 1, 3, StandardCharsets.US_ASCII));
        }
        assertNull(Urls.getInputStream("http://www.sample-host.example/api/ping"));
    }

    public static class Tank {
        @Column("_id")
        public Integer id;
        @Column("NAME")
        public String name;
        @Column("VOLUME")
        public double volume;
        @Column("FULL")
        public boolean full;
        @Column("GAS")
        public Gas gas;
    }

    @Test
    public void databasesMapColumnsCursorsAndValues() {
        // args turns each value into its string form for use as selection arguments.
        assertArrayEquals(new String[] {"5", "7"}, Databases.args(5L, 7L));
        assertArrayEquals(new String[] {"3", "x"}, Databases.args(3L, "x"));
        // A null path gives an in-memory database that lives only for this test.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE TANK (_id INTEGER PRIMARY KEY, NAME TEXT, VOLUME REAL, FULL INTEGER, GAS TEXT)");
        Tank tank = new Tank();
        tank.name = "Twin 12";
        tank.volume = 24.0;
        tank.full = true;
        tank.gas = Gas.NITROX;
        ContentValues values = Databases.toContentValues(tank);
        assertEquals("NITROX", values.getAsString("GAS"));
        long id = db.insert("TANK", null, values);
        Cursor cursor = db.query("TANK", Databases.getColumns(Tank.class), "_id = ?", Databases.args(id), null, null, null);
        cursor.moveToFirst();
        Tank read = Databases.toInstance(cursor, Tank.class);
        cursor.close();
        assertEquals(Integer.valueOf((int) id), read.id);
        assertEquals("Twin 12", read.name);
        assertEquals(24.0, read.volume, 0);
        assertTrue(read.full);
        assertEquals(Gas.NITROX, read.gas);

        // A row with only NAME set leaves VOLUME and FULL as SQL null, which read back as 0.0 and
        // false in the primitive fields.
        ContentValues nameOnly = new ContentValues();
        nameOnly.put("NAME", "Empty");
        cursor = db.query("TANK", Databases.getColumns(Tank.class), "_id = ?", Databases.args(db.insert("TANK", null, nameOnly)), null, null, null);
        cursor.moveToFirst();
        read = Databases.toInstance(cursor, Tank.class);
        cursor.close();
        assertEquals(0.0, read.volume, 0);
        assertFalse(read.full);
    }
}
