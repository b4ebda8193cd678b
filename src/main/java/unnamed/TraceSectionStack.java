/*
 * Tracks up to five nested trace sections, forwarding each one to TraceCompat and timing it.
 * Begins past that depth are only counted, and the matching ends consume that count first,
 * returning zero without touching the platform trace. Ends must come in the reverse order of their
 * begins.
 */
package unnamed;

import androidx.core.os.TraceCompat;

public class TraceSectionStack {
    private final String[] sectionNames = new String[5];
    private final long[] sectionStartTimes = new long[5];
    private int sectionCount = 0;
    private int overflowCount = 0;

    public void beginSection(String str) {
        int i = this.sectionCount;
        if (i == 5) {
            this.overflowCount++;
            return;
        }
        this.sectionNames[i] = str;
        this.sectionStartTimes[i] = System.nanoTime();
        TraceCompat.beginSection(str);
        this.sectionCount++;
    }

    public float endSection(String str) {
        int i = this.overflowCount;
        if (i > 0) {
            this.overflowCount = i - 1;
            return 0.0f;
        }
        int i2 = this.sectionCount - 1;
        this.sectionCount = i2;
        if (i2 == -1) {
            throw new IllegalStateException("Can't end trace section. There are none.");
        }
        // The name must match the most recently opened section, which enforces strict nesting.
        if (!str.equals(this.sectionNames[i2])) {
            throw new IllegalStateException("Unbalanced trace call " + str + ". Expected " + this.sectionNames[this.sectionCount] + ".");
        }
        TraceCompat.endSection();
        // Converts nanoseconds to milliseconds: 2,500,000 ns elapsed returns 2.5.
        return (System.nanoTime() - this.sectionStartTimes[this.sectionCount]) / 1000000.0f;
    }
}
