package com.renvifen.dice.api;

import android.os.Binder;

/**
 * What APIService.onBind gives the screens: their ServiceConnection takes the service from it.
 */
public class ApiBinder extends Binder {
    private final APIService service;

    public ApiBinder(APIService service) {
        this.service = service;
    }

    public APIService getService() {
        return service;
    }
}
