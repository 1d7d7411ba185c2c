package com.dalnorix.enums;

/**
 * Play mode handed to the player through PlayerIntentParams.mode.
 */
public enum EnumPlayerMode {
    MODE_NULL, //无播放
    MODE_LIVE, //直播
    MODE_TSTV_LIVE, //回看
    MODE_VOD, //点播
    MODE_TV_SERIES, //连续剧
    MODE_AD //广告

}
