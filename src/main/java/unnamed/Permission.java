/*
 * Immutable value holding a permission name and two flags, the grant result and whether a
 * rationale should be shown, with equals, hashCode and toString over all three fields.
 */
package unnamed;

public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so an instance of a subclass never equals a Permission.
        if (o == null || Permission.class != o.getClass()) return false;

        Permission that = (Permission) o;

        if (granted != that.granted) return false;
        if (shouldShowRequestPermissionRationale != that.shouldShowRequestPermissionRationale) {
            return false;
        }
        // Throws NullPointerException if this name is null; a null name on the other object gives
        // false.
        return name.equals(that.name);

    }

    @Override
    public int hashCode() {
        // Also throws for a null name. For example, name hash h, granted and no rationale give
        // (31*h + 1)*31 + 0.
        int result = name.hashCode();
        result = 31 * result + (granted ? 1 : 0);
        result = 31 * result + (shouldShowRequestPermissionRationale ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Permission{"
                + "name='"
                + name
                + '\''
                + ", granted="
                + granted
                + ", shouldShowRequestPermissionRationale="
                + shouldShowRequestPermissionRationale
                + '}';
    }
}
