package com.dorrorio.model;

/**
 * Groups the two message sets, alert and form.
 */
public class ResponseMeShutdown$MessageGroup {
  public ResponseMeShutdown$MessageObj alert;
  public ResponseMeShutdown$MessageObj form;
}
