/*
 * Callback that receives exceptions caught by the connection wrappers.
 */
package com.welvolin.spi.net;

public interface NetExceptionInterface {
    public void onException(Exception e);
}
