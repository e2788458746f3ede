/*
 * Fetches current weather for the last located city from a server that returns a length-prefixed
 * protobuf body, and keeps the last good result in a process-wide cache for ten minutes. fetch may
 * answer at once from the cache and then always starts a request. WeatherResponseHandler receives
 * the bytes, parseResponse decodes them, and updateCache copies the fields into the shared
 * WeatherInfo. Each failure path falls back to the cache when it is fresh and its theme matches;
 * otherwise it reports -1 for HTTP failure, -2 for empty, malformed or content-less data, or -3
 * for a server error result.
 */
package com.baidu.mapframework.common.weather;

import android.net.Uri;
import android.os.SystemClock;

import com.baidu.entity.pb.RepHead;
import com.baidu.entity.pb.Result;
import com.baidu.entity.pb.Weather;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.BinaryHttpResponseHandler;
import com.baidu.platform.comapi.util.SignUtils;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comjni.tools.ProtobufUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.apache.http.Header;

class WeatherFetcher {
    /**
     * Static, so the cache and its lastUpdateTime are shared by every fetcher.
     */
    private static WeatherInfo cachedWeather = new WeatherInfo();
    private AsyncHttpClient httpClient;
    private static long lastUpdateTime;

    WeatherFetcher() {
        this.httpClient = new AsyncHttpClient();
        // lastUpdateTime is shared with the cache and is only set when the cache is filled, so a
        // new fetcher keeps the cache's real age.
    }

    /**
     * When the cache is usable, the callback gets onSuccess immediately and again when the request
     * completes, so one fetch can produce more than one result.
     */
    void fetch(WeatherCallback callback, int theme) {
        if (canUseCache(theme)) {
            callback.onSuccess(cachedWeather);
        }
        requestWeather(callback, theme);
    }

    private boolean canUseCache(int theme) {
        return matchesCachedTheme(theme) && !isCacheExpired();
    }

    /**
     * Theme 0, the value of a never-filled cache, never matches, so nothing is served from the
     * cache before the first successful parse.
     */
    private boolean matchesCachedTheme(int theme) {
        return cachedWeather != null && cachedWeather.getTheme() > 0 && cachedWeather.getTheme() == theme;
    }

    boolean isCacheExpired() {
        long currTimeMillis = SystemClock.elapsedRealtime();
        // elapsedRealtime keeps expiry independent of wall-clock changes; the cache goes stale
        // once more than 600000 ms have passed since the last fill.
        return currTimeMillis - lastUpdateTime > 10 * 60 * 1000;
    }

    /**
     * 请求天气信息
     *
     * @param weatherCallback Callback
     */
    private void requestWeather(final WeatherCallback weatherCallback, int theme) {
        if (httpClient == null) {
            httpClient = new AsyncHttpClient();
        } else {
            // Pending requests on this client are cancelled before the new one is issued.
            httpClient.cancelAllRequests(true);
        }
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("http");
        builder.encodedAuthority("weatherapi.example");
        builder.encodedPath("/phpui2/");
        builder.appendQueryParameter("qt", "xapi");
        builder.appendQueryParameter("res", "weather");
        builder.appendQueryParameter("cityid", String.valueOf(GlobalConfig.getInstance().getLastLocationCityCode()));
        builder.appendQueryParameter("theme", String.valueOf(theme));
        builder.appendQueryParameter("rp_format", "pb");
        // The phone info is appended as a raw query string, and the URL is then re-parsed so the
        // signature covers every parameter, including that info. "sign" must stay the last
        // parameter added, or later ones would fall outside the signed query.
        String url = builder.build().toString() + SysOSAPIv2.getInstance().getPhoneInfoUrl();
        builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("sign", SignUtils.computeSign(builder.build().getEncodedQuery()));
        url = builder.build().toString();
        WeatherResponseHandler handler = new WeatherResponseHandler(weatherCallback, theme);
        httpClient.get(url, handler);
    }

