package com.google.firebase.storage;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the cloud storage service. Its bucket is a local folder, named by the system
 * property mapscraft.storage (default stubs/storage), and served over HTTP on 127.0.0.1 at a free
 * port from the first call of getInstance() on.
 */
public class FirebaseStorage {

    private static FirebaseStorage instance;

    final File bucket;
    final String baseUrl;

    private FirebaseStorage(File bucket) throws IOException {
        this.bucket = bucket;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The storage instance, which starts serving the bucket when first asked for. */
    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            try {
                instance = new FirebaseStorage(new File(System.getProperty("mapscraft.storage", "stubs/storage")));
            } catch (IOException e) {
                throw new IllegalStateException("The storage server could not start", e);
            }
        }
        return instance;
    }

    /** The reference to the bucket's root. */
    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    private void serve(HttpExchange exchange) throws IOException {
        File object = new File(bucket, exchange.getRequestURI().getPath());
        if (!object.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        // The length goes out as Content-Length, from which the app computes its percentage.
        exchange.sendResponseHeaders(200, object.length());
        try (OutputStream body = exchange.getResponseBody()) {
            Files.copy(object.toPath(), body);
        }
    }
}
