/*
 * A feed row shown as a banner, holding a title, a description, a can-react flag, links and a list
 * of image size maps. Its title and subtitle come straight from title and description. It returns
 * null for the avatar, the user, the stack list and the next page, so callers of the shared row
 * methods must handle null for all four.
 */
package com.dorrorio.model;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MainFeedBannerRow extends MainFeedRow {

    private String title;
    private String description;
    private boolean can_react;
    private List<Map<Integer, String>> images; // size to url
    private List<String> links;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isCanReact() {
        return can_react;
    }

    public void setCanReact(boolean canReact) {
        this.can_react = canReact;
    }

    public List<Map<Integer, String>> getImages() {
        return images;
    }

    public void setImages(List<Map<Integer, String>> images) {
        this.images = images;
    }

    /**
     * Picks the smallest size strictly greater than width. With sizes 320, 640 and 1080, width 640
     * gives the 1080 url, and width 2000 also gives 1080 through the fallback. images must be set,
     * index must be in range and that map must be non-empty, or the lookups throw.
     */
    public String getImageForWidth(int index, int width) {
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

    public List<String> getLinks() {
        return links;
    }

    public void setLinks(List<String> links) {
        this.links = links;
    }

    @Override
    public String getTitleText() {
        return title;
    }

    @Override
    public String getSubtitleText() {
        return description;
    }

    @Override
    public String getAvatarImage(int width) {
        return null;
    }

    @Override
    public User getUserIfUserRow() {
        return null;
    }

    @Override
    public List<? extends RowStack> getStackList() {
        return null;
    }

    @Override
    public String getNextPageUrl() {
        return null;
    }
}
