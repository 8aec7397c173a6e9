/*
 * Provides an OkHttp interceptor that can answer a request with a canned JSON reply after a delay,
 * or pass the request down the chain unchanged. The canned reply is tied to the incoming request,
 * so callers see it as the answer to their own call.
 */
package am.iunetworks.resourcecore.rest

import android.os.SystemClock

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody

class FakeInterceptor : Interceptor {
    /**
     * Sample JSON payload: a timestamp, an all flag, and an items map from each key to an object
     * holding a MIME type and its data text.
     */
    private val responseResources = "{\n" +
            "  \"time\": 1542800989409,\n" +
            "  \"all\": true,\n" +
            "  \"items\": {\n" +
            "    \"alpha\": {\n" +
            "      \"type\": \"text/plain\",\n" +
            "      \"data\": \"Text alpha\"\n" +
            "    },\n" +
            "    \"bravo\": {\n" +
            "      \"type\": \"text/plain\",\n" +
            "      \"data\": \"Text bravo\"\n" +
            "    },\n" +
            "    \"charlie\": {\n" +
            "      \"type\": \"text/plain\",\n" +
            "      \"data\": \"Text charlie\"\n" +
            "    },\n" +
            "    \"delta\": {\n" +
            "      \"type\": \"text/plain\",\n" +
            "      \"data\": \"Text delta\"\n" +
            "    },\n" +
            "    \"echo\": {\n" +
            "      \"type\": \"text/plain\",\n" +
            "      \"data\": \"Text echo\"\n" +
            "    },\n" +
            "    \"foxtrot\": {\n" +
            "      \"type\": \"text/plain\",\n" +
            "      \"data\": \"Text foxtrot\"\n" +
            "    },\n" +
            "    \"paycar\": {\n" +
            "      \"type\": \"text/plain\",\n" +
            "      \"data\": \"Text paycar\"\n" +
            "    },\n" +
            "    \"terms-of-use\": {\n" +
            "      \"type\": \"text/html\",\n" +
            "      \"data\": \"CallBack Text\"\n" +
            "    }\n" +
            "  }\n" +
            "}"
    override fun intercept(chain: Interceptor.Chain): Response {
        // When this holds text, that text becomes the reply body instead of a server call. When it
        // is null, the request goes to the network.
        val responseString: String? = null
        return if (responseString != null) { // intercept request and return a simple JSON
            // Blocks the calling OkHttp thread for two seconds to mimic network latency before the
            // local reply.
            SystemClock.sleep(2000)
            // Builds a 200 reply bound to the original request so later interceptors and Retrofit
            // can match it. The body media type and the header both declare application/json.
            Response.Builder()
                .code(200)
                .message("success")
                .request(chain.request())
                .protocol(Protocol.HTTP_1_0)
                .body(ResponseBody.create(MediaType.parse("application/json"), responseString))
                .addHeader("content-type", "application/json")
                .build()
        } else chain.proceed(chain.request())
    }
}
