/*
 * Declares the backend's REST endpoints as a Retrofit interface. Retrofit turns each method into
 * an HTTP call relative to the base URL set in HttpModule, and Jackson converts request bodies and
 * responses. A method returning Single emits one deserialized response body. A method returning
 * Completable only signals success or failure. The RxJava3 call adapter returns cold streams, so
 * no request is sent until the returned Single or Completable is subscribed.
 */
package de.elnovel.parken.handyparken.main.http

import de.elnovel.parking.backend.dtos.v2.InfoDTO
import de.elnovel.parking.backend.dtos.v2.geo.GeoFenceRequest
import de.elnovel.parking.backend.dtos.v2.geo.ReverseResponse
import de.elnovel.parking.backend.dtos.v2.geo.SearchResult
import de.elnovel.parking.backend.dtos.v2.htmllink.HtmlLinkResponse
import de.elnovel.parking.backend.dtos.v2.kfz.KfzEditResponse
import de.elnovel.parking.backend.dtos.v2.kfz.KfzGetResponse
import de.elnovel.parking.backend.dtos.v2.kfz.KfzListRequest
import de.elnovel.parking.backend.dtos.v2.mobileclient.MobileClientStatusResponse
import de.elnovel.parking.backend.dtos.v2.parkschein.CurrentParkscheinResponse
import de.elnovel.parking.backend.dtos.v2.parkschein.ParkscheinDTO
import de.elnovel.parking.backend.dtos.v2.parkschein.ParkscheinResponse
import de.elnovel.parking.backend.dtos.v2.parkschein.ParkscheinStopResultDTO
import de.elnovel.parking.backend.dtos.v2.parkschein.VetoRequest
import de.elnovel.parking.backend.dtos.v2.payment.PaymentSessionResponse
import de.elnovel.parking.backend.dtos.v2.popup.PopupDataDTO
import de.elnovel.parking.backend.dtos.v2.popup.PopupResponse
import de.elnovel.parking.backend.dtos.v2.psa.ParkscheinAutomatenResponse
import de.elnovel.parking.backend.dtos.v2.purchase.TicketPreAuthorizeRequest
import de.elnovel.parking.backend.dtos.v2.purchase.TicketPreAuthorizeResponse
import de.elnovel.parking.backend.dtos.v2.purchase.TicketPurchaseRequest
import de.elnovel.parking.backend.dtos.v2.purchase.TicketPurchaseResponse
import de.elnovel.parking.backend.dtos.v2.push.ParkscheinReminderConstraints
import de.elnovel.parking.backend.dtos.v2.push.ParkscheinReminderFixTime
import de.elnovel.parking.backend.dtos.v2.push.RegisterDeviceRequest
import de.elnovel.parking.backend.dtos.v2.survey.CustomerSurveyDTO
import de.elnovel.parking.backend.dtos.v2.tarif.TarifResponseDTO
import de.elnovel.parking.backend.dtos.v2.user.GetUserResponse
import de.elnovel.parking.backend.dtos.v2.user.LoginResponse
import de.elnovel.parking.backend.dtos.v2.user.MLoginRequest

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface BackendService {

    @POST("user/login")
    fun mlogin(@Body mLoginRequest: MLoginRequest): Single<LoginResponse>

    @POST("agb/confirm")
    fun confirm(): Completable

    @POST("user/logout")
    fun logout(): Completable

    @GET("user/userdata")
    fun userdata(): Single<GetUserResponse>

    /**
     * Both paging values go out unchanged as query parameters; nothing here checks their range.
     */
    @GET("parkschein")
    fun fetchParkscheine(
        @Query("page") page: Int,
        @Query("itemsPerPage") itemsPerPage: Int
    ) : Single<ParkscheinResponse>

    @GET("parkschein/active")
    fun activeParkingTicket() : Single<CurrentParkscheinResponse>

    @GET("parkschein/latest")
    fun latestParkingTicket() : Single<CurrentParkscheinResponse>

    /**
     * Retrofit omits a query parameter whose value is null, so a null duration sends no
     * parkDauerInMin at all. The other flags and coordinates are always sent.
     */
    @GET("tarif/resolve")
    fun fetchTariff(
        @Query("isOffenerParkschein") isOpenTicket: Boolean,
        @Query("parkDauerInMin") duration: Long?,
        @Query("userLat") latitude: Double,
        @Query("userLng") longitude: Double,
        @Query("eAuto") electricCar: Boolean,
        @Query("withShortTarifInfo") withShortTarifInfo: Boolean,
        @Query("withLongTarifInfo") withLongTarifInfo: Boolean,
    ): Single<TarifResponseDTO>

    /**
     * Unlike fetchTariff, this takes a fixed end time instead of a duration. None of its
     * parameters are nullable, so every query parameter is always sent.
     */
    @GET("tarif/resolveFixWithEndTime")
    fun fetchTariffWithEndTime(
        @Query("endTimeUTC") endTimeUTC: Long,
        @Query("userLat") latitude: Double,
        @Query("userLng") longitude: Double,
        @Query("eAuto") electricCar: Boolean,
        @Query("withShortTarifInfo") withShortTarifInfo: Boolean,
        @Query("withLongTarifInfo") withLongTarifInfo: Boolean,
    ): Single<TarifResponseDTO>

    @POST("purchase/confirm")
    fun purchaseParkingTicket(
        @Body request: TicketPurchaseRequest
    ): Single<TicketPurchaseResponse>

    @POST("purchase/preauthorize")
    fun preauthorizeParkingTicketPurchase(
        @Body request: TicketPreAuthorizeRequest
    ): Single<TicketPreAuthorizeResponse>

    /**
     * There is no path id or body, so the server decides which ticket is the active one to stop.
     */
    @POST("parkschein/active/stop")
    fun stopParkingTicket() : Single<ParkscheinStopResultDTO>

    /**
     * Retrofit substitutes parkscheinId into {id}, URL-encoding it by default, and serializes
     * vetoRequest as the JSON body.
     */
    @POST("parkschein/{id}/veto")
    fun veto(
        @Path("id") parkscheinId: String,
        @Body vetoRequest: VetoRequest
    ): Completable

    /**
     * The fixed os=ANDROID stays in the path, and Retrofit appends version as a further query
     * parameter, e.g. mobileclient/status?os=ANDROID&version=1.2.3.
     */
    @GET("mobileclient/status?os=ANDROID")
    fun mobileClientStatus(@Query("version") version: String) : Single<MobileClientStatusResponse>

    @GET
    fun info(@Url url: String) : Single<InfoDTO>

    /**
     * The trailing slash is part of the relative path, so the request goes to kfz/ under the base
     * URL.
     */
    @GET("kfz/")
    fun getVehicles(): Single<KfzGetResponse>

    @POST("kfz/update")
    fun updateVehicles(@Body request: KfzListRequest): Single<KfzEditResponse>

    @POST("kfz/{id}/standard")
    fun setDefaultVehicle(@Path("id") vehicleId: String ): Completable

    /**
     * The response is deserialized as RegisterDeviceRequest, the same type as the request body.
     */
    @POST("push/register")
    fun registerDevice(@Body request: RegisterDeviceRequest): Single<RegisterDeviceRequest>

    /**
     * This is a POST without a body; only the response carries data.
     */
    @POST("push/reminderConstraints")
    fun reminderConstraints() : Single<ParkscheinReminderConstraints>

    @POST("push/reminderFixTime")
    fun reminderFixTime(@Body request: ParkscheinReminderFixTime) : Single<ParkscheinDTO>

    @GET("htmllink/android")
    fun htmlLinks(): Single<HtmlLinkResponse>

    @GET("customersurvey")
    fun getCustomerSurvey(): Single<CustomerSurveyDTO>

    @GET("psa")
    fun parkscheinAutomaten(
            @Query("lat") latitude: Double,
            @Query("lng") longitude: Double
    ): Single<ParkscheinAutomatenResponse>

    @GET("psa/search")
    fun parkscheinAutomatenSearch(
            @Query("q") query: String
    ): Single<ParkscheinAutomatenResponse>


    /**
     * latitude and longitude are nullable, and when both are null only q is sent.
     */
    @GET("geo/search")
    fun geoSearch(
            @Query("q") query: String,
            @Query("lat") latitude: Double?,
            @Query("lng") longitude: Double?
    ): Single<SearchResult>

    @GET("geo/reverse")
    fun geoReverse(
            @Query("lat") latitude: Double,
            @Query("lng") longitude: Double
    ): Single<ReverseResponse>

    @POST("geo/fence/enter")
    fun geoFenceEnter(@Body geoFenceRequest: GeoFenceRequest): Completable

    @POST("geo/fence/exit")
    fun geoFenceExit(@Body geoFenceRequest: GeoFenceRequest): Completable

    @POST("payment/session")
    fun paymentSession(): Single<PaymentSessionResponse>

    @GET("popup/latest")
    fun latestCustomerCommunication(): Single<PopupDataDTO>

    /**
     * The popup id fills {id} in the path, and the PopupResponse is sent as the JSON body.
     */
    @POST("popup/{id}")
    fun updateDisplayConditions(@Path("id") id: String, @Body response: PopupResponse): Completable

}
