/*
 * Settings screen for location, clock and daylight-saving mode. Saving turns the gap between the
 * entered time and the device clock into a whole-hour time zone offset and stores it with the mode
 * through PrayerStorage. It then wakes the thread waiting in PrayerCanvas.load, refreshes the
 * canvas and shows it. The city command opens a CityPickerForm with this form as its parent.
 */
package unnamed;

import java.util.Calendar;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public final class SettingsForm extends Form implements CommandListener {
	private Command backCommand;
	private Command cityCommand;
	private Command saveCommand;
	
	private PrayerCanvas owner;
	StringItem locationItem;
	private DateField dateField;
	private ChoiceGroup dstChoice;
	
	/**
	 * With mustSave true there is no back command, so the form can only be left by saving. City.selected
	 * must already be set, as its name is shown.
	 */
	public SettingsForm(PrayerCanvas owner, boolean mustSave) {
		super("Ayarlar");
		this.owner = owner;
		locationItem = new StringItem("Yer: ", City.selected.name);
		dateField = new DateField("Saat-tarih: ", DateField.DATE_TIME);
		dateField.setDate(PrayerStorage.getAdjustedCalendar().getTime());
		dstChoice = new ChoiceGroup("Saat Uygulaması", Choice.EXCLUSIVE, new String[] { "Kış Saati", "Yaz Saati", "Otomatik" }, null);
		// Long.MIN_VALUE marks a mode that was never stored; in that case no choice is set here.
		if(PrayerStorage.dstMode != Long.MIN_VALUE) {
			dstChoice.setSelectedIndex((int)PrayerStorage.dstMode,true);
		}
		this.append(locationItem);
		this.append(dateField);
		this.append(dstChoice);
		
		if(!mustSave) {
			backCommand = new Command("Geri", Command.BACK, 0);
			this.addCommand(backCommand);
		}
		cityCommand = new Command("Şehir Ayarla", Command.SCREEN, 1);
		saveCommand = new Command("Kaydet", Command.OK, 0);
		this.addCommand(cityCommand);
		this.addCommand(saveCommand);
		this.setCommandListener(this);
	}
	
	public final void commandAction(Command command, Displayable displayable) {
		if(command == backCommand) {
			owner.display.setCurrent(owner);
			return;
		} else 
		if(command == cityCommand) {
			CityPickerForm cityPickerForm = new CityPickerForm(this);
			owner.display.setCurrent(cityPickerForm);
			return;
		} else
		if(command == saveCommand) {
			Calendar deviceCalendar = Calendar.getInstance();
			long t1 = deviceCalendar.getTime().getTime();
			Calendar userCalendar = Calendar.getInstance();
			userCalendar.setTime(dateField.getDate());
			// Minutes and seconds are copied from the device clock, so only the date and hour the
			// user set count. Milliseconds are not copied, so the gap comes out a few milliseconds
			// off a whole number of hours.
			userCalendar.set(Calendar.MINUTE, deviceCalendar.get(Calendar.MINUTE));
			userCalendar.set(Calendar.SECOND, deviceCalendar.get(Calendar.SECOND));
			
			long t2 = userCalendar.getTime().getTime();
			HighPrecisionDecimal distance = new HighPrecisionDecimal(t2-t1).divide(3600000L);
			HighPrecisionDecimal half = HighPrecisionDecimal.ONE.divide(2L);
			
			// Rounds the fractional hour half up: a gap of 7,199,990 ms is 1.99999 hours, with
			// fraction 0.99999, so the offset becomes 2.
			HighPrecisionDecimal frac = distance.subtract(distance.toLong());
			
			if(frac.isGreater(half) || frac.isEqual(half)) {
				distance = new HighPrecisionDecimal(distance.toLong()).add(1L);
			}
			
			PrayerStorage.timeZoneOffset = distance.toLong();
			PrayerStorage.dstMode = dstChoice.getSelectedIndex();
			
			PrayerStorage.save();
			
			// Wakes load if it is waiting for a first save; if nothing waits, the notify has no
			// effect.
			synchronized(owner.lock) {
				owner.lock.notifyAll();
			}
			
			owner.refresh();
			owner.display.setCurrent(owner);
			return;
		}
	}
}
