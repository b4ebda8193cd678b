package com.naver.gfpsdk

/**
 * 미디어 뷰의 Lazy Loading Feature 에 대한 세팅 옵션
 *
 * @param placeholder 미디어 뷰가 로딩이 되기 전 `View` 에 노출될 placeholder 를 세팅할 수 있습니다
 * Default: [Placeholder.DEFAULT]
 */
data class MediaViewLazyLoadingOptions(val placeholder: Placeholder = Placeholder.DEFAULT)
