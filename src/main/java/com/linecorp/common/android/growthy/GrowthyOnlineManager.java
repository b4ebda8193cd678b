/*
 * Keeps a session's state in step with a server: event handlers marked @OnEvent start and suspend
 * the heartbeat scheduler, send one-off session records on start and stop, and buffer tracked
 * events until they are flushed. Every request goes through the ServerCommunicater held by the
 * shared GrowthyContext, and each result arrives in a Listener callback where only code 200 counts
 * as success. Tracked events of four kinds sit in four bounded queues; a flush drains one queue
 * into a single batch. A batch that fails is resent through a RetryTimer kept in a per-kind set
 * until a send succeeds. Profiles use one shared timer instead.
 */
package com.linecorp.common.android.growthy;

import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.linecorp.common.android.growthy.ServerCommunicater.Listener;
import com.linecorp.common.android.growthy.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.OnEvent;

class GrowthyOnlineManager {

	final static String TAG = GrowthyOnlineManager.class.getName();
	/**
	 * Capacity of each event queue; addQueue drops the oldest entry rather than the newest once a
	 * queue holds this many.
	 */
	private static final int MAX_METRICS_SIZE = 1000;
	GrowthyContext mContext;
	/**
	 * Custom events waiting for flushCustomEvents; the queue object itself is also the lock shared
	 * by addQueue and the flush method.
	 */
	private final BlockingQueue<JSONObject> mEvents = new LinkedBlockingQueue<JSONObject>(
			MAX_METRICS_SIZE);
	private final BlockingQueue<JSONObject> mPresentSentEvents = new LinkedBlockingQueue<JSONObject>(
			MAX_METRICS_SIZE);
	private final BlockingQueue<JSONObject> mPresentReceivedEvents = new LinkedBlockingQueue<JSONObject>(
			MAX_METRICS_SIZE);
	private final BlockingQueue<JSONObject> mSequentialEvents = new LinkedBlockingQueue<JSONObject>(
			MAX_METRICS_SIZE);

	private HBScheduler mHBScheduler;

	/**
	 * One timer shared by every profile send, so a newer profile cancels the pending retry of an
	 * older one in sendProfile.
	 */
	RetryTimer mSendProfileRetryTimer = new RetryTimer(3, 3,
			RetryTimer.IncreaseMode.MUL, 60, 20);

	/**
	 * Timers of event batches whose last send failed; a timer is removed when its retry starts and
	 * added back only if that retry fails too.
	 */
	Set<RetryTimer> mSendEventsRetryTimers = new HashSet<RetryTimer>();
	Set<RetryTimer> mSendPresentSentEventsRetryTimers = new HashSet<RetryTimer>();
	Set<RetryTimer> mSendPresentReceivedEventsRetryTimers = new HashSet<RetryTimer>();
	Set<RetryTimer> mSendSequentialEventsRetryTimers = new HashSet<RetryTimer>();

	/**
	 * NetworkReachability is initialized with the application context before the heartbeat
	 * scheduler is built from the same context.
	 */
	GrowthyOnlineManager(GrowthyContext context) {
		Log.d(TAG, "is called.");
		mContext = context;
		NetworkReachability.initialize(context.getApplicationContext());

		mHBScheduler = new HBScheduler(context);

		Log.d(TAG, "is finished.");
	}

	@OnEvent
	public void onOfflineModeWillChange(GrowthyOfflineModeWillChangeEvent event) {
		// Only a switch into offline mode while the session is started suspends the heartbeat; a
		// switch while stopped changes nothing here.
		if (event.getNewOfflineMode() && mContext.isStarted()) {
			if (mHBScheduler != null) {
				mHBScheduler.suspend();
			}
		}
	}

	@OnEvent
	public void onOfflineModeDidChange(GrowthyOfflineModeChangedEvent event) {
		Log.d(TAG, "onOfflineModeDidChange: " + event.getNewOfflineMode());
		// Mirrors onOfflineModeWillChange: the heartbeat restarts only when the mode became online
		// and the session is already started.
		if (!event.getNewOfflineMode() && mContext.isStarted()) {
			if (mHBScheduler != null) {
				mHBScheduler.start();
			}
		}
	}

