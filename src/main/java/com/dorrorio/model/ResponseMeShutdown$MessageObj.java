package com.dorrorio.model;

/**
 * Title, body and call-to-action header and body for one message set.
 */
public class ResponseMeShutdown$MessageObj {
  public ResponseMeShutdown$Message title;
  public ResponseMeShutdown$Message body;
  public ResponseMeShutdown$Message cta_header;
  public ResponseMeShutdown$Message cta_body;
}
