package com.google.firebase.o;

/** A library's name and version, one entry of the user agent. */
public final class f_2 {
  private final String a;
  private final String b;

  private f_2(String name, String version) {
    this.a = name;
    this.b = version;
  }

  static f_2 a(String name, String version) {
    return new f_2(name, version);
  }

  public String a() {
    return a;
  }

  public String b() {
    return b;
  }
}
