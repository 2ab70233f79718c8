package fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.ble;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * As communication with BLE devices is currently only possible if one single operation
 * is initiated at the time, this class helps to queue all operations which
 * need to get executed anyhow but only one at the time
 * The queue is only as long filled as needed. If there is no operation to be executed
 * is is on hold. If the list then gets a new action it is immediately getting executed.
 * After receiving a notification about finished actions, it can trigger the next one
 */
public class BLEQueue {
    public static final String TAG = "BLEQueue";            //TAG
    /**
     * Pending requests; they are not kept in order, since the highest priority is taken first.
     */
    private List<Request> idleRequests;                     //all foreseen requests
    private Request activeRequest;                          //the current active request
    private QueueListener queueListener;                    //queue listener


    /**
     * Creates an empty queue
     */
    public BLEQueue(QueueListener l) {
        idleRequests = new ArrayList<Request>();
        activeRequest = null;
        queueListener = l;
    }

    /**
     * True once the queue has run empty; the next addIdleRequest starts a request at once instead
     * of waiting for a finish callback.
     */
    public boolean onHold = false;                               //shows if the queue has something to do

    /**
     * Adds a request to the idle requests array list
     *
     * @param r the request to be added to the queue
     */
    public void addIdleRequest(Request r) {
        idleRequests.add(r);
        if (onHold) {
            onHold = false;
            triggerNextRequest();
        }
    }

    /**
     * @return true if the queue is empty, false otherwise
     */
    public boolean isEmpty() {
        return activeRequest == null && idleRequests.isEmpty();
    }

    /**
     * This method should be called if something else then
     * a service or characteristic is returned as a notification
     */
    public void setActiveRequestFinished() {
        setRequestFinished(null);
    }

    /**
     * Start the queue and trigger the first
     * incoming request
     */
    public void start() {
        triggerNextRequest();
    }

    /**
     * Returns the size of the queue
     *
     * @return the number of idle requests
     */
    public int getSize() {
        return idleRequests.size();
    }

    /**
     * This method must get called from the caller when a request has finished.
     * The caller must then specify, which request is finished
     *
     * @param r the request which has finished
     */
    public void setRequestFinished(Request r) {
        if (activeRequest == null) {
            Log.w(TAG, "There is no active request, can't change status.");
        } else {
            //the request doesn't match
            if (r != null && !activeRequest.getUUID().equals(r.getUUID())) {
                Log.e(TAG, "The request doesn't match the current request. Ignored");
                return;
            }

            Log.i(TAG, "A request with type " + activeRequest.getRequestType() + " has finished!");


            //cleaning up
            activeRequest = null;
        }

        // retrieving the id and removing it from the queue
        if (r != null) {
            // Also drops a matching request that is still idle, so a request finished before it
            // starts never runs.
            Request idleR = getIdleRequestByUUID(r.getUUID());
            if (idleR != null) {
                idleRequests.remove(idleR);
            }
        }

        // Runs even when nothing was active, which can start a request early on an unexpected
        // callback.
        triggerNextRequest();
    }

    /**
     * Triggers the next request based on
     * the current status of the queue
     */
    private void triggerNextRequest() {

        if (idleRequests.isEmpty()) {
            Log.i(TAG, "Queue is empty, going on-hold");
            onHold = true;
            return;
        }

        Request nextRequest = idleRequests.get(0);

        //iterate through the queue to pick the request with the highest priority
        for (Request r : idleRequests) {
            // A lower number means a higher priority; on equal priority the earliest added wins,
            // so order within a type is first in, first out.
            if (r.getRequestType().getPriority() < nextRequest.getRequestType().getPriority()) {
                nextRequest = r;
            }
        }

        if (nextRequest != null) {
            idleRequests.remove(nextRequest);
            activeRequest = nextRequest;
        }

        queueListener.invokeNextRequest(nextRequest);        //notify the listener

        Log.d(TAG, "Next request invoked! " + idleRequests.size() + " requests remaining");
    }

    /**
     * Returns a request from the idle list based on the UUID
     *
     * @param uuid the request id
     * @return the request object or null if not found
     */
    private Request getIdleRequestByUUID(UUID uuid) {
        for (Request r : idleRequests) {
            if (r.getUUID().equals(uuid)) return r;
        }

        return null;
    }
}
