/*
 * Wraps a WifiConenction so that command calls don't pass Exceptions to the caller: each
 * forwarding method catches any Exception and hands it to the registered NetExceptionInterface, or
 * drops it when none is set. getInstance hands out one shared instance, though the public
 * constructors also let callers build separate instances, each with its own connection. isOnLine,
 * closeSocket and connect pass straight through without a catch, so their exceptions reach the
 * caller.
 */
package com.welvolin.spi.net;

import com.ixtavia.wifi.net.WifiConenction;

public class NetConnect {

    /**
     * Null unless supplied by the one-argument constructor or setExceptionCallBack; while null,
     * caught exceptions are silently dropped.
     */
    private NetExceptionInterface exceptionCallBack;

    private WifiConenction wifiConenction;

    private static NetConnect netConnect;

    /**
     * Created lazily on first call without synchronisation, using the no-argument constructor, so
     * the shared instance starts with no callback until setExceptionCallBack is called.
     */
    public static NetConnect getInstance() {
        if (netConnect == null) {
            netConnect = new NetConnect();
        }

        return netConnect;
    }

    public NetConnect() {

        wifiConenction = new WifiConenction();
    }

    public NetConnect(NetExceptionInterface netInterface) {
        this.exceptionCallBack = netInterface;
        wifiConenction = new WifiConenction();
    }


    public NetExceptionInterface getExceptionCallBack() {
        return exceptionCallBack;
    }

    /**
     * Replaces any earlier callback, so on the shared instance only the last registered listener
     * receives errors.
     */
    public void setExceptionCallBack(NetExceptionInterface exceptionCallBack) {
        this.exceptionCallBack = exceptionCallBack;
    }


    /**
     * Same shape as every command method below: forward the arguments unchanged, catch any
     * Exception and report it instead of throwing.
     */
    public void open() {
        try {
            wifiConenction.open();
        } catch (Exception e) {
            if (exceptionCallBack != null) {
                exceptionCallBack.onException(e);
            }
        }
    }

    public void close() {
        try {
            wifiConenction.close();
        } catch (Exception e) {
            if (exceptionCallBack != null) {
                exceptionCallBack.onException(e);
            }
        }
    }


    public void setRgb(int r, int g, int b) {
        try {
            wifiConenction.setRgb(r, g, b);
        } catch (Exception e) {
            if (exceptionCallBack != null) {
                exceptionCallBack.onException(e);
            }
        }
    }


    public void setRgbMode(int model) {
        try {
            wifiConenction.setRgbMode(model);
        } catch (Exception e) {
            if (exceptionCallBack != null) {
                exceptionCallBack.onException(e);
            }
        }
    }

    public void setSpeed(int speed) {
        try {
            wifiConenction.setSpeed(speed);
        } catch (Exception e) {
            if (exceptionCallBack != null) {
                exceptionCallBack.onException(e);
            }
        }

    }

    public void setBrightness(int brightness) {
        try {
            wifiConenction.setBrightness(brightness);
        } catch (Exception e) {
            if (exceptionCallBack != null) {
                exceptionCallBack.onException(e);
            }
        }
    }

    public void setColorWarmModel(int model) {
        try {
            wifiConenction.setColorWarmModel(model);
        } catch (Exception e) {
            if (exceptionCallBack != null) {
                exceptionCallBack.onException(e);
            }
        }
    }

    public void setDimModel(int model) {

        try {
            wifiConenction.setDimModel(model);
        } catch (Exception e) {
            if (exceptionCallBack != null) {
                exceptionCallBack.onException(e);
            }
        }
    }

    public void setDim(int dim) {
        try {
            wifiConenction.setDim(dim);
        } catch (Exception e) {
            if (exceptionCallBack != null) {
                exceptionCallBack.onException(e);
            }
        }
    }

    /**
     * Sends a brightness level together with an RGB colour in one call.
     */
    public void setMusic(int brightness, int r, int g, int b) {
        try {
            wifiConenction.setMusic(brightness, r, g, b);
        } catch (Exception e) {
            if (exceptionCallBack != null) {
                exceptionCallBack.onException(e);
            }
        }

    }

    public void setColorWarm(int warm, int cool) {
        try {
            wifiConenction.setColorWarm(warm, cool);
        } catch (Exception e) {
            if (exceptionCallBack != null) {
                exceptionCallBack.onException(e);
            }
        }
    }


    public void setSPIBrightness(int brightness) {
        try {
            wifiConenction.setSPIBrightness(brightness);
        } catch (Exception e) {
            if (exceptionCallBack != null) {
                exceptionCallBack.onException(e);
            }
        }
    }


    public void setSPISpeed(int speed) {
        try {
            wifiConenction.setSPISpeed(speed);
        } catch (Exception e) {
            if (exceptionCallBack != null) {
                exceptionCallBack.onException(e);
            }
        }
    }

    public void setSPIModel(int model) {
        try {
            wifiConenction.setSPIModel(model);
        } catch (Exception e) {
            if (exceptionCallBack != null) {
                exceptionCallBack.onException(e);
            }
        }
    }


    public void turnOnSPI(int off_on) {

        try {
            wifiConenction.turnOnSPI(off_on);
        } catch (Exception e) {
            if (exceptionCallBack != null) {
                exceptionCallBack.onException(e);
            }
        }
    }

    /**
     * All four values, including the two byte arguments, are passed to the connection unchanged.
     */
    public void configSPI(int bannerType, byte lengthH, byte lengthL, int bannerSort) {
        try {
            wifiConenction.configSPI(bannerType, lengthH, lengthL, bannerSort);
        } catch (Exception e) {
            if (exceptionCallBack != null) {
                exceptionCallBack.onException(e);
            }
        }
    }


    public void pauseSPI(int pauseBit) {

        try {
            wifiConenction.pauseSPI(pauseBit);
        } catch (Exception e) {
            if (exceptionCallBack != null) {
                exceptionCallBack.onException(e);
            }
        }
    }

    /**
     * No try/catch here, unlike the command methods.
     */
    public boolean isOnLine() {
        return wifiConenction.isOnLine();
    }

    /**
     * write takes int values and writeByte takes raw bytes; both are forwarded as given, with the
     * same catch-and-report handling.
     */
    public void write(int[] data) {
        try {
            wifiConenction.write(data);
        } catch (Exception e) {
            if (exceptionCallBack != null) {
                exceptionCallBack.onException(e);
            }
        }
    }

    public void writeByte(byte[] data) {

        try {
            wifiConenction.writeByte(data);
        } catch (Exception e) {
            if (exceptionCallBack != null) {
                exceptionCallBack.onException(e);
            }
        }


    }

    public void closeSocket() {
        wifiConenction.closeSocket();
    }


    /**
     * Returns whatever the connection reports; any exception from it reaches the caller rather
     * than the callback.
     */
    public boolean connect() {
        return wifiConenction.connect();
    }


}
