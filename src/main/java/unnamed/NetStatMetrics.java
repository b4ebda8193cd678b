/*
 * Logger2 subclass that passes the fixed name "nstat" to its superclass constructor.
 */
package unnamed;

public final class NetStatMetrics extends Logger2 {

  public NetStatMetrics() {
    super("nstat");
  }
}
