/*
 * Exposes the AI hair category list state as an observable. getStatus reads the current status
 * once and, unless it is already Success, calls loadCategories, which zips the remote and local
 * lists on the IO thread and maps the result to Error (when empty) or Success. Only a non-empty
 * remote list is written back into the shared subject, so later calls reuse it without
 * reloading, while a local fallback is never kept.
 */
package com.linecorp.sodacam.android.edit.aifilters.aihair

import com.linecorp.sodacam.android.edit.view.aihair.AiHairListUiStatus
import com.linecorp.sodacam.android.scp.loader.AiHairScpAssetManager
import unnamed.AiHairCategory
import unnamed.AiStickerDownloader
import unnamed.MainScpManager
import com.linecorp.sodacam.android.utils.subscribeOnIoThread
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.BehaviorSubject

/**
 * AI 헤어 카테고리 목록 관리 객체
 */
object AiHairRepository {

	/** AI 헤어 SCP AssetManager */
	val scpManager = AiHairScpAssetManager()

	/** Downloads the AI hair stickers through the app's scp manager, as AiFaceRepository.downloader does for AI face. */
	fun getDownloader(): AiStickerDownloader = AiStickerDownloader(MainScpManager)

	/** 목록 상태 값 변경 Subject. onNext()로 값 변경, flatMap()으로 사용 */
	private val categoryStatus: BehaviorSubject<AiHairListUiStatus> = BehaviorSubject.createDefault<AiHairListUiStatus>(AiHairListUiStatus.Loading)

	/**
	 * AI 헤어 목록 상태 제공 Observable
	 * @return 목록 상태 Observable
	 */
	fun getStatus(): Observable<AiHairListUiStatus> {
		// firstElement takes only the current value, so the returned stream does not follow later
		// onNext calls.
		return categoryStatus.firstElement().flatMapObservable { status ->
			when (status) {
				is AiHairListUiStatus.Success -> Observable.just<AiHairListUiStatus>(status)
				else -> loadCategories().map {
					if (it.isEmpty()) { AiHairListUiStatus.Error }
					else { AiHairListUiStatus.Success(it) }
				}
			}
		}
	}

	/**
	 * AI 헤어 카테고리 로딩 (원격 목록이 비어 있으면 로컬 목록 사용)
	 * @return 로딩 결과 Observable
	 */
	private fun loadCategories(): Observable<List<AiHairCategory>> {
		val remoteCategories =
			scpManager.loadCategoriesByRemote().doOnSuccess {
				if (it.isNotEmpty()) {
					categoryStatus.onNext(AiHairListUiStatus.Success(it))
				}
			}
		val localCategories =
			scpManager.loadCategoriesByLocal()
		val picker: BiFunction<List<AiHairCategory>, List<AiHairCategory>, List<AiHairCategory>> =
			BiFunction { list, localList -> if (list.isNotEmpty()) list else localList }

		// zip waits for both Singles, so the local list loads even when the remote one succeeds.
		// An error from either fails the result. For example, remote [] and local [a, b] gives [a,
		// b].
		return Single.zip(remoteCategories, localCategories, picker)
			.toObservable()
			.subscribeOnIoThread()
	}

}
