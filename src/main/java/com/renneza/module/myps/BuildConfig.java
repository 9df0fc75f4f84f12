package com.renneza.module.myps;

public final class BuildConfig {
}
