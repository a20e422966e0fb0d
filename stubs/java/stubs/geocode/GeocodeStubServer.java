/*
 * STAND-IN for the reverse-geocoding web service that web.GeocodeApi calls (a Google Geocoding
 * style JSON API), for tests and local runs: a small HTTP server on this machine. Point the app's
 * setting prefGeocodeUrl at getUrl().
 *
 * It has no map data. It answers GET ?latlng=LAT,LNG from the coordinates alone, over an imagined
 * grid town: every 0.001 degree of latitude is a street ("Row N"), the house number comes from the
 * longitude, the postal code from the 0.1 degree cell and the town ("Town 38N 9W") from the whole
 * degree cell. Coordinates outside the globe give ZERO_RESULTS; a missing or unreadable latlng
 * gives INVALID_REQUEST.
 */
package stubs.geocode;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class GeocodeStubServer {
  private final HttpServer server;

  public GeocodeStubServer() throws IOException {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", this::handle);
    server.start();
  }

  /** The service address to put in prefGeocodeUrl. */
  public String getUrl() {
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/geocode/json";
  }

  public void stop() {
    server.stop(0);
  }

  private void handle(HttpExchange exchange) throws IOException {
    String body;
    try {
      String[] latlng = query(exchange.getRequestURI().getRawQuery()).get("latlng").split(",");
      body = answer(Double.parseDouble(latlng[0].trim()), Double.parseDouble(latlng[1].trim()));
    } catch (RuntimeException e) {
      body = "{\"status\":\"INVALID_REQUEST\",\"results\":[]}";
    }
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
    exchange.sendResponseHeaders(200, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  private static Map<String, String> query(String raw) {
    Map<String, String> values = new HashMap<>();
    for (String pair : raw.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0)
        values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
    }
    return values;
  }

  /** The address of a point on the grid town, as a geocoding answer. */
  static String answer(double lat, double lng) {
    if (Math.abs(lat) > 90 || Math.abs(lng) > 180)
      return "{\"status\":\"ZERO_RESULTS\",\"results\":[]}";
    String street = "Row " + (long) Math.floor(Math.abs(lat) * 1000 % 1000);
    String number = String.valueOf(1 + (long) Math.floor(Math.abs(lng) * 100000 % 100));
    String postal = String.format(Locale.ROOT, "%05d",
        (long) Math.floor(Math.abs(lat) * 10 % 100) * 1000 + (long) Math.floor(Math.abs(lng) * 10 % 1000));
    String town = String.format(Locale.ROOT, "Town %d%s %d%s", (long) Math.floor(Math.abs(lat)), lat < 0 ? "S" : "N",
        (long) Math.floor(Math.abs(lng)), lng < 0 ? "W" : "E");
    return "{\"status\":\"OK\",\"results\":[{"
        + "\"formatted_address\":\"" + street + " " + number + ", " + postal + " " + town + "\","
        + "\"types\":[\"street_address\"],"
        + "\"geometry\":{\"location\":{\"lat\":" + lat + ",\"lng\":" + lng + "},\"location_type\":\"ROOFTOP\"},"
        + "\"address_components\":["
        + component(number, "street_number") + "," + component(street, "route") + ","
        + component(town, "locality") + "," + component(postal, "postal_code") + "]}]}";
  }

  private static String component(String name, String type) {
    return "{\"long_name\":\"" + name + "\",\"short_name\":\"" + name + "\",\"types\":[\"" + type + "\"]}";
  }
}
