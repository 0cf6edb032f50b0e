// Stand-in for the game server: one client connection, framed as SocketAdapter frames it.
package rs.dorbevia.selvavik.standin;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

import rs.dorbevia.selvavik.android.communication.AMF3Assembler;
import rs.selvavik.communication.message.PlayerAction;
import rs.selvavik.communication.message.ServerEvent;

/**
 * Writes the policy block (a lone zero byte), then reads frames of magic 0x0F0E, a 4-byte length and
 * one AMF3 message on its own thread, handing each action to the server.
 */
public class ClientSession extends Thread {

    private static final int MAGIC = 0xf0e;

    private final StandInServer server;
    private final Socket socket;
    private final DataOutputStream out;
    private final AMF3Assembler assembler = new AMF3Assembler();
    private volatile PlayerRecord record;
    private boolean closed;

    ClientSession(StandInServer server, Socket socket) throws IOException {
        super("standin-client-" + socket.getPort());
        setDaemon(true);
        this.server = server;
        this.socket = socket;
        socket.setTcpNoDelay(true);
        out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
    }

    /**
     * The account signed in on this connection, null before its SignIn.
     */
    public PlayerRecord getRecord() {
        return record;
    }

    void setRecord(PlayerRecord record) {
        this.record = record;
    }

    /**
     * Stamps the event for the signed-in player, then writes one frame: controllerId the
     * PlayerController's unless already set, playerId the player's, and sourcePlayerId the player's
     * unless already set (another player's id makes ServerEvent.isForMe false). The event is changed,
     * so each recipient needs its own object.
     */
    public void send(ServerEvent event) throws IOException {
        PlayerRecord player = record;
        if (player != null) {
            if (event.controllerId == null) {
                event.controllerId = player.controllerId;
            }
            event.playerId = player.id;
            if (event.sourcePlayerId == 0) {
                event.sourcePlayerId = player.id;
            }
        }
        byte[] bytes = assembler.codeMessage(event);
        if (bytes == null) {
            throw new IOException("cannot code " + event.getClass().getName());
        }
        synchronized (out) {
            out.writeShort(MAGIC);
            out.writeInt(bytes.length);
            out.write(bytes);
            out.flush();
        }
    }

    @Override
    public void run() {
        try {
            synchronized (out) {
                out.write(0);
                out.flush();
            }
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            while (true) {
                if (in.readUnsignedShort() != MAGIC) {
                    throw new IOException("wrong magic");
                }
                byte[] bytes = new byte[in.readInt()];
                in.readFully(bytes);
                Object message = assembler.decodeMessage(bytes);
                if (message instanceof PlayerAction) {
                    server.receive(this, (PlayerAction) message);
                }
            }
        } catch (IOException e) {
            // the client left or the connection was dropped
        } finally {
            close();
        }
    }

    public void close() {
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
        }
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
        server.closed(this);
    }
}
