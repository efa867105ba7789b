/* Stand-in for the mediation SDK's errors as its listeners report them (see WindAds). */
package com.sigmob.windad;

public enum WindAdError {
    ERROR_INVALID_ADSLOT_ID("广告位无效"),
    ERROR_SIGMOB_NOT_READY("广告未就绪"),
    ERROR_SIGMOB_PLACEMENTID_EMPTY("广告位为空"),
    REQUEST_AD_SLOT_IS_CLOSED("广告位已关闭");

    private final String message;

    WindAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
