package com.cyrilia.WayCAppCagliari.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GMbTvwEMCxIDQXBwGIF9DA;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
