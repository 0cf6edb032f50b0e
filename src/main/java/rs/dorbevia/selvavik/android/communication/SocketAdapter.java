/*
 * Keeps one TCP connection to the server and frames traffic with a six-byte header, moving between
 * disconnected, connected and reconnecting states. connect starts tryConnect on an AsyncTask. On
 * success it starts a reader thread and a writer thread, each looping only while the state is
 * connected. Failures from connecting, reading or writing all go through the synchronized
 * tryReconnection, which counts down a retry budget and either reconnects or reports failure.
 * Decoded events go to the MessageTransaporter, and lifecycle changes are posted to registered
 * activities on their UI threads.
 */
package rs.dorbevia.selvavik.android.communication;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.MessageTransaporter;
import rs.dorbevia.selvavik.android.util.log.Logger;
import rs.selvavik.communication.message.Message;
import rs.selvavik.communication.message.PlayerAction;
import rs.selvavik.communication.message.ServerEvent;
import rs.selvavik.communication.message.SignInCompleted;

public class SocketAdapter {

	/** Disconnected */
	public static final int StateDisconnected = 0;

	public static final int INIT_CONNECTION_FAIL = 0;
	public static final int CONNECTION_FAIL = 2;
	public static final int COMMUNICATION_PROTOCOL_FAIL = 4;

	public static final int ConnectionFailedFacebook = 0;
	public static final int ConnectionFailedGoogle = 4;
	public static final int ConnectionFailedGoogleNoEligibleAccount = 5;
	public static final int ConnectionFailedServer = 1;
	public static final int ConnectionFailedPorts = 2;
	public static final int ConnectionFailedMaintaining = 3;

	/** Connected */
	public static final int StateConnected = 1;

	/** Reconnecting */
	public static final int StateReconnection = 2;

	/**
	 * A frame is the high then low byte of Magic, then the payload length as a big-endian
	 * four-byte int; a 300-byte payload gets length bytes 00 00 01 2C.
	 */
	public static final int HEADER_SIZE = 6;

	public static final String LogTag = "SocketAdapter";

	/**
	 * Retry budgets loaded by tryReconnection: a failed login connect gets LoginReconnectionCount,
	 * a broken connection gets BrakeReconnectionCount.
	 */
	public static final int LoginReconnectionCount = 5;
	public static final int BrakeReconnectionCount = 10;

	/** Magic number used to identify application protocol data */
	public static int Magic = 0xf0e;

	private String serverIp;
	private int serverPort;
	private Socket socket = null;
	private int tryReconnectionCnt = 0;

	/**
	 * Volatile because the reader and writer threads test it in their loop conditions while other
	 * threads change it.
	 */
	private volatile int connectionState = StateDisconnected;

	private MessageTransaporter messageTransporter;

	private SocketReader reader;
	private SocketWriter writer;

	private ConnectedCallback onConnected;
	private MessageAssambler assembler = new AMF3Assembler();

