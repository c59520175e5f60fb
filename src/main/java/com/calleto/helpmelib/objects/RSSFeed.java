package com.calleto.helpmelib.objects;

import java.util.ArrayList;
import java.util.List;

/**
 * Les articles d'un flux RSS, dans l'ordre du flux
 */
public class RSSFeed {
    private final List<RSSItem> list = new ArrayList<>();

    public void addItem(RSSItem item) {
        list.add(item);
    }

    public List<RSSItem> getList() {
        return list;
    }
}
