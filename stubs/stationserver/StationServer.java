package stationserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the station's server, which can't be had here (JDK only). It serves the files under
 * its data folder (stubs/station): GET radio/{id} answers radio/{id}.json, 404 for an unknown id,
 * and the banner, custom-button image and stream by their paths. POST contacto checks the md5 value
 * and the email, prints the message and answers status, error and errorDescription.
 */
public class StationServer {

    private final HttpServer mServer;
    private final Path mData;

    public StationServer(int port, Path data) throws IOException {
        mData = data.toAbsolutePath().normalize();
        mServer = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        mServer.createContext("/", this::serveFile);
        mServer.createContext("/contacto", this::contact);
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Path file = mData.resolve(path.startsWith("radio/") ? path + ".json" : path).normalize();
        if (!file.startsWith(mData) || !Files.isRegularFile(file)) {
            send(exchange, 404, "{}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, Files.readAllBytes(file));
    }

    private void contact(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] parts = pair.split("=", 2);
            form.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
        }
        String email = form.getOrDefault("email", "");
        int error = 0;
        String description = "";
        if (!md5("check" + form.get("id") + "-" + email + "md5").equals(form.get("md5"))) {
            error = 1;
            description = "Valor de verificación incorrecto";
        } else if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            error = 2;
            description = "Email no válido";
        } else {
            System.out.println("Mensaje de " + form.get("nombre") + " <" + email + ">: " + form.get("mensaje"));
        }
        String json = "{\"status\":" + (error == 0 ? 1 : 0) + ",\"error\":" + error
                + ",\"errorDescription\":\"" + description + "\"}";
        send(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Arguments: the port (path_server's) and the data folder.
     */
    public static void main(String[] args) throws IOException {
        new StationServer(Integer.parseInt(args[0]), Paths.get(args[1]));
    }
}
