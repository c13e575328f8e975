/*
 * Stand-in for the Televigation database POI category bean (a node of the category tree).
 */
package com.televigation.db.poi.cache;

public class CachedCategory {
    private long categoryId;
    private long parentId;
    private String categoryName;
    private String categoryLabel;
    private int displaySeq;
    private boolean children;
    private boolean canPopularSearch;

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryLabel() {
        return categoryLabel;
    }

    public void setCategoryLabel(String categoryLabel) {
        this.categoryLabel = categoryLabel;
    }

    /** A negative sequence means the category is not shown. */
    public int getDisplaySeq() {
        return displaySeq;
    }

    public void setDisplaySeq(int displaySeq) {
        this.displaySeq = displaySeq;
    }

    public boolean hasChildren() {
        return children;
    }

    public void setHasChildren(boolean children) {
        this.children = children;
    }

    public boolean isCanPopularSearch() {
        return canPopularSearch;
    }

    public void setCanPopularSearch(boolean canPopularSearch) {
        this.canPopularSearch = canPopularSearch;
    }
}
