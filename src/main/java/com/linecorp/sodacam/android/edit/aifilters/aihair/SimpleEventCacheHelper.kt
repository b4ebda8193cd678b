/*
 * Keeps an in-memory record of API requests and the file paths their results were saved to, keyed
 * first by sticker ID and then by request ID. cacheRequest creates a sticker's model on first use
 * and then adds or replaces an entry. Lookups return null or false when either key is missing.
 * File checks go to disk on every call, so an entry can still exist after its file is gone.
 * clearAll empties the map and starts deleting the API file directory in the background.
 */
package com.linecorp.sodacam.android.edit.aifilters.aihair

import com.linecorp.sodacam.android.utils.subscribeOnIoThread
import io.reactivex.Single
import unnamed.ApiRequest
import unnamed.AppPaths
import unnamed.FileUtils
import java.io.File

/**
 * 이벤트 파일과 API 요청을 임시 캐시해두는 헬퍼 클래스.
 */
abstract class SimpleEventCacheHelper {

	/** 스티커ID에 따른 캐시 db */
	private val models = HashMap<Long, SimpleEventCacheModel>()

	/**
	 * Pairs one saved file path with the request that produced it.
	 */
	data class OneRequestCache(
		val filePath: String,
		val request: ApiRequest
	) {
		fun fileExists(): Boolean = File(filePath).exists()
	}

	/**
	 * 스티커ID 값별 캐시된 API, 파일 정보 클래스.
	 */
	data class SimpleEventCacheModel(
		val stickerId: Long,
		val requestMap: HashMap<String, OneRequestCache> = HashMap()
	) {
		/**
		 * 요청 정보 저장
		 * @param filePath 캐시된 파일 경로
		 * @param request 저장할 요청 정보(key값은 요청의 requestId)
		 */
		fun putRequest(filePath: String, request: ApiRequest) {
			// A request with an existing requestId replaces the earlier entry instead of adding a
			// second one.
			requestMap[request.requestId()] = OneRequestCache(filePath, request)
		}

		/**
		 * 요청 정보 조회
		 * @param requestId 요청 ID
		 * @return 요청 캐시 정보, 없으면 null
		 */
		fun getOneRequest(requestId: String): OneRequestCache? = requestMap[requestId]

		/**
		 * requestMap의 요청 정보 중 file이 저장된 경로에 없는 파일들이 있는지 체크
		 * ( OneRequestCache의 모든 파일이 있으면 true, 하나라도 없는 파일이 있으면 false )
		 * @return 모든 파일이 유효하면 true, 하나라도 누락된 파일이 있거나 요청 정보가 없으면 false
		 */
		fun allFilesExist(): Boolean {
			// An empty map returns false explicitly, because all() is true for an empty
			// collection.
			return if (requestMap.isEmpty()) false else requestMap.values.all { it.fileExists() }
		}
	}

	/**
	 * 캐시 데이터 생성 또는 업데이트
	 * @param stickerId 캐시할 스티커 ID
	 * @param filePath 임시 저장한 파일 경로
	 * @param request 캐시할 요청 정보
	 */
	open fun cacheRequest(stickerId: Long, filePath: String, request: ApiRequest) {
		if (models[stickerId] == null) {
			models[stickerId] = SimpleEventCacheModel(stickerId)
		}
		models[stickerId]?.putRequest(filePath, request)
	}

	/** 저장된 모든 요청 캐시와 파일 삭제 */
	open fun clearAll() {
		// Deletion runs on the IO thread and both its result and any error are ignored, so the map
		// below is cleared at once, possibly before the files are gone.
		Single.fromCallable {
			FileUtils.deleteDirectory(AppPaths.getApiFileDir())
		}.subscribeOnIoThread().subscribe(
			{ },
			{ }
		)
		models.clear()
	}

	/**
	 * 요청 ID에 따른 파일 경로 조회
	 * @param stickerId 스티커 ID
	 * @param requestId 요청 ID
	 * @return 캐시된 파일 경로, 없으면 null
	 */
	fun getFilePath(stickerId: Long, requestId: String): String? = models[stickerId]?.getOneRequest(requestId)?.filePath

	/**
	 * 요청 ID에 따른 요청 정보 조회
	 * @param stickerId 스티커 ID
	 * @param requestId 요청 ID
	 * @return 캐시된 요청 정보, 없으면 null
	 */
	fun getRequest(stickerId: Long, requestId: String): ApiRequest? = models[stickerId]?.getOneRequest(requestId)?.request

	/**
	 * 스티커 ID에 캐시된 모든 파일의 존재 유무 검사
	 * @param stickerId 검사할 스티커 ID
	 * @return 캐시된 파일이 모두 존재하면 true
	 */
	fun hasCachedFiles(stickerId: Long, ): Boolean = models[stickerId]?.allFilesExist() ?: false

	/**
	 * Unlike hasCachedFiles, this checks one request's file only; a missing sticker or request
	 * gives false.
	 */
	fun hasValidFile(stickerId: Long, requestId: String): Boolean = models[stickerId]?.getOneRequest(requestId)?.fileExists() ?: false
}
