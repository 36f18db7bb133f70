package com.dalsario.xnmovieshow;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NowTimeTest {

	@Test
	public void formatsMillisecondsAsHoursMinutesSeconds() {
		assertEquals("00:00:00", NowTime.formatLongToTimeStr(0L));
		assertEquals("00:00:59", NowTime.formatLongToTimeStr(59999L));
		assertEquals("01:02:05", NowTime.formatLongToTimeStr(3725000L));
	}
}
