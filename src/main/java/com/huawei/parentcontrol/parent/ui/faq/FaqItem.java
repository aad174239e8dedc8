/*
 * Data for one FAQ row: its view type, title and content string resources, arrow visibility and
 * whether its answer is open. The adapter changes only the open flag; the other fields are set at
 * creation.
 */
package com.huawei.parentcontrol.parent.ui.faq;

public class FaqItem {
    public static final int TYPE_TEXT = 1;

    private int id;

    private int type;

    private int titleResId;

    /**
     * Always true here, since no setter exists, so every text row shows its arrow.
     */
    private boolean isArrowVisible = true;

    private int contentResId;

    /**
     * Rows start collapsed; the adapter's click listener is the only code shown that changes this.
     */
    private boolean isExtend = false;

    FaqItem(int type, int titleResId, int contentResId) {
        this.type = type;
        this.titleResId = titleResId;
        this.contentResId = contentResId;
    }

    int getContentResId() {
        return contentResId;
    }

    public int getId() {
        return id;
    }

    int getTitleResId() {
        return titleResId;
    }

    public int getType() {
        return type;
    }

    boolean isExtend() {
        return isExtend;
    }

    boolean isIsArrowVisible() {
        return isArrowVisible;
    }

    void setExtend(boolean extend) {
        isExtend = extend;
    }

    /**
     * Returns the item itself so it can be chained onto the constructor, as FaqActivity does.
     */
    public FaqItem setId(int id) {
        this.id = id;
        return this;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return new StringBuilder("FaqItem{")
                .append("id=").append(id)
                .append(", type=").append(type)
                .append(", titleResId=").append(titleResId)
                .append(", isArrowVisible=").append(isArrowVisible)
                .append(", contentResId=").append(contentResId)
                .append(", isExtend=").append(isExtend)
                .append('}')
                .toString();
    }
}
