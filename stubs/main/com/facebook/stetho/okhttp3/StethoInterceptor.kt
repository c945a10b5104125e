// Stand-in for Stetho's OkHttp network interceptor (com.facebook.stetho:stetho-okhttp3, served by
// no registry). Stetho shows traffic in a desktop browser's developer tools; there is none here, so
// this interceptor hands each request on unchanged.
package com.facebook.stetho.okhttp3

import okhttp3.Interceptor
import okhttp3.Response

class StethoInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}
