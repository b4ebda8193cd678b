package unnamed

import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.InvocationTargetException

abstract class MainHandlers {

    companion object {

        @Volatile
        private var choreographer: Choreographer? = null

        /**
         * 메인 [Looper]의 비동기 [Handler]로 만든 [MainDispatcher2].
         *
         * 만드는 중 예외가 발생하면 `null`이다.
         */
        @JvmField
        val mainContext: MainDispatcher2? =
            runCatching {
                // runCatching turns any failure from the reflective createAsync call into null
                // instead of failing class initialization.
                pr5(createHandler(Looper.getMainLooper(), true))
            }.getOrNull()

        /**
         * [looper]에 연결된 [Handler]를 만든다.
         *
         * [async]가 true이면 리플렉션으로 `Handler.createAsync(Looper)`를 호출하고,
         * 아니면 `Handler(Looper)` 생성자를 사용한다.
         */
        @Throws(
            IllegalAccessException::class,
            NoSuchMethodException::class,
            InvocationTargetException::class
        )
        /**
         * Messages from an async Handler are not held back by sync barriers. The method is static,
         * so invoke gets null as its receiver, and failures surface as the declared reflection
         * exceptions.
         */
        @JvmStatic
        fun createHandler(looper: Looper, async: Boolean) =
            if (!async) Handler(looper)
            else
                Handler::class.java
                    .getDeclaredMethod("createAsync", Looper::class.java)
                    .invoke(null, looper) as Handler

        /**
         * [handler]와 [name]으로 [MainDispatcher2]를 만든다.
         */
        @JvmStatic
        fun createHandlerContext(handler: Handler, name: String?): MainDispatcher2 =
            pr5(handler, name)
    }
}
