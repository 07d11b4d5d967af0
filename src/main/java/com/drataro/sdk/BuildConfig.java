package com.drataro.sdk;

public final class BuildConfig
{
}
