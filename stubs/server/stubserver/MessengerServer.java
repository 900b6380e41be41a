// Stand-in for the live messenger server (the long connection app.media.MessengerClient opens): a
// small WebSocket server on 127.0.0.1 built on plain sockets. It speaks the client's JSON frames:
// {"op":"register","directs":[..],"topics":[..]} is answered with {"op":"registered",...}, and
// publish() delivers {"op":"message","type":"DIRECT"|"TOPIC","from":..,"to":..,"payload":{..}} to
// every connection registered for the channel it is sent to.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessengerServer {

    private static final String WS_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    private static ServerSocket serverSocket;
    private static final List<Connection> connections = new CopyOnWriteArrayList<>();

    /**
     * Starts listening on 127.0.0.1 at the given port (0 picks a free one) and returns the bound
     * port; a second call while running returns the running server's port. The client reaches it
     * at ws://127.0.0.1:PORT/.
     */
    public static synchronized int start(int port) throws IOException {
        if (serverSocket != null) {
            return serverSocket.getLocalPort();
        }
        final ServerSocket s = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        serverSocket = s;
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!s.isClosed()) {
                    try {
                        final Connection c = new Connection(s.accept());
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                c.serve();
                            }
                        }, "messenger-conn");
                        t.setDaemon(true);
                        t.start();
                    } catch (IOException e) {
                        // closed by stop()
                    }
                }
            }
        }, "messenger-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return s.getLocalPort();
    }

    public static synchronized void stop() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException ignored) {
            }
            serverSocket = null;
        }
        for (Connection c : connections) {
            c.close();
        }
        connections.clear();
    }

    /**
     * Sends a message to every connection registered for channel "to"; returns how many got it.
     */
    public static int publish(boolean direct, String from, String to, JsonObject payload) {
        JsonObject frame = new JsonObject();
        frame.addProperty("op", "message");
        frame.addProperty("type", direct ? "DIRECT" : "TOPIC");
        frame.addProperty("from", from);
        frame.addProperty("to", to);
        frame.add("payload", payload);
        int count = 0;
        for (Connection c : connections) {
            if (c.isRegistered(to) && c.sendText(frame.toString())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Connections whose handshake is done.
     */
    public static int connectionCount() {
        return connections.size();
    }

    private static class Connection {
        private final Socket socket;
        private OutputStream out;
        private volatile Set<String> channels = new HashSet<>();

        Connection(Socket socket) {
            this.socket = socket;
        }

        boolean isRegistered(String channel) {
            return channels.contains(channel);
        }

        void serve() {
            try {
                InputStream in = socket.getInputStream();
                out = socket.getOutputStream();
                String key = readHandshake(in);
                if (key == null) {
                    socket.close();
                    return;
                }
                String accept = Base64.getEncoder().encodeToString(
                        MessageDigest.getInstance("SHA-1").digest((key + WS_GUID).getBytes(StandardCharsets.US_ASCII)));
                out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                        + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.flush();
                connections.add(this);
                readFrames(new DataInputStream(in));
            } catch (IOException | NoSuchAlgorithmException e) {
                // connection dropped
            } finally {
                connections.remove(this);
                close();
            }
        }

        /**
         * Reads the upgrade request; returns its Sec-WebSocket-Key, or null when there is none.
         */
        private String readHandshake(InputStream in) throws IOException {
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                head.write(b);
                byte[] h = head.toByteArray();
                int n = h.length;
                if (n >= 4 && h[n - 4] == '\r' && h[n - 3] == '\n' && h[n - 2] == '\r' && h[n - 1] == '\n') {
                    break;
                }
            }
            for (String line : head.toString("ISO-8859-1").split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Sec-WebSocket-Key")) {
                    return line.substring(colon + 1).trim();
                }
            }
            return null;
        }

        private void readFrames(DataInputStream in) throws IOException {
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            while (true) {
                int b0 = in.readUnsignedByte();
                int b1 = in.readUnsignedByte();
                boolean fin = (b0 & 0x80) != 0;
                int opcode = b0 & 0x0F;
                long length = b1 & 0x7F;
                if (length == 126) {
                    length = in.readUnsignedShort();
                } else if (length == 127) {
                    length = in.readLong();
                }
                byte[] mask = new byte[4];
                if ((b1 & 0x80) != 0) {
                    in.readFully(mask);
                }
                byte[] data = new byte[(int) length];
                in.readFully(data);
                for (int i = 0; i < data.length; i++) {
                    data[i] ^= mask[i % 4];
                }
                if (opcode == 0x8) {
                    sendFrame(0x8, data);
                    return;
                } else if (opcode == 0x9) {
                    sendFrame(0xA, data);
                } else if (opcode == 0x1 || opcode == 0x0) {
                    message.write(data);
                    if (fin) {
                        onText(new String(message.toByteArray(), StandardCharsets.UTF_8));
                        message.reset();
                    }
                }
            }
        }

        private void onText(String text) {
            JsonElement parsed;
            try {
                parsed = new JsonParser().parse(text);
            } catch (RuntimeException e) {
                return;
            }
            if (!parsed.isJsonObject()) {
                return;
            }
            JsonObject frame = parsed.getAsJsonObject();
            if (frame.has("op") && "register".equals(frame.get("op").getAsString())) {
                JsonArray directs = frame.has("directs") ? frame.getAsJsonArray("directs") : new JsonArray();
                JsonArray topics = frame.has("topics") ? frame.getAsJsonArray("topics") : new JsonArray();
                Set<String> registered = new HashSet<>();
                for (JsonElement e : directs) {
                    registered.add(e.getAsString());
                }
                for (JsonElement e : topics) {
                    registered.add(e.getAsString());
                }
                channels = registered;
                JsonObject reply = new JsonObject();
                reply.addProperty("op", "registered");
                reply.add("directs", directs);
                reply.add("topics", topics);
                sendText(reply.toString());
            }
        }

        boolean sendText(String text) {
            try {
                sendFrame(0x1, text.getBytes(StandardCharsets.UTF_8));
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        private synchronized void sendFrame(int opcode, byte[] data) throws IOException {
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            frame.write(0x80 | opcode);
            if (data.length < 126) {
                frame.write(data.length);
            } else if (data.length < 65536) {
                frame.write(126);
                frame.write(data.length >> 8);
                frame.write(data.length & 0xFF);
            } else {
                frame.write(127);
                for (int i = 7; i >= 0; i--) {
                    frame.write((int) (((long) data.length >> (8 * i)) & 0xFF));
                }
            }
            frame.write(data);
            out.write(frame.toByteArray());
            out.flush();
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
