/*
 * Draws a compass face rotated so the Qibla direction points to the top of the screen, taking
 * every angle relative to qiblaAngle before drawing. project turns an angle in radians into a
 * point on an ellipse around the centre, with 0 at the top and positive angles turning clockwise.
 * setData must be called before paint, which uses all three angles. The three images are loaded
 * once into static fields shared by all instances.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class QiblaCompass {
	private int scalePercent;
	private int faceWidth;
	private int faceHeight;
	private int marginX;
	private int marginY;
	private int[] center;
	private int[] kaaba;
	private int[] northTick;
	private int[] westTick;
	private int halfWidth;
	private int halfHeight;
	
	private static Image imgS;
	private static Image imgM;
	private static Image imgK;
	private int background = 0x222255;
	
	private final int width;
	private final int height;
	private HighPrecisionDecimal sunAzimuth;
	private HighPrecisionDecimal moonAzimuth;
	private HighPrecisionDecimal qiblaAngle;
	
	/**
	 * The face takes 93% of each side. For w = 234: faceWidth = 217, halfWidth = 108, marginX = 8
	 * and centre x = 117; the Kaaba marker sits at the top margin above the centre.
	 */
	public QiblaCompass(int w, int h) {
		this.width = w;
		this.height = h;
		this.scalePercent = 93;
		this.faceWidth = w * scalePercent / 100;
		this.faceHeight = h * scalePercent / 100;
		this.halfWidth = this.faceWidth / 2;
		this.halfHeight = this.faceHeight / 2;
		this.marginX = (w-faceWidth)/2;
		this.marginY = (h-faceHeight)/2;
		center = new int[] { w / 2, h / 2 };
		westTick = new int[] { center[0] - 7, center[1] };	
		northTick = new int[] { center[0], center[1] - 7 };
		kaaba = new int[] { center[0], marginY };
		if ( imgS == null ) {
			imgS = PrayerStorage.loadImage("/images/s.png");
		}
		if ( imgM == null ) {
			imgM = PrayerStorage.loadImage("/images/m.png");
		}
		if ( imgK == null ) {
			imgK = PrayerStorage.loadImage("/images/k.png");
		}      
	}
	
	public final void paint(Graphics g) {
		g.setColor(background);
		g.fillRect(0, 0, width, height);
		HighPrecisionDecimal moonDirection = moonAzimuth.subtract(qiblaAngle);
		HighPrecisionDecimal sunDirection = sunAzimuth.subtract(qiblaAngle);
		// Negating the Qibla angle gives north in the rotated frame: north plus a half turn is
		// south, plus a quarter turn east and minus a quarter turn west. Each direction is drawn
		// as a thin needle from two points 7 pixels from the centre, at right angles to it, out to
		// its rim point, where its label is written.
		HighPrecisionDecimal armDelta = qiblaAngle.negate();
		int[] p3 = project(armDelta, 7,7);
		int[] pi = project(armDelta.add(HighPrecisionDecimal.PI), 7, 7);
		int[] p12 = project(armDelta.subtract(HighPrecisionDecimal.HALF_PI), 7, 7);
		int[] p9 = project(armDelta.add(HighPrecisionDecimal.HALF_PI), 7, 7);
		int[] p3_center = project(armDelta, halfWidth, halfHeight);
		int[] pi_center = project(armDelta.add(HighPrecisionDecimal.PI), halfWidth, halfHeight);
		int[] p12_center = project(armDelta.subtract(HighPrecisionDecimal.HALF_PI), halfWidth, halfHeight);
		int[] p9_center = project(armDelta.add(HighPrecisionDecimal.HALF_PI), halfWidth, halfHeight);
		// dahili çizgiler
		g.setColor(0xdd0000);
		g.drawLine(p12[0], p12[1], p3_center[0], p3_center[1]);
		g.drawLine(p9[0], p9[1], p3_center[0], p3_center[1]);
		g.setColor(0xffffdd);
		g.drawString("Kz", p3_center[0], p3_center[1], Graphics.HCENTER | Graphics.BASELINE);	
		g.setColor(0x6666dd);
		g.drawLine(p12[0], p12[1], pi_center[0], pi_center[1]);
		g.drawLine(p9[0], p9[1], pi_center[0], pi_center[1]);
		g.setColor(0xffffdd);
		g.drawString("Gn", pi_center[0], pi_center[1], Graphics.HCENTER | Graphics.BASELINE);	
		g.setColor(0xdd6666);
		g.drawLine(p3[0], p3[1], p9_center[0], p9_center[1]);
		g.drawLine(pi[0], pi[1], p9_center[0], p9_center[1]);
		g.setColor(0xffffdd);
		g.drawString("Dğ", p9_center[0], p9_center[1], Graphics.HCENTER | Graphics.BASELINE);
		g.setColor(0xdd6666);
		g.drawLine(p3[0], p3[1], p12_center[0], p12_center[1]);
		g.drawLine(pi[0], pi[1], p12_center[0], p12_center[1]);
		g.setColor(0xffffdd);
		g.drawString("Bt", p12_center[0], p12_center[1], Graphics.HCENTER | Graphics.BASELINE);
		
		drawBody(sunDirection, imgS, g, 0xffff00);
		drawBody(moonDirection, imgM, g, 0xffffff);

		// The green bar and ellipse behind the Kaaba image form the needle pointing up to it, and
		// the 15-pixel white disc covers the centre where the lines meet.
		g.setColor(0x44ff44);
		g.fillRect(westTick[0] + 3, kaaba[1], 9, halfHeight);
		g.fillArc(westTick[0] - 1, 0, 17, kaaba[1] + 30, 0, 360);
		g.setColor(0);
		g.drawImage(imgK, kaaba[0], kaaba[1], Graphics.HCENTER | Graphics.TOP);
		g.setColor(0xffffff);
		g.fillArc( westTick[0], northTick[1], 15, 15, 0, 360);
	}

	/**
	 * Draws a line from the centre out to the body's point on the rim and centres the body's image
	 * there.
	 */
	private void drawBody(HighPrecisionDecimal astral, Image img, Graphics g, int color) {
		g.setColor(color); // (sun/moon light)
		int[] pos = project(astral, halfWidth, halfHeight);
		g.drawLine( pos[0], pos[1], center[0], center[1] );
		g.drawImage(img, pos[0], pos[1], Graphics.HCENTER|Graphics.VCENTER);
	}
	
	/**
	 * r is the distance from the centre to an ellipse with horizontal semi-axis width and vertical
	 * semi-axis height along the angle. The quarter-turn shift puts angle 0 at the top, since
	 * screen y grows downward. For angle 0: x = 0, y = -1, r = width*height/width = height, giving
	 * (centre x, centre y - height).
	 */
	private int[] project(HighPrecisionDecimal t, int width, int height) {
		int[] result = new int[2];
		t = t.subtract(HighPrecisionDecimal.HALF_PI);
		HighPrecisionDecimal y = HighPrecisionDecimal.sin(t);
		HighPrecisionDecimal x = HighPrecisionDecimal.cos(t);
		HighPrecisionDecimal y2 = y.multiply(y);
		HighPrecisionDecimal x2 = x.multiply(x);
		HighPrecisionDecimal w = new HighPrecisionDecimal(width);
		HighPrecisionDecimal h = new HighPrecisionDecimal(height);
		HighPrecisionDecimal w2 = w.multiply(w);
		HighPrecisionDecimal h2 = h.multiply(h);
		HighPrecisionDecimal r = w.multiply(h).divide(HighPrecisionDecimal.sqrt(h2.multiply(x2).add(w2.multiply(y2))));
		result[0] = (int)r.multiply(x).toLong()+center[0];
		result[1] = (int)r.multiply(y).toLong()+center[1];
		return result;
	}
	
    public final void setData(HighPrecisionDecimal qiblaAngle, HighPrecisionDecimal sunAzimuth, HighPrecisionDecimal moonAzimuth) {
    	this.qiblaAngle = qiblaAngle;
    	this.sunAzimuth = sunAzimuth;
    	this.moonAzimuth = moonAzimuth;
    }
}
