/*
 * Static helpers that supply two configurable background colour strings with built-in fallbacks,
 * build the Retrofit client for the backend, and hand out fresh helper objects. The colour values
 * are static, so one setter call affects every later getter call in the process. backendService
 * combines the shared backend base URL with an OkHttp client built around the given session
 * service, RxJava2 call adaptation and Jackson conversion using the shared object mapper.
 * hasNetworkConnectivity both checks connectivity and reports a failure to the user.
 */
package de.elnovel.pay.payment;

import android.content.Context;

import de.elnovel.pay.R;
import de.elnovel.pay.commons.AlertDialogHelper;
import de.elnovel.pay.commons.ConnectivityHelper;
import de.elnovel.pay.commons.ProgressDialogHelper;
import de.elnovel.pay.http.BackendConfiguration;
import de.elnovel.pay.http.BackendService;
import de.elnovel.pay.http.DtoConverter;
import de.elnovel.pay.http.JsonObjectMapper;
import de.elnovel.pay.http.OkHttpClientFactory;
import de.elnovel.pay.service.SessionService;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class Payment {
    private static String BackgoundColorTop;
    private static String BackgoundColorBottom;

    public static String getBackgoundColorTop(){
        // Falls back to a fixed hex string, written without a leading '#', until a value is set;
        // setting null brings the fallback back.
        if(BackgoundColorTop == null) return "55C8F5";
        return BackgoundColorTop;
    }

    public static void setBackgoundColorTop(String backgoundColorTop){
        BackgoundColorTop = backgoundColorTop;
    }


    public static String getBackgoundColorBottom(){
        // Same fallback rule as the top colour, with its own fixed hex string.
        if(BackgoundColorBottom == null) return "003D7B";
        return BackgoundColorBottom;
    }

    public static void setBackgoundColorBottom(String backgoundColorBottom){
        BackgoundColorBottom = backgoundColorBottom;
    }

    public static BackendService backendService(SessionService sessionService) {

        Retrofit retrofit;

        String backendBaseUrl = BackendConfiguration.sharedInstance().backendBaseURL();
        // Retrofit rejects a base URL whose path does not end in '/', so a slash is appended; for
        // example, a base ending in 'api' becomes 'api/'.
        if(backendBaseUrl != null && !backendBaseUrl.endsWith("/")) {
            backendBaseUrl += "/";
        }

        // Each call builds a new Retrofit instance and OkHttp client; nothing is cached, so
        // changes to the session service or base URL apply to the next call.
        retrofit = new Retrofit.Builder()
                .baseUrl(backendBaseUrl)
                .client(new OkHttpClientFactory(sessionService).create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(JacksonConverterFactory.create(JsonObjectMapper.getObjectMapper()))
                .build();

        return retrofit.create(BackendService.class);
    }

    /**
     * Each provider returns a new instance on every call rather than a shared one.
     */
    public static SessionService provideSessionService() {
        return new SessionService();
    }

    public static ProgressDialogHelper provideProgressDialogHelper() {
        return new ProgressDialogHelper();
    }

    public static AlertDialogHelper provideAlertDialogHelper() {
        return new AlertDialogHelper();
    }

    public static DtoConverter provideDtoConverter() {
        return new DtoConverter();
    }

    public static boolean hasNetworkConnectivity(Context context) {
        // When no network is available, an error dialog with the connectivity_error text is shown
        // before false is returned, so callers only need to stop on false.
        if(!ConnectivityHelper.isNetworkAvailable(context)) {
            provideAlertDialogHelper().showError(context, context.getString(R.string.connectivity_error));
            return false;
        } else {
            return true;
        }
    }

}
