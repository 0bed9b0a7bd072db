/*
 * Works the settings form and the place picker through their command labels. Field values are set
 * by reflection, and itemStateChanged is called to mimic typing. Each test starts from Erzurum, an
 * unset offset and summer-time mode 2 with the canvas shown, because the emulator and the
 * PrayerStorage statics persist between tests. saveClock enters a clock some hours from the
 * device's and a summer-time choice, then saves; the tests read the result back as timeZoneOffset
 * and dstMode.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;

/** The settings form and the place picker, through their own commands. */
public class SettingsTest {
	private PrayerCanvas canvas;

	@Before
	public void start() throws Exception {
		canvas = Phone.start();
		City.selected = City.get(24, 0);
		PrayerStorage.timeZoneOffset = Long.MIN_VALUE;
		PrayerStorage.dstMode = 2;
		canvas.refresh();
		// A test may end on another screen, so the canvas is put back and the display settled
		// before each test.
		canvas.display.setCurrent(canvas);
		Phone.settle();
	}

	/** Opens the settings, sets the clock this many hours (and some minutes) from the device's, and saves. */
	private void saveClock(int hours, int minutes, int dstChoice) throws Exception {
		Phone.press("Ayarlar");
		SettingsForm form = (SettingsForm) Phone.current();
		Calendar clock = Calendar.getInstance();
		clock.add(Calendar.HOUR_OF_DAY, hours);
		// The minutes are set explicitly and the milliseconds zeroed, so the entered clock differs
		// from the device's by the hours plus a minute part that saving must drop.
		clock.set(Calendar.MINUTE, minutes);
		clock.set(Calendar.MILLISECOND, 0);
		((DateField) Phone.get(form, "dateField")).setDate(clock.getTime());
		((ChoiceGroup) Phone.get(form, "dstChoice")).setSelectedIndex(dstChoice, true);
		Phone.press("Kaydet");
	}

	@Test
	public void saveStoresOffsetAndModeRefreshesAndReturns() throws Exception {
		Phone.press("Ayarlar");
		SettingsForm form = (SettingsForm) Phone.current();
		assertEquals("Erzurum", form.locationItem.getText());
		// The summer-time choice index mirrors the stored mode 2.
		assertEquals(2, ((ChoiceGroup) Phone.get(form, "dstChoice")).getSelectedIndex());
		Date shown = ((DateField) Phone.get(form, "dateField")).getDate();
		// The date field opens on the device time, within a minute.
		assertEquals(System.currentTimeMillis(), shown.getTime(), 60000);
		Phone.press("Geri");
		assertSame(canvas, Phone.current());

		// A save with offset 0 and no summer time gives the baseline noon; after saving +2 hours
		// with summer time on, noon moves by only the 60 minutes of summer time, not by the 2-hour
		// offset.
		saveClock(0, 0, 0);
		int noon = Phone.minutes(Phone.texts("dayTexts")[2][1]);
		saveClock(2, 10, 1);
		assertSame(canvas, Phone.current());
		assertEquals(2, PrayerStorage.timeZoneOffset);
		assertEquals(1, PrayerStorage.dstMode);
		assertEquals("summer time moves noon an hour on", noon + 60, Phone.minutes(Phone.texts("dayTexts")[2][1]), 1);

		PrayerStorage.timeZoneOffset = 0;
		PrayerStorage.dstMode = 0;
		// load reads the store back over the zeroed statics, restoring offset 2, mode 1 and the
		// city.
		PrayerStorage.load();
		assertEquals(2, PrayerStorage.timeZoneOffset);
		assertEquals(1, PrayerStorage.dstMode);
		assertEquals("Erzurum", City.selected.name);

		Phone.press("Ayarlar");
		((ChoiceGroup) Phone.get(Phone.current(), "dstChoice")).setSelectedIndex(0, true);
		Phone.press("Geri");
		assertEquals("back leaves the mode alone", 1, PrayerStorage.dstMode);
	}

	@Test
	public void enteredClockBecomesWholeHours() throws Exception {
		// Each case is hours, minutes and the expected offset; whatever minutes are entered, only
		// the whole hours are stored.
		int[][] cases = { { 3, 59, 3 }, { -3, 0, -3 }, { 0, 30, 0 } };
		for (int[] c : cases) {
			saveClock(c[0], c[1], 2);
			assertEquals(c[2], PrayerStorage.timeZoneOffset);
		}
	}

