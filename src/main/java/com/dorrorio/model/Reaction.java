/*
 * Holds one reaction: sender, recipient and stack ids, state, type, upload urls with their expiry,
 * image size maps and a stream holder. It also holds local temp fields for an image string, raw
 * bytes and a path. getImageForWidth is the only method with logic; it prefers the server image
 * maps and falls back to the local temp image. Everything else is plain get and set, with no
 * checks between fields.
 */
package com.dorrorio.model;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Reaction {

    private String id;
    /**
     * num_images is stored as given, and nothing checks it against the size of images or
     * upload_urls.
     */
    private int num_images;
    private String recipient_user_id;
    private String sender_user_id;
    private String stack_id;
    private String state;
    private List<String> upload_urls;
    private long upload_urls_expire_at;
    private long created_at;
    private String location_string;
    private List<Map<Integer, String>> images; // size to url

    /**
     * tempLocalImage is what getImageForWidth returns when images is null.
     */
    private String tempLocalImage;
    /**
     * The getter and setter pass the same array reference, so a caller's later writes to the array
     * show up here.
     */
    private byte[] tempLocalBytes;
    private String tempLocalPath;
    private User sender_user;
    private String type;
    private Stream streams;

    /**
     * An explicit no-argument constructor; every field starts at null or 0.
     */
    public Reaction() {}

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getNumImages() {
        return num_images;
    }

    public void setNumImages(int numImages) {
        this.num_images = numImages;
    }

    public String getRecipientUserId() {
        return recipient_user_id;
    }

    public void setRecipientUserId(String recipientUserId) {
        this.recipient_user_id = recipientUserId;
    }

    public String getSenderUserId() {
        return sender_user_id;
    }

    public void setSenderUserId(String senderUserId) {
        this.sender_user_id = senderUserId;
    }

    public String getStackId() {
        return stack_id;
    }

    public void setStackId(String stackId) {
        this.stack_id = stackId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public List<String> getUploadUrls() {
        return upload_urls;
    }

    public void setUploadUrls(List<String> uploadUrls) {
        this.upload_urls = uploadUrls;
    }

    public long getUploadUrlsExpireAt() {
        return upload_urls_expire_at;
    }

    public void setUploadUrlsExpireAt(long uploadUrlsExpireAt) {
        this.upload_urls_expire_at = uploadUrlsExpireAt;
    }

    public long getCreatedAt() {
        return created_at;
    }

    public void setCreatedAt(long createdAt) {
        this.created_at = createdAt;
    }

    public String getLocationString() {
        return location_string;
    }

    public void setLocationString(String locationString) {
        this.location_string = locationString;
    }

    public List<Map<Integer, String>> getImages() {
        return images;
    }

    public void setImages(List<Map<Integer, String>> images) {
        this.images = images;
    }

    /**
     * Chooses in this order: the server images when the list is set, otherwise tempLocalImage,
     * otherwise null. For a map with sizes 150 and 600, width 100 gives the 150 url, width 150
     * gives 600, and width 900 falls back to 600. A non-null but empty list, an out-of-range index
     * or an empty map throws.
     */
    public String getImageForWidth(int index, int width) {
        if (images != null) {
            // Grab all the sizes and sort them from smaller to larger
            List<Integer> sizes = Lists.newArrayList(images.get(index).keySet());
            Collections.sort(sizes);
            // Use the first size wider than the requested width, otherwise fall back to the largest size available.
            for (Integer size : sizes) {
                if (size > width) {
                    return images.get(index).get(size);
                }
            }

            return images.get(index).get(sizes.get(sizes.size() - 1));
        }
        else if (tempLocalImage != null) {
            return tempLocalImage;
        }
        else {
            return null;
        }
    }

    public String getTempLocalImage() {
        return tempLocalImage;
    }

    public void setTempLocalImage(String tempLocalImage) {
        this.tempLocalImage = tempLocalImage;
    }

    public byte[] getTempLocalBytes() {
        return tempLocalBytes;
    }

    public void setTempLocalBytes(byte[] tempLocalBytes) {
        this.tempLocalBytes = tempLocalBytes;
    }

    public String getTempLocalPath() { return tempLocalPath; }

    public void setTempLocalPath(String tempLocalPath) { this.tempLocalPath = tempLocalPath; }

    public User getSenderUser() {
        return sender_user;
    }

    public void setSenderUser(User senderUser) {
        this.sender_user = senderUser;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Stream getStreams() {
        return streams;
    }

    public void setStreams(Stream streams) {
        this.streams = streams;
    }

    /**
     * Static nested, so it can be created without a Reaction; it holds only the hls_cdn string.
     */
    public static class Stream {
        private String hls_cdn;

        public String getHlsCdn() {
            return hls_cdn;
        }

        public void setHlsCdn(String hlsCdn) {
            hls_cdn = hlsCdn;
        }
    }
}