	@OnEvent
	public void start(GrowthyStartEvent event) {
		Log.d(TAG, "is called.");
		if (mHBScheduler != null) {
			mHBScheduler.start();
		}

		// send new account request
		sendNewAccount();
		// send return_time reqeust
		sendReturnTime();
		// send Launch Referrer
		sendLaunchReferrer();
		// send Install Referrer
		sendInstallReferrer();
		// send advertising id
		sendAdvertisingID();

		// The event argument is not read by any flush method, so passing null here drains all four
		// queues at once.
		flushAllEvents(null);

		Log.i(TAG, "is finished.");
	}

	@OnEvent
	public void stop(GrowthyStopEvent event) {
		Log.d(TAG, "is called.");
		// send play time request
		sendPlayTime();
		if (mHBScheduler != null) {
			mHBScheduler.suspend();
		}
		Log.d(TAG, "is finished.");
	}

	private void sendNewAccount() {
		Log.d(TAG, "is called.");
		// With no logged-in user nothing is sent and the stored previous account stays unchanged.
		if (TextUtils.isEmpty(mContext.getUserId())) {
			Log.d(TAG, "Not Loginned.");
			Log.d(TAG, "Don't Send NewAccount request.");
			return;
		}

		String previousUserId = mContext.getPreviousNewAccount();

		// Comparing against the last account the server accepted means the same user is reported
		// only once, even across many starts.
		if (mContext.getUserId().equals(previousUserId)) {
			Log.d(TAG, "Account is same as the previous account. old:"
					+ previousUserId + ", now:" + mContext.getUserId());
			Log.d(TAG, "Don't Send NewAccount request.");
			return;
		}

		Log.d(TAG, "Account is changed. old : " + previousUserId + ", now "
				+ mContext.getUserId());

		Log.d(TAG, "Account is changed. Reset stored previous Finish time.");
		mContext.reset2LocalCachedFinishTime();

		mContext.getServerCommunicater().sendNewAccount(
				new Listener() {
					@Override
					public void onResultServer(InputStream in, int code,
							Exception error) {
						if (code == 200) {
							Log.i(TAG, "sendNewAccount OK");
							Log.i(TAG,
									"sendNewAccount mUserId:"
											+ mContext.getUserId());
							// The account is saved only on 200, so a failed request is sent again
							// on the next start because the comparison above still differs.
							mContext.saveCurrentNewAccount();
						} else {
							Log.e(TAG, "sendNewAccount NG");
						}
					}
				});

		Log.d(TAG, "is finished.");
	}

	private void sendPlayTime() {
		Log.d(TAG, "is called.");

		if (mContext.getPlayStartTime() == null) {
			Log.d(TAG, "There isn't any saved playTime instance.");
			return;
		}

		// Read before the request is made; the finish time is then saved right after the call
		// returns, without waiting for the response.
		long playTime = mContext.getPlayTime();
		Log.d(TAG, ">>> PlayTime:" + playTime);

		mContext.getServerCommunicater().sendPlayTime(
				playTime, new Listener() {
					@Override
					public void onResultServer(InputStream in, int code,
							Exception error) {
						if (code == 200) {
							Log.i(TAG, "sendPlayTime OK");
						} else {
							Log.e(TAG, "sendPlayTime NG");
						}
					}
				});

		// time should be stored regardless of response or not.
		mContext.saveFinishTimeToLocalCache();

		Log.d(TAG, "is finished.");
	}

	private void sendReturnTime() {

		Log.d(TAG, "is called.");

		// The return time is taken before setPlayStartTime and the reset below, so it is computed
		// from the previous session's stored values.
		long returnTime = mContext.getReturnTime();

		mContext.getServerCommunicater().sendReturnTime(
				returnTime, new Listener() {
					@Override
					public void onResultServer(InputStream in, int code,
							Exception error) {
						if (code == 200) {
							Log.i(TAG, "sendReturnTime OK");
						} else {
							Log.e(TAG, "sendReturnTime NG");
						}
					}
				});

		// start now.
		mContext.setPlayStartTime();
		// reset finish time.
		mContext.reset2LocalCachedFinishTime();

		Log.d(TAG, "is finished.");
	}

