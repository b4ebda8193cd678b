/*
 * Immutable value holding five device figures: OS version, max texture size, total RAM, core count
 * and CPU clock. equals and hashCode cover all five fields, and toString prints them in the same
 * order.
 */
package unnamed;

public final class EnvInfo {
    private final int coreNum;
    private final long cpuClock;
    private final int maxTextureSize;
    private final int osVersionInt;
    private final long totalRam;

    public EnvInfo(int osVersionInt, int maxTextureSize, long totalRam, int coreNum, long cpuClock) {
        this.osVersionInt = osVersionInt;
        this.maxTextureSize = maxTextureSize;
        this.totalRam = totalRam;
        this.coreNum = coreNum;
        this.cpuClock = cpuClock;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof EnvInfo) {
                EnvInfo envInfo = (EnvInfo) obj;
                // Two instances are equal only when all five fields match exactly.
                return this.osVersionInt == envInfo.osVersionInt && this.maxTextureSize == envInfo.maxTextureSize && this.totalRam == envInfo.totalRam && this.coreNum == envInfo.coreNum && this.cpuClock == envInfo.cpuClock;
            }
            return false;
        }
        return true;
    }

    public final int getCoreNum() {
        return this.coreNum;
    }

    public final long getCpuClock() {
        return this.cpuClock;
    }

    public final int getMaxTextureSize() {
        return this.maxTextureSize;
    }

    public final int getOsVersionInt() {
        return this.osVersionInt;
    }

    public final long getTotalRam() {
        return this.totalRam;
    }

    @Override
    public int hashCode() {
        // Folds the fields with the usual multiplier 31, in the order osVersionInt,
        // maxTextureSize, totalRam, coreNum, cpuClock. For example, all fields zero except coreNum
        // 4 gives 4 × 31 = 124.
        int hashCode = ((Integer.hashCode(this.osVersionInt) * 31) + Integer.hashCode(this.maxTextureSize)) * 31;
        return ((((hashCode + Long.hashCode(this.totalRam)) * 31) + Integer.hashCode(this.coreNum)) * 31) + Long.hashCode(this.cpuClock);
    }

    @Override
    public String toString() {
        return "EnvInfo(osVersionInt=" + this.osVersionInt + ", maxTextureSize=" + this.maxTextureSize + ", totalRam=" + this.totalRam + ", coreNum=" + this.coreNum + ", cpuClock=" + this.cpuClock + ')';
    }
}
