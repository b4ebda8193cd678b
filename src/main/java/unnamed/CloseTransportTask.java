/*
 * Timer task that closes a ThriftClient at most once: compareAndSet on the client's closed flag
 * lets only the first run reach dispose, and any exception is logged instead of escaping into the
 * timer thread.
 */
package unnamed;

import java.util.TimerTask;

class CloseTransportTask extends TimerTask {
    final ThriftClient thriftClient;

    CloseTransportTask(ThriftClient thriftClient) {
        super();

        this.thriftClient = thriftClient;
    }

    @Override
    public void run() {
        try {
            if (thriftClient.closed.compareAndSet(false, true)) {
                boolean debug = thriftClient.debug;

                thriftClient.dispose();
            }
        } catch (Exception e) {
            SodaUtils.logException(e, SodaUtils.newBuilder("[ThriftConnector] Close thrift transport error occur : "), "[NELO2] ThriftConnector");
        }
    }
}
