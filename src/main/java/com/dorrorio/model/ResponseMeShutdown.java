/*
 * Holds a response made of meta and a body with sunset and shutdown times, greatest-hits media
 * URLs, a wallpaper URL, an email and integer-keyed thumbnails. Alert and form texts nest as
 * message groups, and each message is split into prepend, emphasis and append strings.
 */
package com.dorrorio.model;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ResponseMeShutdown {
  private ResponseMeta meta;
  private Response response;

  public ResponseMeta getMeta() {
    return meta;
  }

  public void setMeta(ResponseMeta meta) {
    this.meta = meta;
  }

  public Response getResponse() {
    return response;
  }

  public void setResponse(Response response) {
    this.response = response;
  }

  public static class Response {
    public Map<Integer, String> greatest_hits_thumbnails;
    public long sunset_start_time;
    public long sunset_end_time;
    public long shutdown_time;
    public String greatest_hits_hls_url;
    public String greatest_hits_mp4_url;
    public String wallpaper_url;
    public String user_email;

    public MessageGroup messages;

    // Returns the smallest thumbnail wider than the given width, or the widest one
    public String getThumbnailForWidth(int width) {
      // The keys are sorted ascending so the first one found above the width is the smallest such
      // key.
      List<Integer> sizes = Lists.newArrayList(greatest_hits_thumbnails.keySet());
      Collections.sort(sizes);
      for (Integer size : sizes) {
        // The comparison is strict: with keys 320, 640 and 1080, a width of 640 returns the 1080
        // entry.
        if (size > width) {
          return greatest_hits_thumbnails.get(size);
        }
      }
      // A width past every key, such as 2000, falls back to the largest key. An empty map makes
      // this call get(-1), which throws IndexOutOfBoundsException.
      return greatest_hits_thumbnails.get(sizes.get(sizes.size() - 1));
    }
  }

  public static class MessageGroup {
    public MessageObj alert;
    public MessageObj form;
  }

  public static class MessageObj {
    public Message title;
    public Message body;
    public Message cta_header;
    public Message cta_body;
  }

  public static class Message {
    public String prepend;
    public String emphasis;
    public String append;
  }
}
