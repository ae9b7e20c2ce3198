package com.belritro.ddbb.entity;

import java.util.List;

/**
 * Data of a list call: one page of items and the total page count.
 */
public class BaseListEntity<T> {
    private List<T> list;
    private int page;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
