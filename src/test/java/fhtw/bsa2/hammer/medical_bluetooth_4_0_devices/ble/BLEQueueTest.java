/*
 * Exercises BLEQueue's scheduling without a Bluetooth stack. The queue is built with invoked::add,
 * so each request it starts is only recorded in invoked, in the order it was started. The first
 * test checks the priority order across request kinds. The second checks that only the active
 * request's finish advances the queue, and that a request added to an emptied queue starts at
 * once.
 */
package fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BLEQueueTest {
    private final List<Request> invoked = new ArrayList<>();
    /**
     * The requests below are built with null arguments because this recorder never runs them
     * against a gatt.
     */
    private final BLEQueue queue = new BLEQueue(invoked::add);

    @Test
    public void runsDiscoveryThenDescriptorWritesThenReadsInOrderAdded() {
        Request read1 = new ReadCharacteristicRequest(null, null);
        Request write1 = new SetCharacteristicNotificationRequest(null, null, null, true);
        Request read2 = new ReadCharacteristicRequest(null, null);
        Request discover = new DiscoverServicesRequest(null);
        Request write2 = new SetCharacteristicNotificationRequest(null, null, null, true);
        for (Request r : Arrays.asList(read1, write1, read2, discover, write2)) queue.addIdleRequest(r);

        queue.start();
        // start invokes the first request and each finish starts the next, so the expected order
        // is discovery, then both writes in the order added, then both reads in the order added;
        // after five finishes isEmpty must hold.
        for (int i = 0; i < 5; i++) queue.setActiveRequestFinished();
        assertEquals(Arrays.asList(discover, write1, write2, read1, read2), invoked);
        assertTrue(queue.isEmpty());
    }

    @Test
    public void ignoresTheFinishOfAnotherRequestAndStartsAtOnceWhenOnHold() {
        Request first = new ReadCharacteristicRequest(null, null);
        Request second = new ReadCharacteristicRequest(null, null);
        queue.addIdleRequest(first);
        queue.addIdleRequest(second);
        queue.start();

        // second is queued but not active, so this finish is ignored and nothing new starts.
        queue.setRequestFinished(second);
        assertEquals(Arrays.asList(first), invoked);
        queue.setRequestFinished(first);
        queue.setRequestFinished(second);
        assertEquals(Arrays.asList(first, second), invoked);

        Request late = new DiscoverServicesRequest(null);
        // Both requests are finished and nothing is waiting, so adding starts this request
        // immediately, without another start call.
        queue.addIdleRequest(late);
        assertEquals(late, invoked.get(2));
    }
}