	/**
	 * The callback is invoked on the background thread after a successful connect, with
	 * byReconnection telling whether that connect ended a reconnection phase.
	 */
	public void connect(final String serverIP, final int serverPort, ConnectedCallback cb) {
		this.serverIp = serverIP;
		this.serverPort = serverPort;
		this.onConnected = cb;

		Log.i(LogTag, "Connection to " + serverIp + ":" + serverPort + " requested...");
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... v) {
				tryConnect(true);
				return null;
			}
		}.execute();
	}

	/**
	 * The userDisconnected flags are set before the socket closes, so the read or write failure
	 * the close causes is not taken as a break and starts no reconnection.
	 */
	public void disconnect() {
		if (connectionState == StateDisconnected)
			return;

		if (reader != null) {
			reader.userDisconnected = true;
			reader = null;
		}

		if (writer != null) {
			writer.userDisconnected = true;
			writer = null;
		}

		try {
			if (socket != null)
				socket.close();
		} catch (IOException e) {
			Log.e(LogTag, "Cant close the socket", e);
			e.printStackTrace();
		} finally {
			socket = null;
		}

		connectionState = StateDisconnected;
		Log.i(LogTag, "Disconnect from " + serverIp + ":" + serverPort);
	}

	/**
	 * Closes the socket but leaves the state and the flags untouched, so the blocked reader fails
	 * and takes the same reconnection path as a real break.
	 */
	public void initiateConnectionBrake() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void tryConnect(boolean isLogin) {

		try {
			socket = new Socket();
			// The connect call waits at most 4000 ms.
			socket.connect(new InetSocketAddress(serverIp, serverPort), 4000);
			socket.setTcpNoDelay(true);

			// Read before the state is overwritten, otherwise the callback could never learn this
			// was a reconnection.
			boolean byReconnection = connectionState == StateReconnection;

			// The state must be connected before the threads start, or their loops would exit at
			// once.
			connectionState = StateConnected;
			reader = new SocketReader();
			new Thread(reader, "socket-reader").start();

			writer = new SocketWriter();
			new Thread(writer, "socket-writer").start();

			Log.i(LogTag, "Connected to " + serverIp + ":" + serverPort);

			connectionEstablished();
			onConnected.onConnected(byReconnection);
		} catch (Exception e) {
			// After a 2 s pause, tryReconnection calls back into tryConnect, so retries recurse
			// until the budget runs out or a connect succeeds.
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e1) {
			}
			e.printStackTrace();
			tryReconnection(isLogin);
		}
	}

	public void reconnect() {
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... v) {

				tryReconnection(false);

				return null;
			}
		}.execute();
	}

	/**
	 * Synchronized so reader, writer and connect failures share one budget; the reader's own
	 * synchronized block re-enters it, since the lock is reentrant.
	 */
	private synchronized void tryReconnection(boolean isLogin) {

		// Only the first failure starts a phase. disconnect also marks the current reader and
		// writer as user-disconnected, so their later failures add no extra entries.
		if (connectionState != StateReconnection) {
			disconnect();
			connectionState = StateReconnection;

			tryReconnectionCnt = isLogin ? LoginReconnectionCount : BrakeReconnectionCount;

			connectionBrake();
		}

		// For a login the budget is 5, decremented to 4, 3, 2 and 1 before each retry, so the
		// first attempt plus four retries are made; at 0 the failure is reported.
		tryReconnectionCnt--;
		if (tryReconnectionCnt <= 0) {
			if (isLogin) {
				connectionInitFail(ConnectionFailedServer);
			} else {
				reconnectFailed();
			}

			// disconnect sets the state back to disconnected, which ends the phase so a later
			// failure starts a fresh budget.
			disconnect();
			return;
		}

		Log.i(LogTag, "Connect failed on " + serverIp + ":" + serverPort + ". Reconnecting... " + tryReconnectionCnt);

		tryConnect(isLogin);
	}

	public void setMessageTransaporter(MessageTransaporter messageTransporter) {
		this.messageTransporter = messageTransporter;
	}

	/**
	 * Actions are dropped while disconnected or reconnecting; otherwise they are queued for the
	 * writer thread.
	 */
	public void sendMessage(PlayerAction message) {
		if (connectionState != StateConnected)
			return;

		String payload = message.toString();
		if (payload != null)
			Logger.getInstance().logDebug("Message Sent: ", payload);
		if (writer != null) writer.sendMessageToServer(message);
	}

	public boolean isConnected() {
		return connectionState == StateConnected;
	}

	public boolean isReconnecting() {
		return connectionState == StateReconnection;
	}

	public boolean isDisconnected() {
		return connectionState == StateDisconnected;
	}

	/**
	 * Writes the first size bytes as two lowercase hex digits each; the mask stops sign extension,
	 * so byte -1 becomes ff. The size must not exceed a.length.
	 */
	static public String byteArrayToHex(byte[] a, int size) {
		StringBuilder sb = new StringBuilder(a.length * 2);

		for (int i = 0; i < size; ++i)
			sb.append(String.format("%02x", a[i] & 0xff));

		return sb.toString();
	}

	/**
	 * Only SignInCompleted is acted on: success reports authentication, and any other status
	 * reports refusal and then drops the connection.
	 */
	public void snifMessage(Message msg) {
		if (msg instanceof SignInCompleted) {
			SignInCompleted signComplete = (SignInCompleted) msg;

			if (signComplete.status == SignInCompleted.Successful) {
				authenticationDone();
			} else {
				serverRefusedConnection(signComplete);
				disconnect();
			}
		}
	}

	private ArrayList<BaseActivity> connectionListener = new ArrayList<BaseActivity>();

	public void addConnectionListener(BaseActivity listener) {
		Log.i(LogTag, "add conn listener " + listener);

		// Removing first keeps one entry per activity and moves a re-added one to the end.
		connectionListener.remove(listener);
		connectionListener.add(listener);
	}

	public void removeConnectionListener(BaseActivity listener) {
		Log.i(LogTag, "rem conn listener " + listener);

		connectionListener.remove(listener);
	}

	public void connectionInitFail(final int reas) {
		// Each notification is posted to the activity's UI thread and runs later, not inside this
		// call.
		for (final BaseActivity listener : connectionListener) {
			listener.runOnUiThread(new Runnable() {
				public void run() {
					listener.onInitConnectionFail(reas);
				}
			});
		}
	}

	public void serverRefusedConnection(final SignInCompleted msg) {
		for (final BaseActivity listener : connectionListener) {
			listener.runOnUiThread(new Runnable() {
				public void run() {
					listener.onRefusedConnection(msg);
				}
			});
		}
	}

	private void connectionBrake() {
		for (final BaseActivity listener : connectionListener) {
			listener.runOnUiThread(new Runnable() {
				public void run() {
					listener.onConnectionBrake();
				}
			});
		}
	}

	public void reconnectFailed() {
		for (final BaseActivity listener : connectionListener) {
			listener.runOnUiThread(new Runnable() {
				public void run() {
					listener.onReconnectionFailed();
				}
			});
		}
	}

	private void connectionEstablished() {
		for (final BaseActivity listener : connectionListener) {
			listener.runOnUiThread(new Runnable() {
				public void run() {
					listener.onConnectionEstablished();
				}
			});
		}
	}

	private void authenticationDone() {
		for (final BaseActivity listener : connectionListener) {
			listener.runOnUiThread(new Runnable() {
				public void run() {
					listener.onAuthenticationDone();
				}
			});
		}
	}

	class SocketReader implements Runnable {

		/**
		 * Set once the first zero byte has been consumed; it stays set for the life of this
		 * reader.
		 */
		boolean policyReceived = false;

		volatile boolean userDisconnected = false;

		@Override
		public void run() {
			// A read failure not caused by disconnect starts a reconnection.
			try {
				readData();
			} catch (Exception e) {
				synchronized (SocketAdapter.this) {
					if (!userDisconnected) {
						e.printStackTrace();
						tryReconnection(false);
					}
				}
			}
		}

		/**
		 * Reads frames one at a time. headerSize holds the bytes still missing, first for the
		 * header and then for the payload, so partial reads resume at the right offset.
		 */
		private void readData() throws Exception {
			byte[] headerBuf = new byte[HEADER_SIZE];
			int headerSize = HEADER_SIZE;
			boolean readHeader = false;

			byte[] messageBuf = null;
			int messageSize;
			InputStream in;

			in = socket.getInputStream();
			while (connectionState == StateConnected) {

				// skip bytes up to and including the first zero byte
				while (!policyReceived && in.available() > 0) {
					int m = in.read();
					if (m == 0) {
						policyReceived = true;
					}
				}

				// Until the zero byte arrives, the loop keeps coming back here without reading a
				// header.
				if (!policyReceived)
					continue;

				if (!readHeader) {
					// The offset grows as bytes arrive. If the first read returns 4 bytes,
					// headerSize becomes 2 and the next read fills offsets 4 and 5.
					int n = in.read(headerBuf, HEADER_SIZE - headerSize, headerSize);
					if (n == -1)
						throw new CommunicationException(CONNECTION_FAIL);
					if (n < headerSize) {
						headerSize -= n;
						continue;
					}
					// check the magic number
					if ((headerBuf[0] != ((Magic & 0xFF00) >> 8)) || (headerBuf[1] != (Magic & 0xFF))) {
						throw new CommunicationException(COMMUNICATION_PROTOCOL_FAIL, "Magic number wrong!");
					}

					// Bytes 2 to 5 are decoded as one big-endian int; a negative length is
					// rejected.
					messageSize = new DataInputStream(new ByteArrayInputStream(headerBuf, 2, 4)).readInt();
					if (messageSize >= 0)
						messageBuf = new byte[messageSize];
					else
						throw new CommunicationException(COMMUNICATION_PROTOCOL_FAIL, "Data size wrong!");

					// from here on headerSize counts the remaining message bytes
					headerSize = messageSize;
					readHeader = true;
					continue;
				}

				// A zero-length payload reads 0 bytes and goes straight to decoding.
				int n = in.read(messageBuf, messageBuf.length - headerSize, headerSize);
				if (n == -1)
					throw new CommunicationException(CONNECTION_FAIL);

				if (n < headerSize) {
					headerSize -= n;
					continue;
				}

				Object msg = assembler.decodeMessage(messageBuf);
				if (msg == null)
					throw new CommunicationException(COMMUNICATION_PROTOCOL_FAIL);

				// dispatch the message
				if (msg instanceof ServerEvent) {
					// Decoded objects that are not ServerEvents are dropped.
					messageTransporter.sendMessageFromServerToClient((ServerEvent) msg);
				}

				// Reset for the next frame, which starts with a header again.
				messageBuf = null;
				headerSize = HEADER_SIZE;
				readHeader = false;
			}
		}
	}

	class SocketWriter implements Runnable {

		volatile boolean userDisconnected = false;

		/**
		 * Unbounded, so put normally returns at once. Each connection gets a new writer, so
		 * actions still queued in the old writer are not sent.
		 */
		LinkedBlockingQueue<PlayerAction> backlog = new LinkedBlockingQueue<PlayerAction>();

		public void sendMessageToServer(PlayerAction message) {
			try {
				backlog.put(message);
			} catch (InterruptedException e) {
				if (!userDisconnected) {
					e.printStackTrace();
					tryReconnection(false);
				}
			}
		}

		@Override
		public void run() {
			// As with the reader, a write failure not caused by disconnect starts a reconnection.
			try {
				writeData();
			} catch (Exception e) {
				synchronized (SocketAdapter.this) {
					if (!userDisconnected) {
						e.printStackTrace();
						tryReconnection(false);
					}
				}
			}
		}

		private void writeData() throws Exception {
			while (connectionState == StateConnected) {
				// The one-second timeout makes the loop recheck the connection state at least once
				// a second, so the thread ends soon after a disconnect.
				PlayerAction msg = backlog.poll(1000, TimeUnit.MILLISECONDS);

				if (msg == null)
					continue;

				sendMessageInSocket(msg);
			}
		}

		private void sendMessageInSocket(PlayerAction message) throws CommunicationException {

			try {

				OutputStream out = socket.getOutputStream();

				byte[] msgBuf = assembler.codeMessage(message);

				if (msgBuf == null)
					throw new CommunicationException(COMMUNICATION_PROTOCOL_FAIL);

				int messageSize = msgBuf.length;

				// Builds the same six-byte header the reader expects: two magic bytes, then the
				// length from its high byte down to its low byte.
				byte[] headerBuf = new byte[] { (byte) ((Magic & 0xff00) >> 8), (byte) (Magic & 0xff),
						(byte) (messageSize >> 24), (byte) ((messageSize & 0xff0000) >> 16),
						(byte) ((messageSize & 0xff00) >> 8), (byte) (messageSize & 0xff), };

				out.write(headerBuf);
				out.write(msgBuf);
				out.flush();
			} catch (Exception e) {
				// Every failure while writing reaches the caller as CONNECTION_FAIL.
				throw new CommunicationException(CONNECTION_FAIL);
			}
		}
	}

	/**
	 * Called by tryConnect after the reader and writer threads are running and the established
	 * notifications have been posted.
	 */
	public interface ConnectedCallback {
		public void onConnected(boolean byReconnection);
	};

}
