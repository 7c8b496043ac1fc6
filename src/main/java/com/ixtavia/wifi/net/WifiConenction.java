/*
 * Drives a device over a TCP socket by sending command frames of nine int values each. connect()
 * must succeed first, because every command ends in write() or writeByte(), and both use the
 * output stream that connect sets up. The main commands start with 0x7e and end with 0xef, and the
 * SPI commands start with 0x7b and end with 0xbf. Callers fill in the middle slots with their
 * arguments. write() converts the whole frame and sends it in one flushed write.
 */
package com.ixtavia.wifi.net;

import com.common.uitl.LogUtil;
import com.common.uitl.Tool;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

public class WifiConenction extends BaseConnection {
    /**
     * Default host, used only when the system property led.host is not set.
     */
    public final static String LOCALHOST = "192.168.2.3";
    public final static int PORT = 5000;
    private Socket socket;
    private InputStream inputStream;
    private OutputStream outStream;
    public static String tag = "WifiConenction";

    @Override
    public void open() throws Exception {
        // open and close send the same frame except for the fourth value, 0x01 here and 0x00 in
        // close.
        write(new int[]{0x7e, 0x04, 0x04, 0x01, 0xff, 0xff, 0xff, 0x00, 0xef});
    }

    @Override
    public void close() throws Exception {
        write(new int[]{0x7e, 0x04, 0x04, 0x00, 0xff, 0xff, 0xff, 0x00, 0xef});
    }

    @Override
    public void setRgb(int red, int green, int blue) throws Exception {
        write(new int[]{0x7e, 0x07, 0x05, 0x03, red, green, blue, 0x00, 0xef});
    }

    @Override
    public void setRgbMode(int model) throws Exception {
        // setRgbMode, setColorWarmModel and setDimModel send the same frame apart from the fifth
        // value after the model: 0x03, 0x02 and 0x01.
        write(new int[]{0x7e, 0x05, 0x03, model, 0x03, 0xff, 0xff, 0x00, 0xef});
    }

    @Override
    public void setSpeed(int speed) throws Exception {
        write(new int[]{0x7e, 0x04, 0x02, speed, 0xff, 0xff, 0xff, 0x00, 0xef});
    }

    @Override
    public void setBrightness(int brightness) throws Exception {
        write(new int[]{0x7e, 0x04, 0x01, brightness, 0xff, 0xff, 0xff, 0x00, 0xef});
    }

    @Override
    public void setColorWarmModel(int model) throws Exception {
        write(new int[]{0x7e, 0x05, 0x03, model, 0x02, 0xff, 0xff, 0x00, 0xef});
    }

    @Override
    public void setDimModel(int model) throws Exception {
        write(new int[]{0x7e, 0x05, 0x03, model, 0x01, 0xff, 0xff, 0x00, 0xef});
    }

    @Override
    public void setDim(int dim) throws Exception {
        // setDim and setColorWarm put 0x08 in the eighth slot, where every other main command has
        // 0x00.
        write(new int[]{0x7e, 0x05, 0x05, 0x01, dim, 0xff, 0xff, 0x08, 0xef});
    }

    @Override
    public void setMusic(int brightness, int red, int green, int blue) throws Exception {
        write(new int[]{0x7e, 0x07, 0x06, brightness, red, green, blue, 0x00, 0xef});
    }

    @Override
    public void setColorWarm(int color_warm, int color_cool) throws Exception {
        write(new int[]{0x7e, 0x06, 0x05, 0x02, color_warm, color_cool, 0xff, 0x08, 0xef});
    }

    @Override
    public void setSPIBrightness(int brightness) throws Exception {
        LogUtil.i(tag, "setSPIBrightness");
        write(new int[]{0x7b, 0x04, 0x01, brightness, 0xff, 0xff, 0xff, 0x00, 0xbf});
    }

    @Override
    public void setSPISpeed(int speed) throws Exception {
        LogUtil.i(tag, "setSPISpeed");
        write(new int[]{0x7b, 0x04, 0x02, speed, 0xff, 0xff, 0xff, 0x00, 0xbf});
    }

    public void setSPIModel(int model) throws Exception {
        LogUtil.i(tag, "setSPIModel");
        write(new int[]{0x7b, 0x05, 0x03, model, 0x03, 0xff, 0xff, 0x00, 0xbf});
    }

    @Override
    public void turnOnSPI(int isOpen) throws Exception {
        LogUtil.i(tag, "turnOnSPI");
        write(new int[]{0x7b, 0x04, 0x04, isOpen, 0xff, 0xff, 0xff, 0x00, 0xbf});
    }

    @Override
    public void configSPI(int bannerType, byte highOfLength, byte lowOfLength, int sort) throws Exception {
        LogUtil.i(tag, "configSPI");
        // Java widens the byte arguments to int with their sign kept, so a length byte of (byte)
        // 0x90 goes into the frame as -112, not 144.
        write(new int[]{0x7b, 0x04, 0x05, bannerType, highOfLength, lowOfLength, sort, 0x00, 0xbf});
    }

    @Override
    public void pauseSPI(int pauseBit) throws Exception {
        LogUtil.i(tag, "pauseSPI");
        write(new int[]{0x7b, 0x04, 0x06, pauseBit, 0xff, 0xff, 0xff, 0x00, 0xbf});
    }

    @Override
    public boolean isOnLine() {
        // Socket.isClosed reflects only local state, so a peer that has dropped the connection
        // still reports as online here.
        if (socket == null || socket.isClosed()) {
            return false;
        }
        return true;
    }

    @Override
    public void write(int[] msg) throws Exception {
        // Each int passes through Tool.int2bytearray, and the pieces are joined in order so the
        // frame goes out as one write.
        ByteArrayOutputStream byo = new ByteArrayOutputStream();
        for (int aMsg : msg) {
            byo.write(Tool.int2bytearray(aMsg));
        }
        // If connect() has never succeeded, outStream is still null here and this write throws.
        outStream.write(byo.toByteArray());
        outStream.flush();
    }

    @Override
    public void writeByte(byte[] data) throws Exception {
        outStream.write(data);
        outStream.flush();
    }

    @Override
    public void closeSocket() {
        try {
            if (socket != null) {
                // If close throws, the exception is printed and socket keeps its old reference.
                socket.close();
                socket = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean connect() {
        boolean connected = true;
        // Any earlier socket is closed first, so a reconnect replaces the old connection instead
        // of adding another.
        closeSocket();
        try {
            InetAddress addr = InetAddress.getByName(System.getProperty("led.host", LOCALHOST));
            socket = new Socket(addr, PORT);
            inputStream = socket.getInputStream();
            outStream = socket.getOutputStream();
        } catch (Exception e) {
            // On a failed lookup or connection, socket stays null and isOnLine reports false.
            connected = false;
            e.printStackTrace();
        }
        return connected;
    }
}
