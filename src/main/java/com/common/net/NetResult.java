package com.common.net;

/**
 * The outcome of a BaseTask's background step; returning one at all means it succeeded.
 */
public class NetResult {
}
