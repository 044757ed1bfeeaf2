package com.veltatec.jyqxz3d.baidu;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
