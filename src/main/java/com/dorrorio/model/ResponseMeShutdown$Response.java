package com.dorrorio.model;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ResponseMeShutdown$Response {
  public Map<Integer, String> greatest_hits_thumbnails;
  public long sunset_start_time;
  public long sunset_end_time;
  public long shutdown_time;
  public String greatest_hits_hls_url;
  public String greatest_hits_mp4_url;
  public String wallpaper_url;
  public String user_email;

  public ResponseMeShutdown$MessageGroup messages;

  // Returns the smallest thumbnail wider than the given width, or the widest one
  public String getThumbnailForWidth(int r) {
    List<Integer> ints = Lists.newArrayList(greatest_hits_thumbnails.keySet());
    Collections.sort(ints);
    for (Integer i : ints) {
      if (i > r) {
        return greatest_hits_thumbnails.get(i);
      }
    }
    // Needs at least one thumbnail, because an empty list makes this read index -1.
    return greatest_hits_thumbnails.get(ints.get(ints.size() - 1));
  }
}
