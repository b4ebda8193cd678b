/*
 * Declares the contract for planning connection attempts: a planner hands out Plan objects one at
 * a time, and connecting a plan yields a ConnectResult. That result pairs the attempted plan with
 * an optional follow-up plan and an optional failure. Callers can use the follow-up plan or the
 * error to decide whether to keep trying.
 */
package unnamed

import java.io.IOException

/**
 * Plans connection attempts. Each [Plan] is tried in turn and reports a [ConnectResult].
 */
interface ConnectPlanner {

    fun matchesConnection(target: okhttp3.i): Boolean

    fun candidates(): kotlin.collections.e<Plan>

    fun getAddress(): okhttp3.a

    fun hasNext(route: Route? = null): Boolean

    @Throws(IOException::class)
    fun plan(): Plan

    val isCanceled: Boolean

    /**
     * A single connection attempt.
     */
    interface Plan {
        /**
         * 다 준비됐으면 true, 아니면, false를 리턴한다.
         */
        fun isReady(): Boolean

        @Throws(NoSuchMethodException::class)
        fun connect(): ConnectResult

        fun retry(): Plan

        fun cancel()

        fun route(): Route

        fun failure(): ConnectResult
    }

    /** Outcome of a plan: the next plan to try and/or the failure, if any. */
    class ConnectResult(
        val plan: Plan,
        val nextPlan: Plan? = null,
        val throwable: Throwable? = null
    ) {

        fun peekNextPlan(): Plan? {
            return nextPlan
        }

        fun getError(): Throwable? {
            return throwable
        }

        /**
         * True only when there is neither a follow-up plan nor an error; a result that carries
         * just a nextPlan still counts as incomplete.
         */
        fun isComplete(): Boolean {
            return nextPlan == null && throwable == null
        }

        /**
         * Equality compares all three fields with their own equals, so two results for the same
         * plan that hold different throwables are not equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ConnectResult) return false

            if (plan != other.plan) return false
            if (nextPlan != other.nextPlan) return false
            if (throwable != other.throwable) return false

            return true
        }

        /**
         * Combines the same three fields that equals compares, with a multiplier of 31; a null
         * field adds 0, which keeps equal results hashing alike.
         */
        override fun hashCode(): Int {
            var result = plan.hashCode()
            result = 31 * result + (nextPlan?.hashCode() ?: 0)
            result = 31 * result + (throwable?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "ConnectResult(plan=$plan, nextPlan=$nextPlan, throwable=$throwable)"
        }

    }

}
