/*
 * Checks Tools' conversions on good and bad input. Integer parsing gives 0 for null, empty or
 * non-numeric text and turns "3.0" into 3. Money formatting groups thousands and keeps two
 * decimals. judgmentDate is false for an empty start, true for a gap one second under a day and
 * false at exactly one day.
 */
package com.mitatix.utils.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The conversions every reply is read with: no value, "" or other text gives 0, never an exception. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

	@Test
	public void conversionsNeverThrow() throws Exception {
		assertEquals(-18, Tools.convertStringToInt("-18"));
		assertEquals(0, Tools.convertStringToInt(null));
		assertEquals(0, Tools.convertStringToInt(""));
		assertEquals(0, Tools.convertStringToInt("abc"));
		assertEquals(3, Tools.convertStringToInt("3.0"));
		assertEquals("12,345.60", Tools.formatMoney("12345.6"));
		assertEquals("0.00", Tools.formatMoney(null));
		assertFalse(Tools.judgmentDate("", "2026-12-17 10:00:00"));
		assertTrue(Tools.judgmentDate("2026-12-17 10:00:00", "2026-12-18 09:59:59"));
		assertFalse(Tools.judgmentDate("2026-12-17 10:00:00", "2026-12-18 10:00:00"));
	}
}
