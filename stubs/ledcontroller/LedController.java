/*
 * Stand-in for the LED controller, the device that the Wi-Fi controller and the SPI library talk
 * to: a TCP server on loopback at WifiConenction.PORT that prints every nine-byte frame it
 * receives as one line of hex and keeps serving. Run it with main(), or start() it in-process and
 * read the frames back with nextFrame().
 */
package ledcontroller;

import com.ixtavia.wifi.net.WifiConenction;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class LedController implements Runnable {
	public static final int FRAME_LENGTH = 9;

	private final ServerSocket serverSocket;
	private final BlockingQueue<String> frames = new LinkedBlockingQueue<String>();

	public LedController(int port) throws IOException {
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), port));
	}

	public static void main(String[] args) throws IOException {
		LedController controller = new LedController(WifiConenction.PORT);
		System.out.println("LED controller listening on " + controller.serverSocket.getLocalSocketAddress());
		controller.run();
	}

	public LedController start() {
		Thread thread = new Thread(this, "led-controller");
		thread.setDaemon(true);
		thread.start();
		return this;
	}

	/**
	 * Accepts connections until closed, each read on its own thread.
	 */
	@Override
	public void run() {
		while (!serverSocket.isClosed()) {
			try {
				final Socket socket = serverSocket.accept();
				Thread reader = new Thread(new Runnable() {
					@Override
					public void run() {
						serve(socket);
					}
				}, "led-controller-client");
				reader.setDaemon(true);
				reader.start();
			} catch (IOException e) {
				if (!serverSocket.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	private void serve(Socket socket) {
		try (Socket client = socket) {
			DataInputStream in = new DataInputStream(client.getInputStream());
			byte[] frame = new byte[FRAME_LENGTH];
			while (true) {
				in.readFully(frame);
				String line = toHex(frame);
				System.out.println("LED controller received: " + line);
				frames.add(line);
			}
		} catch (EOFException e) {
			// the controller app closed its socket
		} catch (IOException e) {
			if (!serverSocket.isClosed()) {
				e.printStackTrace();
			}
		}
	}

	public static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			if (sb.length() > 0) {
				sb.append(' ');
			}
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * The oldest frame not yet taken, waiting up to timeoutMs for one; null when none came.
	 */
	public String nextFrame(long timeoutMs) throws InterruptedException {
		return frames.poll(timeoutMs, TimeUnit.MILLISECONDS);
	}

	public void close() throws IOException {
		serverSocket.close();
	}
}
