package com.ralvotor.whitelabel.entity.designConfigs;

/** The Live TV stream as a YouTube URL, and its type ("youtube", "native"). */
public class LiveTvConfig {
    public String type;
    public String liveTvYoutubeUrl;
}
