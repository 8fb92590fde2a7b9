package com.kd.koudaibaobiao;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
