/*
 * Immutable speed step holding a value, a speed and an index, with equality, hashing and toString
 * covering all three. Only value and index have getters.
 */
package unnamed;

public final class VideoSpeedStep {
    private final float value;
    private final float speed;
    private final int index;

    public VideoSpeedStep(float value, float speed, int index) {
        this.value = value;
        this.speed = speed;
        this.index = index;
    }

    public final int getIndex() {
        return this.index;
    }

    public final float getValue() {
        return this.value;
    }

    public boolean equals( Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VideoSpeedStep)) {
            return false;
        }
        VideoSpeedStep videoSpeedStep = (VideoSpeedStep) obj;
        // Float.compare treats NaN as equal to itself and 0.0f as different from -0.0f, which
        // matches Float.hashCode, so equal steps hash alike.
        return Float.compare(this.value, videoSpeedStep.value) == 0 && Float.compare(this.speed, videoSpeedStep.speed) == 0 && this.index == videoSpeedStep.index;
    }

    public int hashCode() {
        return (((Float.hashCode(this.value) * 31) + Float.hashCode(this.speed)) * 31) + Integer.hashCode(this.index);
    }

    public String toString() {
        return "VCVideoSpeedStep(value=" + this.value + ", speed=" + this.speed + ", index=" + this.index + ')';
    }
}
