package com.jalrora.tt.video;

import org.junit.rules.ExternalResource;

import javax.net.ssl.HttpsURLConnection;

import filmserver.FilmApiServer;

/**
 * Test helper: runs a fresh stand-in film API server (stubs/filmserver) on a free loopback port and points the
 * JVM's HTTP and HTTPS proxies at it (trusting its TLS key), so that FilmApi.BASE_URL, the OSS host and the
 * picture hosts all reach it.
 * Use it as a rule ({@code @Rule public StandInServer standIn = new StandInServer();}) or call start()/stop().
 */
public class StandInServer extends ExternalResource {

    private FilmApiServer server;

    public FilmApiServer start() {
        // Stops any server already running, so start can be called again and always gives a fresh
        // one.
        stop();
        server = new FilmApiServer();
        try {
            // server.start returns the port its HTTP side listens on, which becomes the proxy
            // port.
            System.setProperty("http.proxyPort", String.valueOf(server.start()));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        // Clearing the exclusion list keeps any earlier setting from sending some hosts around the
        // server.
        System.clearProperty("http.nonProxyHosts");
        System.setProperty("https.proxyHost", "127.0.0.1");
        // HTTPS goes through the server's separate tunnel port.
        System.setProperty("https.proxyPort", String.valueOf(server.tunnelPort()));
        // This replaces the default SSL factory for the whole JVM, so every HTTPS connection
        // accepts the server's certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(FilmApiServer.tls().getSocketFactory());
        return server;
    }

    /** Stops the server; the proxy settings stay, so later requests find nothing to answer them. */
    public void stop() {
        // server is null before the first start.
        if (server != null) server.stop();
    }

    public FilmApiServer server() {
        return server;
    }

    @Override
    protected void before() {
        start();
    }

    @Override
    protected void after() {
        stop();
    }
}
