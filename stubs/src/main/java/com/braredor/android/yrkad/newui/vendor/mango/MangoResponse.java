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

    /** One bid: the creative with its exposure trackers and, for a video ad, its video part. */
    public static class Bid extends AbstractADResource {
        @SerializedName("imptrackers")
        private List<String> impTrackers;
        @SerializedName("video")
        private BidVideo bidVideo;

        @Override
        public List<String> getExposureMonitorUrls() {
            return impTrackers;
        }

        public BidVideo getBidVideo() {
            return bidVideo;
        }
    }

    /** A bid's video part: the urls to call when the video starts. */
    public static class BidVideo {
        @SerializedName("starttrackers")
        private List<String> videoStartUrls;

        public List<String> getVideoStartUrls() {
            return videoStartUrls;
        }
    }
}
