// Stand-in for the cling UPnP library's AVTransport TransportState.
package org.fourthline.cling.support.model;

public enum TransportState {
    NO_MEDIA_PRESENT, PLAYING, PAUSED_PLAYBACK, STOPPED
}
