package utility

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.quaribex.video.livechat.R
import com.quaribex.video.livechat.model.Call.CallMetaModel
import com.quaribex.video.livechat.model.Call.CallRefuseMessageModel

/** The JSON texts of a call invitation: its metadata (the invitation content) and the callee's response. */
object CallDataParser {

    private const val CODE_REFUSED = 1
    private const val CODE_BUSY = 2
    private val gson = Gson()

    fun parseCallMeta(json: String): CallMetaModel = gson.fromJson(json, CallMetaModel::class.java)

    /** Null when the response is missing or not such JSON. */
    fun parseRefuseMessage(response: String?): CallRefuseMessageModel? =
        try {
            gson.fromJson(response, CallRefuseMessageModel::class.java)
        } catch (e: JsonParseException) {
            null
        }

    /** The response to an invitation that is not taken: refused by the user, or busy in another call. */
    fun createResponse(context: Context, refused: Boolean): String =
        gson.toJson(
            if (refused) CallRefuseMessageModel(CODE_REFUSED, context.getString(R.string.call_refused_message))
            else CallRefuseMessageModel(CODE_BUSY, context.getString(R.string.call_busy_message))
        )
}
