/*
 * Checks DateHp's day arithmetic across a month end and a year end, short and long weekday names,
 * that a slash-separated date fails to parse and gives null, and millisecond differences.
 */
package com.nd.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.Test;

public class DateHpTest {

    @Test
    public void dayArithmeticWeekNamesAndDifferences() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        Date wednesday = DateHp.parseDate("2024-02-28");
        assertEquals("2024-03-01", f.format(DateHp.addDate(wednesday, 2)));
        assertEquals("2023-12-31", f.format(DateHp.addDate(wednesday, -59)));
        assertEquals("周三", DateHp.getWeekName(wednesday));
        assertEquals("星期日", DateHp.getWeekNameLong(DateHp.addDate(wednesday, 4)));
        assertNull(DateHp.parseDate("28/02/2024"));
        Date later = DateHp.addDate(wednesday, 5);
        // Five whole days are 5 * 86,400,000 ms; the next line swaps the arguments and still
        // expects the same positive value.
        assertEquals(5 * 86400000L, DateHp.subDateMilisecond(later, wednesday));
        assertEquals(5 * 86400000L, DateHp.subDateMilisecond(wednesday, later));
    }
}
