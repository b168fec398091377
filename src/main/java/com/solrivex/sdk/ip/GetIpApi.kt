package com.solrivex.sdk.ip

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * 获取 IP 信息的 API 接口定义
 * 使用 Retrofit 注解定义网络请求
 */
interface GetIpApi {

    /**
     * 通过 URL 获取 IP 信息
     * @param url IP 查询服务的 URL
     * @return 返回 IpApi 响应的 Call
     */
    @GET
    fun getIpApi(@Url url: String): Call<IpApi>

    /**
     * IP 信息响应数据类
     */
    class IpApi : Serializable {

        /**
         * 国家代码
         */
        @SerializedName("countryCode")
        var countryCode: String? = null
            // Gson fills this field by reflection despite the private setter, so callers can only
            // read it; it stays null when the response lacks "countryCode".
            private set
    }
}
