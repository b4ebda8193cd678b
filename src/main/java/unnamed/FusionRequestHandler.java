package unnamed;

public interface FusionRequestHandler extends FuseableSource {

  /**
   * Callers pass a fusion mode and get back an int mode.
   */
  int requestFusion(int mode);
}
