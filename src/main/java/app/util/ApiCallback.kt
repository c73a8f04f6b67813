/*
 * Adapts Retrofit's two callbacks into onSuccess and onError for subclasses to implement. Each
 * failure becomes a Throwable whose message is text for display and whose cause's message holds a
 * code string: "0" for I/O failures, "-1" for other exceptions, or the HTTP status for non-2xx
 * responses.
 */
package app.util

import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import org.json.JSONObject

abstract class ApiCallback<T> : Callback<T> {

  private val defaultErrorMessage = "Something Went Wrong!"
  private val noInternetMessage = "No Internet Connection"

  abstract fun onSuccess(call: Call<T>?, response: Response<T>?)
  abstract fun onError(call: Call<T>?, error: Throwable?)

  override fun onFailure(call: Call<T>, t: Throwable) {
    if (t is IOException) {
      onError(call, Throwable(noInternetMessage, Throwable("0")))
    } else {
      onError(call, Throwable(defaultErrorMessage, Throwable("-1")))
    }
  }

  override fun onResponse(call: Call<T>, response: Response<T>) {
    if (response.isSuccessful) {
      onSuccess(call, response)
    } else {
      val errorMessage: String = try {
        // The error body is read as JSON with a string "message" field; a null body, non-JSON text
        // or a missing key all fall back to the default message.
        val message: String = response.errorBody()!!.string()
        val errorsResponse = JSONObject(message)
        errorsResponse.getString("message")
      } catch (ex: Exception) {
        ex.printStackTrace()
        defaultErrorMessage
      }
      onError(call, Throwable(errorMessage, Throwable(response.code().toString())))
    }
  }
}
