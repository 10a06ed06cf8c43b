/*
 * The two outcomes that FwSDK.initialize reports to its status listener.
 */
package com.velsalin.fireworklibrary

enum class SdkStatus {
    Initialized,
    InitializationFailed
}
