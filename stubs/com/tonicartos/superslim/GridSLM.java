/*
 * Stand-in for SuperSLiM's GridSLM (com.tonicartos.superslim), which no registry serves. It holds
 * only what the profile grid calls: the section manager id and the layout params that put an item
 * in a section of so many columns. LayoutManager (the stand-in beside this file) reads them.
 */
package com.tonicartos.superslim;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class GridSLM {

    /**
     * Section manager id of a grid section; items whose params carry another id are laid out one
     * to a row.
     */
    public static final int ID = 1;

    /**
     * Section params of one item: the section manager, the position of the section's first item
     * (items sharing it form one section) and the section's number of columns.
     */
    public static class LayoutParams extends RecyclerView.LayoutParams {
        int slm;
        int firstPosition;
        int numColumns = 1;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        /**
         * New params with the size and margins of the given ones, and their section settings if
         * they are section params already. Null gives full width and wrapped height.
         */
        public static LayoutParams from(ViewGroup.LayoutParams source) {
            if (source == null) {
                return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            LayoutParams params = source instanceof ViewGroup.MarginLayoutParams
                    ? new LayoutParams((ViewGroup.MarginLayoutParams) source)
                    : new LayoutParams(source);
            if (source instanceof LayoutParams) {
                LayoutParams section = (LayoutParams) source;
                params.slm = section.slm;
                params.firstPosition = section.firstPosition;
                params.numColumns = section.numColumns;
            }
            return params;
        }

        public void setSlm(int slm) {
            this.slm = slm;
        }

        public void setFirstPosition(int firstPosition) {
            this.firstPosition = firstPosition;
        }

        public void setNumColumns(int numColumns) {
            this.numColumns = Math.max(1, numColumns);
        }

        /**
         * Columns of this item's section: the set number for a grid section, else one.
         */
        int getColumns() {
            return slm == ID ? numColumns : 1;
        }
    }
}
