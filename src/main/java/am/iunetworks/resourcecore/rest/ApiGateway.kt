/*
 * Declares a Retrofit service for the resource backend: each method sends an HTTP GET and emits
 * one ProviderResponce of the requested item type through an RxJava Single. The companion API
 * holds the path templates and parameter names that the annotations refer to, so changing a
 * constant changes the request. Calls fill the {project} path segment from projectName and send
 * from as the version query parameter.
 */
package am.iunetworks.resourcecore.rest

import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiGateway {

    /**
     * For project "demo" and from "5", this requests /api/resources/demo?version=5.
     */
    @GET(API.GATEWAY_GET_ALL_DATA)
    fun requestLoadAllData(
        @Path(API.KEY_PROJECT) projectName: String,
        @Query(API.FROM) from: String
    ): Single<ProviderResponce<LangItem>>

    @GET(API.GATEWAY_GET_ALL_ICONS)
    fun requestLoadAllIcons(
            @Path(API.KEY_PROJECT) projectName: String,
            @Query(API.FROM) from: String
    ): Single<ProviderResponce<IconItem>>

    @GET(API.GATEWAY_GET_ALL_IMAGES)
    fun requestLoadAllImages(
        @Path(API.KEY_PROJECT) projectName: String,
        @Query(API.FROM) from: String
    ): Single<ProviderResponce<IconItem>>

    @GET(API.GATEWAY_GET_BRANCHES)
    fun requestLoadBranches(
            @Path(API.KEY_PROJECT) projectName: String,
            @Query(API.FROM) from: String
    ): Single<ProviderResponce<BranchItem>>

    @GET(API.GATEWAY_GET_BANNERS)
    fun requestLoadBanners(
            @Path(API.KEY_PROJECT) projectName: String,
            @Query(API.FROM) from: String
    ): Single<ProviderResponce<BannerItem>>


    @GET(API.GATEWAY_GET_ALL_DATA)
    fun requestLoadAllDataWithLang(
        @Query(API.LANGUAGE) lang: String,
        @Query(API.FROM) from: Long
    ): Single<ProviderResponce<LangItem>>


    companion object API {
        // Must match the {project} placeholder in the path templates below.
        const val KEY_PROJECT = "project"
        const val GATEWAY_GET_ALL_DATA = "/api/resources/{project}"
        const val GATEWAY_GET_ALL_ICONS = "/api/icons/{project}"
        const val GATEWAY_GET_ALL_IMAGES = "/api/localizedImage/{project}"
        const val GATEWAY_GET_BRANCHES = "/api/branches/{project}"
        const val GATEWAY_GET_BANNERS = "/api/banners/{project}"
        const val LANGUAGE = "locale"
        // This is the query parameter name used for each from argument.
        const val FROM = "version"
        const val KEY = "key"
        const val GATEWAY_GET_DATA_BY_KEY = "get"
    }
}
