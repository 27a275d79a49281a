/*
 * Stand-in for the app's operator servers, which can't be had: one small HTTP server on this machine (the
 * app's settings point at 127.0.0.1:8089). Written from the app's own requests and parsers, it answers the
 * account enquiry with the gzip fragment container built from catalog.xml, the missing purchase items, push
 * registration, feedback, analytics, survey answers, store events, campaign records and subscriptions, and
 * serves the media files the catalog names (small images, audio and video made from their names). It keeps
 * every request it gets. Subscription is billing: it answers unpaid unless a test's own call says otherwise.
 */
package com.ixviria.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

public final class StubServer {
    public static final int PORT = 8089;
    /** Seconds from 1900 to 1970: the app counts server time in NTP seconds. */
    static final long NTP_OFFSET = 2208988800L;
    private static final Pattern FRAGMENT = Pattern.compile("<fragment type=\"(\\d+)\"( subscriber=\"true\")?>(.*?)</fragment>", Pattern.DOTALL);
    private static final Pattern TIME = Pattern.compile("\\{now([+-]\\d+)?\\}");
    private static StubServer running;

    /** A request the server got. */
    public static final class Request {
        public final String method, path, body;
        public final Map<String, String> query = new LinkedHashMap<>(), headers = new LinkedHashMap<>();

