/*
 * Checks how Times.formatTimeDiff words the gap between now and a past time, from today to long
 * ago.
 */
package com.ixririx.android.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimesTest {

    private static final long DAY = 24 * 3600 * 1000L;

    /**
     * The product is cast only after multiplying, so fractional days keep their part: 0.9 days is
     * 77,760,000 ms.
     */
    private static String ago(double days) {
        Application app = RuntimeEnvironment.getApplication();
        return Times.formatTimeDiff(app, System.currentTimeMillis() - (long) (days * DAY));
    }

    @Test
    public void timeDiffBuckets() {
        // A time one day in the future gives an empty string. 179 days is still 25 weeks (179 / 7
        // = 25.6, cut down), while 200 days counts in months.
        assertEquals("", Times.formatTimeDiff(RuntimeEnvironment.getApplication(), System.currentTimeMillis() + DAY));
        assertEquals("today", ago(0.9));
        assertEquals("1 day ago", ago(1));
        assertEquals("6 days ago", ago(6));
        assertEquals("1 week ago", ago(10));
        assertEquals("25 weeks ago", ago(179));
        assertEquals("6 months ago", ago(200));
        assertEquals("long ago", ago(365));
    }
}
