/*
 * Reads city data from the bundled /database resource, laid out as one record per group: a short
 * giving the byte length of the rest of the record, a city count byte, then for each city a length
 * byte, that many UTF-8 name bytes and two shorts for latitude and longitude.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

public final class City {
	public String name;
	public HighPrecisionDecimal latitude;
	public HighPrecisionDecimal longitude;
	public int group;
	public int index;
	
	public static Vector cities;
	public static City selected;

	public static City get(int group, int index) {
		Vector c = City.loadGroup(group);
		return (City) c.elementAt(index);
	}
	
	public static Vector loadGroup(int group) {
		InputStream in = City.class.getResourceAsStream("/database");
		DataInputStream din = new DataInputStream(in);
		
		Vector cities = new Vector();
		// Any read error is swallowed, so the result may be a partial or empty vector, and get
		// then fails in elementAt.
		try {
			for(int i = 0; i < group; i++) { din.skipBytes(din.readShort()); }
			din.skip(2);
			
			int groupSize = din.readByte();
			for(int i = 0; i < groupSize; i++) {
				int nameSize = din.read();
				byte[] nameBytes = new byte[nameSize];
				din.read(nameBytes);		
				City city = new City();
				city.name = new String(nameBytes, "utf-8");
				city.group = group;
				city.index = i;
				city.latitude = new HighPrecisionDecimal(din.readShort(), -2L);
				city.longitude = new HighPrecisionDecimal(din.readShort(), -2L);
				cities.addElement(city);
			}
		} catch(Exception e) { }
		try { in.close(); } catch(Exception e) { }
		return cities;
	}
	
	public final String toString() {
		return this.name;
	}
	
}
