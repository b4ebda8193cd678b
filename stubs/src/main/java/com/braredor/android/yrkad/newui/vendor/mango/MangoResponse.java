/*
 * Stand-in for the Yrk ad SDK's Mango bid response (com.braredor.android.yrkad.newui.vendor.mango):
 * serves no ad. The OpenRTB bid response that MangoRequestHelper.parseBidResponse reads with Gson
 * (id, seatbid[].bid[]); the field names of the trackers are guesses after OpenRTB's native names.
 */
package com.braredor.android.yrkad.newui.vendor.mango;

import com.braredor.android.yrkad.newui.vendor.resource.AbstractADResource;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MangoResponse {
    @SerializedName("id")
    private String id;
    @SerializedName("seatbid")
    private List<SeatBid> seatBids;

    public static class SeatBid {
        @SerializedName("bid")
        private List<Bid> bids;
    }

    /**
     * The first bid whose kind (video or not) is the one asked for, else the first bid; null when
     * the response holds none.
     */
    public AbstractADResource getADResource(boolean video) {
        Bid first = null;
        if (seatBids != null) {
            for (SeatBid seatBid : seatBids) {
                if (seatBid == null || seatBid.bids == null) continue;
                for (Bid bid : seatBid.bids) {
                    if (bid == null) continue;
                    if (bid.isVideoAd() == video) return bid;
                    if (first == null) first = bid;
                }
            }
        }
        return first;
    }

    /** One bid: the creative with its exposure trackers and, for a video ad, its video part. */
    public static class Bid extends AbstractADResource {
        @SerializedName("adid")
        private String adId;
        @SerializedName("adm")
        private String adm;
        @SerializedName("imptrackers")
        private List<String> impTrackers;
        @SerializedName("wintrackers")
        private List<String> winTrackers;
        @SerializedName("clicktrackers")
        private List<String> clickTrackers;
        @SerializedName("deeplink")
        private String deeplink;
        @SerializedName("landingurl")
        private String landingUrl;
        @SerializedName("video")
        private BidVideo bidVideo;

        @Override
        public List<String> getExposureMonitorUrls() {
            return impTrackers;
        }

        @Override
        public List<String> getWinUrls() {
            return winTrackers;
        }

        @Override
        public List<String> getClickMonitorUrls() {
            return clickTrackers;
        }

        @Override
        public String getAdId() {
            return adId;
        }

        @Override
        public String getImageUrl() {
            return adm;
        }

        @Override
        public String getVideoUrl() {
            return bidVideo != null ? bidVideo.url : null;
        }

        @Override
        public long getVideoDuration() {
            return bidVideo != null ? bidVideo.duration : 0;
        }

        @Override
        public String getDeeplink() {
            return deeplink;
        }

        @Override
        public String getWebUrl() {
            return landingUrl;
        }

        public BidVideo getBidVideo() {
            return bidVideo;
        }
    }

    /** A bid's video part: its file, its length and the urls to call as it plays. */
    public static class BidVideo {
        @SerializedName("url")
        private String url;
        @SerializedName("duration")
        private long duration;
        @SerializedName("starttrackers")
        private List<String> videoStartUrls;
        @SerializedName("linear")
        private Linear linear;
        @SerializedName("error")
        private VideoError error;

        public List<String> getVideoStartUrls() {
            return videoStartUrls;
        }

        public Linear getLinear() {
            return linear;
        }

        public VideoError getError() {
            return error;
        }
    }

    /** The urls to call at the video's quarters, its end, a pause, a resume and a close. */
    public static class Linear {
        @SerializedName("firstquartile")
        private List<String> video25Urls;
        @SerializedName("midpoint")
        private List<String> video50Urls;
        @SerializedName("thirdquartile")
        private List<String> video75Urls;
        @SerializedName("complete")
        private List<String> video100Urls;
        @SerializedName("pause")
        private List<String> videoPauseUrls;
        @SerializedName("resume")
        private List<String> videoResumeUrls;
        @SerializedName("close")
        private List<String> videoCloseUrls;

        public List<String> getVideo25Urls() {
            return video25Urls;
        }

        public List<String> getVideo50Urls() {
            return video50Urls;
        }

        public List<String> getVideo75Urls() {
            return video75Urls;
        }

        public List<String> getVideo100Urls() {
            return video100Urls;
        }

        public List<String> getVideoPauseUrls() {
            return videoPauseUrls;
        }

        public List<String> getVideoResumeUrls() {
            return videoResumeUrls;
        }

        public List<String> getVideoCloseUrls() {
            return videoCloseUrls;
        }
    }

    /** The urls to call when the video file is missing or takes too long to load. */
    public static class VideoError {
        @SerializedName("notfound")
        public List<String> errorNotFoundResource;
        @SerializedName("loadtimeout")
        public List<String> errorLoadResourceTimeout;
    }
}
