package de.elnovel.pay.http;

import de.elnovel.pay.dto.CheckoutRequestDTO;
import de.elnovel.pay.dto.CheckoutResponseDTO;
import de.elnovel.pay.dto.CreditCardMethodDTO;
import de.elnovel.pay.dto.MethodAddedResponseDTO;
import de.elnovel.pay.dto.MethodDeletedResponseDTO;
import de.elnovel.pay.dto.MethodRefDTO;
import de.elnovel.pay.dto.MethodsForCustomerDTO;
import de.elnovel.pay.dto.SepaMethodDTO;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface BackendService {

    /**
     * Untyped Object result: the shape comes from whatever the configured converter produces for
     * the JSON.
     */
    @GET("v1/config/displayTexts")
    Observable<Object> getDisplayTexts(@Query("lang") String language);

    @POST("v1/checkout")
    Observable<CheckoutResponseDTO> checkout(@Body CheckoutRequestDTO checkoutRequest);

    @GET("v1/config/acquirer")
    Observable<Object> getAcquirerData(@Query("encrypted") String encrypted);

    /**
     * Takes no parameters; the customer is identified only by the X-OAuth header that the client
     * interceptor adds.
     */
    @GET("v1/method/current")
    Observable<MethodsForCustomerDTO> getCurrent();

    @PUT("v1/method/default")
    Observable<Object> defaultMethod(@Body MethodRefDTO methodRefDTO);

    @POST("v1/method/giveConsent")
    Observable<Object> giveConsent(@Body MethodRefDTO methodRefDTO);

    @POST("v1/method/delete")
    Observable<MethodDeletedResponseDTO> deleteMethod(@Body MethodRefDTO methodRefDTO);

    @POST("v1/method/sepa")
    Observable<MethodAddedResponseDTO> addSepa(@Body SepaMethodDTO sepaMethod);

    @POST("v1/method/creditCard")
    Observable<MethodAddedResponseDTO> addCreditCard(@Body CreditCardMethodDTO creditCardMethod);

    /**
     * Form-encoded token request; the first parameter, despite its name length, supplies the
     * grant_type field.
     */
    @FormUrlEncoded
    @POST("/oauth/token")
    Observable<Map<String,Object>> oauth(@Field("grant_type")String length,
                                         @Field("username")String username,
                                         @Field("password")String password);

    /**
     * Same endpoint as oauth, but it sends refresh_token instead of username and password.
     */
    @FormUrlEncoded
    @POST("/oauth/token")
    Observable<Map<String,Object>> oauthRefresh(@Field("grant_type")String length,
                                                @Field("refresh_token")String refreshToken);

}
