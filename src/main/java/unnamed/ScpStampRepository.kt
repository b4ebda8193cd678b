package unnamed

import unnamed.ScpETagRepository as ScpStampRemoteDataLoader

/**
 * SCP 스탬프 데이터를 위한 레포지토리입니다.
 */
class ScpStampRepository(
    private val scpStampRemoteDataLoader: ScpStampRemoteDataLoader,
) {
}
