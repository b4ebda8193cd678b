/*
 * Immutable value with equality and hashing over all three fields, so results can be compared or
 * used as keys in hash-based sets and maps.
 */
package unnamed;

/**
 * A class that wraps a permission name with its granting result
 * and whether or not the rationale should be shown for it.
 */
public class PermissionResult {

  public final String permissionName;
  public final boolean granted;
  public final boolean shouldShowRationale;

  public PermissionResult(String permissionName, boolean isGranted, boolean shouldShowRationale) {
    this.permissionName = permissionName;
    this.granted = isGranted;
    this.shouldShowRationale = shouldShowRationale;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    PermissionResult that = (PermissionResult) o;

    if (granted != that.granted) return false;
    if (shouldShowRationale != that.shouldShowRationale) return false;
    // A null permissionName throws NullPointerException here and in hashCode, so the name must be
    // non-null.
    return permissionName.equals(that.permissionName);
  }

  @Override
  public int hashCode() {
    int result = permissionName.hashCode();
    // Example: for a name hash h, granted true and rationale false, the result is 31*(31*h+1)+0.
    result = 31 * result + (granted ? 1 : 0);
    result = 31 * result + (shouldShowRationale ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // The rationale flag is printed under the label shouldShowRequestPermissionRationale.
    return "Permission{" +
        "name='" + permissionName + '\'' +
        ", granted=" + granted +
        ", shouldShowRequestPermissionRationale=" + shouldShowRationale +
        '}';
  }
}
