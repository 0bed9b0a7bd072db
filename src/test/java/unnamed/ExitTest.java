/*
 * Runs a full exit and restart inside one emulator. Settings are changed, "Çıkış" saves them, and
 * then the statics and Namaz.controller are cleared so that only the store can bring them back.
 * initMIDlet must start a new Namaz instance whose screen shows the saved district.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.ixrivio.Namaz;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

/** "Çıkış" saves the settings and ends the MIDlet; the next start restores them. */
public class ExitTest {

	@Test
	public void exitSavesAndTheNextStartRestores() throws Exception {
		Phone.start();
		Namaz first = Namaz.instance;
		City.selected = City.get(5, 3);
		PrayerStorage.timeZoneOffset = -2;
		PrayerStorage.dstMode = 1;
		Phone.press("Çıkış");

		City.selected = null;
		PrayerStorage.timeZoneOffset = Long.MIN_VALUE;
		PrayerStorage.dstMode = Long.MIN_VALUE;
		Namaz.controller = null;
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		Phone.waitForFirstRefresh();
		assertNotSame(first, Namaz.instance);
		assertEquals("Yenimahalle", City.selected.name);
		assertEquals(5, City.selected.group);
		assertEquals(-2, PrayerStorage.timeZoneOffset);
		assertEquals(1, PrayerStorage.dstMode);
		assertEquals("Yenimahalle", Phone.texts("todayTexts")[0][1]);
	}
}