	private CityPickerForm picker() {
		return (CityPickerForm) Phone.current();
	}

	private ChoiceGroup list(String name) throws Exception {
		return (ChoiceGroup) Phone.get(picker(), name);
	}

	private void search(String text) throws Exception {
		TextField field = (TextField) Phone.get(picker(), "searchField");
		// MIDP does not notify listeners of changes the program makes, so the form's listener is
		// called by hand as it would be on typing.
		field.setString(text);
		picker().itemStateChanged(field);
	}

	@Test
	public void pickerFindsACityAndSetsADistrict() throws Exception {
		Phone.press("Ayarlar");
		SettingsForm settings = (SettingsForm) Phone.current();
		Phone.press("Şehir Ayarla");
		// With no search text, all 81 cities are listed.
		assertEquals(81, list("cityGroup").size());
		search("ist");
		assertEquals(1, list("cityGroup").size());
		assertEquals("İstanbul", list("cityGroup").getString(0));
		// "4" matches nothing, so "Uygula" has nothing to apply and the picker stays at level 0.
		search("4");
		assertEquals(0, list("cityGroup").size());
		Phone.press("Uygula");
		assertEquals("nothing to apply", 0, Phone.number(picker(), "level"));
		search("ist");
		// Applying the single match opens İstanbul's 13 entries; "Geri" returns to the full city
		// list, with the form back to its two items.
		Phone.press("Uygula");
		assertEquals(13, list("districtGroup").size());
		assertEquals("Fatih", list("districtGroup").getString(1));
		Phone.press("Geri");
		assertEquals(81, list("cityGroup").size());
		assertEquals(2, picker().size());

		search("ist");
		Phone.press("Uygula");
		// "x" matches no district, so "Uygula" keeps level 1; "kad" leaves only Kadıköy, which
		// "Uygula" selects before returning to the settings form.
		search("x");
		Phone.press("Uygula");
		assertEquals(1, Phone.number(picker(), "level"));
		search("kad");
		assertEquals(1, list("districtGroup").size());
		Phone.press("Uygula");
		assertSame(settings, Phone.current());
		assertEquals("Kadıköy", City.selected.name);
		assertEquals("Kadıköy", settings.locationItem.getText());
		Phone.press("Kaydet");
		// Saving refreshes the canvas with the new place.
		assertEquals("Kadıköy", Phone.texts("todayTexts")[0][1]);

		Phone.press("Ayarlar");
		Phone.press("Şehir Ayarla");
		Phone.press("Geri");
		assertTrue(Phone.current() instanceof SettingsForm);
		Phone.press("Geri");
		assertSame(canvas, Phone.current());
	}

	@Test
	public void searchFoldsTurkishLettersAndRejectsDigits() throws Exception {
		Phone.press("Ayarlar");
		Phone.press("Şehir Ayarla");
		// Matching ignores case and folds Turkish letters both ways: "cank" finds Çankırı, "IZMI"
		// finds İzmir, and the dotless ı in "tekırdag" matches the i of Tekirdağ.
		String[][] cases = { { "cank", "Çankırı" }, { "agri", "Ağrı" }, { "igdi", "Iğdır" }, { "IZMI", "İzmir" },
				{ "nigde", "Niğde" }, { "gumus", "Gümüşhane" }, { "sanli", "Şanlıurfa" }, { "Usak", "Uşak" }, { "tekırdag", "Tekirdağ" } };
		for (String[] c : cases) {
			search(c[0]);
			assertEquals(c[0], 1, list("cityGroup").size());
			assertEquals(c[1], list("cityGroup").getString(0));
		}
		search("mu");
		assertEquals("Muğla and Muş", 2, list("cityGroup").size());
		search("Vanx");
		// A pattern longer than the name still matches on the part that overlaps.
		assertEquals("a pattern longer than the name matches on the overlap", "Van", list("cityGroup").getString(0));
		// A digit anywhere in the pattern empties the list.
		search("i2");
		assertEquals(0, list("cityGroup").size());
		// Two "Geri" presses leave the picker and then the settings form, back to the canvas.
		Phone.press("Geri");
		Phone.press("Geri");
	}
}
