/*
 * Checks the Control helpers on fixed inputs: date strings converted between UTC and Vietnam time
 * (UTC+7), and small checks on numbers, null-like strings and gender.
 */
package com.peldenex.oneschoolteacher.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ControlTest {

    @Test
    public void datesAreShownInVietnamTimeAndSentAsNoonInstants() {
        assertEquals("10:00 | 01/05/2020", Control.timeToVN("2020-05-01T03:00:00Z"));
        // 20:00Z is already the next day in Vietnam.
        assertEquals("02/05/2020", Control.timeToDateVN("2020-05-01T20:00:00.123Z"));
        // A time with an offset instead of Z gives the empty string here.
        assertEquals("", Control.timeToDateVN("2020-05-01T10:00:00+07:00"));
        // Noon in Vietnam is 12:00 − 7 h = 05:00 UTC, so the day-first date 05/03/2024 goes out as
        // 2024-03-05T05:00:00Z.
        assertEquals("2024-03-05T05:00:00Z", Control.timeDateToZone("05/03/2024"));
        assertNull(Control.timeDateToZone(""));
        assertEquals("2020-05-01T03:00:00Z", Control.timeToZone("2020-05-01 10:00"));
    }

    @Test
    public void numbersAndEmptyValues() {
        assertTrue(Control.checkIsFloat("12,5"));
        assertFalse(Control.checkIsFloat("12a"));
        assertEquals("", Control.checkNull("null"));
        assertEquals("", Control.checkNull((String) null));
        assertFalse(Control.checkNotNull(""));
        assertEquals("Nữ", Control.checkGioiTinh("FEMALE"));
        assertEquals("", Control.checkGioiTinh(null));
    }
}
