/*
 * Part of the stub server (see StubServer): the stand-in for the push server of the take-out
 * platforms' orders, a socket.io server (netty-socketio, Engine.IO 3 like the app's client) on the
 * loopback. It talks to the app as MainActivity.createSocket expects: on connecting, a client gets
 * "common_alluser" with an id; it answers with "reg_shop_event<id>" and its {user_id}; from then
 * on a new order of that shop is announced to it with "common_by_android_refresh_Switch".
 */
package com.obderen.stub;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.listener.ConnectListener;
import com.corundumstudio.socketio.listener.DataListener;
import com.corundumstudio.socketio.listener.DisconnectListener;
import com.corundumstudio.socketio.AckRequest;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class PushServer {

    private final SocketIOServer server;
    private final int port;
    private final AtomicInteger nextId = new AtomicInteger(1);
    /** The registered clients: session id to the shop's user id. */
    private final Map<UUID, String> users = new ConcurrentHashMap<>();
    /** Every user id ever registered, in order (for runs to wait on). */
    public final List<String> registrations = new CopyOnWriteArrayList<>();

    PushServer() throws IOException {
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = probe.getLocalPort();
        }
        Configuration config = new Configuration();
        config.setHostname(InetAddress.getLoopbackAddress().getHostAddress());
        config.setPort(port);
        server = new SocketIOServer(config);
        server.addConnectListener(new ConnectListener() {
            @Override
            public void onConnect(final SocketIOClient client) {
                final String id = String.valueOf(nextId.getAndIncrement());
                server.addEventListener("reg_shop_event" + id, Map.class, new DataListener<Map>() {
                    @Override
                    public void onData(SocketIOClient from, Map data, AckRequest ack) {
                        Object userId = data == null ? null : data.get("user_id");
                        if (userId != null && !String.valueOf(userId).isEmpty()) {
                            users.put(from.getSessionId(), String.valueOf(userId));
                            registrations.add(String.valueOf(userId));
                        }
                    }
                });
                client.set("regId", id);
                client.sendEvent("common_alluser", Collections.singletonMap("id", id));
            }
        });
        server.addDisconnectListener(new DisconnectListener() {
            @Override
            public void onDisconnect(SocketIOClient client) {
                users.remove(client.getSessionId());
                Object id = client.get("regId");
                if (id != null) {
                    server.removeAllListeners("reg_shop_event" + id);
                }
            }
        });
        server.start();
    }

    /** The address the app's client connects to. */
    public String url() {
        return "http://127.0.0.1:" + port;
    }

    /** Tells the shop's registered clients that it has a new order; returns how many were told. */
    public int announce(String userId, String orderId) {
        int told = 0;
        for (SocketIOClient client : server.getAllClients()) {
            if (userId.equals(users.get(client.getSessionId()))) {
                client.sendEvent("common_by_android_refresh_Switch", orderId);
                told++;
            }
        }
        return told;
    }

    public void stop() {
        server.stop();
    }
}
