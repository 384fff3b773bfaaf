package com.dorrorio.model;

/**
 * One message held as three strings: prepend, emphasis, append.
 */
public class ResponseMeShutdown$Message {
  public String prepend;
  public String emphasis;
  public String append;
}
