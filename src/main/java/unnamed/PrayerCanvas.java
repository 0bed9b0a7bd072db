/*
 * Main screen, showing either a table of prayer information or a Qibla compass. load must run
 * first: it builds City.cities with one entry per database group, restores stored settings or
 * shows a settings form that can only be left by saving and blocks until it notifies lock, then
 * creates the views and starts a RefreshTask thread. refresh recomputes PrayerTimes and copies the
 * results into the text tables and the compass. Commands and number keys switch mode and
 * currentView, and paint draws whichever one mode selects.
 */
package unnamed;

import com.ixrivio.Namaz;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class PrayerCanvas extends Canvas implements CommandListener {
	private static final int PRAYER = 1;
	private static final int QIBLA = 0;

	private Command allTimesCommand;
	private Command cycleCommand;
	public Display display;
	private Command exitCommand;
	private Command helpCommand;
	
	private Command nowCommand;
	private Command qiblaCommand;
	private Command settingsCommand;
	/**
	 * Order visited by the cycle command; settingsCommand is in it but always skipped, so cycling
	 * never opens the settings form.
	 */
	private Command[] commandCycle;
	
	private int commandIndex = 0;
	
	private TableView currentView;
	
	private Font[][] dayFonts;
	private int[][] dayColors;
	private String[][] dayTexts;
	
	private Font[][] todayFonts;
	private int[][] todayColors;
	private String[][] todayTexts;

	private Font[][] menuFonts;
	private int[][] menuColors;
	private String[][] menuTexts;

	private Font boldFont;
	private Font plainFont;

	private int mode = PRAYER;

	private TableView todayView;
	private TableView dayView;
	private TableView menuView;
	
	private QiblaCompass compassView;
	
	/**
	 * Created in load, which waits on it for a first-time save; SettingsForm notifies it on every
	 * save, so that form relies on load having run first.
	 */
	Object lock;

	public PrayerCanvas(Display display) {
		super();
		boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
		plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		this.display = display;

		// Each row holds a label and a value; refresh fills the empty second column, and
		// todayFonts and todayColors match this shape row for row.
		todayTexts = new String[][] {
			{"Yer", ""},
			{"Vakit: ", ""},
			{"Kalan: ", ""},
			{"Başlangıç: ", ""},
			{"Kerâhat: ", ""},
			{"Bitiş: ", ""}
		};
		
		todayFonts = new Font[][] {
			{plainFont, plainFont},
			{boldFont, boldFont},
			{boldFont, boldFont},
			{plainFont, plainFont},
			{plainFont, plainFont},
			{plainFont, plainFont}
		};
		
		todayColors = new int[][] {
			{0xaaffaa, 0xffffff},
			{0xff5555, 0xff5555},
			{0xff5555, 0xff5555},
			{0xaaffaa, 0xffffff},
			{0xaaffaa, 0xffffff},
			{0xaaffaa, 0xffffff}
		};
		
		dayTexts = new String[][] {
			{"İmsak: ", ""},
			{"Güneş: ", ""},
			{"Öğle: ", ""},
			{"İkindi: ", ""},
			{"Akşam: ", ""},
			{"Yatsı: ", ""}
		};
		
		dayColors = new int[][] {
			{0xaaffaa, 0xffffff},
			{0xaaffaa, 0xffffff},
			{0xaaffaa, 0xffffff},
			{0xaaffaa, 0xffffff},
			{0xaaffaa, 0xffffff},
			{0xaaffaa, 0xffffff}
		};
		
		dayFonts = new Font[][] {
			{plainFont, plainFont},
			{plainFont, plainFont},
			{plainFont, plainFont},
			{plainFont, plainFont},
			{plainFont, plainFont},
			{plainFont, plainFont}
		};
		
		menuTexts = new String[][] {
			{"Kısayollar:"},
			{"1. Ekranlar Arası Geçiş "},
			{"2. Şimdiki vakit"},
			{"3. Tüm Gün"},
			{"4. Kıble"},
			{"5. Ayarlar "},
			{"6. Yardım"},
			{" "},
			{"Not: Ayarlar menüsünde kısayollar çalışmaz! Bu menüde ya kaydet veya geri'ye basarak bir önceki ekrana dönebilirsiniz"},
			{""},
			{"Ayşe Örnek"},
			{"iletisim@vakitler.example"},
			{"wap.vakitler.example"}
			
			
		};
		
		menuFonts = new Font[][] {
			{boldFont},		
			{plainFont},
			{plainFont},
			{plainFont},
			{plainFont},
			{plainFont},
			{plainFont},
			{plainFont},
			{plainFont},
			{plainFont},
			{plainFont},
			{plainFont},
			{plainFont}
		};
		
		menuColors = new int[][] {
			{0xaaffaa},		
			{0xffaaaa},
			{0xffaaaa},
			{0xffaaaa},
			{0xffaaaa},
			{0xffaaaa},
			{0xffaaaa},
			{0xffaaaa},
			{0xffffff},
			{0xffffff},
			{0xffffff},
			{0x00ff00},
			{0x00ff00},
			{0x00ff00}
			
		};
		
		//kısayol tuşları menüsü
		cycleCommand = new Command("#", Command.SCREEN, 1);
		nowCommand = new Command("Şimdi", Command.SCREEN, 2);
		allTimesCommand = new Command("Tüm Vakitler", Command.SCREEN, 3);
		qiblaCommand = new Command("Kıble", Command.SCREEN, 4);
		settingsCommand = new Command("Ayarlar", Command.SCREEN, 5);
		helpCommand= new Command("Yardım", Command.SCREEN, 6);
		exitCommand = new Command("Çıkış", Command.EXIT, 1);
		commandCycle = new Command[] { nowCommand, allTimesCommand, qiblaCommand, settingsCommand, helpCommand};

		this.addCommand(cycleCommand);
		this.addCommand(nowCommand);
		this.addCommand(allTimesCommand);
		this.addCommand(qiblaCommand);
		this.addCommand(settingsCommand);
		this.addCommand(helpCommand);
		this.addCommand(exitCommand);
		this.setCommandListener(this);
		
	}

	/**
	 * Exit ends the program at once. The cycle command becomes the next entry of commandCycle:
	 * from index 0, presses give all times, Qibla, then help (index 3 is settings, so it moves on
	 * to 4), then now at 5 mod 5 = 0. Settings opens a form and returns without repainting; every
	 * other command sets mode and repaints.
	 */
	public final void commandAction(Command command, Displayable displayable) {
		
		if (command == exitCommand) {
			Namaz.instance.destroyApp(true);
			return;
		} else {
			while(command == cycleCommand) {
				commandIndex++;
				if(commandCycle[commandIndex % commandCycle.length] == settingsCommand)
					commandIndex++;
				command = commandCycle[commandIndex % commandCycle.length];
			}
		}
		
		if(command == settingsCommand) {
			/*
			 * Ayarlar sekmesi
			 */
			SettingsForm settingsForm = new SettingsForm(this, false);
			display.setCurrent(settingsForm);
			return;
		}
		else if(command == qiblaCommand) {
			/*
			 * Kıble sekmesi
			 */
			mode = QIBLA;
			
		} else {
			/*
			 * Şimdiki vakit/Günlük Vakitler
			 */
			mode = PRAYER;
			//eğer kullanıcı şimdiki vakti veya günlük vakitleri seçtiyse ekranda o görüntülensin.
			if (command == nowCommand) {
				currentView = todayView;
			} else if (command == allTimesCommand) {
				currentView = dayView;
			} else if (command == helpCommand) {
				currentView = menuView;
			}
		}
		this.repaint();
	}

	/*
	 * (non-Javadoc)
	 * updates view
	 */
	public final synchronized void refresh() {
		// Synchronized so concurrent callers do not interleave their writes to the shared text
		// arrays and views. City.selected must be set and the views must exist, so this only works
		// after load.
		PrayerTimes times = PrayerTimes.getInstance();
		times.calculate();		
		DayInfo todayInfo = times.getTodayInfo();
		
		todayTexts[0][1] = City.selected.name;
		todayTexts[1][1] = todayInfo.name;
		todayTexts[2][1] = todayInfo.timeLeft;
		todayTexts[3][1] = todayInfo.startTime;
		todayTexts[4][1] = todayInfo.extra;
		todayTexts[5][1] = todayInfo.endTime;
		todayView.setData(todayTexts);
		
		dayTexts[0][1] = PrayerTimes.formatTime(times.getImsak());
		dayTexts[1][1] = PrayerTimes.formatTime(times.getSunrise());
		dayTexts[2][1] = PrayerTimes.formatTime(times.getDhuhr());
		dayTexts[3][1] = PrayerTimes.formatTime(times.getAsr());
		dayTexts[4][1] = PrayerTimes.formatTime(times.getMaghrib());
		dayTexts[5][1] = PrayerTimes.formatTime(times.getIsha());
		dayView.setData(dayTexts);
		
		// The row whose index equals the current period's kind is highlighted in the all-times
		// table.
		dayView.selected = todayInfo.kind;

		compassView.setData(PrayerTimes.getQiblaAngle(), times.getSunAzimuth(), times.getMoonAzimuth());
		this.repaint();
	}
	
	/*
	 * (non-Javadoc)
	 * load database
	 */

	public final void load() {
		// Builds one City per database record, named after the record's first city and with group
		// set to the record's position.
		City.cities = new Vector();
		InputStream in = City.class.getResourceAsStream("/database");
		DataInputStream din = new DataInputStream(in);
		try {
			int record = 0;
			while( din.available() > 0 ) {
				int recordSize = din.readShort()&0xffff;
				din.read();
		        int cityNameSize = din.read()&0xff;
		        byte[] cityName = new byte[cityNameSize];
		        din.read(cityName);
		        City city = new City();
		        city.name = new String(cityName, "utf-8");
				city.group = record++;
		        City.cities.addElement(city);
		        // Skips the rest of the record: the size counts everything after the short, and
		        // the count byte and name length byte make the 2. For a size of 50 and a 6-byte
		        // name, 42 bytes are skipped.
		        din.skipBytes(recordSize-cityName.length-2);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		try { in.close(); } catch(Exception e) { }
		lock = new Object();
		try {
			/*
			 * depolanmış kordinatlar varsa, onları yükle
			 */
			PrayerStorage.load();
			
		} catch(Exception e) {
			// No stored settings could be loaded: show a form without a back command and block
			// this thread until its save notifies lock. The wait ends after the first wake-up and
			// is retried only on interruption.
			SettingsForm settingsForm = new SettingsForm(this, true);
			display.setCurrent(settingsForm);
			
			/*
			 * şehir seçimi için bekle
			 */
			synchronized(lock) {
				while(true) {
					try {
						lock.wait();
						break;
					} catch(InterruptedException  e1) {  }
				}
			}
		}
		
		/*
		 * Kullanıcı konum bilgilerini düzenleyip ayarlar menüsündekı kaydet'e bastıktan sonra verilerin yükleneceği tablo
		 */
		todayView = new TableView(todayTexts, todayFonts, todayColors, getWidth()-12, getHeight()-12);
		dayView = new TableView(dayTexts, dayFonts, dayColors, getWidth()-12, getHeight()-12);
		// Mode 2 makes the table scroll by pixels instead of moving the selection; row 3 stays
		// highlighted until refresh sets it.
		dayView.mode = 2;
		dayView.selected = 3;
		menuView = new TableView(menuTexts, menuFonts, menuColors, getWidth()-12, getHeight()-12);
		menuView.mode = 2;
		
		compassView = new QiblaCompass(getWidth()-6, getHeight()-6);
		currentView = todayView;
		
		//yazacağımız değerler hesaplansın
		new Thread(new RefreshTask(this)).start();
		
		// Shown only now, so paint never runs before currentView and compassView exist.
		display.setCurrent(this);
	}
	
	protected final void keyPressed(int keyCode) {
		handleKey(keyCode);
	}
	
	protected final void keyRepeated(int keyCode) {
		handleKey(keyCode);
	}
	
	public final void keyReleased(int keyCode) {
		switch(keyCode) {
			case KEY_NUM1:
				this.commandAction(cycleCommand, this);
				break;
			case KEY_NUM2:
				this.commandAction(nowCommand, this);
				break;
			case KEY_NUM3:
				this.commandAction(allTimesCommand, this);
				break;
			case KEY_NUM4:
				this.commandAction(qiblaCommand, this);
				break;
			case KEY_NUM5:
				this.commandAction(settingsCommand, this);
				break;
			case KEY_NUM6:
				this.commandAction(helpCommand, this);
				break;	
		}
	}
	
	/**
	 * Only non-digit keys reach the view, as game actions for scrolling; digit keys act once on
	 * release in keyReleased. Key repeats also come here, so holding a direction keeps scrolling.
	 */
	private void handleKey(int keyCode) {
		if (keyCode < KEY_NUM0 || keyCode > KEY_NUM9) {
			currentView.onKey(getGameAction(keyCode));
			this.repaint();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see javax.microedition.lcdui.Canvas#paint(javax.microedition.lcdui.Graphics)
	 */
	protected final void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		// Clears the whole canvas, then shifts the origin by the margin the chosen view was sized
		// for and shifts it back afterwards.
		switch(mode) {
			/*
			 * namaz ekranı
			 */
			case PRAYER:
				g.translate(6, 6);
				currentView.paint(g);
				g.translate(-6, -6);
				break;
				
			/*
			 * kıble ekranı
			 */	
			case QIBLA:
				g.translate(3, 3);
				compassView.paint(g);
				g.translate(-3, -3);
				break;
			
		}
	}
}
