/*
 * Builds the permission stream for a trigger observable. It asks the checker to request the stored
 * permissions, then applies a BufferOperator and a PermissionResultMapper.
 */
package unnamed;

import io.reactivex.Observable;

class PermissionRequestFunc implements Observable.c {
    final PermissionChecker permissionChecker;
    final String[] permissions;

    PermissionRequestFunc(PermissionChecker permissionChecker, String[] permissions) {
        this.permissionChecker = permissionChecker;
        this.permissions = permissions;
    }

    @Override
    public Object call(Object o) {
        Observable trigger = (Observable) o;
        Observable permissionRequests = permissionChecker.request(trigger, permissions);
        // The permission count is used for both BufferOperator arguments; for example, three
        // permissions give (3, 3).
        int count = permissions.length;
        return permissionRequests.a(new BufferOperator(count, count)).b(new PermissionResultMapper(this));
    }
}
