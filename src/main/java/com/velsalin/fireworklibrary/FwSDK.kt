package com.velsalin.fireworklibrary

import android.content.Context
import android.util.Log
import com.velsalin.fireworklibrary.model.FeedRepository
import org.json.JSONObject

/**
 * The library's entry point: set up once with initialize(), then read through instance and the
 * static calls that the feeds, players and ad pages make.
 */
class FwSDK private constructor(val context: Context, val clientId: String, val deviceId: String) {

    var playerConfig: VideoPlayerConfig = VideoPlayerConfig()

    /** The feed server that FwFeed asks for pages of videos. */
    var baseUrl: String = ""

    /** The code that the web sign-in handed back, once it has. */
    var authCode: String? = null
        private set

    interface SdkStatusListener {
        fun onStatusChanged(status: SdkStatus, message: String)
    }

    companion object {
        private const val TAG = "FwSDK"

        @JvmField
        var instance: FwSDK? = null

        private val feedRepository = FeedRepository()
        private val embedInstances = HashMap<Int, PlayerController>()

        @JvmStatic
        fun initialize(context: Context, clientId: String?, deviceId: String?, listener: SdkStatusListener?) {
            if (clientId.isNullOrBlank()) {
                listener?.onStatusChanged(SdkStatus.InitializationFailed, "A client id is needed")
                return
            }
            instance = FwSDK(context.applicationContext, clientId, deviceId ?: "")
            listener?.onStatusChanged(SdkStatus.Initialized, clientId)
        }

        @JvmStatic
        fun getFeedRepository(): FeedRepository = feedRepository

        /** The player of one feed, made the first time the feed asks for it. */
        @JvmStatic
        fun getEmbedInstance(feedId: Int): PlayerController? =
                embedInstances.getOrPut(feedId) { PlayerController(feedId) }

        @JvmStatic
        fun getFeedParams(feedId: Int): JSONObject {
            val params = JSONObject().put("feed_id", feedId)
            embedInstances[feedId]?.getFeedSource()?.let { params.put("feed_source", it.path) }
            return params
        }

        @JvmStatic
        fun logEvent(name: String, appContextType: String, params: JSONObject) {
            params.put("app_context_type", appContextType)
            params.put("client_id", instance?.clientId ?: "")
            Log.i(TAG, "$name $params")
        }

        @JvmStatic
        fun logPlayerEvent(name: String, player: PlayerController?, params: JSONObject) {
            player?.let { params.put("feed_id", it.getFeedId()) }
            logEvent(name, params.optString("app_context_type", "embed_player"), params)
        }

        @JvmStatic
        fun onAuthCodeReceived(code: String) {
            instance?.authCode = code
            logEvent("auth:code_received", "web_auth", JSONObject())
        }
    }
}
