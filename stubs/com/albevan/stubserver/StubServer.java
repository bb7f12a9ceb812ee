/*
 * StubServer: a small stand-in, on the JDK's com.sun.net.httpserver, for the app's own server that
 * com.albevan.apimanager.AlbeVanApiManager calls (values/strings.xml api_server_url) and for the map
 * web services that com.albevan.map.MapManagerGoogle calls (maps_server_url). Each answer is
 * computed from the request and the small data below; sent reviews and prices are kept in memory
 * and show in the next point information.
 *
 * Paths (parameters UTF-8 URL-encoded, in the query or, for POST, in a form body):
 *   GET  /api/actions?version=          promotions: <adwerts><adwert id title address text date_start date_end/>
 *   GET  /api/point?point_id=           <point_info><current_point point_id><price_point price type/>
 *                                       <reviews mid_rating><review_point date text u_rating user/></reviews>
 *                                       <sale><sale_point type/></sale></current_point></point_info>
 *   GET  /api/card?user_name=           a new card: <card><error code="0" pan pswd/></card>; no name: no pan
 *   GET  /api/fines?car_number_part1=&car_number_part2=&car_ticket_number=&tc_registration=
 *                                       <penalties><fines><protocol/><sum/>...</fines>...</penalties>
 *                                       (fines of that car number, registration or driving licence)
 *   POST /api/review  point_id, rating, text   stores a review, newest first, by a guest (no user is sent)
 *   POST /api/price   point_id, type, price    stores the price of that type
 *   GET  /maps/geocode?latlng=LAT,LNG   {"status":"OK","results":[{"formatted_address":"..."}]}
 *                                       nearest known street, house number from the distance;
 *                                       "ZERO_RESULTS" farther than 3 km from every street
 *   GET  /maps/directions?origin=LAT,LNG&destination=LAT,LNG
 *                                       {"status":"OK","routes":[{"legs":[{"distance":{"value":M},
 *                                       "steps":[{"distance":{"value":M},"start_location":{..},"end_location":{..}}]}]}]}
 *                                       an L-shaped road: along the latitude, then along the longitude,
 *                                       each stretch in steps of at most 1 km; metres by haversine
 */
