package com.jalmeto.tust.adapters;

import com.jalmeto.tust.datas.MainRecycer;

import java.util.List;

/**
 * Menu grid of the card home: the same grid as the home page's shortcuts (one icon and label per
 * cell; a tap reports the cell's position).
 */
public class CardAdapter extends MainRecycerAdapter {
    /**
     * Adds nothing to its parent; cells, layout and tap reporting are inherited unchanged.
     */
    public CardAdapter(List<MainRecycer> listDatas) {
        super(listDatas);
    }
}
