/*
 * Checks the computations behind the views directly: the period getTodayInfo picks and its times,
 * formatTime, the summer-time status, district data, HighPrecisionDecimal results and the qibla
 * angle against a great-circle bearing. Tests change the static PrayerStorage settings, and
 * defaults resets them after each test. value turns a decimal's comma-separated text into a double
 * so results can be compared with a tolerance.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/** The rules the views rest on: the period, the time format, summer time, the data, the qibla. */
public class RulesTest {
	static final String[] PERIODS = { "İmsak", "Güneş", "Öğle", "İkindi", "Akşam", "Yatsı" };

	@After
	public void defaults() {
		// Stops settings from leaking into later tests, including CanvasTest, which asserts these
		// exact values.
		PrayerStorage.timeZoneOffset = Long.MIN_VALUE;
		PrayerStorage.dstMode = 2;
	}

	static double value(HighPrecisionDecimal d) {
		// toString writes a decimal comma, so "3,14" becomes 3.14.
		return Double.parseDouble(d.toString().replace(',', '.'));
	}

	/** Great-circle initial bearing from a place to the Kaaba, in degrees clockwise from north. */
	static double bearingToKaaba(double lat, double lon) {
		// Initial bearing atan2(sin Δλ cos φ2, cos φ1 sin φ2 − sin φ1 cos φ2 cos Δλ) towards
		// latitude 21.4225, longitude 39.8262.
		double p1 = Math.toRadians(lat), p2 = Math.toRadians(21.4225), d = Math.toRadians(39.8262 - lon);
		double b = Math.atan2(Math.sin(d) * Math.cos(p2), Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(d));
		// Maps atan2's range of −180 to 180 onto 0 to 360; −30 becomes 330.
		return (Math.toDegrees(b) + 360) % 360;
	}

