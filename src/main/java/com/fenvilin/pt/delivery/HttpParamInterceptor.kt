/*
 * Adds a timestamp, an sType value and a sign field to each request passing through this
 * interceptor, then sets extra headers before sending it on. intercept copies the existing form
 * fields (POST) or query parameters (anything else) into a map. The matching sign method then
 * appends time and sType to both the map and the rebuilt body or URL. The sign input is
 * HttpAddressValues.getA() followed by the map values in ascending key order, and it is passed to
 * DensityUtils.sign. The rebuilt request also gets the session cookie, device status and, for
 * grabOrder paths, tap timing headers.
 */
package com.fenvilin.pt.delivery

import com.pt365.common.http.HttpAddressValues
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class HttpParamInterceptor : Interceptor {

    /**
     * String.compareTo compares UTF-16 code units, so uppercase keys sort before lowercase ones;
     * for example "Zone" precedes "age".
     */
    object PostParamKeyComparator : Comparator<String> {
        override fun compare(o1: String, o2: String): Int {
            return o1.compareTo(o2)
        }
    }
    /**
     * Uses the same ordering as the POST comparator, applied to query parameter keys.
     */
    object GetParamKeyComparator : Comparator<String> {
        override fun compare(o1: String, o2: String): Int {
            return o1.compareTo(o2)
        }
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // The map is keyed by parameter name, so a repeated name keeps only its last value for
        // signing, while the rebuilt body or URL still carries every copy.
        var paramsMap = HashMap<String,String>()
        var newBody : RequestBody? = null
        var newUrl : HttpUrl

        // The check uses contains rather than equals; any method string without "POST" takes the
        // query branch, including DELETE or PUT.
        if (request.method().contains("POST")) {
            val oldFormBody = request.body() as FormBody
            val bodyBuilder = FormBody.Builder()
            for (i in 0 until oldFormBody.size()) {
                // Names and values are stored still encoded, so POST signatures cover the
                // percent-encoded form, whereas the query branch signs decoded values.
                paramsMap[oldFormBody.encodedName(i)] = oldFormBody.encodedValue(i)
                bodyBuilder.addEncoded(oldFormBody.encodedName(i),oldFormBody.encodedValue(i))
            }

            // This runs after the copy loop so that time and sType follow the original fields and
            // the map holds every input to the signature.
            signPostParams(bodyBuilder, paramsMap)

            newBody = bodyBuilder.build()
            newUrl = request.url()
        } else {
            for (i in 0 until request.url().querySize()) {
                paramsMap[request.url().queryParameterName(i)] = request.url().queryParameterValue(i)
            }

            // Starting from the existing URL keeps its original query pairs, because the sign
            // method only appends.
            val httpUrlBuilder = request.url().newBuilder()
            signGetParams(httpUrlBuilder,paramsMap)
            newUrl = httpUrlBuilder.build()
        }

        val newRequestBuilder :Request.Builder = request.newBuilder()
            .header("Content-Type", "application/json;charset=UTF-8")
            .header("Cookie", "JSESSIONID=${AppConfig.sessionId}")
            .method(request.method(), newBody).url(newUrl)
        // The path comes from the original URL; signing changes only the query or body, never the
        // path.
        val url = request.url().encodedPath()
        if (url.contains("grabOrder")) {
            newRequestBuilder.header("tapTime",PrefKeys.tapTime.toString())
            // This is the current millisecond clock minus tapTime; for example, a clock of 1000500
            // and a tapTime of 1000000 give "500".
            newRequestBuilder.header("tapTimeDiff",(System.currentTimeMillis()- PrefKeys.tapTime).toString())
        }
        try {
            // Any exception from the device check is swallowed, and the request then goes out
            // without a deviceStatus header.
            newRequestBuilder.header("deviceStatus", (if (DensityUtils.isDeviceAbnormal()) "101" else "100"))
        } catch (e: java.lang.Exception) {
        }

        return chain.proceed(newRequestBuilder.build())
    }

    private fun signPostParams(builder: FormBody.Builder, paramsMap: HashMap<String,String>) {
        // The time value has second precision as a 14-digit string and is added unencoded.
        val time = SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format((Date(System.currentTimeMillis())))
        builder.add("time",time)
        builder.add("sType","2602")
        paramsMap["time"] = time
        //增加key为sType,val为2602的参数
        paramsMap["sType"] = "2602"
        // Keys order the values but are not themselves signed; for example, map {b=2, a=1} sorts
        // to a, b, sType, time, giving the prefix + "1" + "2" + "2602" + time.
        val keys = paramsMap.keys.toTypedArray()
        keys.sortWith(PostParamKeyComparator)
        val sb = StringBuilder()
        sb.append(HttpAddressValues.getA())
        for (key in keys) {
            sb.append(paramsMap[key])
        }
        // sign is added only after the string is built, so it never enters its own input.
        builder.add("sign", DensityUtils.sign(sb.toString(), null))
    }

    private fun signGetParams(builder: HttpUrl.Builder, paramsMap :HashMap<String,String>) {
        val time = SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format((Date(System.currentTimeMillis())))
        builder.addQueryParameter("time",time)
        builder.addQueryParameter("sType","2602")
        paramsMap["time"] = time
        //增加key为sType,val为2602的参数
        paramsMap["sType"] = "2602"
        var keys = paramsMap.keys.toTypedArray()
        keys.sortWith(GetParamKeyComparator)
        var sb = StringBuilder()

        sb.append(HttpAddressValues.getA())
        for (key in keys) {
            sb.append(paramsMap[key])
        }

        // addQueryParameter percent-encodes the sign value as needed.
        builder.addQueryParameter("sign", DensityUtils.sign(sb.toString(), null))

    }

}
