package com.example.landalia;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
