package server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Hashtable;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the game's server: a small HTTP server on a loopback
 * port that answers the requests the game sends to .../online/ver2/*.php in the reply formats the
 * game parses. The game reaches it as its HTTP proxy (-Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=PORT), so the game's own URLs stay as they are. Its data are the files in
 * the data folder beside it; logins that register are added to users.txt in the state folder and
 * posted results are appended to results.txt there. It never hands out a registration key.
 *
 * Usage: java -cp target/tanks-stubs.jar server.GameServer PORT DATA_DIR STATE_DIR
 */
public final class GameServer implements HttpHandler {
    private final File data;
    private final File state;
    private HttpServer http;

    public GameServer(File data, File state) {
        this.data = data;
        this.state = state;
    }

    public static void main(String[] args) throws IOException {
        GameServer server = new GameServer(new File(args[1]), new File(args[2]));
        server.start(Integer.parseInt(args[0]));
        System.out.println("game server stand-in on 127.0.0.1:" + server.port());
    }

    public void start(int port) throws IOException {
        state.mkdirs();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        Hashtable params = parse(query);
        byte[] reply;
        if ("POST".equals(exchange.getRequestMethod())) {
            append("results.txt", query + "\t" + new String(readAll(exchange.getRequestBody()), "ISO-8859-1") + "\n");
            reply = new byte[0];
        } else if (path.endsWith("/auth.php")) {
            reply = auth(params).getBytes("ISO-8859-1");
        } else if (path.endsWith("/menu.php")) {
            reply = menu(params);
        } else if (path.endsWith("/chkupd.php")) {
            reply = checkUpdate((String) params.get("vr")).getBytes("UTF-16BE");
        } else if (path.endsWith("/getnumbersdat.php")) {
            reply = utf16(numbers());
        } else if (path.endsWith("/empty.php")) {
            reply = new byte[0];
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, reply.length == 0 ? -1 : reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    /** rg=1 registers a new login ("nouser" = it was free, "userok" = taken); rg=0 logs in. */
    private synchronized String auth(Hashtable params) throws IOException {
        String login = (String) params.get("lg");
        String password = (String) params.get("pw");
        String known = null;
        String[] users = (text("users.txt") + "\n" + stateText("users.txt")).split("\n");
        for (int i = 0; i < users.length; i++) {
            int tab = users[i].indexOf('\t');
            if (tab > 0 && users[i].substring(0, tab).equals(login)) {
                known = users[i].substring(tab + 1);
            }
        }
        if ("1".equals(params.get("rg"))) {
            if (known != null) {
                return "userok";
            }
            append("users.txt", login + "\t" + password + "\n");
            return "nouser";
        }
        if (known == null) {
            return "nouser";
        }
        return known.equals(password) ? "authok" : "badpass";
    }

    /**
     * chkupd.txt: the latest version on its first line, then a line "version code" for each
     * withdrawn version. The game's vr gets "2-code" when it is withdrawn, "1" when a newer
     * version is out, else "0".
     */
    private String checkUpdate(String version) throws IOException {
        String[] lines = text("chkupd.txt").trim().split("\n");
        for (int i = 1; i < lines.length; i++) {
            String[] withdrawn = lines[i].trim().split(" ");
            if (withdrawn[0].equals(version)) {
                return "2-" + withdrawn[1];
            }
        }
        return compareVersions(version == null ? "0" : version, lines[0].trim()) < 0 ? "1" : "0";
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? number(x[i]) : 0) - (i < y.length ? number(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * numbers.txt: a row "country|number|price|SMS text;" for each country or operator. Each row
     * is sent with its check pair "|salt|checksum", checksum = (salt + 255) << 3, the salt taken
     * from the row; a row that carries a pair already is sent as it stands.
     */
    private String numbers() throws IOException {
        String[] rows = text("numbers.txt").trim().split(";");
        StringBuffer table = new StringBuffer();
        for (int i = 0; i < rows.length; i++) {
            String row = rows[i].trim();
            if (row.split("\\|").length < 6) {
                int salt = (row.hashCode() & 0x7fffffff) % 1000;
                row = row + "|" + salt + "|" + ((salt + 255) << 3);
            }
            table.append(row).append(';');
        }
        return table.toString();
    }

    /** a=0/1/3/6 menu text, a=2 level, a=5 image, a=7 link; m names the entry (no a: nothing). */
    private byte[] menu(Hashtable params) throws IOException {
        String action = (String) params.get("a");
        String entry = (String) params.get("m");
        if (action == null) {
            return new byte[0];
        }
        if ("2".equals(action)) {
            return bytes("level_" + entry + ".bin");
        }
        if ("5".equals(action)) {
            return bytes("image_" + entry + ".png");
        }
        if ("7".equals(action)) {
            return text("link_" + entry + ".txt").trim().getBytes("UTF-16BE");
        }
        return text("menu_" + entry + ".txt").trim().getBytes("UTF-16BE");
    }

    private static Hashtable parse(String query) {
        Hashtable params = new Hashtable();
        String[] pairs = query == null ? new String[0] : query.split("&");
        for (int i = 0; i < pairs.length; i++) {
            int eq = pairs[i].indexOf('=');
            if (eq > 0) {
                params.put(pairs[i].substring(0, eq), pairs[i].substring(eq + 1));
            }
        }
        return params;
    }

    /**
     * The game decodes text replies (menus, links, chkupd, numbers) as UTF-16BE; only the numbers
     * table is read from its second char on, so only it starts with a byte-order mark (a menu's
     * header and a link's leading '0'/'1' are taken from the first char).
     */
    private static byte[] utf16(String s) throws IOException {
        return ("\uFEFF" + s).getBytes("UTF-16BE");
    }

    private byte[] bytes(String name) throws IOException {
        File file = new File(data, name);
        if (!file.exists()) {
            return new byte[0];
        }
        InputStream in = new FileInputStream(file);
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private String text(String name) throws IOException {
        return new String(bytes(name), "UTF-8");
    }

    private String stateText(String name) throws IOException {
        File file = new File(state, name);
        if (!file.exists()) {
            return "";
        }
        InputStream in = new FileInputStream(file);
        try {
            return new String(readAll(in), "UTF-8");
        } finally {
            in.close();
        }
    }

    private synchronized void append(String name, String line) throws IOException {
        OutputStream out = new FileOutputStream(new File(state, name), true);
        out.write(line.getBytes("UTF-8"));
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
