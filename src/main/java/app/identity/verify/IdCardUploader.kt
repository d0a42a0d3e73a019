/*
 * Turns two ID card image files into Base64 strings, sends them in one request and reports the
 * outcome through an optional callback. upload reads and compresses each file on the IO
 * dispatcher, puts both strings into a map, attaches a response listener and then sends the map. A
 * successful response with data is passed on as JSON; a failed request, or a response whose data
 * is null, becomes an error.
 */
package app.identity.verify

import android.graphics.Bitmap
import android.util.Base64
import app.identity.common.image.ImageUtils
import app.identity.common.network.ApiRequest
import app.identity.verify.api.ApiRequestImpl
import app.network.json.JsonConverter
import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.user.callback.UserAuthenticationCallback
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class IdCardUploader {
    suspend fun upload(cardBehind: File, cardFront: File, authenticationCallback : UserAuthenticationCallback?) {
        // Both images are compressed to at most 1 MB and Base64-encoded off the main thread
        val idCardBehindStr = withContext(Dispatchers.IO) {
            val bitmap: Bitmap = ImageUtils.getBitmap(cardBehind)
            val byteArray = ImageUtils.compress(bitmap, 1024L * 1024, true)
            Base64.encode(byteArray, Base64.NO_WRAP).toString(Charsets.UTF_8)
        }
        // The front image is handled only after the back one finishes, because the two withContext
        // calls run one after the other.
        val idCardFrontStr = withContext(Dispatchers.IO) {
            val bitmap: Bitmap = ImageUtils.getBitmap(cardFront)
            val byteArray = ImageUtils.compress(bitmap, 1024L * 1024, true)
            Base64.encode(byteArray, Base64.NO_WRAP).toString(Charsets.UTF_8)
        }
        val request: ApiRequest = ApiRequestImpl()
        // LinkedHashMap keeps idCardBehind ahead of idCardFront in iteration order.
        val params: MutableMap<String, Any> = LinkedHashMap()
        params["idCardBehind"] = idCardBehindStr
        params["idCardFront"] = idCardFrontStr
        request.callback = object : ApiRequest.ApiCallback {
            override fun onRequestDefeat(data: ResponseBean) {
                authenticationCallback?.onError(data.code, data.msg)
            }

            override fun onRequestSuccess(result: Any?) {
                // A null result and a bean with null data both fall through to the error branch
                // with code -100.
                val bean = result as ResponseBean?
                if (bean?.data != null) {
                    if (authenticationCallback != null) {
                        // The whole bean, not just its data field, is serialized and handed to
                        // onSuccess.
                        val json: String = JsonConverter.objectToJson(bean)
                        authenticationCallback.onSuccess(json)
                    }
                } else {
                    authenticationCallback?.onError(-100,"接口数据错误，请稍后重试")
                }
            }
        }
        request.send(params)
    }
}
