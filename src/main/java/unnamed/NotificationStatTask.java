/*
 * Reports a notification statistic as a GET request to the notice host, with a path built from the
 * app id, statType and id. The result is only logged. The cache step never supplies data: it
 * returns null when getting the context succeeds, and an ILLEGAL_PARAMETER error wrapper when it
 * throws.
 */
package unnamed;

public class NotificationStatTask extends NoticeAsyncTask<String> {

  private static TaggedLogger logger = new TaggedLogger("LAN-SendLogTask");

  private String statType;
  private String id;

  public NotificationStatTask(String statType, String id, NoticeCallback<String> callback) {
    super(callback);
    this.statType = statType;
    this.id = id;
  }


  @Override
  protected ResponseTask<String> fetchFromServer() {
    RequestBuilder<String> builder = new RequestBuilder<String>();
    // The response body is parsed as JSON into a String.
    builder.setResponseParser(new JsonAdapter(new JsonStringConverter(this)));

    String statTypeSimply = statType;
    String idSimply = id;

    // For example, app id "app", statType "open" and id "42" give the path
    // "/v1/app/android/notification/stat/open/42".
    return builder.get(UserHashUtil.getHost() + String.format("/v1/%s/android/notification/stat/%s/%s", NoticeConfig.getAppId(),  statTypeSimply, idSimply));
  }

  @Override
  protected ResponseWrapper<String> loadFromCache() {
    try {
      // Called only to probe; its return value is discarded.
      NoticeConfig.getContext();
      return null;
    } catch (Exception e) {
      logger.error("AppInfoTask context is null");
      ApiException exception = new ApiException(ApiException.ErrorCode.ILLEGAL_PARAMETER, "context is null");
      return new ResponseWrapper<String>(exception);
    }
  }

  @Override
  protected void deliverResult(ResponseWrapper<String> result) {
    // The result is written to the debug log; this method does nothing else with it.
    logger.debug(result);
  }
}
