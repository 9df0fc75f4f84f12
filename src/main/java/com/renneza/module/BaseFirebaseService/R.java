package com.renneza.module.BaseFirebaseService;

public final class R {

    public static final class mipmap {
    }
}
