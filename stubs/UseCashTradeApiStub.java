/*
 * Stand-in for the UseCash Trade API, which cannot be had here: a small working replacement for
 * local runs of the bot, JDK only. From the project root:
 *   java stubs/UseCashTradeApiStub.java PORT USERNAME PASSWORD
 * POST /oauth/login              password grant; a bearer token it remembers, 401 on wrong credentials
 * GET  /integracao/pdv/bot/{id}  the company's settings (id in Base64) from stubs/empresa-{id}.properties
 * POST /integracao/pdv/bot/{id}  keeps the posted sales in stubs/vendas-{id}.json, answers the settings
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class UseCashTradeApiStub {
    private static final long EXPIRES_IN = 3600;

    private static final String BOT_PATH = "/integracao/pdv/bot/";

    /** Issued tokens and the time each expires, in milliseconds. */
    private static final Map<String, Long> tokens = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        String username = args[1];
        String password = args[2];
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);

        server.createContext("/oauth/login", exchange -> {
            Map<String, String> form = form(body(exchange));
            if (!"password".equals(form.get("grant_type")) || !username.equals(form.get("username"))
                    || !password.equals(form.get("password"))) {
                log("login refused for " + form.get("username"));
                reply(exchange, 401, "{\"error\":\"invalid_grant\"}");
                return;
            }
            String token = UUID.randomUUID().toString();
            tokens.put(token, System.currentTimeMillis() + EXPIRES_IN * 1000);
            log("login of " + username);
            reply(exchange, 200, "{\"access_token\":\"" + token + "\",\"token_type\":\"bearer\",\"expires_in\":"
                    + EXPIRES_IN + "}");
        });

        server.createContext(BOT_PATH, exchange -> {
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            Long expires = authorization == null ? null : tokens.get(authorization.replaceFirst("(?i)^bearer ", ""));
            if (expires == null || expires < System.currentTimeMillis()) {
                reply(exchange, 401, "{\"error\":\"invalid_token\"}");
                return;
            }
            String id;
            try {
                id = new String(Base64.getDecoder().decode(exchange.getRequestURI().getPath().substring(BOT_PATH.length())),
                        StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                id = "";
            }
            Path settings = Path.of("stubs", "empresa-" + id + ".properties");
            if (!id.matches("\\d+") || !Files.exists(settings)) {
                reply(exchange, 404, "{\"error\":\"not_found\"}");
                return;
            }
            if ("POST".equals(exchange.getRequestMethod())) {
                String vendas = body(exchange);
                Files.writeString(Path.of("stubs", "vendas-" + id + ".json"), vendas);
                log(count(vendas) + " vendas received for empresa " + id);
            }
            reply(exchange, 200, settingsJson(settings));
        });

        server.start();
        log("listening on port " + args[0]);
    }

    /** The settings file as a JSON object of strings, but for milliseconds, a number. */
    private static String settingsJson(Path settings) throws IOException {
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(settings)) {
            properties.load(reader);
        }
        StringJoiner json = new StringJoiner(",", "{", "}");
        for (String key : properties.stringPropertyNames()) {
            String value = properties.getProperty(key);
            json.add(quote(key) + ":" + ("milliseconds".equals(key) ? value : quote(value)));
        }
        return json.toString();
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** Counts the objects at the top level of a JSON array. */
    private static int count(String json) {
        int count = 0;
        int depth = 0;
        boolean inString = false;
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            if (inString) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    inString = false;
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '{' && ++depth == 1) {
                count++;
            } else if (c == '}') {
                depth--;
            }
        }
        return count;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static void log(String message) {
        System.out.println(java.time.LocalTime.now().withNano(0) + " " + message);
    }
}
