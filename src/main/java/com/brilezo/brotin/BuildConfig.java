package com.brilezo.brotin;

public final class BuildConfig {
}
