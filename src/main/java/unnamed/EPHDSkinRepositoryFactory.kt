/*
 * Builds an EPHDSkinRepository backed by a Retrofit remote source. createRepository calls
 * createRemoteSource, which takes the shared client from HttpClientFactory.INSTANCE_MOON, sets the
 * base URL from UrlType.VISION_API (getBaseUrl called with false), and adds a Moshi converter from
 * createMoshi. The generated EPHDSkinService is then wrapped in EPHDSkinRemoteSource. Each call
 * builds a new Retrofit, service and repository, and nothing is cached between calls.
 */
package unnamed

import com.linecorp.sodacam.android.ep.photo.portrait.feature.hdskin.data.EPHDSkinRepository
import com.linecorp.sodacam.android.ep.photo.portrait.feature.hdskin.data.remote.EPHDSkinRemoteSource
import com.linecorp.sodacam.android.ep.photo.portrait.feature.hdskin.data.remote.EPHDSkinService
import com.linecorp.sodacam.android.infra.HttpClientFactory
import com.linecorp.sodacam.android.script.server_request.UrlType
import com.squareup.moshi.Moshi
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory as JsonAdapterFactory

/**
 * HD皮肤仓库工厂类
 *
 * 用于创建HD皮肤功能所需的仓库实例
 */
class EPHDSkinRepositoryFactory {

    /**
     * 创建HD皮肤仓库实例
     *
     * @return EPHDSkinRepository实例
     */
    fun createRepository(): EPHDSkinRepository {
        // 创建远程数据源
        val remoteSource = createRemoteSource()

        // 使用远程数据源创建仓库
        return EPHDSkinRepository(remoteSource)
    }

    /**
     * 创建远程数据源实例
     *
     * 配置网络请求相关组件，包括Retrofit和API服务
     *
     * @return EPHDSkinRemoteSource实例
     */
    private fun createRemoteSource(): EPHDSkinRemoteSource {
        // 获取配置好的Moon HTTP客户端
        val httpClient = HttpClientFactory.INSTANCE_MOON.get()

        // 创建Retrofit实例
        val retrofit = Retrofit.Builder()
            .client(httpClient)
            .baseUrl(UrlType.VISION_API.getBaseUrl(false))
            .addConverterFactory(MoshiConverterFactory.create(createMoshi()))
            .build()

        // 创建API服务接口实现
        val apiService = retrofit.create(EPHDSkinService::class.java)

        // 返回远程数据源实例
        return EPHDSkinRemoteSource(apiService)
    }

    /**
     * 创建Moshi JSON转换器
     *
     * 配置Moshi实例，包括添加自定义适配器工厂
     *
     * @return 配置好的Moshi实例
     */
    private fun createMoshi(): Moshi {
        // The reflection-based Kotlin adapter factory, imported here as JsonAdapterFactory, lets
        // Moshi map Kotlin classes, including their defaults and nullability, without generated
        // adapters.
        return Moshi.Builder()
            .add(JsonAdapterFactory())
            .build()
    }
}
