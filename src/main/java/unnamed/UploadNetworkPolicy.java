/*
 * Four network policies for uploads; the constants carry no fields or behavior.
 */
package unnamed;

public enum UploadNetworkPolicy {
   ALL,
   ONLY_WIFI_WITHOUT_FILE_SAVE,
   ONLY_WIFI_WITH_FILE_SAVE,
   SESSION_BASE;
}
