// Stand-in for HMS Core's ad request parameters; the stand-in ads take none.
package com.huawei.hms.ads;

public class AdParam {
    public static class Builder {
        public AdParam build() {
            return new AdParam();
        }
    }
}
