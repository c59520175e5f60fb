package com.google.firebase.o;

/** Publishes the user agent: the registered libraries as "name/version" separated by spaces. */
public interface i {
  String a();
}
