/*
 * Stand-in for the weather server (the Baidu telematics weather API can't be had here): a small
 * HTTP server on loopback that answers GET /telematics/v3/weather?location=...&output=json&ak=...
 * from the table of cities in weather_cities.txt beside it. The dates, weekdays and the live
 * reading come from this server's own clock.
 */
package cn.galvalix.mengmeng.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherServer {

	private static final String WEEK = "日一二三四五六";

	/** One row of weather_cities.txt: name, longitude, latitude, then weather, high, low for four days. */
	private static class City {
		String name;
		double longitude, latitude;
		String[] weather = new String[4];
		int[] high = new int[4], low = new int[4];
	}

	private final List<City> cities = new ArrayList<>();
	private final HttpServer server;

	public WeatherServer(int port) throws IOException {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				WeatherServer.class.getResourceAsStream("weather_cities.txt"), StandardCharsets.UTF_8))) {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				String[] f = line.trim().split("\\s+");
				if (line.startsWith("#") || f.length < 15) {
					continue;
				}
				City city = new City();
				city.name = f[0];
				city.longitude = Double.parseDouble(f[1]);
				city.latitude = Double.parseDouble(f[2]);
				for (int i = 0; i < 4; i++) {
					city.weather[i] = f[3 + i * 3];
					city.high[i] = Integer.parseInt(f[4 + i * 3]);
					city.low[i] = Integer.parseInt(f[5 + i * 3]);
				}
				cities.add(city);
			}
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/telematics/v3/weather", this::answer);
		server.start();
	}

	/** The address to give MengMeng, without a trailing slash. */
	public String address() {
		return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * Only location is read from the query; ak and output are ignored, so any key or none gets an
	 * answer, while the real service checks the key.
	 */
	private void answer(HttpExchange exchange) throws IOException {
		String location = "";
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith("location=")) {
				location = URLDecoder.decode(pair.substring("location=".length()), StandardCharsets.UTF_8);
			}
		}
		byte[] body;
		try {
			body = weather(find(location)).toString().getBytes(StandardCharsets.UTF_8);
		} catch (JSONException e) {
			throw new IOException(e);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** A city name with or without 市, or "longitude,latitude" for the nearest city within one degree. */
	private City find(String location) {
		String[] lonLat = location.split(",");
		City best = null;
		if (lonLat.length == 2) {
			try {
				double longitude = Double.parseDouble(lonLat[0]);
				double latitude = Double.parseDouble(lonLat[1]);
				double bestDistance = 1;
				for (City city : cities) {
					double distance = Math.hypot(city.longitude - longitude, city.latitude - latitude);
					if (distance <= bestDistance) {
						best = city;
						bestDistance = distance;
					}
				}
				return best;
			} catch (NumberFormatException e) {
				// not coordinates: a name
			}
		}
		String name = location.trim().replace("市", "");
		for (City city : cities) {
			if (!name.isEmpty() && city.name.replace("市", "").equals(name)) {
				best = city;
			}
		}
		return best;
	}

	private JSONObject weather(City city) throws JSONException {
		Calendar now = Calendar.getInstance();
		JSONObject reply = new JSONObject();
		reply.put("date", new SimpleDateFormat("yyyy-MM-dd").format(now.getTime()));
		if (city == null) {
			reply.put("error", -3);
			reply.put("status", "No result available");
			return reply;
		}
		reply.put("error", 0);
		reply.put("status", "success");
		JSONArray days = new JSONArray();
		for (int i = 0; i < 4; i++) {
			Calendar day = (Calendar) now.clone();
			day.add(Calendar.DATE, i);
			String date = "周" + WEEK.charAt(day.get(Calendar.DAY_OF_WEEK) - 1);
			if (i == 0) {
				// Warmest at 14:00, coldest twelve hours away from it.
				int fromWarmest = Math.abs(now.get(Calendar.HOUR_OF_DAY) - 14);
				// The live reading is made up from the hour: at 14:00 it equals the high, at 02:00
				// the low; e.g. low 10 and high 20 at 08:00 give 10 + 10 * 6 / 12 = 15.
				int live = city.low[0] + (city.high[0] - city.low[0]) * (12 - fromWarmest) / 12;
				date += " " + new SimpleDateFormat("M月d日").format(day.getTime()) + " (实时：" + live + "℃)";
			}
			JSONObject item = new JSONObject();
			item.put("date", date);
			item.put("weather", city.weather[i]);
			// Wind is always 微风 here, whatever the city or day, where the real service reports
			// each day's wind.
			item.put("wind", "微风");
			item.put("temperature", city.high[i] + " ~ " + city.low[i] + "℃");
			days.put(item);
		}
		JSONObject result = new JSONObject();
		result.put("currentCity", city.name);
		result.put("weather_data", days);
		reply.put("results", new JSONArray().put(result));
		return reply;
	}
}
