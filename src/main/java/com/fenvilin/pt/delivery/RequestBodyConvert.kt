/*
 * Serializes any value to JSON with fastjson and wraps the UTF-8 bytes as a request body of type
 * application/json; charset=UTF-8.
 */
package com.fenvilin.pt.delivery

import com.alibaba.fastjson.JSON
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.Converter
import java.io.IOException
import java.nio.charset.Charset

class RequestBodyConvert<T> : Converter<T, RequestBody> {

    private val UTF_8 = Charset.forName("UTF-8")
    private val mediaType = MediaType.parse("application/json; charset=UTF-8")

    @Throws(IOException::class)
    override fun convert(value: T): RequestBody {
        val json = JSON.toJSONString(value)
        val bytes = json!!.toByteArray(UTF_8)
        return RequestBody.create(mediaType,bytes)
    }
}
