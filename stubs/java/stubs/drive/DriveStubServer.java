/*
 * STAND-IN for Google Drive (REST API v3), which can't be reached here. A small local HTTP server
 * that keeps files in memory and answers the requests the app's Drive client sends when the
 * setting "prefDriveRootUrl" points at it: files.list (with the queries the app builds), files.create
 * and files.update with a resumable upload, files.get (metadata, or media with Range), files.delete.
 * A storage quota can be set; an upload beyond it is refused as Drive does (403
 * storageQuotaExceeded).
 */
package stubs.drive;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class DriveStubServer {
  private static final String FOLDER = "application/vnd.google-apps.folder";

  public static class StoredFile {
    public String id;
    public String name;
    public String mimeType = "application/octet-stream";
    public String description;
    public List<String> parents = new ArrayList<>();
    public Map<String, String> appProperties = new HashMap<>();
    public long modifiedTime;
    public byte[] content = new byte[0];
  }

  private final Gson gson = new Gson();
  private final Map<String, StoredFile> files = new LinkedHashMap<>();
  private final Map<String, StoredFile> pendingUploads = new HashMap<>();
  private long quota = Long.MAX_VALUE;
  private int nextId = 1;
  private HttpServer server;

  public String start() throws IOException {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", this::handle);
    server.start();
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
  }

  public void stop() {
    server.stop(0);
  }

  public synchronized void setQuota(long bytes) {
    quota = bytes;
  }

  /** Puts a file in place, as another device or account would have. */
  public synchronized StoredFile addFile(String name, String parent, long modifiedTime, byte[] content) {
    StoredFile file = new StoredFile();
    file.id = "f" + (nextId++);
    file.name = name;
    file.parents.add(parent);
    file.modifiedTime = modifiedTime;
    file.content = content;
    files.put(file.id, file);
    return file;
  }

  public synchronized List<StoredFile> list(String parent) {
    List<StoredFile> result = new ArrayList<>();
    for (StoredFile file : files.values()) {
      if (file.parents.contains(parent)) result.add(file);
    }
    return result;
  }

  /**
   * Requests are served without any check of the Authorization header, so any token or none is
   * accepted, while Drive answers 401 when no valid token comes with the request.
   */
  private void handle(HttpExchange exchange) throws IOException {
    try {
      String method = exchange.getRequestMethod();
      String override = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
      if (override != null) method = override;
      // Media downloads without a downloader go to the "download/" root.
      String path = exchange.getRequestURI().getPath().replaceFirst("^/download/", "/");
      Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
      InputStream in = exchange.getRequestBody();
      if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
      byte[] body = readAll(in);
      synchronized (this) {
        if (path.startsWith("/upload/session/")) {
          finishUpload(exchange, path.substring("/upload/session/".length()), body);
        } else if (path.startsWith("/upload/drive/v3/files")) {
          startUpload(exchange, method, path.substring("/upload/drive/v3/files".length()), body);
        } else if (path.equals("/drive/v3/files") && method.equals("GET")) {
          listFiles(exchange, query);
        } else if (path.startsWith("/drive/v3/files/")) {
          String id = path.substring("/drive/v3/files/".length());
          StoredFile file = files.get(id);
          if (file == null) {
            sendError(exchange, 404, "notFound", "File not found: " + id + ".");
          } else if (method.equals("DELETE")) {
            // Only this one entry is removed; Drive, deleting a folder, also deletes the files
            // beneath it.
            files.remove(id);
            exchange.sendResponseHeaders(204, -1);
          } else if ("media".equals(query.get("alt"))) {
            sendMedia(exchange, file);
          } else {
            sendJson(exchange, 200, toJson(file));
          }
        } else {
          sendError(exchange, 404, "notFound", "No such method: " + method + " " + path);
        }
      }
    } catch (RuntimeException ex) {
      // An unrecognised query term from matchTerm ends up here as a 500 backendError, whereas
      // Drive answers an invalid query with 400.
      sendError(exchange, 500, "backendError", String.valueOf(ex));
    } finally {
      exchange.close();
    }
  }

  private void startUpload(HttpExchange exchange, String method, String idPath, byte[] body) throws IOException {
    JsonObject meta = body.length > 0 ? gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class) : new JsonObject();
    StoredFile file;
    if (idPath.startsWith("/")) {
      file = files.get(idPath.substring(1));
      if (file == null) {
        sendError(exchange, 404, "notFound", "File not found: " + idPath.substring(1) + ".");
        return;
      }
    } else {
      file = new StoredFile();
      file.id = "f" + (nextId++);
      file.modifiedTime = System.currentTimeMillis();
      String type = exchange.getRequestHeaders().getFirst("X-Upload-Content-Type");
      if (type != null) file.mimeType = type;
    }
    applyMetadata(file, meta);
    String session = "s" + (nextId++);
    pendingUploads.put(session, file);
    exchange.getResponseHeaders().add("Location", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/upload/session/" + session);
    exchange.sendResponseHeaders(200, -1);
  }

  /**
   * The whole content must arrive in this one request: no Content-Range header is read and no 308
   * answer is ever sent, unlike Drive's resumable protocol, which also accepts the upload in
   * chunks.
   */
  private void finishUpload(HttpExchange exchange, String session, byte[] body) throws IOException {
    StoredFile file = pendingUploads.remove(session);
    if (file == null) {
      sendError(exchange, 404, "notFound", "Upload session not found.");
      return;
    }
    long used = 0;
    for (StoredFile stored : files.values()) {
      if (stored != file) used += stored.content.length;
    }
    if (used + body.length > quota) {
      sendError(exchange, 403, "storageQuotaExceeded", "The user's Drive storage quota has been exceeded.");
      return;
    }
    file.content = body;
    files.put(file.id, file);
    sendJson(exchange, 200, toJson(file));
  }

  private void applyMetadata(StoredFile file, JsonObject meta) {
    if (meta.has("name")) file.name = meta.get("name").getAsString();
    if (meta.has("mimeType")) file.mimeType = meta.get("mimeType").getAsString();
    if (meta.has("description")) file.description = meta.get("description").getAsString();
    if (meta.has("parents")) {
      file.parents.clear();
      meta.getAsJsonArray("parents").forEach(p -> file.parents.add(p.getAsString()));
    }
    if (meta.has("appProperties")) {
      meta.getAsJsonObject("appProperties").entrySet().forEach(e -> file.appProperties.put(e.getKey(), e.getValue().getAsString()));
    }
    if (meta.has("modifiedTime")) {
      file.modifiedTime = OffsetDateTime.parse(meta.get("modifiedTime").getAsString()).toInstant().toEpochMilli();
    }
  }

  private void listFiles(HttpExchange exchange, Map<String, String> query) throws IOException {
    boolean appData = "appDataFolder".equals(query.get("spaces"));
    List<StoredFile> result = new ArrayList<>();
    for (StoredFile file : files.values()) {
      if (file.parents.contains("appDataFolder") == appData && matches(file, query.get("q"))) result.add(file);
    }
    String orderBy = query.get("orderBy");
    if (orderBy != null) {
      // Any orderBy not starting with modifiedTime sorts folders first and then by name, and a
      // trailing desc reverses the whole order, while Drive honours each listed key with its own
      // direction.
      Comparator<StoredFile> order = orderBy.startsWith("modifiedTime")
          ? Comparator.comparingLong(f -> f.modifiedTime)
          : Comparator.comparing((StoredFile f) -> !FOLDER.equals(f.mimeType)).thenComparing(f -> f.name);
      if (orderBy.endsWith("desc")) order = order.reversed();
      result.sort(order);
    }
    // Page tokens are plain start indexes into the sorted result, unlike Drive's opaque tokens.
    int start = query.containsKey("pageToken") ? Integer.parseInt(query.get("pageToken")) : 0;
    int size = query.containsKey("pageSize") ? Integer.parseInt(query.get("pageSize")) : 100;
    JsonObject answer = new JsonObject();
    com.google.gson.JsonArray list = new com.google.gson.JsonArray();
    for (int i = start; i < Math.min(result.size(), start + size); i++) list.add(toJson(result.get(i)));
    answer.add("files", list);
    if (start + size < result.size()) answer.addProperty("nextPageToken", String.valueOf(start + size));
    sendJson(exchange, 200, answer);
  }

  /** Evaluates the Drive query forms the app sends: terms joined by "and", "not", "( .. or .. )". */
  private boolean matches(StoredFile file, String q) {
    if (q == null || q.trim().isEmpty()) return true;
    for (String term : splitTop(q, "and")) {
      term = term.trim();
      boolean negate = term.toLowerCase().startsWith("not ");
      if (negate) term = term.substring(4).trim();
      boolean value;
      if (term.startsWith("(") && term.endsWith(")")) {
        value = false;
        for (String alternative : splitTop(term.substring(1, term.length() - 1), "or")) {
          value |= matchTerm(file, alternative.trim());
        }
      } else {
        value = matchTerm(file, term);
      }
      if (value == negate) return false;
    }
    return true;
  }

  private boolean matchTerm(StoredFile file, String term) {
    Matcher m;
    // The file is not consulted here: trashed = false matches every file and trashed = true none,
    // unlike Drive, which checks each file's own trashed flag.
    if ((m = Pattern.compile("trashed\\s*=\\s*(\\w+)").matcher(term)).matches()) {
      return !Boolean.parseBoolean(m.group(1));
    } else if ((m = Pattern.compile("'([^']*)'\\s+in\\s+parents").matcher(term)).matches()) {
      return file.parents.contains(m.group(1));
    } else if ((m = Pattern.compile("mimeType\\s*=\\s*'([^']*)'").matcher(term)).matches()) {
      return m.group(1).equals(file.mimeType);
    } else if ((m = Pattern.compile("name\\s+contains\\s+'([^']*)'").matcher(term)).matches()) {
      return file.name != null && file.name.contains(m.group(1));
    } else if ((m = Pattern.compile("modifiedTime\\s*(>=|>|<=|<)\\s*'([^']*)'").matcher(term)).matches()) {
      long time = OffsetDateTime.parse(m.group(2)).toInstant().toEpochMilli();
      switch (m.group(1)) {
        case ">=": return file.modifiedTime >= time;
        case ">": return file.modifiedTime > time;
        case "<=": return file.modifiedTime <= time;
        default: return file.modifiedTime < time;
      }
    } else if ((m = Pattern.compile("appProperties\\s+has\\s*\\{\\s*key\\s*=\\s*'([^']*)'\\s+and\\s+value\\s*=\\s*'([^']*)'\\s*\\}").matcher(term)).matches()) {
      return m.group(2).equals(file.appProperties.get(m.group(1)));
    }
    throw new IllegalArgumentException("Invalid query: " + term);
  }

  /** Splits at a keyword outside quotes, braces and parentheses, in any letter case. */
  private static List<String> splitTop(String text, String keyword) {
    List<String> parts = new ArrayList<>();
    int depth = 0;
    boolean quoted = false;
    int last = 0;
    String lower = text.toLowerCase();
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '\'') quoted = !quoted;
      else if (!quoted && (c == '(' || c == '{')) depth++;
      else if (!quoted && (c == ')' || c == '}')) depth--;
      else if (!quoted && depth == 0 && lower.startsWith(" " + keyword + " ", i)) {
        parts.add(text.substring(last, i));
        last = i + keyword.length() + 2;
        i = last - 1;
      }
    }
    parts.add(text.substring(last));
    return parts;
  }

  private void sendMedia(HttpExchange exchange, StoredFile file) throws IOException {
    byte[] content = file.content;
    String range = exchange.getRequestHeaders().getFirst("Range");
    int from = 0;
    int to = content.length - 1;
    int status = 200;
    if (range != null && range.startsWith("bytes=")) {
      String[] bounds = range.substring(6).split("-");
      from = Integer.parseInt(bounds[0]);
      if (bounds.length > 1 && !bounds[1].isEmpty()) to = (int) Math.min(Long.parseLong(bounds[1]), content.length - 1);
      status = 206;
      exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + content.length);
    }
    exchange.getResponseHeaders().add("Content-Type", file.mimeType);
    int length = Math.max(0, to - from + 1);
    exchange.sendResponseHeaders(status, length == 0 ? -1 : length);
    if (length > 0) {
      OutputStream out = exchange.getResponseBody();
      out.write(content, from, length);
      out.close();
    }
  }

  /**
   * The fields parameter is never read and this full set is always returned, while Drive v3
   * returns only kind, id, name and mimeType unless fields asks for more.
   */
  private JsonObject toJson(StoredFile file) {
    JsonObject json = new JsonObject();
    json.addProperty("kind", "drive#file");
    json.addProperty("id", file.id);
    json.addProperty("name", file.name);
    json.addProperty("mimeType", file.mimeType);
    if (file.description != null) json.addProperty("description", file.description);
    if (!FOLDER.equals(file.mimeType)) json.addProperty("size", String.valueOf(file.content.length));
    json.addProperty("modifiedTime", Instant.ofEpochMilli(file.modifiedTime).toString());
    json.add("parents", gson.toJsonTree(file.parents));
    if (!file.appProperties.isEmpty()) json.add("appProperties", gson.toJsonTree(file.appProperties));
    json.addProperty("webViewLink", "http://127.0.0.1/file/d/" + file.id + "/view");
    return json;
  }

  private void sendError(HttpExchange exchange, int code, String reason, String message) throws IOException {
    JsonObject error = new JsonObject();
    JsonObject detail = new JsonObject();
    detail.addProperty("reason", reason);
    detail.addProperty("message", message);
    com.google.gson.JsonArray errors = new com.google.gson.JsonArray();
    errors.add(detail);
    error.add("errors", errors);
    error.addProperty("code", code);
    error.addProperty("message", message);
    JsonObject answer = new JsonObject();
    answer.add("error", error);
    sendJson(exchange, code, answer);
  }

  private void sendJson(HttpExchange exchange, int code, JsonObject json) throws IOException {
    byte[] bytes = gson.toJson(json).getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
    exchange.sendResponseHeaders(code, bytes.length);
    OutputStream out = exchange.getResponseBody();
    out.write(bytes);
    out.close();
  }

  private static Map<String, String> parseQuery(String raw) {
    Map<String, String> query = new HashMap<>();
    if (raw == null) return query;
    for (String pair : raw.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) {
        query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
      }
    }
    return query;
  }

  private static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[8192];
    int n;
    while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
    return out.toByteArray();
  }
}
