/* Stand-in for the GDT SDK's video options (see GDTADManager). */
package com.qq.e.ads.cfg;

public class VideoOption {
    public final AutoPlayPolicy autoPlayPolicy;
    public final boolean autoPlayMuted;
    public final boolean detailPageMuted;

    private VideoOption(Builder builder) {
        autoPlayPolicy = builder.autoPlayPolicy;
        autoPlayMuted = builder.autoPlayMuted;
        detailPageMuted = builder.detailPageMuted;
    }

    @Override
    public String toString() {
        return "autoPlay " + autoPlayPolicy + ", muted " + autoPlayMuted + ", detail muted " + detailPageMuted;
    }

    public enum AutoPlayPolicy {
        WIFI, ALWAYS, NEVER
    }

    public enum VideoPlayPolicy {
        AUTO
    }

    public static class Builder {
        private AutoPlayPolicy autoPlayPolicy = AutoPlayPolicy.ALWAYS;
        private boolean autoPlayMuted = true;
        private boolean detailPageMuted = false;

        public Builder setAutoPlayPolicy(AutoPlayPolicy policy) {
            autoPlayPolicy = policy;
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            autoPlayMuted = muted;
            return this;
        }

        public Builder setDetailPageMuted(boolean muted) {
            detailPageMuted = muted;
            return this;
        }

        public VideoOption build() {
            return new VideoOption(this);
        }
    }
}
