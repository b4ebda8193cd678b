/*
 * Mutable holder for one long value, which starts at 0.
 */
package unnamed;

public class LongHolder {
   private long value;

   public long getValue() {
      return this.value;
   }

   public void setValue(long value) {
      this.value = value;
   }
}
