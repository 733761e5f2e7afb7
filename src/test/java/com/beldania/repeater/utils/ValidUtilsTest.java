/*
 * Checks ValidUtils.isPasswordValid at lengths either side of its limits, and
 * DateUtils.getStringToDate on padded, unpadded and empty date text.
 */
package com.beldania.repeater.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;

/**
 * The password rule the account screens check, and the birthday text the profile's date picker opens on.
 */
public class ValidUtilsTest {

    @Test
    public void passwordsAreSixToSixteenCharacters() {
        // Five and seventeen characters fall just outside the range; six and sixteen sit on its
        // edges.
        assertFalse(ValidUtils.isPasswordValid("12345"));
        assertTrue(ValidUtils.isPasswordValid("123456"));
        assertTrue(ValidUtils.isPasswordValid("1234567890123456"));
        assertFalse(ValidUtils.isPasswordValid("12345678901234567"));
    }

    @Test
    public void birthdayTextAsShownGivesThatDayAndOtherTextToday() {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(DateUtils.getStringToDate("2001-3-17"));
        assertEquals(2001, day.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, day.get(Calendar.MONTH));
        assertEquals(17, day.get(Calendar.DAY_OF_MONTH));
        // Leading zeros make no difference: both texts give the same millisecond value.
        assertEquals(DateUtils.getStringToDate("2001-3-17"), DateUtils.getStringToDate("2001-03-17"));
        // Empty text gives the current time, so the check allows a minute of slack.
        assertTrue(Math.abs(DateUtils.getStringToDate("") - System.currentTimeMillis()) < 60000);
    }
}
