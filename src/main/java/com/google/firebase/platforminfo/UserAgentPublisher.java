package com.google.firebase.platforminfo;

/** Publishes the user agent: the registered libraries as "name/version" separated by spaces. */
public interface UserAgentPublisher {
  String getUserAgent();
}
