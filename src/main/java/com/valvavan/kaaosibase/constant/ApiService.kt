package com.valvavan.kaaosibase.constant

import com.valvavan.khaosapp.mvp.model.bean.ArticleListBean
import com.valvavan.khaosapp.mvp.model.bean.EquipmentDetailsBean
import com.valvavan.khaosapp.mvp.model.bean.EquipmentTypeBean
import com.valvavan.khaosapp.mvp.model.bean.FeedbackBean
import com.valvavan.khaosapp.mvp.model.bean.HomeDataBean
import com.valvavan.khaosapp.mvp.model.bean.LoTDemoBean
import com.valvavan.khaosapp.mvp.model.bean.LoTDevicesListBean
import com.valvavan.khaosapp.mvp.model.bean.MyFeedbackListBean
import com.valvavan.khaosapp.mvp.model.bean.UserInfoBean

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

//服务器请求的接口
interface ApiService {
    /**
     * 获取主页数据
     */
    @GET("website/pageMoudleDetail?relatedSite=khaosapp&enName=index")
    fun getHomeData(): Observable<HomeDataBean>

    /**
     * 跳转到我的反馈 -- 发送反馈
     */
    @POST("website/userFeedback/update")
    fun sendFeedback(
        @Header("Authorization") authorization: String,
        @Body requestBody: RequestBody
    ): Observable<FeedbackBean>
    /**
     * 跳转到我的反馈 -- 我的反馈
     */
    @GET("website/userFeedback/feedbackList")
    fun getMyFeedbackList(
        @Header("Authorization") authorization: String
    ): Observable<MyFeedbackListBean>

    /**
     * 获取Lot设备列表
     */
    @GET("website/equipment/list")
    fun getEquipmentList(
        @Header("Authorization") authorization: String,
        @Query("tplname") tplname: String,
        @Query("pageNum") pageNum: String,
        @Query("pageSize") pageSize: String
    ): Observable<LoTDevicesListBean>


    /**
     * 获取Lot设备详情
     */
    @GET("website/equipment/detail")
    fun getEquipmentDetails(
        @Header("Authorization") authorization: String,
        @Query("deviceId") deviceId: String
    ): Observable<EquipmentDetailsBean>

    /**
     * 获取设备类型列表 -- Lot设备列表
     */
    @GET("website/equipment/tplList")
    fun getEquipmentType(
        @Header("Authorization") authorization: String,
        @Query("pageNum") pageNum: String,
        @Query("pageSize") pageSize: String
    ): Observable<EquipmentTypeBean>

    /**
     * 获取设备类型列表 -- Lot设备Demo列表
     */
    @GET("website/equipmentdemo/tplList")
    fun getEquipmentDemoType(
        @Query("pageNum") pageNum: String,
        @Query("pageSize") pageSize: String
    ): Observable<EquipmentTypeBean>


    /**
     * 获取Lot设备列表Demo列表
     */
    @GET("website/equipmentdemo/list")
    fun getEquipmentDemoList(
        @Query("tplname") tplname: String,
        @Query("pageNum") pageNum: String,
        @Query("pageSize") pageSize: String
    ): Observable<LoTDemoBean>


    /**
     * 获取Lot设备详情demo
     */
    @GET("website/equipmentdemo/detail")
    fun getEquipmentDemoDetails(
        @Query("deviceId") deviceId: String
    ): Observable<EquipmentDetailsBean>

    /**获取用户信息*/
    @GET("website/getUserInfo")
    fun getUserInfo(@Header("Authorization") authorization: String): Observable<UserInfoBean>

    /**获取资讯详情*/
    @GET("website/article/loadArticle")
    fun getArticles(@Query("ids") ids: String): Observable<ArticleListBean>

}
