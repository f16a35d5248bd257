/*
 * A generic holder for a list payload, which is exposed only through a getter.
 */
package com.supercell.brawlstars.data;

import java.util.List;

public class ResultList<T> {

    private List<T> list;

    public List<T> getList() {
        return list;
    }
}
