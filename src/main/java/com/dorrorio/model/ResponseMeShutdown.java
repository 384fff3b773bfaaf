package com.dorrorio.model;

/**
 * Top-level shutdown reply: response metadata plus the shutdown payload.
 */
public class ResponseMeShutdown {
  private ResponseMeta meta;
  private ResponseMeShutdown$Response response;

  public ResponseMeta getMeta() {
    return meta;
  }

  public void setMeta(ResponseMeta meta) {
    this.meta = meta;
  }

  public ResponseMeShutdown$Response getResponse() {
    return response;
  }

  public void setResponse(ResponseMeShutdown$Response response) {
    this.response = response;
  }
}
