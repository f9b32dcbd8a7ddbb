package com.pt365.common.bean;

/**
 * 评价标签: 标签 id、显示的文字和是否选中
 */
public class EvaluateBean {
    private String id;
    private String name;
    /**
     * This field is public and also behind isSelect() and setSelect(). Both read and write the
     * same field, which starts false.
     */
    public boolean isSelect;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
