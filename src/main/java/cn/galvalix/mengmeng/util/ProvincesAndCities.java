package cn.galvalix.mengmeng.util;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Provinces and their cities, read from the bundled xml/newP1.xml asset:
 * {@code <province name="..."><city name="..."/>...</province>}.
 */
public class ProvincesAndCities {

	private static ProvincesAndCities provincesAndCities;

	private ArrayList<String> cities = new ArrayList<String>();

	public static ProvincesAndCities getInstance() {
		if (provincesAndCities == null) {
			provincesAndCities = new ProvincesAndCities();
		}
		return provincesAndCities;
	}

	/**
	 * Parses the file and replaces what was held before; the stream is closed.
	 */
	public void initData(InputStream in) throws IOException {
		// The new list is swapped in only after a full parse, so a failed read keeps the earlier
		// list.
		ArrayList<String> read = new ArrayList<String>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser
					.next()) {
				if (type == XmlPullParser.START_TAG
						&& "city".equals(parser.getName())) {
					// Province elements are skipped; a city without a name attribute adds null.
					read.add(parser.getAttributeValue(null, "name"));
				}
			}
		} catch (XmlPullParserException e) {
			// Parse errors reach the caller as IOException.
			throw new IOException(e);
		} finally {
			in.close();
		}
		cities = read;
	}

	/**
	 * Returns the held list itself, not a copy.
	 */
	public ArrayList<String> allCities() {
		return cities;
	}
}