	private void sendInstallReferrer() {
		Log.d(TAG, "is called.");

		final String installReferrer = mContext.getInstallReferrer();
		// A null or empty referrer means there is nothing pending, so no request is made.
		if (TextUtils.isEmpty(installReferrer)) {
			Log.d(TAG, "Install Referrer does not exist.");
			return;
		}

		mContext.getServerCommunicater().sendInstallReferrer(
				installReferrer, new Listener() {
					@Override
					public void onResultServer(InputStream in, int code,
							Exception error) {
						if (code == 200) {
							Log.i(TAG, "sendInstallReferrer OK");
							// Cleared only on success, so a failed send leaves the referrer in
							// place to be sent again on the next start.
							mContext.resetInstallReferrer();
						} else {
							Log.e(TAG, "sendInstallReferrer NG");
						}
					}
				});

		Log.d(TAG, "is finished.");
	}

	private void sendAdvertisingID() {
		Log.d(TAG, "is called.");

		// Google Play services does not allow getAdvertisingIdInfo on the main thread, so the
		// lookup and the send both run on this new thread and the method returns at once.
		Thread thread = new Thread() {
			public void run() {
				String advertisingID;
				try {
					AdvertisingIdClient.Info adInfo = AdvertisingIdClient
							.getAdvertisingIdInfo(mContext
									.getApplicationContext());
					advertisingID = adInfo.getId();
					// An empty ID, a missing or repairable Play services install, or an
					// IOException each end the thread without a request.
					if (TextUtils.isEmpty(advertisingID)) {
						Log.i(TAG, "ADVERTISING ID does not exist");
						return;
					}
					Log.i(TAG, "ADVERTISING ID Get OK " + advertisingID);
				} catch (GooglePlayServicesNotAvailableException e) {
					Log.i(TAG, "GOOGLE PLAY SERVICE DOES NOT EXIST");
					return;
				} catch (IOException e) {
					Log.i(TAG, "IOException");
					return;
				} catch (GooglePlayServicesRepairableException e) {
					Log.i(TAG, "GooglePlayServicesRepairableException");
					return;
				}

				mContext.getServerCommunicater().sendAdvertisingID(
						advertisingID, new Listener() {
							@Override
							public void onResultServer(InputStream in,
									int code, Exception error) {
								if (code == 200) {
									Log.i(TAG, "sendAdvertisingID OK");
								} else {
									Log.e(TAG, "sendAdvertisingID NG");
								}
							}
						});
			};
		};

		thread.start();

		Log.d(TAG, "is finished.");
	}

	private void sendLaunchReferrer() {
		Log.d(TAG, "is called.");

		String trackType = mContext.getLaunchUriTrackType();
		String trackID = mContext.getLaunchUriTrackId();
		// Both track type and track ID must be present; if either is null or empty the launch URI
		// is treated as not meant for this library.
		if (TextUtils.isEmpty(trackType) || TextUtils.isEmpty(trackID)) {
			Log.d(TAG, "Launch Uri get-query is not for Growthy.");
			return;
		}
		Log.d(TAG, "track type : " + trackType);
		Log.d(TAG, "track id : " + trackID);

		mContext.getServerCommunicater().sendLaunchReferrer(
				trackType, trackID, new Listener() {
					@Override
					public void onResultServer(InputStream in, int code,
							Exception error) {
						if (code == 200) {
							Log.i(TAG, "sendLaunchReferrer OK");
							Log.d(TAG, "Reset Launch Uri.");
							// Reset only on 200, so the same launch referrer is retried on a later
							// start if this send fails.
							mContext.resetLaunchUri();
						} else {
							Log.e(TAG, "sendLaunchReferrer NG");
						}
					}
				});

		Log.d(TAG, "is finished.");
	}

