// Stand-in for AMap's TrackParam: service, terminal and track ids of a track request.
package com.amap.api.track;

public class TrackParam {
    private final long sid, tid;
    private long trackId;

    public TrackParam(long serviceId, long terminalId) {
        sid = serviceId;
        tid = terminalId;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    public long getSid() {
        return sid;
    }

    public long getTid() {
        return tid;
    }

    public long getTrackId() {
        return trackId;
    }
}
