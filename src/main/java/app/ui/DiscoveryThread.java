/*
 * Runs discovery on its own named thread. It initialises the manager for the PC device type,
 * signals the shared latch, then starts the manager.
 */
package app.ui;

import com.wuala.roof.discovery.DiscoveryManager;

import java.util.concurrent.CountDownLatch;

public class DiscoveryThread extends Thread {

    final DiscoveryManager manager;

    private final CountDownLatch startedLatch;

    public DiscoveryThread(DiscoveryManager manager, String name,
            CountDownLatch startedLatch) {
        super(name);
        this.manager = manager;

        this.startedLatch = startedLatch;
    }

    @Override
    public void run() {
        DiscoveryManager.initPal(manager, DeviceType.PC.getCode());

        // Counting down between init and start lets a thread waiting on the latch resume once
        // initPal has returned, without waiting for startPal.
        startedLatch.countDown();

        DiscoveryManager.startPal(manager);
    }

}
