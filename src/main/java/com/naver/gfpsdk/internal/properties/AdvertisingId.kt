/*
 * Obtains the device's advertising identifier and its limit-ad-tracking flag, and keeps the latest
 * result in a process-wide cache. getAdvertisingId returns the cached value while it is under an
 * hour old. Otherwise it passes Deferreds.call a callable that tries the Play services client
 * class by reflection, then binds to the identifier service and queries it over a raw Binder, and
 * finally falls back to an empty instance. Whatever that chain yields is stamped with the current
 * time and cached before it is returned. On the service path, the connection callback hands its
 * binder to the fetching thread through a blocking queue.
 */
package com.naver.gfpsdk.internal.properties

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import android.os.RemoteException
import androidx.annotation.Keep
import com.naver.gfpsdk.internal.GfpLogger
import com.naver.gfpsdk.internal.deferred.Deferred
import com.naver.gfpsdk.internal.util.ReflectionUtils
import java.util.concurrent.BlockingQueue
import java.util.concurrent.Callable
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicBoolean
import unnamed.Deferreds

/**
 * Holds one lookup result; the id is null when no source supplied one.
 */
@Keep
class AdvertisingId private constructor(
    val advertiserId: String? = null,
    val isLimitAdTracking: Boolean = false,
) {
    /**
     * Wall-clock milliseconds set by stampAndCache; it stays 0 on an instance that was never
     * cached.
     */
    internal var fetchTime: Long = 0
        private set

    /**
     * Each call writes the interface token into a request parcel and makes a synchronous transact
     * (flags 0). readException rethrows any error the remote side reported, and only then is the
     * reply value read.
     */
    internal class AdvertisingIdServiceProxy : IInterface {
        private val binder: IBinder

        constructor(binder: IBinder) {
            this.binder = binder
        }

        override fun asBinder(): IBinder {
            return binder
        }

        @Throws(RemoteException::class)
        fun getId(): String? {
            val parcel = Parcel.obtain()
            val reply = Parcel.obtain()
            return try {
                parcel.writeInterfaceToken(INTERFACE_DESCRIPTOR)
                binder.transact(1, parcel, reply, 0)
                reply.readException()
                reply.readString()
            } finally {
                reply.recycle()
                parcel.recycle()
            }
        }

        @Throws(RemoteException::class)
        fun isLimitAdTrackingEnabled(): Boolean {
            val parcel = Parcel.obtain()
            val reply = Parcel.obtain()
            return try {
                parcel.writeInterfaceToken(INTERFACE_DESCRIPTOR)
                parcel.writeInt(1)
                binder.transact(2, parcel, reply, 0)
                reply.readException()
                // Any nonzero int in the reply reads as true.
                0 != reply.readInt()
            } finally {
                reply.recycle()
                parcel.recycle()
            }
        }

        companion object {
            private const val INTERFACE_DESCRIPTOR =
                "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService"
        }
    }

    /**
     * Bridges the asynchronous bind callback and the thread that waits for the binder.
     */
    internal class AdvertisingServiceConnection : ServiceConnection {
        /**
         * Unbounded, so put in onServiceConnected does not wait for a consumer.
         */
        private val binderQueue: BlockingQueue<IBinder> = LinkedBlockingQueue()
        private val consumed: AtomicBoolean = AtomicBoolean(false)

        @Throws(InterruptedException::class)
        fun takeBinder(): IBinder {
            check(!consumed.compareAndSet(true, true)) { "Binder already consumed" }
            // Blocks until onServiceConnected queues a binder, so it must not run on the thread
            // that delivers service callbacks.
            return binderQueue.take()
        }

        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // A null binder is dropped, and any takeBinder call keeps waiting.
            if (binder != null) {
                try {
                    binderQueue.put(binder)
                } catch (_: InterruptedException) {
                }
            }
        }

        /**
         * Disconnects are ignored; a binder that is already queued stays in the queue.
         */
        override fun onServiceDisconnected(name: ComponentName?) {
        }
    }

    companion object {
        /**
         * 1000 * 3600 = 3,600,000 ms, i.e. one hour.
         */
        private const val REFRESH_INTERVAL_MILLIS = 1000 * 3600L
        private const val RESULT_SUCCESS = 0
        private val LOG_TAG = AdvertisingId::class.java.simpleName

        /**
         * Has a null id and a false flag. When both sources fail, this shared instance is stamped
         * and cached, so the failure is reused until the hour passes.
         */
        @JvmStatic
        internal val EMPTY_ADVERTISING_ID: AdvertisingId = AdvertisingId()

        /**
         * Null until the first fetch completes or after it is cleared through
         * setCachedAdvertisingId.
         */
        private var cachedAdvertisingId: AdvertisingId? = null

        @JvmStatic
        fun getAdvertisingId(context: Context): Deferred<AdvertisingId?> {
            // Reads the field once, so the age check and the null check see the same instance.
            val cached = cachedAdvertisingId
            if (cached != null) {
                // Example: fetched at 1,000 and called at 3,601,000 gives age 3,600,000, which is
                // not below the interval, so it refetches.
                val age = System.currentTimeMillis() - cached.fetchTime
                if (age < REFRESH_INTERVAL_MILLIS) {
                    // Falls through to a fresh fetch if forResult yields null.
                    Deferreds.forResult(cachedAdvertisingId)?.let {
                        return it
                    }
                }
            }
            return Deferreds.call(object : Callable<AdvertisingId?> {
                override fun call(): AdvertisingId {
                    return stampAndCache(fetchWithFallback(context))
                }
            })
        }

        /**
         * Stamping comes before caching, so the next age check in getAdvertisingId sees the new
         * time.
         */
        fun stampAndCache(advertisingId: AdvertisingId): AdvertisingId {
            advertisingId.fetchTime = System.currentTimeMillis()
            setCachedAdvertisingId(advertisingId)
            return advertisingId
        }

        /**
         * The service is tried only when reflection returns null, either because Play services is
         * unavailable or because an exception occurred.
         */
        fun fetchWithFallback(context: Context): AdvertisingId {
            return fetchFromReflection(context)
                ?: fetchFromService(context)
                ?: EMPTY_ADVERTISING_ID
        }

        /**
         * Any exception, including a failed cast of a reflected result, is logged and turned into
         * null.
         */
        fun fetchFromReflection(context: Context): AdvertisingId? {
            try {
                if (!isPlayServicesAvailable(context)) {
                    return null
                }
                val advertisingIdInfo = ReflectionUtils.invokeStaticMethod(
                    "com.google.android.gms.ads.identifier.AdvertisingIdClient",
                    "getAdvertisingIdInfo",
                    ReflectionUtils.MethodParameter.of(Context::class.java, context)
                )

                val advertiserId = ReflectionUtils.invokeMethod(advertisingIdInfo, "getId") as String?
                val isLimitAdTrackingEnabled =
                    ReflectionUtils.invokeMethod(advertisingIdInfo, "isLimitAdTrackingEnabled") as Boolean

                return AdvertisingId(advertiserId, isLimitAdTrackingEnabled)
            } catch (e: Exception) {
                GfpLogger.d(LOG_TAG, "Failed to advertising id info by reflection: $e")
            }
            return null
        }

        /**
         * Returns null without unbinding when bindService refuses or throws, since no binding
         * exists then.
         */
        fun fetchFromService(context: Context): AdvertisingId? {
            val connection = AdvertisingServiceConnection()
            val intent = Intent("com.google.android.gms.ads.identifier.service.START")
            intent.setPackage("com.google.android.gms")
            try {
                if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                    return null
                }
            } catch (e: Exception) {
                return null
            }

            // Once bound, the finally block unbinds on both success and failure.
            return try {
                val binder = connection.takeBinder()
                val proxy = AdvertisingIdServiceProxy(binder)
                val advertiserId = proxy.getId()
                val isLimitAdTrackingEnabled = proxy.isLimitAdTrackingEnabled()
                AdvertisingId(advertiserId, isLimitAdTrackingEnabled)
            } catch (e: Exception) {
                GfpLogger.d(LOG_TAG, "Failed to advertising id info by service: $e")
                null
            } finally {
                context.unbindService(connection)
            }
        }

        /**
         * Reflection errors are not caught here; they reach the catch in fetchFromReflection.
         */
        fun isPlayServicesAvailable(context: Context): Boolean {
            val resultCode = (ReflectionUtils.invokeStaticMethod(
                "com.google.android.gms.common.GooglePlayServicesUtil",
                "isGooglePlayServicesAvailable",
                ReflectionUtils.MethodParameter.of(Context::class.java, context)
            ) as Int)

            // A result code of 0 counts as available; every other code sends the lookup on to the
            // service path.
            return resultCode == RESULT_SUCCESS
        }

        fun getCachedAdvertisingId(): AdvertisingId? {
            return cachedAdvertisingId
        }

        /**
         * Setting null clears the cache, so the next getAdvertisingId fetches again.
         */
        internal fun setCachedAdvertisingId(advertisingId: AdvertisingId?) {
            cachedAdvertisingId = advertisingId
        }
    }
}
