/*
 * Retrofit calls convert, which delegates to readBody. readBody decodes the body as UTF-8 and
 * hands the collected text to fastjson with the stored Type. Any failure is swallowed and returns
 * null.
 */
package com.fenvilin.pt.delivery;

import com.alibaba.fastjson.JSON;
import kotlin.io.TextStreamsKt;
import okhttp3.ResponseBody;
import org.jetbrains.annotations.NotNull;
import android.support.annotation.Nullable;
import retrofit2.Converter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

/**
 * Reads the whole response body as text and parses it into the target type.
 */
public final class ResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    @NotNull
    private Type type;
    private final Charset UTF_8 = Charset.forName("UTF-8");
    public ResponseBodyConverter(@NotNull Type type){
        this.type = type;
    }


    /**
     * Returns null when reading or parsing throws.
     */
    @Nullable
    public T readBody(@NotNull ResponseBody value) throws IOException {
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;

        try {
            inputStreamReader = new InputStreamReader(value.byteStream(), UTF_8);
            bufferedReader = new BufferedReader(inputStreamReader);

            StringBuilder str = new StringBuilder();
            // readLines strips line terminators, so lines are joined with nothing between them.
            // For example, "{\"a\":\n1}" becomes "{\"a\":1}".
            for (String line : TextStreamsKt.readLines(bufferedReader)) {
                str.append(line);
            }

            return JSON.parseObject(str.toString(), type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closing the InputStreamReader also closes the body's byte stream. Any close failure
            // is ignored so it cannot replace the result.
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException ignored) {
                }
            }

            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ignored) {
                }
            }
        }

    }

    @NotNull
    public Type getType() {
        return this.type;
    }

    /**
     * Changes the target type for all later convert calls on this instance.
     */
    public void setType(@NotNull Type type) {
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        return readBody(value);
    }
}
