/*
 * Background thread that drains a log queue forever. It sends each event through the sender
 * registered for the event's logger name, and sleeps one second whenever the queue is empty. A
 * failed send is logged and the next event follows. Any other exception is logged and the outer
 * loop starts again, so run never returns.
 */
package unnamed;

import android.os.SystemClock;
import android.util.Log;

class LogSendThread extends Thread{
	public LogSendThread(LogQueue logQueue) {
		this.logQueue = logQueue;
	}

	@Override
	public void run()
	{
		while (true) {
			try {
				while (true) {
					NeloEvent event = null;
					if (this.logQueue.size() > 0) {
						event = this.logQueue.get();
					} else {
						SystemClock.sleep(1000L);
					}
					if (event != null) {
						try {
							boolean debug = this.debug;
							NeloStorage.getSender(event.getLoggerName()).send(event, true);
						} catch (Exception e) {
							Log.e("[NELO2]", "[LogSendThread] transport.sendThriftEvent(log) error occur : " + e);
						}
					}
				}
			} catch (Exception e) {
				SodaUtils.logErrorTagged( "[LogSendThread] run() error occur : ",  e, "[NELO2]");
			} 
		}
	}

	public void setDebug(boolean debug)
	{
		this.debug = debug;
	}

	private LogQueue logQueue = null;
	private boolean debug = false;
}
