// StubServer: a stand-in for the app's server (the real one can't be had), for runs and tests on this
// machine. JDK only (com.sun.net.httpserver), one file, real state in memory (accounts, points, registered
// codes, reward requests, contact messages); the data it serves comes from the seed file stubs/seed.txt.
//
//   run:   java stubs/src/it/nbf/urmetpremiaty/stub/StubServer.java [port]      (from the repo root, port 8089)
//   tests: StubServer s = StubServer.start(0); ... s.getUrl() ... s.stop();
//
// Seed: system property "stub.seed" or stubs/seed.txt (relative to the working directory); images are served
// as GET /img/<name>.png from the "img" folder beside the seed file (system property "stub.img" overrides).
// Protocol: the app POSTs form fields AD_ope (the operation), AD_login, AD_pwd, AD_device, AD_param01..NN;
// the reply is text/xml <AD_response> with AD_errcode ("0" = fine), AD_errmsg and the operation's fields.
package it.nbf.urmetpremiaty.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StubServer {

    public static final String SERVICE_PATH = "/fidelity/service";
    static final int PAGE_SIZE = 5;

    /** One "[kind id]" block of the seed file: its id and its "key = value" lines, in order. */
    static final class Rec {
        final String kind;
        final String id;
        final Map<String, String> fields = new LinkedHashMap<>();

        Rec(String kind, String id) {
            this.kind = kind;
            this.id = id;
        }

        String get(String key) {
            return fields.getOrDefault(key, "");
        }
    }

    /** A device's account: created by the first LOGIN with an empty login. */
    static final class Account {
        final String login;
        final String pwd;
        final String device;
        final String cardId;
        int points;
        final Set<String> codes = new LinkedHashSet<>();
        String lastAccess = "";
        String lastPoints = "";

        Account(String login, String pwd, String device, String cardId, int points) {
            this.login = login;
            this.pwd = pwd;
            this.device = device;
            this.cardId = cardId;
            this.points = points;
        }
    }

    private final HttpServer http;
    private final String base;
    private final Path imgDir;
    private final List<Rec> seed;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> deviceLogins = new HashMap<>();
    private final List<String> records = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private boolean verbose;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://localhost:" + http.getAddress().getPort();
        Path seedFile = Paths.get(System.getProperty("stub.seed", "stubs/seed.txt"));
        if (!Files.isRegularFile(seedFile)) {
            http.stop(0);
            throw new IOException("Seed file not found: " + seedFile.toAbsolutePath()
                    + " (run from the repo root or set -Dstub.seed=path)");
        }
        Path parent = seedFile.toAbsolutePath().getParent();
        imgDir = Paths.get(System.getProperty("stub.img", parent.resolve("img").toString()));
        seed = parseSeed(Files.readAllLines(seedFile, StandardCharsets.UTF_8), base);
        http.createContext(SERVICE_PATH, this::handleService);
        http.createContext("/img/", this::handleImage);
        http.start();
    }

    // ---------------------------------------------------------------- public API

    /** Starts a server on 127.0.0.1 (port 0 = any free port) with the seed data loaded. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    /** The address the app posts to (its pref_serverurl). */
    public String getUrl() {
        return base + SERVICE_PATH;
    }

    public void stop() {
        http.stop(0);
    }

    /** Current points of an account, -1 when there is no such login. */
    public synchronized int getPoints(String login) {
        Account a = accounts.get(login);
        return a == null ? -1 : a.points;
    }

    /** The login created for a device, "" when that device has none yet. */
    public synchronized String getLogin(String device) {
        return deviceLogins.getOrDefault(device, "");
    }

    /**
     * What the server has recorded, one line each, in order: "ACCOUNT U000001 device=d1 punti=100",
     * "OPEPERSREG U000001 codice=12345 operatore=OP1 punti=+10",
     * "RICHIEDIPREMIO U000001 premio=P01 nota= opzione=DOMICILIO riepilogo=... punti=-50",
     * "CONTACTSEND U000001 nome=Mario Rossi email=m@x.it ..." (key=value as sent).
     */
    public synchronized List<String> getRecords() {
        return new ArrayList<>(records);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        StubServer server = start(port);
        server.verbose = true;
        System.out.println("StubServer listening on " + server.getUrl() + " (images at " + server.base + "/img/)");
    }

    // ---------------------------------------------------------------- seed

    /**
     * Seed format: blank lines and lines starting with "#" are skipped; "[kind]" or "[kind id]" opens a block;
     * "key = value" lines fill it (split at the first "="; both sides trimmed); "{base}" in a value becomes
     * this server's http://localhost:PORT.
     */
    static List<Rec> parseSeed(List<String> lines, String base) throws IOException {
        List<Rec> recs = new ArrayList<>();
        Rec current = null;
        int n = 0;
        for (String raw : lines) {
            n++;
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("[") && line.endsWith("]")) {
                String[] head = line.substring(1, line.length() - 1).trim().split("\\s+", 2);
                current = new Rec(head[0], head.length > 1 ? head[1] : "");
                recs.add(current);
            } else if (line.contains("=") && current != null) {
                int eq = line.indexOf('=');
                current.fields.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim().replace("{base}", base));
            } else {
                throw new IOException("Seed line " + n + " not understood: " + raw);
            }
        }
        return recs;
    }

    private List<Rec> all(String kind) {
        List<Rec> out = new ArrayList<>();
        for (Rec r : seed) {
            if (r.kind.equals(kind)) {
                out.add(r);
            }
        }
        return out;
    }

    /** The fields of every block of that kind, merged (for the single blocks: service, login, graphics). */
    private Map<String, String> section(String kind) {
        Map<String, String> out = new LinkedHashMap<>();
        for (Rec r : all(kind)) {
            out.putAll(r.fields);
        }
        return out;
    }

    private int serviceInt(String key, int fallback) {
        try {
            return Integer.parseInt(section("service").getOrDefault(key, "").trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handleService(HttpExchange ex) throws IOException {
        String reply;
        try {
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            try (InputStream in = ex.getRequestBody()) {
                parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), p);
            }
            Reply r = dispatch(p);
            reply = r.toXml();
            if (verbose) {
                System.out.println(p.getOrDefault("AD_ope", "") + " " + p.getOrDefault("AD_login", "")
                        + " -> " + r.errcode + (r.errmsg.isEmpty() ? "" : " " + r.errmsg));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Reply("").error("98", "Errore interno del server: " + e).toXml();
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private void handleImage(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/img/".length());
        Path file = imgDir.resolve(name);
        if (!name.matches("[A-Za-z0-9_-]+\\.png") || !Files.isRegularFile(file)) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] out = Files.readAllBytes(file);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseForm(String body, Map<String, String> into) {
        if (body == null || body.isEmpty()) {
            return;
        }
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** An <AD_response> being built: AD_errcode/AD_errmsg first, then the fields added. */
    static final class Reply {
        String errcode = "0";
        String errmsg = "";
        final StringBuilder body = new StringBuilder();

        Reply(String ope) {
            add("AD_ope", ope);
        }

        Reply add(String tag, Object value) {
            body.append('<').append(tag).append('>').append(escape(String.valueOf(value)))
                    .append("</").append(tag).append('>');
            return this;
        }

        Reply open(String tag) {
            body.append('<').append(tag).append('>');
            return this;
        }

        Reply close(String tag) {
            body.append("</").append(tag).append('>');
            return this;
        }

        /** A block's id under idTag, then each of its fields as AD_<key>. */
        Reply addRec(String tag, String idTag, Rec r) {
            open(tag).add(idTag, r.id);
            for (Map.Entry<String, String> f : r.fields.entrySet()) {
                add("AD_" + f.getKey(), f.getValue());
            }
            return close(tag);
        }

        Reply error(String code, String message) {
            errcode = code;
            errmsg = message;
            return this;
        }

        String toXml() {
            return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><AD_response><AD_errcode>" + escape(errcode)
                    + "</AD_errcode><AD_errmsg>" + escape(errmsg) + "</AD_errmsg>" + body + "</AD_response>";
        }

        static String escape(String s) {
            StringBuilder sb = new StringBuilder(s.length());
            for (char c : s.toCharArray()) {
                switch (c) {
                    case '<': sb.append("&lt;"); break;
                    case '>': sb.append("&gt;"); break;
                    case '&': sb.append("&amp;"); break;
                    case '"': sb.append("&quot;"); break;
                    case '\'': sb.append("&apos;"); break;
                    default: sb.append(c);
                }
            }
            return sb.toString();
        }
    }

    // ---------------------------------------------------------------- requests

    private static String param(Map<String, String> p, int n) {
        return p.getOrDefault(String.format("AD_param%02d", n), "").trim();
    }

    synchronized Reply dispatch(Map<String, String> p) {
        String ope = p.getOrDefault("AD_ope", "").trim();
        Reply r = new Reply(ope);
        if (ope.equals("LOGIN")) {
            return login(p, r);
        }
        Account a = check(p);
        if (a == null) {
            return r.error("10", "Login o password non validi: ripeti l'accesso");
        }
        switch (ope) {
            case "OPEPERSREG": return registerCode(a, param(p, 1), param(p, 2), r);
            case "PREMILIST": return premiList(param(p, 1), param(p, 2), page(param(p, 3)), r);
            case "RICHIEDIPREMIO": return richiediPremio(a, p, r);
            case "NEWSLIST": return newsList(page(param(p, 1)), r);
            case "NEWSGET": return newsGet(param(p, 1), r);
            case "CONTACTFORM": return contactForm(r);
            case "CONTACTSEND": return contactSend(a, p, r);
            default: return r.error("99", "Operazione sconosciuta: " + ope);
        }
    }

    private Account check(Map<String, String> p) {
        Account a = accounts.get(p.getOrDefault("AD_login", ""));
        return a != null && a.pwd.equals(p.getOrDefault("AD_pwd", "")) ? a : null;
    }

    private static int page(String s) {
        try {
            return Math.max(1, Integer.parseInt(s));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static String now() {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date());
    }

    private String randomPassword() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghjkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /** Empty login: the device's account (created the first time); else login/password must match. */
    private Reply login(Map<String, String> p, Reply r) {
        Account a;
        if (p.getOrDefault("AD_login", "").isEmpty()) {
            String device = p.getOrDefault("AD_device", "").trim();
            if (device.isEmpty()) {
                return r.error("11", "Dispositivo non riconosciuto");
            }
            a = accounts.get(deviceLogins.getOrDefault(device, ""));
            if (a == null) {
                int n = accounts.size() + 1;
                a = new Account(String.format("U%06d", n), randomPassword(), device,
                        String.format("9%012d", n), serviceInt("start_points", 100));
                accounts.put(a.login, a);
                deviceLogins.put(device, a.login);
                records.add("ACCOUNT " + a.login + " device=" + device + " punti=" + a.points);
            }
        } else {
            a = check(p);
            if (a == null) {
                return r.error("10", "Login o password non validi: ripeti l'accesso");
            }
        }
        r.add("AD_UTE_login", a.login).add("AD_UTE_pwd", a.pwd).add("AD_UTE_datalastacc", a.lastAccess);
        a.lastAccess = now();
        for (Map.Entry<String, String> f : section("login").entrySet()) {
            r.add(f.getKey(), f.getValue());
        }
        r.add("AD_CRD_num", "1").add("AD_CRD_idcard", a.cardId).add("AD_CRD_saldop", a.points)
                .add("AD_CRD_datalastp", a.lastPoints);
        for (Map.Entry<String, String> f : section("graphics").entrySet()) {
            r.add("AD_GRAF_" + f.getKey(), f.getValue());
        }
        StringBuilder products = new StringBuilder();
        for (Rec pr : all("prodotto")) {
            products.append(products.length() == 0 ? "" : "#")
                    .append(pr.id).append('*').append(pr.get("nome")).append('*').append(pr.get("immagine"));
        }
        r.add("AD_PARAM_num", "1").add("AD_PARAM_extra01", products);
        r.open("AD_ArrayOf_menulist");
        for (Rec m : all("menu")) {
            r.addRec("AD_menulist", "AD_codice", m);
        }
        return r.close("AD_ArrayOf_menulist");
    }

    private Reply registerCode(Account a, String code, String operator, Reply r) {
        if (code.isEmpty()) {
            return r.error("40", "Codice mancante");
        }
        if (!a.codes.add(code)) {
            return r.add("AD_registrato", "N").add("AD_esito", "2").add("AD_messaggio", "Codice già registrato")
                    .add("AD_descr1", "").add("AD_descr2", "Codice " + code).add("AD_descr3", "Saldo: " + a.points);
        }
        int gained = serviceInt("points_per_code", 10);
        a.points += gained;
        a.lastPoints = now();
        records.add("OPEPERSREG " + a.login + " codice=" + code + " operatore=" + operator + " punti=+" + gained);
        return r.add("AD_registrato", "S").add("AD_esito", "1").add("AD_messaggio", "")
                .add("AD_descr1", "Codice " + code + " registrato").add("AD_descr2", "+" + gained + " punti")
                .add("AD_descr3", "Saldo: " + a.points);
    }

    /** Rewards of that product and type ("" = any), page n (from 1) of PAGE_SIZE; AD_altri "S" when more. */
    private Reply premiList(String product, String type, int page, Reply r) {
        List<Rec> found = new ArrayList<>();
        for (Rec p : all("premio")) {
            if ((product.isEmpty() || product.equals(p.get("prodotto"))) && (type.isEmpty() || type.equals(p.get("tipo")))) {
                found.add(p);
            }
        }
        return paged(found, page, "AD_ArrayOf_premilist", "AD_premio", "AD_codice", r);
    }

    private Reply paged(List<Rec> items, int page, String listTag, String itemTag, String idTag, Reply r) {
        int from = Math.min((page - 1) * PAGE_SIZE, items.size());
        int to = Math.min(from + PAGE_SIZE, items.size());
        r.open(listTag);
        for (Rec item : items.subList(from, to)) {
            r.addRec(itemTag, idTag, item);
        }
        return r.close(listTag).add("AD_altri", to < items.size() ? "S" : "N");
    }

    private Rec find(String kind, String id) {
        for (Rec rec : all(kind)) {
            if (rec.id.equals(id)) {
                return rec;
            }
        }
        return null;
    }

    /** [premioCode, note, option, summary]: takes the reward's points and records the request. */
    private Reply richiediPremio(Account a, Map<String, String> p, Reply r) {
        Rec premio = find("premio", param(p, 1));
        if (premio == null) {
            return r.add("AD_esito", "N").add("AD_codesito", "0").error("21", "Premio non trovato: " + param(p, 1));
        }
        int cost = Integer.parseInt(premio.get("punti"));
        if (a.points < cost) {
            return r.add("AD_esito", "N").add("AD_codesito", "0").add("AD_saldo", a.points)
                    .error("20", "Punti insufficienti");
        }
        a.points -= cost;
        a.lastPoints = now();
        records.add("RICHIEDIPREMIO " + a.login + " premio=" + premio.id + " nota=" + param(p, 2)
                + " opzione=" + param(p, 3) + " riepilogo=" + param(p, 4) + " punti=-" + cost);
        return r.add("AD_esito", "S").add("AD_codesito", "1").add("AD_messaggio", "Richiesta premio inviata")
                .add("AD_descr1", premio.get("descrizione")).add("AD_descr2", "-" + cost + " punti")
                .add("AD_descr3", "Saldo: " + a.points).add("AD_saldo", a.points);
    }

    private Reply newsList(int page, Reply r) {
        return paged(all("news"), page, "AD_ArrayOf_newslist", "AD_news", "AD_id", r);
    }

    private Reply newsGet(String id, Reply r) {
        Rec news = find("news", id);
        if (news == null) {
            return r.error("50", "Notizia non trovata: " + id);
        }
        return r.add("AD_id", news.id).add("AD_titolo", news.get("titolo")).add("AD_descrizione", news.get("descrizione"))
                .add("AD_immagine", news.get("immagine")).add("AD_link", news.get("link"));
    }

    private Reply contactForm(Reply r) {
        r.open("AD_ArrayOf_formlist");
        for (Rec f : all("campo")) {
            r.addRec("AD_elemento", "AD_key", f);
        }
        return r.close("AD_ArrayOf_formlist");
    }

    /** [keys joined "|", values joined "|"]: required fields non-empty and at least minlen long. */
    private Reply contactSend(Account a, Map<String, String> p, Reply r) {
        String[] keys = param(p, 1).split("\\|", -1);
        String[] values = p.getOrDefault("AD_param02", "").split("\\|", -1);
        Map<String, String> sent = new LinkedHashMap<>();
        for (int i = 0; i < keys.length; i++) {
            if (!keys[i].isEmpty()) {
                sent.put(keys[i], i < values.length ? values[i].trim() : "");
            }
        }
        for (Rec f : all("campo")) {
            String value = sent.getOrDefault(f.id, "");
            String label = f.get("label").isEmpty() ? f.id : f.get("label");
            if (f.get("obbligatorio").equals("S") && value.isEmpty()) {
                return r.error("30", "Il campo " + label + " è obbligatorio");
            }
            int min = f.get("minlen").isEmpty() ? 0 : Integer.parseInt(f.get("minlen"));
            if (!value.isEmpty() && value.length() < min) {
                return r.error("30", "Il campo " + label + " richiede almeno " + min + " caratteri");
            }
        }
        StringBuilder line = new StringBuilder("CONTACTSEND " + a.login);
        for (Map.Entry<String, String> e : sent.entrySet()) {
            line.append(' ').append(e.getKey()).append('=').append(e.getValue());
        }
        records.add(line.toString());
        return r.add("AD_messaggio", "Richiesta inviata");
    }
}
