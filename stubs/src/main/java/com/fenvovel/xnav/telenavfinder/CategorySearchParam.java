// Stand-in for the XNav POI finder's category listing parameter.
package com.fenvovel.xnav.telenavfinder;

public class CategorySearchParam {
    private long categoryId;

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }
}
