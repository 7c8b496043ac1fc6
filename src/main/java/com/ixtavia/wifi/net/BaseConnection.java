/*
 * Declares, without any body, the controller operations a connection offers. Every command may
 * throw any Exception, while isOnLine, connect and closeSocket report through return values or not
 * at all.
 */
package com.ixtavia.wifi.net;

/**
 * The commands a connection to the LED controller carries.
 */
public abstract class BaseConnection {
	public abstract void open() throws Exception;

	public abstract void close() throws Exception;

	public abstract void setRgb(int red, int green, int blue) throws Exception;

	public abstract void setRgbMode(int model) throws Exception;

	public abstract void setSpeed(int speed) throws Exception;

	public abstract void setBrightness(int brightness) throws Exception;

	public abstract void setColorWarmModel(int model) throws Exception;

	public abstract void setDimModel(int model) throws Exception;

	public abstract void setDim(int dim) throws Exception;

	/**
	 * setMusic is the only command that carries brightness together with a colour.
	 */
	public abstract void setMusic(int brightness, int red, int green, int blue) throws Exception;

	public abstract void setColorWarm(int color_warm, int color_cool) throws Exception;

	public abstract void setSPIBrightness(int brightness) throws Exception;

	public abstract void setSPISpeed(int speed) throws Exception;

	public abstract void turnOnSPI(int isOpen) throws Exception;

	public abstract void configSPI(int bannerType, byte highOfLength, byte lowOfLength, int sort) throws Exception;

	public abstract void pauseSPI(int pauseBit) throws Exception;

	public abstract boolean isOnLine();

	/**
	 * write takes values as ints and writeByte takes raw bytes; any conversion is left to the
	 * implementation.
	 */
	public abstract void write(int[] msg) throws Exception;

	public abstract void writeByte(byte[] data) throws Exception;

	public abstract void closeSocket();

	public abstract boolean connect();
}