	@Test
	public void todayInfoPicksThePeriodBetweenTheSixTimes() {
		City.selected = City.get(33, 0);
		PrayerTimes times = PrayerTimes.getInstance();
		Set<Integer> seen = new HashSet<Integer>();
		// Sweeping the offset through 0 to 23 hours moves "now" to 24 different hours, which
		// together must meet all six periods.
		for (long offset = 0; offset < 24; offset++) {
			PrayerStorage.timeZoneOffset = offset;
			times.calculate();
			DayInfo info = times.getTodayInfo();
			Calendar c = PrayerStorage.getAdjustedCalendar();
			// Current time in fractional hours; 14:30:00 gives 14.5.
			double now = c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE) / 60.0 + c.get(Calendar.SECOND) / 3600.0;
			HighPrecisionDecimal[] bounds = { times.getImsak(), times.getSunrise(), times.getDhuhr(), times.getAsr(),
					times.getMaghrib(), times.getIsha() };
			// The expected period is the last bound already passed; before İmsak none has passed,
			// so it stays 5, Yatsı.
			int expected = 5;
			for (int i = 0; i < 6; i++) {
				if (value(bounds[i]) < now) {
					expected = i;
				}
			}
			// The period ends at the next time, wrapping from Yatsı to İmsak.
			HighPrecisionDecimal end = bounds[(expected + 1) % 6];
			assertEquals(expected, info.kind);
			assertEquals(PERIODS[expected], info.name);
			assertEquals(PrayerTimes.formatTime(bounds[expected]), info.startTime);
			assertEquals(PrayerTimes.formatTime(end), info.endTime);
			// Wrapped modulo 24 so Yatsı counts to the next İmsak: now 22.0 and İmsak 5.0 give
			// (−17 % 24 + 24) % 24 = 7 hours, or 420 minutes, with 1.5 minutes allowed for
			// rounding.
			double left = ((value(end) - now) % 24 + 24) % 24 * 60;
			assertEquals(left, Phone.minutes(info.timeLeft), 1.5);
			// extra is "Yok" in every period except Güneş and İkindi.
			assertEquals("a kerahat note for Güneş and İkindi only", expected == 1 || expected == 3, !info.extra.equals("Yok"));
			seen.add(info.kind);
		}
		assertEquals("every period is met in a day", 6, seen.size());
	}

	@Test
	public void formatTimeWritesTwoDigitHoursAndMinutesWithinTheDay() {
		// Each case is an unscaled value, a power-of-ten exponent in hours, and the text expected.
		// 135e−1 = 13.5 h gives 13:30, −1.5 h wraps to 22:30, 24.75 h wraps to 00:45, and 23.999 h
		// gives 23:59, so minutes are truncated.
		String[][] cases = { { "135", "-1", "13:30" }, { "525", "-2", "05:15" }, { "0", "0", "00:00" }, { "10", "0", "10:00" },
				{ "-15", "-1", "22:30" }, { "2475", "-2", "00:45" }, { "2409", "-2", "00:05" }, { "23999", "-3", "23:59" } };
		for (String[] c : cases) {
			assertEquals(c[2], PrayerTimes.formatTime(new HighPrecisionDecimal(Long.parseLong(c[0]), Long.parseLong(c[1]))));
		}
	}

	private static long hoursUntil(LocalDate day, int hour) {
		// Whole hours, rounded, from now until the given hour of that day in the system zone; used
		// as an offset, it moves the adjusted clock to about that moment.
		long target = day.atTime(hour, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
		return Math.round((target - System.currentTimeMillis()) / 3600000.0);
	}

	@Test
	public void summerTimeRunsFromLastSundayOfMarchToLastSundayOfOctober() {
		// Mode 0 forces status 2 and mode 1 forces 3; an unset mode gives 2.
		PrayerStorage.dstMode = 0;
		assertEquals(2, PrayerStorage.getDstStatus());
		PrayerStorage.dstMode = 1;
		assertEquals(3, PrayerStorage.getDstStatus());
		PrayerStorage.dstMode = Long.MIN_VALUE;
		assertEquals(2, PrayerStorage.getDstStatus());

		PrayerStorage.dstMode = 2;
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// Going back to a Sunday from the 31st finds the last Sunday of March and of October.
		LocalDate start = LocalDate.of(year, 3, 31).with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
		LocalDate end = LocalDate.of(year, 10, 31).with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
		// Puts the clock 2 hours either side of 02:00 on the start day and of 01:00 on the end
		// day: status 2 before the start, 3 inside the period, 2 after the end.
		long[][] cases = { { hoursUntil(start, 2) - 2, 2 }, { hoursUntil(start, 2) + 2, 3 }, { hoursUntil(end, 1) - 2, 3 },
				{ hoursUntil(end, 1) + 2, 2 } };
		for (long[] c : cases) {
			PrayerStorage.timeZoneOffset = c[0];
			assertEquals(c[1], PrayerStorage.getDstStatus());
		}
	}

	@Test
	public void districtsKeepTurkishLettersAndStoredCoordinates() {
		// Group 33 loads 13 entries; entry 0 is the city itself and the districts follow in stored
		// order.
		Vector istanbul = City.loadGroup(33);
		assertEquals(13, istanbul.size());
		City centre = (City) istanbul.elementAt(0);
		assertEquals("İstanbul", centre.name);
		assertEquals(33, centre.group);
		City kadikoy = (City) istanbul.elementAt(2);
		assertEquals("Kadıköy", kadikoy.name);
		assertEquals(2, kadikoy.index);
		// A 1e−9 tolerance means the coordinates are read exactly as stored.
		assertEquals(40.99, value(kadikoy.latitude), 1e-9);
		assertEquals(29.03, value(kadikoy.longitude), 1e-9);
		assertEquals("Şile", ((City) istanbul.elementAt(12)).name);
		assertEquals("Düzce", ((City) City.loadGroup(80).elementAt(0)).name);
		assertEquals(1, City.loadGroup(80).size());
	}

	/**
	 * The 10-second limit fails the test if acot or the conversions do not return in time.
	 */
	@Test(timeout = 10000)
	public void decimalsKeepTheirOperandsAndAcotOfZeroIsAQuarterTurn() {
		HighPrecisionDecimal pi = HighPrecisionDecimal.PI;
		assertEquals(Math.PI / 2, value(new HighPrecisionDecimal(90).toRadians()), 1e-15);
		assertEquals(90 * Math.PI, value(pi.multiply(90)), 1e-13);
		// PI prints 18 decimals after a comma.
		assertEquals("3,141592653589793238", pi.toString());
		assertEquals(Math.PI / 2, value(HighPrecisionDecimal.acot(HighPrecisionDecimal.ZERO)), 1e-15);
	}

	@Test
	public void qiblaAngleMatchesTheBearingEastOfTheKaaba() {
		// Group 64 is Van, checked against the bearing from 38.49, 43.38 within 1°.
		City.selected = City.get(64, 0);
		assertEquals("Van", City.selected.name);
		assertEquals(bearingToKaaba(38.49, 43.38), Math.toDegrees(value(PrayerTimes.getQiblaAngle())), 1.0);
	}
}
