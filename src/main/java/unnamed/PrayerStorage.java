/*
 * Persists the selected city, a time zone offset in hours and a DST mode as one record in an MIDP
 * record store, and loads images bundled as resources. save writes group and index as shorts, then
 * the two longs, in the order load reads them. getAdjustedCalendar shifts the current time by the
 * offset. getDstStatus compares that time against last-Sunday bounds computed once and kept in
 * static fields.
 */
package unnamed;

import com.ixrivio.Namaz;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Keeps the settings in the record store and loads bundled images.
 */
public final class PrayerStorage {
    private static String recordStoreName = "PRAYMOBILE_TR_3.7.8";
    /**
     * Long.MIN_VALUE marks an offset that was never set.
     */
    public static long timeZoneOffset = Long.MIN_VALUE;
    public static long dstMode = Long.MIN_VALUE;  // 0 no dst, 1 always dst, otherwise computed from the date
    private static long dstStartMillis = Long.MIN_VALUE;
    private static long dstEndMillis = Long.MIN_VALUE;


    /**
     * Any failure, including an empty store with no record 1, falls back to the defaults below.
     */
    public static void load() {
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore(recordStoreName, true);
            byte[] bytes = recordStore.getRecord(1);
            DataInputStream stream = new DataInputStream(new ByteArrayInputStream(bytes));
            City.selected = (City.get(stream.readShort(), stream.readShort()));
            timeZoneOffset = stream.readLong();
            dstMode = stream.readLong();
        } catch (Exception e) {
            // defaults when no valid record exists
            City.selected = (City.get(24, 0));
            timeZoneOffset = Long.MIN_VALUE;
            dstMode = 2;
        }
        // Closing has its own try, so a failure there, including a null store after a failed open,
        // is ignored.
        try {
            recordStore.closeRecordStore();
        } catch (Exception e1) {
        }
    }
    
    public static Calendar getAdjustedCalendar() {
        Calendar c = Calendar.getInstance();
        if (timeZoneOffset == 0) {
            return c;
        }
        // The offset is in hours: 3 adds 10,800,000 ms.
        long l = c.getTime().getTime() + ( timeZoneOffset * 60 * 60 * 1000); 
        c.setTime(new Date(l));
        return c;
    }

    /**
     * Deleting the store first makes the single record added below record 1 again, the one load
     * reads.
     */
    public static void save() {
        try {
            RecordStore.deleteRecordStore(recordStoreName);
        } catch (Exception e1) {
        }

        try {
            RecordStore recordStore = null;
            recordStore = RecordStore.openRecordStore(recordStoreName, true);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(stream);
            d.writeShort(City.selected.group);
            d.writeShort(City.selected.index);
            d.writeLong(timeZoneOffset);
            d.writeLong(dstMode);
            byte[] bytes = stream.toByteArray();
            recordStore.addRecord(bytes, 0, bytes.length);


            recordStore.closeRecordStore();
        } catch (Exception e1) {
        }
    }

    /**
     * Modes 0 and unset give 2 and mode 1 gives 3; other modes compare the adjusted time against a
     * start-inclusive, end-exclusive window.
     */
    public static long getDstStatus() {  // 2 = dst off, 3 = dst on
        if (dstMode == 0 || dstMode == Long.MIN_VALUE) {
            return 2;
        } else if (dstMode == 1) {
            return 3;
        }
        long currentMillis = getAdjustedCalendar().getTime().getTime();

        // last Sunday of March
        if (dstStartMillis == Long.MIN_VALUE) {
            // Both bounds are computed on the first call, in the current year, and reused
            // afterwards. Both months have 31 days, so stepping back from the 31st to a Sunday
            // finds the last one.
            Calendar c = Calendar.getInstance();
            c.set(Calendar.MONTH, Calendar.MARCH);
            c.set(Calendar.HOUR_OF_DAY, 2);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.DAY_OF_MONTH, 31);
            while (c.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) - 1);
            }
            dstStartMillis = c.getTime().getTime();
        }

        // last Sunday of October
        if (dstEndMillis == Long.MIN_VALUE) {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.MONTH, Calendar.OCTOBER);
            c.set(Calendar.HOUR_OF_DAY, 1);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.DAY_OF_MONTH, 31);
            while (c.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) - 1);
            }
            dstEndMillis = c.getTime().getTime();
        }

        if (dstStartMillis <= currentMillis && currentMillis < dstEndMillis) {
            return 3L;
        }
        return 2L;
    }  

    /**
     * Reads the resource through the class of Namaz.instance in one read into a buffer sized by
     * available(). Returns null when the resource is missing or reading fails, and closes the
     * stream either way.
     */
    public static Image loadImage(String fileName) {
        InputStream stream = Namaz.instance.getClass().getResourceAsStream(fileName);
        if (stream == null) {
            return null;
        }
        try {
            byte[] bytes = new byte[stream.available()];
            int i = stream.read(bytes);
            return Image.createImage(bytes, 0, i);
        } catch (Exception e1) {
            return null;
        } finally {
            try { stream.close(); } catch (Exception e) { }
        }
    }
}
