package com.renneza.module.BaseFirebaseService;

public final class BuildConfig {
}
