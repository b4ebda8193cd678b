/*
 * Transformer that ignores its input and returns the result of requesting the stored permissions
 * from the permission checker.
 */
package unnamed;

class PermissionCallFunction implements Transformer2 {
    final PermissionChecker permissionChecker;
    final String[] permissions;

    public Object call(Object value) {
        return this.permissionChecker.requestPermissions(this.permissions);
    }

    PermissionCallFunction(PermissionChecker permissionChecker, String[] permissions) {
        this.permissionChecker = permissionChecker;
        this.permissions = permissions;
    }
}
