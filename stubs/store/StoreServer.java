// Stand-in for the Google Play and APKPure store pages, for runs and tests on this machine.
// Start: java stubs/store/StoreServer.java PORT stubs/store/versions.txt
// It answers GET <any path>?id=PACKAGE with a page holding the version from the data file
// (package=version lines) in the form both updaters read, and 404 for a package it doesn't know.
package store;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

public class StoreServer {

    public static HttpServer start(int port, String dataFile) throws Exception {
        Properties versions = new Properties();
        versions.load(Files.newBufferedReader(Paths.get(dataFile)));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String version = query == null ? null : versions.getProperty(query.replaceFirst(".*\\bid=([^&]*).*", "$1"));
            byte[] page = (version == null ? "not found" : "<html><body><div itemprop=\"softwareVersion\">" + version
                    + "</div><span itemprop=\"version\">" + version + "</span></body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(version == null ? 404 : 200, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(args[0]), args[1]);
        System.out.println("Store stand-in on http://localhost:" + args[0] + "/");
    }
}
