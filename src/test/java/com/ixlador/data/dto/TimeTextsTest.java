/*
 * Checks the display texts that HcEvent and HcNews derive from their timestamps: an event's clock
 * time, month, day and weekday, whether it lies in the past, and a news item's age in words.
 * Objects built with no arguments give empty texts.
 */
package com.ixlador.data.dto;

import org.junit.Test;

import java.sql.Timestamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The date and time texts of the calendar and news lists. */
public class TimeTextsTest {

    private static final long MINUTE = 60 * 1000L;
    private static final long DAY = 24 * 60 * MINUTE;

    /**
     * Builds a news item dated millisBefore before now and returns its age text; a negative value
     * dates it in the future.
     */
    private static String ago(long millisBefore) {
        return new HcNews(1, new Timestamp(System.currentTimeMillis() - millisBefore), "t", "b", 0).getAgoDate();
    }

    @Test
    public void eventSplitsItsTimeIntoListTexts() {
        HcEvent event = new HcEvent(1, Timestamp.valueOf("2019-03-07 21:05:00"), "Final", "", 0);
        assertEquals("21:05", event.getTimeOfDay());
        assertEquals("Mar", event.getMon());
        assertEquals("7", event.getDayDate());
        assertEquals("Thu", event.getWeekday());
        assertTrue(event.isInPast());
        assertFalse(new HcEvent(2, new Timestamp(System.currentTimeMillis() + DAY), "Next", "", 0).isInPast());
        assertEquals("", new HcEvent().getTimeOfDay());
    }

    @Test
    public void newsAgeUsesTheLargestUnitAboveOne() {
        // 20 days is 2 whole weeks; 13 days is only 1 whole week, so days are used; 36 hours is
        // only 1 whole day, so hours are used.
        assertEquals("2 weeks ago", ago(20 * DAY));
        assertEquals("13 days ago", ago(13 * DAY + MINUTE));
        assertEquals("36 hours ago", ago(36 * 60 * MINUTE + MINUTE));
        assertEquals("90 minutes ago", ago(90 * MINUTE + 1000));
        assertEquals("5 minutes ago", ago(5 * MINUTE));
        assertEquals("Less than 5 minutes ago", ago(-DAY));
        assertEquals("", new HcNews().getAgoDate());
    }
}
