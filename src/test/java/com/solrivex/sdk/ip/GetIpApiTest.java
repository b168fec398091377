/*
 * Checks that GetIpApi hands back countryCode as sent, and null when the JSON lacks it. A JDK
 * HttpServer on a free local port answers every path with a fixed success body, adding countryCode
 * only for "/vn". A Retrofit client with a Gson converter is pointed at that server.
 */
package com.solrivex.sdk.ip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GetIpApiTest {
    private HttpServer server;
    private GetIpApi api;
    private String base;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the base URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = (exchange.getRequestURI().getPath().equals("/vn")
                    ? "{\"status\":\"success\",\"countryCode\":\"VN\"}" : "{\"status\":\"success\"}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The byte count must be sent before the body is written; giving it lets the client
            // read a fixed-length body.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        api = new Retrofit.Builder().baseUrl(base).addConverterFactory(GsonConverterFactory.create()).build()
                .create(GetIpApi.class);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void countryCodeComesBackAsSentAndNullWhenAbsent() throws Exception {
        // getIpApi is given a full URL, so each call picks its own path on the same server.
        assertEquals("VN", api.getIpApi(base + "vn").execute().body().getCountryCode());
        assertNull(api.getIpApi(base + "other").execute().body().getCountryCode());
    }
}
