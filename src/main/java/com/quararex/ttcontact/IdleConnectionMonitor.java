/*
 * Background thread that sweeps an Apache HttpClient connection manager about every five seconds.
 * Each sweep closes expired connections and connections idle for over 30 seconds, and the thread
 * keeps sweeping until shutdown() is called. shutdown() sets the flag and then notifies under the
 * same monitor that run() waits on.
 */
package com.quararex.ttcontact;

import java.util.concurrent.TimeUnit;

import org.apache.http.conn.ClientConnectionManager;

final class IdleConnectionMonitor extends Thread {
    private final ClientConnectionManager connectionManager;
    private transient boolean stopped;

    public IdleConnectionMonitor(ClientConnectionManager connManager) {
        this.connectionManager = connManager;
    }

    public final void shutdown() {
        this.stopped = true;
        synchronized (this) {
            notifyAll();
        }
    }

    @Override
    public final void run() {
        try {
            while (!this.stopped) {
                synchronized (this) {
                    // wait releases the monitor while it sleeps, so shutdown() can enter its block
                    // and wake the thread early. One more sweep then runs before the loop rechecks
                    // stopped. An interrupt leaves the loop and ends the thread quietly.
                    wait(5000L);
                    // 关闭过期连接
                    this.connectionManager.closeExpiredConnections();
                    // 关闭30秒空闲连接
                    this.connectionManager.closeIdleConnections(30L, TimeUnit.SECONDS);
                }
            }
        } catch (InterruptedException ignored) {
        }
    }
}
