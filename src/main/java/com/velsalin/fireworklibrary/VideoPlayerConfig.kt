package com.velsalin.fireworklibrary

/** How the full-screen player looks: whether it is enabled and the title it shows. */
class VideoPlayerConfig {
    var enabled: Boolean = false
    var title: String = ""
}