package com.albevan.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class StubServer implements HttpHandler
{
	private static final String RUNNING = "com.albevan.stubserver.running";

	// Promotions of fuel stations (category POINTCATEGORIES[0], ids 1..10 of autocardbase.db):
	// point id, title, address, HTML text, start, end.
	private static final String[][] ACTIONS = {
		{"1", "АЗС Нефтьсервис №12", "Ленинский проспект, 45А", "<b>Скидка 5%</b> по карте на АИ-95", "2024-05-01", "2024-06-30"},
		{"3", "АЗС «Трасса»", "Варшавское шоссе, 19", "Мойка <i>в подарок</i> при заправке от 40 л", "2024-05-15", "2024-07-15"},
		{"8", "АЗС «Хамовники»", "Комсомольский проспект, 42", "Кофе за полцены<br/>каждый вторник", "2024-06-01", "2024-08-31"},
	};

	// Seed data of a few points: prices (point id, type, price), reviews (point id, user, date,
	// rating, text; newest first), sales (point id, type).
	private static final String[][] PRICES = {
		{"1", "АИ-92", "47.30"}, {"1", "АИ-95", "51.90"}, {"1", "ДТ", "58.40"},
		{"2", "АИ-92", "47.10"}, {"2", "АИ-95", "52.20"},
		{"3", "АИ-95", "51.70"}, {"3", "АИ-98", "63.80"}, {"3", "ДТ", "58.90"},
	};
	private static final String[][] REVIEWS = {
		{"1", "Сергей", "2024-04-12", "5", "Быстро заправили, есть кофе."},
		{"1", "Ольга", "2024-03-30", "4", "Очередь на кассе, но топливо хорошее."},
		{"2", "Иван", "2024-04-02", "3", "Колонка на 95-й часто не работает."},
	};
	private static final String[][] SALES = {
		{"1", "Скидка 5% по карте"}, {"1", "Кофе в подарок при заправке от 30 л"},
		{"3", "Мойка со скидкой 20%"},
	};

	// Fines: car number, region, vehicle registration, driving licence, protocol, date, sum,
	// article, article part, short text, status.
	private static final String[][] FINES = {
		{"А123ВС", "77", "77УК123456", "7701123456", "18810177240000011", "2024-03-14", "500", "12.9", "2", "Превышение скорости на 20-40 км/ч", "не оплачен"},
		{"А123ВС", "77", "77УК123456", "7701123456", "18810177240000029", "2024-04-02", "1000", "12.16", "2", "Поворот налево в нарушение знака", "не оплачен"},
		{"К777МР", "50", "50ОО654321", "5002654321", "18810150240000035", "2024-02-20", "1500", "12.12", "1", "Проезд на запрещающий сигнал светофора", "оплачен"},
	};

	// Streets for reverse geocoding, around the database's points: name, latitude, longitude.
	private static final String[][] PLACES = {
		{"Москва, Ленинский проспект", "55.7082", "37.5781"},
		{"Москва, Варшавское шоссе", "55.7073", "37.6229"},
		{"Москва, Ломоносовский проспект", "55.7025", "37.5326"},
		{"Москва, Комсомольский проспект", "55.7268", "37.5767"},
		{"Москва, улица Шаболовка", "55.7186", "37.6082"},
		{"Москва, Нахимовский проспект", "55.7012", "37.6003"},
	};

	private static final Map<String, Map<String, String>> prices = new HashMap<String, Map<String, String>>();
	private static final Map<String, List<String[]>> reviews = new HashMap<String, List<String[]>>();
	private static final Map<String, List<String>> sales = new HashMap<String, List<String>>();
	private static final Random random = new Random();
	private static int cardsIssued;

	static
	{
		for (String[] p : PRICES)
		{
			pointPrices(p[0]).put(p[1], p[2]);
		}
		for (String[] r : REVIEWS)
		{
			pointReviews(r[0]).add(new String[] {r[1], r[2], r[3], r[4]});
		}
		for (String[] s : SALES)
		{
			sales.computeIfAbsent(s[0], id -> new ArrayList<String>()).add(s[1]);
		}
	}

	/**
	 * Starts the server on 127.0.0.1:port unless it runs already. The running server is kept in the
	 * JVM's system properties, so that every class loader of the JVM (each Robolectric sandbox loads
	 * this class anew) sees the one that holds the port.
	 */
	public static void start(int port)
	{
		synchronized (System.getProperties())
		{
			if (System.getProperties().get(RUNNING) != null)
			{
				return;
			}
			try
			{
				HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
				server.createContext("/", new StubServer());
				server.start();
				System.getProperties().put(RUNNING, server);
			}
			catch (BindException e)
			{
				// Another JVM of this machine (a second test run) serves the port: use that one.
				try
				{
					new Socket(InetAddress.getLoopbackAddress(), port).close();
				}
				catch (IOException notListening)
				{
					throw new UncheckedIOException(e);
				}
			}
			catch (IOException e)
			{
				throw new UncheckedIOException(e);
			}
		}
	}

	public static void stop()
	{
		Object server = System.getProperties().remove(RUNNING);
		if (server != null)
		{
			((HttpServer) server).stop(0);
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException
	{
		Map<String, String> params = new HashMap<String, String>();
		parseParameters(exchange.getRequestURI().getRawQuery(), params);
		parseParameters(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"), params);
		String path = exchange.getRequestURI().getPath();
		String answer;
		String type = "text/xml; charset=utf-8";
		if (path.equals("/api/actions"))
		{
			answer = actions();
		}
		else if (path.equals("/api/point"))
		{
			answer = pointInformation(value(params, "point_id"));
		}
		else if (path.equals("/api/card"))
		{
			answer = newCard(value(params, "user_name").trim());
		}
		else if (path.equals("/api/fines"))
		{
			answer = fines(params);
		}
		else if (path.equals("/api/review"))
		{
			String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
			String rating = String.valueOf(Integer.parseInt(value(params, "rating")));
			pointReviews(value(params, "point_id")).add(0, new String[] {"Гость", date, rating, value(params, "text")});
			answer = "<result status=\"ok\"/>";
		}
		else if (path.equals("/api/price"))
		{
			pointPrices(value(params, "point_id")).put(value(params, "type"), value(params, "price"));
			answer = "<result status=\"ok\"/>";
		}
		else if (path.equals("/maps/geocode"))
		{
			answer = geocode(coordinates(value(params, "latlng")));
			type = "application/json; charset=utf-8";
		}
		else if (path.equals("/maps/directions"))
		{
			answer = directions(coordinates(value(params, "origin")), coordinates(value(params, "destination")));
			type = "application/json; charset=utf-8";
		}
		else
		{
			answer = null;
		}
		byte[] body = (answer == null ? "not found" : answer).getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String actions()
	{
		StringBuilder xml = new StringBuilder("<adwerts>");
		for (String[] a : ACTIONS)
		{
			xml.append("<adwert id=\"").append(a[0]).append("\" title=\"").append(escape(a[1]))
				.append("\" address=\"").append(escape(a[2])).append("\" text=\"").append(escape(a[3]))
				.append("\" date_start=\"").append(a[4]).append("\" date_end=\"").append(a[5]).append("\"/>");
		}
		return xml.append("</adwerts>").toString();
	}

	private static String pointInformation(String pointId)
	{
		StringBuilder xml = new StringBuilder("<point_info><current_point point_id=\"").append(escape(pointId)).append("\">");
		for (Map.Entry<String, String> price : pointPrices(pointId).entrySet())
		{
			xml.append("<price_point price=\"").append(escape(price.getValue())).append("\" type=\"").append(escape(price.getKey())).append("\"/>");
		}
		List<String[]> pointReviews = pointReviews(pointId);
		int ratingSum = 0;
		StringBuilder reviewsXml = new StringBuilder();
		for (String[] r : pointReviews)
		{
			ratingSum += Integer.parseInt(r[2]);
			reviewsXml.append("<review_point date=\"").append(r[1]).append("\" text=\"").append(escape(r[3]))
				.append("\" u_rating=\"").append(r[2]).append("\" user=\"").append(escape(r[0])).append("\"/>");
		}
		String midRating = pointReviews.isEmpty() ? "" : String.format(Locale.US, "%.1f", (float) ratingSum / pointReviews.size());
		xml.append("<reviews mid_rating=\"").append(midRating).append("\">").append(reviewsXml).append("</reviews><sale>");
		for (String s : sales.getOrDefault(pointId, new ArrayList<String>()))
		{
			xml.append("<sale_point type=\"").append(escape(s)).append("\"/>");
		}
		return xml.append("</sale></current_point></point_info>").toString();
	}

	private static String newCard(String userName)
	{
		if (userName.isEmpty())
		{
			return "<card><error code=\"1\" text=\"no user name\"/></card>";
		}
		cardsIssued++;
		String pan = String.format(Locale.US, "7810%04d%08d", cardsIssued, random.nextInt(100000000));
		String password = String.format(Locale.US, "%06d", random.nextInt(1000000));
		return "<card><error code=\"0\" pan=\"" + pan + "\" pswd=\"" + password + "\" user=\"" + escape(userName) + "\"/></card>";
	}

	private static String fines(Map<String, String> params)
	{
		String car = normalize(value(params, "car_number_part1"));
		String region = normalize(value(params, "car_number_part2"));
		String licence = normalize(value(params, "car_ticket_number"));
		String registration = normalize(value(params, "tc_registration"));
		StringBuilder xml = new StringBuilder("<penalties>");
		for (int i = 0; i < FINES.length; i++)
		{
			String[] f = FINES[i];
			boolean byCar = !car.isEmpty() && car.equals(f[0]) && region.equals(f[1]);
			if (byCar || (!registration.isEmpty() && registration.equals(f[2])) || (!licence.isEmpty() && licence.equals(f[3])))
			{
				xml.append("<fines><fine_id>").append(i + 1).append("</fine_id><reqs_id>").append(1000 + i)
					.append("</reqs_id><protocol>").append(f[4]).append("</protocol><date>").append(f[5])
					.append("</date><sum>").append(f[6]).append("</sum><article>").append(f[7])
					.append("</article><article_id>").append(f[7]).append('.').append(f[8])
					.append("</article_id><article_number>").append(f[7]).append("</article_number><article_part>")
					.append(f[8]).append("</article_part><short_text>").append(escape(f[9]))
					.append("</short_text><obtained_by>").append(byCar ? "car_number" : "document")
					.append("</obtained_by><status>").append(escape(f[10])).append("</status></fines>");
			}
		}
		return xml.append("</penalties>").toString();
	}

	private static String geocode(double[] point)
	{
		if (point == null)
		{
			return "{\"status\":\"INVALID_REQUEST\",\"results\":[]}";
		}
		String[] nearest = null;
		double nearestDistance = Double.MAX_VALUE;
		for (String[] place : PLACES)
		{
			double d = haversine(point[0], point[1], Double.parseDouble(place[1]), Double.parseDouble(place[2]));
			if (d < nearestDistance)
			{
				nearestDistance = d;
				nearest = place;
			}
		}
		if (nearestDistance > 3000)
		{
			return "{\"status\":\"ZERO_RESULTS\",\"results\":[]}";
		}
		String address = nearest[0] + ", " + (1 + (int) (nearestDistance / 25));
		// Google's reverse geocoding gives each result more fields, such as address components and
		// geometry. Here there is only formatted_address, with a house number from the distance:
		// 260 m from the street gives 1 + 260 / 25 = 11.
		return "{\"status\":\"OK\",\"results\":[{\"formatted_address\":\"" + address + "\"}]}";
	}

	private static String directions(double[] origin, double[] destination)
	{
		if (origin == null || destination == null)
		{
			return "{\"status\":\"INVALID_REQUEST\",\"routes\":[]}";
		}
		double[] corner = {destination[0], origin[1]};
		StringBuilder steps = new StringBuilder();
		long total = appendSteps(steps, origin, corner) + appendSteps(steps, corner, destination);
		// Google's Directions answer also has durations, polylines and text distances. Here each
		// leg and step gives only its metres and end points.
		return "{\"status\":\"OK\",\"routes\":[{\"legs\":[{\"distance\":{\"value\":" + total + "},\"steps\":[" + steps + "]}]}]}";
	}

	// Appends one straight stretch in steps of at most 1 km and returns its length in metres.
	private static long appendSteps(StringBuilder steps, double[] from, double[] to)
	{
		int count = (int) Math.ceil(haversine(from[0], from[1], to[0], to[1]) / 1000);
		long total = 0;
		for (int i = 0; i < count; i++)
		{
			double[] a = {from[0] + (to[0] - from[0]) * i / count, from[1] + (to[1] - from[1]) * i / count};
			double[] b = {from[0] + (to[0] - from[0]) * (i + 1) / count, from[1] + (to[1] - from[1]) * (i + 1) / count};
			long metres = Math.round(haversine(a[0], a[1], b[0], b[1]));
			total += metres;
			steps.append(steps.length() > 0 ? "," : "").append("{\"distance\":{\"value\":").append(metres)
				.append("},\"start_location\":").append(location(a)).append(",\"end_location\":").append(location(b)).append('}');
		}
		return total;
	}

	private static String location(double[] point)
	{
		return String.format(Locale.US, "{\"lat\":%.6f,\"lng\":%.6f}", point[0], point[1]);
	}

	static double haversine(double lat1, double lng1, double lat2, double lng2)
	{
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
			+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	private static double[] coordinates(String latLng)
	{
		String[] parts = latLng.split(",");
		try
		{
			return parts.length == 2 ? new double[] {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())} : null;
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	private static Map<String, String> pointPrices(String pointId)
	{
		return prices.computeIfAbsent(pointId, id -> new LinkedHashMap<String, String>());
	}

	private static List<String[]> pointReviews(String pointId)
	{
		return reviews.computeIfAbsent(pointId, id -> new ArrayList<String[]>());
	}

	private static String normalize(String text)
	{
		return text.replace(" ", "").toUpperCase(new Locale("ru"));
	}

	private static String value(Map<String, String> params, String name)
	{
		return params.getOrDefault(name, "");
	}

	private static void parseParameters(String encoded, Map<String, String> params) throws IOException
	{
		if (encoded == null || encoded.isEmpty())
		{
			return;
		}
		for (String pair : encoded.split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0)
			{
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static String escape(String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