        Request(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final String catalog;
    public final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private final Set<String> registered = new HashSet<>();
    /** The number the operator's network gives a device that sends none. */
    public String deviceMsisdn;
    public final Set<String> subscribers = new HashSet<>();
    public boolean msisdnAllowed, mediaAnswers;
    /** False: the account enquiry is answered with a page of text, as a proxy in the way would answer. */
    public boolean accountReadable;
    public String version, mandatory;
    private int subscriptionCode;

    private StubServer() throws IOException {
        catalog = new String(Files.readAllBytes(Paths.get("stubs/server/catalog.xml")), StandardCharsets.UTF_8);
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The server, started on first use; each start gives it its first state again. */
    public static synchronized StubServer start() throws IOException {
        if (running == null)
            running = new StubServer();
        running.reset();
        return running;
    }

    /** Stops the server, as when the operator's servers can't be reached; start() brings it back. */
    public static synchronized void stop() {
        if (running != null)
            running.server.stop(0);
        running = null;
    }

    /** The server as it is, without starting it anew. */
    public static synchronized StubServer running() {
        return running;
    }

    public synchronized void reset() {
        requests.clear();
        registered.clear();
        subscribers.clear();
        Matcher device = Pattern.compile("<catalog device=\"(\\d+)\"").matcher(catalog);
        device.find();
        deviceMsisdn = device.group(1);
        msisdnAllowed = true;
        mediaAnswers = true;
        accountReadable = true;
        version = "1.0";
        mandatory = "N";
        subscriptionCode = 1;
    }

    /** A test's own call: the next subscriptions are answered with this globalStatusCode (0 is paid). */
    public synchronized void answerSubscriptions(int code) {
        subscriptionCode = code;
    }

    public List<Request> requests(String path) {
        List<Request> found = new ArrayList<>();
        synchronized (requests) {
            for (Request request : requests)
                if (request.path.equals(path))
                    found.add(request);
        }
        return found;
    }

    public static long ntpNow() {
        return System.currentTimeMillis() / 1000 + NTP_OFFSET;
    }

    public String base() {
        return "http://127.0.0.1:" + PORT;
    }

    private void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream in = new ByteArrayOutputStream();
        InputStream body = exchange.getRequestBody();
        byte[] buffer = new byte[8192];
        for (int n; (n = body.read(buffer)) > 0; )
            in.write(buffer, 0, n);
        String path = exchange.getRequestURI().getPath();
        Request request = new Request(exchange.getRequestMethod(), path, in.toString("UTF-8"));
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null)
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                request.query.put(URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), "UTF-8"),
                        equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet())
            request.headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
        requests.add(request);
        byte[] answer;
        String type = "text/plain";
        synchronized (this) {
            if (path.equals("/IxviRia/TimeStampRequest")) {
                answer = accountReadable ? accountEnquiry(request, exchange) : "Service unavailable".getBytes(StandardCharsets.UTF_8);
                type = "application/octet-stream";
            } else if (path.equals("/IxviRia/MissingPurchaseItems")) {
                answer = container(purchaseFragments(request.query.get("pitemId")));
                type = "application/octet-stream";
            } else if (path.equals("/IxviRia/SubscriptionRequest")) {
                answer = subscription(request.body).getBytes(StandardCharsets.UTF_8);
                type = "text/xml";
            } else if (path.equals("/APTV3_NOTIFPUSH_MANGMT/RegistrationRequest")) {
                String id = form(request.body).get("resgistrationID");
                answer = (registered.add(id) ? "REGISTRATION IS SUCCESSFUL" : "USER ALREADY REGISTERED").getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/media/") && mediaAnswers) {
                answer = media(path.substring(7));
                type = path.endsWith(".png") || path.endsWith(".jpg") ? "image/png" : "application/octet-stream";
            } else if (path.equals("/APTV3_NOTIFPUSH_MANGMT/FeedBack") || path.equals("/AnalyticsInfo/ProcessServlet")
                    || path.equals("/AppSurvey/ResponseFromApp.action") || path.equals("/IxviRia/StoreEventAction.action")
                    || path.equals("/AppCampaign/StoreRecord.action")) {
                answer = "OK".getBytes(StandardCharsets.UTF_8);
            } else {
                answer = null;
            }
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
        }
        exchange.close();
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> values = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0)
                values.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
        }
        return values;
    }

    /** The MSISDN the request names (the msisdn header, else the provision XML), else the device's. */
    private String msisdn(Request request) {
        String msisdn = request.headers.get("x-msisdn");
        Matcher inBody = Pattern.compile("<msisdn>(\\d+)</msisdn>").matcher(request.body);
        if ((msisdn == null || msisdn.length() < 2) && inBody.find())
            msisdn = inBody.group(1);
        if (msisdn == null || msisdn.length() < 2)
            msisdn = deviceMsisdn;
        return msisdn.length() > 10 ? msisdn.substring(msisdn.length() - 10) : msisdn;
    }

    private byte[] accountEnquiry(Request request, HttpExchange exchange) throws IOException {
        String msisdn = msisdn(request);
        boolean subscriber = subscribers.contains(msisdn);
        long now = ntpNow();
        exchange.getResponseHeaders().set("timestamp", String.valueOf(now));
        exchange.getResponseHeaders().set("isAllowedMsisdn", String.valueOf(msisdnAllowed));
        exchange.getResponseHeaders().set("notAllowedMsisdnMsg", "This number may not use the service.");
        exchange.getResponseHeaders().set("adDuration", "0");
        exchange.getResponseHeaders().set("adFlag", "0");
        exchange.getResponseHeaders().set("padDuration", "0");
        exchange.getResponseHeaders().set("lang", "en");
        exchange.getResponseHeaders().set("mandatory", mandatory);
        exchange.getResponseHeaders().set("version", version);
        exchange.getResponseHeaders().set("upgradeText", "Version " + version + " is out.");
        exchange.getResponseHeaders().set("url", base() + "/media/upgrade.apk");
        List<String[]> fragments = new ArrayList<>();
        StringBuilder purchases = new StringBuilder();
        Matcher fragment = FRAGMENT.matcher(catalog);
        while (fragment.find()) {
            if (fragment.group(1).equals("5") && fragment.group(2) != null && subscriber) {
                Matcher item = Pattern.compile("PurchaseItem id=\"([^\"]+)\"").matcher(fragment.group(3));
                Matcher data = Pattern.compile("PurchaseData id=\"([^\"]+)\"").matcher(catalog.substring(fragment.end()));
                item.find();
                data.find();
                purchases.append("<PurchaseItem globalIDRef=\"").append(item.group(1)).append("\"><SubscriptionWindow startTime=\"")
                        .append(now - 86400).append("\" endTime=\"").append(now + 30 * 86400).append("\"/><PurchaseData idRef=\"")
                        .append(data.group(1)).append("\"/></PurchaseItem>");
            } else if (!fragment.group(1).equals("5") && !fragment.group(1).equals("6")) {
                fragments.add(new String[] {fragment.group(1), fill(fragment.group(3), now)});
            }
        }
        fragments.add(new String[] {"23", "<AccountResponse globalStatusCode=\"" + (subscriber ? 0 : 1) + "\"><UserID>" + msisdn
                + "</UserID>" + purchases + "<is3GUser>0</is3GUser></AccountResponse>"});
        return container(fragments);
    }

    /** The purchase item and purchase data fragments of the items asked for. */
    private List<String[]> purchaseFragments(String ids) {
        List<String[]> fragments = new ArrayList<>();
        List<String> wanted = new ArrayList<>();
        Collections.addAll(wanted, ids == null ? new String[0] : ids.split(","));
        Matcher fragment = FRAGMENT.matcher(catalog);
        while (fragment.find()) {
            Matcher reference = Pattern.compile("(?:PurchaseItem id|PurchaseItemReference idRef)=\"([^\"]+)\"").matcher(fragment.group(3));
            if ((fragment.group(1).equals("5") || fragment.group(1).equals("6")) && reference.find() && wanted.contains(reference.group(1)))
                fragments.add(new String[] {fragment.group(1), fill(fragment.group(3), ntpNow())});
        }
        return fragments;
    }

    /** The catalog's text with {base} and {now+seconds} filled in. */
    private String fill(String text, long now) {
        Matcher time = TIME.matcher(text.replace("{base}", base()));
        StringBuffer filled = new StringBuffer();
        while (time.find())
            time.appendReplacement(filled, String.valueOf(now + (time.group(1) == null ? 0 : Long.parseLong(time.group(1)))));
        time.appendTail(filled);
        return filled.toString().trim();
    }

    /**
     * The gzip container the app's parser reads: a 4-byte version, 2 bytes, a 3-byte fragment count, a table of
     * 12 bytes a fragment (sequence, object offset, offset in the file), then each fragment as flags, type and
     * XML.
     */
    static byte[] container(List<String[]> fragments) throws IOException {
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        int count = fragments.size();
        writeInt(plain, 1, 4);
        writeInt(plain, 0, 2);
        writeInt(plain, count, 3);
        int offset = 9 + 12 * count;
        List<byte[]> bodies = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            byte[] xml = fragments.get(i)[1].getBytes(StandardCharsets.UTF_8);
            bodies.add(xml);
            writeInt(plain, i, 4);
            writeInt(plain, offset, 4);
            writeInt(plain, offset, 4);
            offset += 2 + xml.length;
        }
        for (int i = 0; i < count; i++) {
            plain.write(0);
            plain.write(Integer.parseInt(fragments.get(i)[0]));
            plain.write(bodies.get(i));
        }
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(packed);
        gzip.write(plain.toByteArray());
        gzip.close();
        return packed.toByteArray();
    }

    private static void writeInt(OutputStream out, int value, int bytes) throws IOException {
        for (int i = bytes - 1; i >= 0; i--)
            out.write((value >> (8 * i)) & 0xff);
    }

    /** The subscription answer: the purchase asked for, with the code billing gave it. */
    private String subscription(String body) {
        Matcher item = Pattern.compile("globalIDRef=\"([^\"]*)\"").matcher(body);
        Matcher data = Pattern.compile("PurchaseDataReference idRef=\"([^\"]*)\"").matcher(body);
        String itemRef = item.find() ? item.group(1) : "";
        String dataRef = data.find() ? data.group(1) : "";
        long now = ntpNow();
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ServiceResponse globalStatusCode=\"" + subscriptionCode
                + "\"><PurchaseItem globalIDRef=\"" + itemRef + "\"><PurchaseData id=\"" + dataRef
                + "\"/><SubscriptionWindow startTime=\"" + now + "\" endTime=\"" + (now + 30 * 86400)
                + "\"/></PurchaseItem></ServiceResponse>";
    }

    /** A small file of the kind its name gives: a solid image in a colour of its own, or audio or video bytes. */
    static byte[] media(String name) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (name.endsWith(".png") || name.endsWith(".jpg")) {
            BufferedImage image = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
            int colour = name.hashCode() & 0xffffff;
            for (int y = 0; y < image.getHeight(); y++)
                for (int x = 0; x < image.getWidth(); x++)
                    image.setRGB(x, y, colour);
            ImageIO.write(image, "png", out);
        } else {
            out.write((name.endsWith(".mp3") ? "ID3" : "\0\0\0\30ftyp3gp4").getBytes(StandardCharsets.ISO_8859_1));
            byte[] tone = new byte[32 * 1024];
            for (int i = 0; i < tone.length; i++)
                tone[i] = (byte) (name.charAt(i % name.length()) + i);
            out.write(tone);
        }
        return out.toByteArray();
    }
}
