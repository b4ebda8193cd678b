package unnamed

/**
 * The handle of a running cutout preview that KuruPreviewPresenter keeps while it is active and
 * drops when it stops. No caller calls a member on it yet (a type only fields name).
 */
interface PreviewHandle
