/*
 * Integer error codes grouped by hundreds: 501xx init and app id, 502xx video, 503xx wake-up,
 * 504xx ad data, 506xx ad size.
 */
package com.dormelor.sdk.config;

public interface Code {
    int CODE_INIT_CONFIG_ERROR = 50101;
    int CODE_INIT_ERROR = 50102;
    int CODE_APP_ID_ERROR = 50103;

    int CODE_VIDEO_PARAM_ERROR = 50200;
    int CODE_VIDEO_LOAD_ERROR = 50201;
    int CODE_VIDEO_PLAY_ERROR = 50202;
    int CODE_PLAYER_LOADING_ERROR = 50203;
    int CODE_VIDEO_PRE_LOAD_ERROR = 50204;

    int CODE_AD_DATA_PROTOBUF_ERROR = 50401;

    int CODE_AD_WIDTH_HEIGHT_ERROR = 50601;

    int CODE_WAKE_UP_ERROR_UN_INSTALL_APP = 50301;
}
