package com.lenovo.swiftp.cmd;

/**
 * Thread that keeps a connection to an FTP proxy; FtpGlobals only asks whether it is alive.
 */
public class ProxyConnector extends Thread {
}