    // 响应回调, 过滤请求失败和解析失败等情况, 剩下的情况均是解析成功
    // ①请求成功, 但是城市ID有误, result.getError() != 0;
    // ②请求成功, 城市ID正确, 但是获取到的天气信息无效, weather.hasContents() == false
    // ③请求成功, 城市ID正确, 获取天气信息成功, weather.hasContents() == true && cents.hasCname() == true
    private void parseResponse(byte[] bindata, WeatherCallback weatherCallback, int theme) throws IOException {
        // The layout is a 4-byte big-endian length, then a RepHead of that length, then message
        // bodies whose offsets count from the end of the RepHead. For a prefix giving repLen 16,
        // the RepHead occupies bytes 4 to 19 and message offsets count from byte 20.
        final int START_OFFSET = 4;
        checkRange(bindata, 0, START_OFFSET);
        ByteBuffer headerlen = ByteBuffer.wrap(bindata, 0, START_OFFSET).order(ByteOrder.BIG_ENDIAN);
        int repLen = headerlen.getInt();
        checkRange(bindata, START_OFFSET, repLen);
        RepHead repHead = RepHead.parseFrom(ProtobufUtils.readStream(
                new ByteArrayInputStream(bindata, START_OFFSET, repLen)));
        // With zero message heads the loop does nothing and no callback is made.
        int messageheadCount = repHead.getMessageHeadCount();
        int offset = START_OFFSET + repLen;
        for (int i = 0; i < messageheadCount; i++) {
            RepHead.MessageHead messageHead = repHead.getMessageHead(i);
            int length = messageHead.getLength();
            // The sum is done in long so a huge offset cannot wrap to a negative int and pass the
            // check. checkRange throws IOException, which the handler maps to the cache or to -2.
            checkRange(bindata, (long) offset + messageHead.getOffset(), length);
            int entityOffset = offset + messageHead.getOffset();

            // The first message is a Result; a non-zero error ends parsing with the cache or -3.
            // Later messages are Weather entities.
            if (i == 0) {
                Result result = Result.parseFrom(ProtobufUtils.readStream(
                        new ByteArrayInputStream(bindata, entityOffset, length)));
                if (result.getError() != 0) {
                    if (canUseCache(theme)) {
                        weatherCallback.onSuccess(cachedWeather);
                    } else {
                        weatherCallback.onFailure(-3, new NullPointerException()); // 无缓存数据可以让外面使用
                    }
                    return;
                }
            } else {
                Weather weather = Weather.parseFrom(ProtobufUtils.readStream(
                        new ByteArrayInputStream(bindata, entityOffset, length)));
                // The first Weather with contents refreshes the timestamp and the cache, then
                // stops. A Weather without contents reports the cache or -2, but the loop goes on,
                // so a later message can still call back again.
                if (weather.hasContents()) {
                    // 如果带有contents数据，则更新缓存
                    lastUpdateTime = SystemClock.elapsedRealtime();
                    updateCache(weather, theme);
                    weatherCallback.onSuccess(cachedWeather);
                    return;
                } else {
                    // 没有有效天气数据时, 尝试使用缓存
                    if (canUseCache(theme)) {
                        weatherCallback.onSuccess(cachedWeather);
                    } else {
                        weatherCallback.onFailure(-2, new NullPointerException()); // 无缓存数据可以让外面使用
                    }
                }
            }
        }
    }

    private static void checkRange(byte[] data, long offset, long length) throws IOException {
        if (offset < 0 || length < 0 || offset + length > data.length) {
            throw new IOException("invalid range: offset=" + offset + ", length=" + length);
        }
    }

    // 内部逻辑：可以缓存城市名称、天气代表url
    // 外面可以直接用cname判断有无天气数据
    private void updateCache(Weather weatherInfo, int theme) {
        Weather.Contents contents = weatherInfo.getContents();
        if (cachedWeather == null) {
            cachedWeather = new WeatherInfo();
        }
        if (contents.hasCname()) {
            cachedWeather.setCity(contents.getCname());
        } else {
            cachedWeather.setCity(null);
        }
        if (contents.hasTemp0()) {
            cachedWeather.setTemp(contents.getTemp0());
        } else {
            cachedWeather.setTemp(null);
        }
        if (contents.hasPic0()) {
            cachedWeather.setConditionUrl(contents.getPic0());
        } else {
            cachedWeather.setConditionUrl(null);
        }
        if (contents.hasPm25()) {
            cachedWeather.setPm25(contents.getPm25());
            if (contents.hasPm25T()) {
                cachedWeather.setPm25T(contents.getPm25T());
            } else {
                cachedWeather.setPm25T(null);
            }
        } else {
            cachedWeather.setPm25(-1);
        }
        cachedWeather.setTheme(theme);
    }

    class WeatherResponseHandler extends BinaryHttpResponseHandler {
        WeatherCallback callback;
        /**
         * Kept per request, so each response is judged against the theme that request asked for.
         */
        int theme;

        WeatherResponseHandler(WeatherCallback callback, int theme) {
            super();
            this.callback = callback;
            this.theme = theme;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] data) {
            // 不管数据是否正确, 先请求到网络
            if (data != null && data.length > 0) {
                try {
                    parseResponse(data, callback, theme);
                } catch (IOException e1) {
                    if (canUseCache(theme)) {
                        callback.onSuccess(cachedWeather);
                    } else {
                        callback.onFailure(-2, e1); // 无缓存数据可以让外面使用
                    }
                }
            } else {
                if (canUseCache(theme)) {
                    callback.onSuccess(cachedWeather);
                } else {
                    callback.onFailure(-2, new NullPointerException()); // 无缓存数据可以让外面使用
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
            if (canUseCache(theme)) {
                callback.onSuccess(cachedWeather);
            } else {
                callback.onFailure(-1, error); // 无缓存数据可以让外面使用
            }
        }
    }


}
