package unnamed;

/**
 * The current prayer period as PrayerTimes.getTodayInfo fills it: its name, start, time left,
 * kerahat note and end as display strings, and kind, its row among the six times (0 İmsak to 5
 * Yatsı).
 */
public final class DayInfo {
	public String name = "";
	public String startTime = "";
	public String timeLeft = "";
	public String extra = "";
	public String endTime = "";
	public int kind;

	public DayInfo(PrayerTimes times) {
	}
}
