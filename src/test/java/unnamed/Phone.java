package unnamed;

import com.ixrivio.Namaz;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet headless in MicroEmulator, once per test JVM, and works its screens as a user
 * would: by the labels of their commands.
 */
final class Phone {

	static PrayerCanvas start() throws Exception {
		if (Namaz.controller == null) {
			Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "com.ixrivio.Namaz" });
			waitForFirstRefresh();
		}
		return Namaz.controller;
	}

	/** Waits until the canvas is shown and RefreshTask has filled the day's times. */
	static void waitForFirstRefresh() throws Exception {
		for (int i = 0; i < 200; i++) {
			PrayerCanvas canvas = Namaz.controller;
			if (canvas != null && current() == canvas && texts("dayTexts")[0][1].length() > 0) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("the MIDlet did not show its first refresh");
	}

	static Displayable current() {
		return Display.getDisplay(Namaz.instance).getCurrent();
	}

	/** Picks the command with this label on the screen now shown, as the soft keys do, and waits
	 * for the screen it brings while the MIDlet runs. */
	static void press(String label) throws Exception {
		Displayable screen = current();
		for (Field f : screen.getClass().getDeclaredFields()) {
			if (f.getType() == Command.class) {
				Command command = (Command) get(screen, f.getName());
				if (command != null && command.getLabel().equals(label)) {
					((CommandListener) screen).commandAction(command, screen);
					if (MIDletBridge.getMIDletContext(Namaz.instance) != null) {
						settle();
					}
					return;
				}
			}
		}
		throw new AssertionError("no command " + label + " on " + screen);
	}

	/** Waits until the display has handled what is queued, such as a setCurrent. */
	static void settle() throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(Namaz.instance).callSerially(new Runnable() {
			public void run() {
				done.countDown();
			}
		});
		if (!done.await(5, TimeUnit.SECONDS)) {
			throw new AssertionError("the display did not settle");
		}
	}

	/** The canvas's table texts, e.g. "todayTexts" or "dayTexts". */
	static String[][] texts(String name) throws Exception {
		return (String[][]) get(Namaz.controller, name);
	}

	static Object get(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	static int number(Object owner, String name) throws Exception {
		return ((Integer) get(owner, name)).intValue();
	}

	/** Paints the canvas as the phone shows it and returns its pixels as 0xRRGGBB. */
	static int[] paint(PrayerCanvas canvas) {
		int w = canvas.getWidth(), h = canvas.getHeight();
		Image image = Image.createImage(w, h);
		canvas.paint(image.getGraphics());
		int[] pixels = new int[w * h];
		image.getRGB(pixels, 0, w, 0, 0, w, h);
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] &= 0xffffff;
		}
		return pixels;
	}

	/** "HH:MM" as minutes of the day. */
	static int minutes(String time) {
		return Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3));
	}
}
