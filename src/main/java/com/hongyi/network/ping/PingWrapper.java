/*
 * Each ping call starts one new thread that pings the addresses one after another. Results
 * therefore arrive in list order, and at most one ping process runs per call at a time. The
 * listener is called on that thread, not on the caller's.
 */
package com.hongyi.network.ping;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Pings each address of a comma-separated list with the system's ping, on a thread of its own,
 * and hands each output to the listener with the address's place in the list.
 */
public class PingWrapper {
    private static final String TAG = "PingWrapper";
    private final PingListener listener;

    public PingWrapper(PingListener listener) {
        this.listener = listener;
    }

    public void ping(final String ips) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String[] list = ips.split(",");
                for (int i = 0; i < list.length; i++) {
                    listener.onResult(run(list[i].trim()), i);
                }
            }

            private String run(String ip) {
                try {
                    // Sends four packets 0.2 s apart with a 5 s deadline, so one address takes
                    // about five seconds at most. Stderr is merged into the output, so messages
                    // such as an unknown host reach the listener too.
                    Process process = new ProcessBuilder("ping", "-c", "4", "-i", "0.2", "-w", "5", ip)
                            .redirectErrorStream(true).start();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    InputStream in = process.getInputStream();
                    byte[] buffer = new byte[1024];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                    process.waitFor();
                    return out.toString("UTF-8");
                } catch (Exception e) {
                    Log.e(TAG, "ping " + ip, e);
                    // A failure reports "" for that address, which PingParser turns into null, and
                    // the loop goes on to the next address.
                    return "";
                }
            }
        }).start();
    }
}
