/*
 * Describes a request read from JSON, with a default for every field, and builds full URLs by
 * putting a host in front of its paths. fromJsonOrDefault parses through a Moshi instance that
 * also holds the two enum adapters, so bad input yields the shared default instead of an
 * exception.
 */
package com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent

import com.squareup.moshi.Moshi
import com.squareup.moshi.Json as ro6
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory as sr6
import com.squareup.moshi.JsonClass as uo6
import com.linecorp.sodacam.android.script.server_request.UrlType as AiServers

@uo6(generateAdapter = true)
public data class SimpleEventRequest(
  @ro6(name = "authUrl")
  val authPath: String = "",
  @ro6(name = "methodType")
  val methodType: MethodType = MethodType.NONE,
  @ro6(name = "url")
  val url: String = "",
  @ro6(name = "showLoading")
  val showLoading: Boolean = false,
  @ro6(name = "fileParam")
  val fileParamList: List<SimpleEventRequestFileParam> = emptyList(),
  @ro6(name = "urlType")
  val urlType: UrlType = UrlType.MOON,
  @ro6(name = "requestId")
  val requestId: String = "",
  @ro6(name = "name")
  val name: String = "",
) {
  /** The AI server (UrlType.VISION_API, or the address that the AI server setting names). */
  @ro6(ignore = true)
  private val urlHost: String
    get() = AiServers.VISION_API.getBaseUrl(false)

  /** The AI servers of every url type are the one above. */
  @ro6(ignore = true)
  private val aiHairUrlHost: String
    get() = urlHost

  /**
   * Plain concatenation with no separator: an authPath of "/auth" yields the host followed by
   * "/auth", and an empty authPath yields the host alone.
   */
  @ro6(ignore = true)
  val authUrl: String
    get() = urlHost + authPath

  @ro6(ignore = true)
  val requestUrl: String
    get() = urlHost + url

  /**
   * Since aiHairUrlHost returns urlHost, this always equals authUrl, and aiHairRequestUrl always
   * equals requestUrl.
   */
  @ro6(ignore = true)
  val aiHairAuthUrl: String
    get() = aiHairUrlHost + authPath

  @ro6(ignore = true)
  val aiHairRequestUrl: String
    get() = aiHairUrlHost + url

  public companion object FieldCount {
    public val default: SimpleEventRequest = SimpleEventRequest()

    private val moshi: Moshi = Moshi.Builder()
      .add(sr6())
      .add(MethodTypeEnumJsonAdapter())
      .add(UrlTypeEnumJsonAdapter())
      .build()

    private val adapter = moshi.adapter(SimpleEventRequest::class.java)

    /**
     * json 변환 실패시 default json 리턴
     */
    fun fromJsonOrDefault(arg: String): SimpleEventRequest = runCatching {
      // runCatching catches any thrown exception, such as from malformed JSON, and a literal JSON
      // null makes fromJson return null; both cases give default.
      adapter.fromJson(arg)
        ?: default
    }.getOrDefault(default)
  }
}
