package com.welrira.net;

import com.welrira.model.storage.NamedBundleList;
import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.ConnectionProtocol;
import com.welrira.net.protocol.PacketConnection;
import com.welrira.net.protocol.ParameterizedBaseRequest;
import com.welrira.net.protocol.PendingResponse;
import com.welrira.net.protocol.ProtocolHandler;
import com.welrira.net.protocol.ResponseHandler;
import com.welrira.net.protocol.ResponseReceiver;
import com.welrira.net.protocol.messages.ErrorResponse;
import com.welrira.net.protocol.messages.MessageRequest;
import com.welrira.net.protocol.messages.group12.Group12Request;
import com.welrira.net.protocol.messages.group22.Group22Request;
import com.welrira.services.remote.PushListener;

import org.junit.After;
import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Client and a server in the test that speak the same frames over 127.0.0.1, both through
 * ConnectionProtocol.
 */
public class PacketConnectionTest {

    private final ConnectionProtocol protocol = new ConnectionProtocol();
    private ServerSocket server;
    private Socket peer;
    private PacketConnection connection;

    @After
    public void tearDown() throws IOException {
        if (connection != null) connection.close();
        if (peer != null) peer.close();
        if (server != null) server.close();
    }

    /** Opens a connection through ConnectionThread, as the connection manager does. */
    private void connect() throws Exception {
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        ConnectionThread thread = new ConnectionThread(new ParameterizedBaseRequest("socket://127.0.0.1:" + server.getLocalPort()),
                protocol, new ResponseHandler(), null);
        thread.start();
        peer = server.accept();
        peer.setSoTimeout(5000);
        thread.join(5000);
        connection = thread.connection;
    }

    /** Reads one request on the server side and gives its id. */
    private int readRequest(int type, String key, int value) throws IOException {
        InputStream in = peer.getInputStream();
        int[] header = protocol.readHeader(in);
        BaseResponse request = new BaseResponse(header[0]);
        protocol.readBundles(in, request);
        assertEquals(type, request.type);
        assertEquals(Integer.valueOf(value), request.getData().getInt(key));
        return header[1];
    }

    private static BaseResponse packet(int type, String name, TypedBundle bundle) {
        return new BaseResponse(type, new NamedBundleList(name, bundle));
    }

    private static TypedBundle bundle(String key, Object value) {
        TypedBundle bundle = new TypedBundle();
        bundle.put(key, value);
        return bundle;
    }

    @Test
    public void repliesOfOneFamilyDecodeIntoTheirClassesAndPushesGoToTheListener() throws Exception {
        connect();
        final List<BaseResponse> pushed = new ArrayList<BaseResponse>();
        connection.setPushListener(new PushListener() {
            @Override
            public void onPush(BaseResponse packet) {
                pushed.add(packet);
            }
        });
        OutputStream out = peer.getOutputStream();
        int[] codes = { 0x2000D, 0x12000D, 0x22000D };
        Class<?>[] classes = { MessageRequest.class, Group12Request.class, Group22Request.class };
        for (int i = 0; i < codes.length; i++) {
            BaseResponse request = new BaseResponse(0x1000D);
            request.getData().putInt("n", i);
            connection.send(request);
            int id = readRequest(0x1000D, "n", i);
            // a pushed packet may come before the reply
            protocol.write(out, packet(0x2000D, "2000d", bundle("message", "push " + i)), ConnectionProtocol.PUSH_ID);
            protocol.write(out, packet(codes[i], Integer.toHexString(codes[i]), bundle("message", "Ł\u0000" + i)), id);
            BaseResponse reply = connection.receive();
            assertSame(classes[i], reply.getClass());
            assertEquals("Ł\u0000" + i, ((MessageRequest) reply).getMessage());
        }
        assertEquals(3, pushed.size());
        assertEquals("push 2", ((MessageRequest) pushed.get(2)).getMessage());
    }

    @Test
    public void streamedReplyReachesTheHandlerAndAnErrorReplyItsReceiver() throws Exception {
        connect();
        final List<String> names = new ArrayList<String>();
        final List<BaseResponse> whole = new ArrayList<BaseResponse>();
        ResponseReceiver receiver = new ResponseReceiver() {
            @Override
            protected void onResponse(BaseResponse response) {
                whole.add(response);
            }
        };
        ProtocolHandler handler = new ProtocolHandler(receiver) {
            @Override
            protected int getMessageCode() {
                return 131079;
            }

            @Override
            protected void onBundleStored(String name, TypedBundle bundle) {
                names.add(name + "=" + bundle.getInt("len"));
            }
        };
        OutputStream out = peer.getOutputStream();

        BaseResponse query = new BaseResponse(0x10007);
        query.getData().putInt("alternatives", 2);
        connection.send(query);
        NamedBundleList routes = new NamedBundleList("route.0", bundle("len", 1200));
        routes.add("route.1", bundle("len", 1500));
        protocol.write(out, new BaseResponse(131079, routes), readRequest(0x10007, "alternatives", 2));
        assertTrue(connection.awaitResponse(new PendingResponse(query, handler)));
        assertEquals("[route.0=1200, route.1=1500]", names.toString());
        // the reply reaches the receiver without the bundles that were streamed
        assertEquals(0, whole.get(0).bundles.size());

        connection.send(query);
        TypedBundle error = bundle("errno", 14);
        error.put("close", true);
        protocol.write(out, packet(0x28001, "28001", error), readRequest(0x10007, "alternatives", 2));
        assertTrue(connection.awaitResponse(new PendingResponse(query, handler)));
        ErrorResponse response = (ErrorResponse) whole.get(1);
        assertEquals(14, response.getErrno());
        assertTrue(response.isClose());
        assertEquals(2, names.size());
    }

    @Test
    public void aReplyToAnotherPacketFailsAndTheEndOfTheStreamGivesNoReply() throws Exception {
        connect();
        BaseResponse request = new BaseResponse(0x10001);
        request.getData().putInt("n", 1);
        connection.send(request);
        int id = readRequest(0x10001, "n", 1);
        protocol.write(peer.getOutputStream(), packet(0x20001, "20001", new TypedBundle()), id + 1);
        try {
            connection.receive();
            fail();
        } catch (IOException expected) {
        }
        tearDown();
        connect();
        connection.send(request);
        readRequest(0x10001, "n", 1);
        peer.close();
        assertNull(connection.receive());
        assertFalse(connection.awaitResponse(new PendingResponse(request, null)));
    }
}
