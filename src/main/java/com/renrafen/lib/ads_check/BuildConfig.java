package com.renrafen.lib.ads_check;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