	/**
	 * Concatenates the lines of a server response without line separators, for example "a\nb"
	 * becomes "ab". A null stream, or any error while reading, gives an empty string. The reader,
	 * and with it the stream, is always closed.
	 */
	static String inputStream2String(InputStream in) {
		if (in == null) {
			return "";
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		StringBuilder result = new StringBuilder();
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				result.append(line);
			}
		} catch (Exception e) {
			return "";
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
			}
		}
		return result.toString();
	}	
	
	@OnEvent
	public void sendProfile(GrowthyProfileEvent event) {
		// Cancelling first keeps at most one profile retry pending, which belongs to the latest
		// profile event.
		cancelSendProfileRetryTimer();
		sendProfileExecute(event.getProfile(), event.isUpdate());
	}

	/**
	 * Not synchronized with sendProfile; a retry resends the same JSON and update flag that the
	 * failed call was given.
	 */
	final void sendProfileExecute(final JSONObject json,
			final boolean isUpdate) {
		mContext.getServerCommunicater().sendProfile(
				json, isUpdate, new Listener() {
					@Override
					public void onResultServer(InputStream in, int code,
							Exception error) {
						// Success just returns; the shared timer is not cancelled here.
						if (code == 200) {
							Log.i(TAG, "sendProfile OK");
							return;
						} else {
							Log.e(TAG, "sendProfile NG");
							Log.e(TAG, "sendProfile error response : "
									+ inputStream2String(in));
						}

						RetryTask retryTask = new RetryTask() {
							@Override
							public void run() {
								sendProfileExecute(json, isUpdate);
							}
						};
						// Hands the retry to the shared profile timer; how and when it runs is up
						// to RetryTimer.
						mSendProfileRetryTimer.setRetryTask(retryTask);
					}
				});
	}

	private void cancelSendProfileRetryTimer() {
		if (mSendProfileRetryTimer != null) {
			mSendProfileRetryTimer.cancel();
		}
	}

	private void addQueue(BlockingQueue<JSONObject> queue, JSONObject object) {
		// Locking on the queue makes the capacity check, the drop and the offer one step with
		// respect to the flush methods, which lock the same object.
		synchronized (queue) {
			if (queue.remainingCapacity() == 0) {
				// take existing item to add new event
				try {
					Log.d(TAG, "Queue is full. So take queue.");
					// Removes the head, which is the oldest event; for example the 1001st event
					// evicts the first one. The queue is full here, so take does not block.
					queue.take();
				} catch (Exception e) {
					Log.d(TAG, "Exception occurred when you take the queue.");
				}
			}

			// Can fail only if another thread filled the queue without taking this lock.
			if (!queue.offer(object)) {
				Log.d(TAG, "Failed to add the Queue.");
			}
		}
	}

	@OnEvent
	public void trackCustomEvent(GrowthyCustomEvent event) {
		try {
			// An event that cannot be turned into JSON is logged and dropped; nothing is queued.
			JSONObject jsonObject = event.toJsonObject();
			addQueue(mEvents, jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, "JSON exception.", e);
		}
	}

	@OnEvent
	public void flushCustomEvents(GrowthyFlushCustomEvent event) {
		List<JSONObject> copiedList = null;
		// Copying and clearing under the queue lock gives each event to exactly one batch; events
		// added afterwards wait for the next flush.
		synchronized (mEvents) {
			copiedList = new ArrayList<JSONObject>(mEvents);
			mEvents.clear();
		}

		if (copiedList.size() == 0) {
			Log.d(TAG, "No event to send.");
			return;
		}

		// A null timer marks a first attempt; sendCustomEvents then creates a new timer if this
		// batch fails.
		sendCustomEvents(copiedList, null);
	}

	final void sendCustomEvents(final List<JSONObject> list,
			final RetryTimer timer) {
		// A retry takes its timer out of the set first, so the set holds only timers whose retry
		// has not started yet.
		if (timer != null) {
			mSendEventsRetryTimers.remove(timer);
		}
		mContext.getServerCommunicater().sendEvents(list,
				new Listener() {
					@Override
					public void onResultServer(InputStream in, int code,
							Exception error) {
						if (code == 200) {
							Log.i(TAG, "sendEvents OK");

							if (timer != null) {
								// Stops the timer that drove this retry; on a first attempt there
								// is no timer to stop.
								timer.cancel();
							}
							return;
						} else {
							Log.e(TAG, "sendEvents NG");
							Log.e(TAG, "sendEvents error response : "
									+ inputStream2String(in));
						}

						final RetryTimer retryTimer;
						// Reusing the caller's timer lets RetryTimer keep its own count and delay
						// across retries of one batch instead of starting over.
						if (timer != null) {
							retryTimer = timer;
						} else {
							retryTimer = new RetryTimer(3, 3,
									RetryTimer.IncreaseMode.MUL, 60, 20);
						}

						RetryTask retryTask = new RetryTask() {
							@Override
							public void run() {
								// The retry sends the same list object again, so a batch is never
								// merged with events queued later.
								sendCustomEvents(list, retryTimer);
							}
						};
						retryTimer.setRetryTask(retryTask);
						// HashSet membership relies on RetryTimer equality, so adding an existing
						// timer after a failed retry does not duplicate it.
						mSendEventsRetryTimers.add(retryTimer);
						Log.i(TAG, "size of mSendEventsRetryTimers is "
								+ mSendEventsRetryTimers.size());
					}
				});
	}

	@OnEvent
	public void trackPresentSentEvent(GrowthyPresentSentEvent event) {
		try {
			JSONObject jsonObject = event.toJsonObject();
			addQueue(mPresentSentEvents, jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, "JSON exception.", e);
		}
	}

	@OnEvent
	public void flushPresentSentEvents(GrowthyFlushPresentSentEvent event) {
		List<JSONObject> copiedList = null;
		// Same drain step as flushCustomEvents, but for present-sent events and their own lock.
		synchronized (mPresentSentEvents) {
			copiedList = new ArrayList<JSONObject>(mPresentSentEvents);
			mPresentSentEvents.clear();
		}
		if (copiedList.size() == 0) {
			Log.d(TAG, "No presentSentEvent to send.");
			return;
		}
		sendPresentSentEvents(copiedList, null);
	}

	/**
	 * Follows the same retry steps as sendCustomEvents, using mSendPresentSentEventsRetryTimers
	 * and sendPresentSentEvents on the communicator.
	 */
	final void sendPresentSentEvents(final List<JSONObject> list,
			final RetryTimer timer) {
		if (timer != null) {
			mSendPresentSentEventsRetryTimers.remove(timer);
		}
		mContext.getServerCommunicater().sendPresentSentEvents(list,
				new Listener() {
					@Override
					public void onResultServer(InputStream in, int code,
							Exception error) {
						if (code == 200) {
							Log.i(TAG, "sendPresentSentEvents OK");

							if (timer != null) {
								timer.cancel();
							}
							return;
						} else {
							Log.e(TAG, "sendPresentSentEvents NG");
							Log.e(TAG, "sendPresentSentEvents error response : "
									+ inputStream2String(in));
						}

						// The first failure creates a timer with the same settings as the profile
						// and custom event timers; later failures reuse it.
						final RetryTimer retryTimer;
						if (timer != null) {
							retryTimer = timer;
						} else {
							retryTimer = new RetryTimer(3, 3,
									RetryTimer.IncreaseMode.MUL, 60, 20);
						}
						RetryTask retryTask = new RetryTask() {
							@Override
							public void run() {
								sendPresentSentEvents(list, retryTimer);
							}
						};
						retryTimer.setRetryTask(retryTask);
						mSendPresentSentEventsRetryTimers.add(retryTimer);
						Log.i(TAG,
								"size of mSendPresentSentEventsRetryTimers is "
										+ mSendPresentSentEventsRetryTimers
												.size());
					}
				});
	}

	@OnEvent
	public void trackPresentReceivedEvent(GrowthyPresentReceivedEvent event) {
		try {
			JSONObject jsonObject = event.toJsonObject();
			addQueue(mPresentReceivedEvents, jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, "JSON exception.", e);
		}
	}

	@OnEvent
	public void flushPresentReceivedEvents(GrowthyFlushPresentReceivedEvent event) {
		List<JSONObject> copiedList = null;
		// Same drain step as the other flush methods, for present-received events.
		synchronized (mPresentReceivedEvents) {
			copiedList = new ArrayList<JSONObject>(mPresentReceivedEvents);
			mPresentReceivedEvents.clear();
		}
		if (copiedList.size() == 0) {
			Log.d(TAG, "No presentReceivedEvents to send.");
			return;
		}
		sendPresentReceivedEvents(copiedList, null);
	}

	/**
	 * Same retry steps as sendCustomEvents, with the present-received timer set.
	 */
	final void sendPresentReceivedEvents(final List<JSONObject> list,
			final RetryTimer timer) {
		if (timer != null) {
			mSendPresentReceivedEventsRetryTimers.remove(timer);
		}
		mContext.getServerCommunicater().sendPresentReceivedEvents(list,
				new Listener() {
					@Override
					public void onResultServer(InputStream in, int code,
							Exception error) {
						if (code == 200) {
							Log.i(TAG, "sendPresentReceivedEvents OK");

							if (timer != null) {
								timer.cancel();
							}
							return;
						} else {
							Log.e(TAG, "sendPresentReceivedEvents NG");
							Log.e(TAG,
									"sendPresentReceivedEvents error response : "
											+ inputStream2String(in));
						}

						// Reuses the retrying timer, or creates one on the first failure of this
						// batch.
						final RetryTimer retryTimer;
						if (timer != null) {
							retryTimer = timer;
						} else {
							retryTimer = new RetryTimer(3, 3,
									RetryTimer.IncreaseMode.MUL, 60, 20);
						}
						RetryTask retryTask = new RetryTask() {
							@Override
							public void run() {
								sendPresentReceivedEvents(list, retryTimer);
							}
						};
						retryTimer.setRetryTask(retryTask);
						mSendPresentReceivedEventsRetryTimers.add(retryTimer);
						Log.i(TAG,
								"size of mSendPresentReceivedEventsRetryTimers is "
										+ mSendPresentReceivedEventsRetryTimers
												.size());
					}
				});
	}

	@OnEvent
	public void trackSequentialEvent(GrowthySequentialEvent event) {
		try {
			JSONObject jsonObject = event.toJsonObject();
			addQueue(mSequentialEvents, jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, "JSON exception.", e);
		}
	}

	@OnEvent
	public void flushSequentialEvents(GrowthyFlushSequentialEvent event) {
		List<JSONObject> copiedList = null;
		// Same drain step, for sequential events; the log text below is shared with the
		// present-received flush.
		synchronized (mSequentialEvents) {
			copiedList = new ArrayList<JSONObject>(mSequentialEvents);
			mSequentialEvents.clear();
		}
		if (copiedList.size() == 0) {
			Log.d(TAG, "No presentReceivedEvents to send.");
			return;
		}
		sendSequentialEvents(copiedList, null);
	}

	/**
	 * Same retry steps as sendCustomEvents, with the sequential timer set.
	 */
	final void sendSequentialEvents(final List<JSONObject> list,
			final RetryTimer timer) {
		if (timer != null) {
			mSendSequentialEventsRetryTimers.remove(timer);
		}
		mContext.getServerCommunicater().sendSequentialEvents(list,
				new Listener() {
					@Override
					public void onResultServer(InputStream in, int code,
							Exception error) {
						if (code == 200) {
							Log.i(TAG, "sendSequentialEvents OK");

							if (timer != null) {
								timer.cancel();
							}
							return;
						} else {
							Log.e(TAG, "sendSequentialEvents NG");
							Log.e(TAG, "sendSequentialEvents error response : "
									+ inputStream2String(in));
						}

						// Reuses the retrying timer, or creates one on the first failure of this
						// batch.
						final RetryTimer retryTimer;
						if (timer != null) {
							retryTimer = timer;
						} else {
							retryTimer = new RetryTimer(3, 3,
									RetryTimer.IncreaseMode.MUL, 60, 20);
						}
						RetryTask retryTask = new RetryTask() {
							@Override
							public void run() {
								sendSequentialEvents(list, retryTimer);
							}
						};
						retryTimer.setRetryTask(retryTask);
						mSendSequentialEventsRetryTimers.add(retryTimer);
						Log.i(TAG,
								"size of mSendSequentialEventsRetryTimers is "
										+ mSendSequentialEventsRetryTimers
												.size());
					}
				});
	}

	/**
	 * Drains the four queues one after another, each under its own lock, so the batches are not
	 * one atomic snapshot; any queue that is empty is skipped.
	 */
	@OnEvent
	public void flushAllEvents(GrowthyFlushAllEvent event) {
		flushCustomEvents(null);
		flushPresentSentEvents(null);
		flushPresentReceivedEvents(null);
		flushSequentialEvents(null);
	}
}
