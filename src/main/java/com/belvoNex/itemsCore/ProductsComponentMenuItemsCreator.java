/*
 * Builds the two-entry menu of a book card and holds the decorators helper that the other menu
 * creators in this package reuse.
 */
package com.belvoNex.itemsCore;

import com.belvoNex.itemsCore.decorators.EmptyDeco;
import com.soldaria.R;

import java.util.ArrayList;

/**
 * Long-press menu of a book card in a flex product list: the overview page and adding the book to
 * one of the user's lists.
 */
public class ProductsComponentMenuItemsCreator {

    public ArrayList<CMenuItem> getItems() {
        ArrayList<CMenuItem> items = new ArrayList<>();
        items.add(new CMenuItem(R.drawable.ic_add_to_custom_list, R.string.showOverViewPage,
                decorators(EmptyDeco.class.getName()), CMenuItemAction.AboutBook));
        items.add(new CMenuItem(R.drawable.ic_add_to_custom_list, R.string.addToCustomListLabel,
                decorators(EmptyDeco.class.getName()), CMenuItemAction.AddToList));
        return items;
    }

    /**
     * Copies the varargs names into a new mutable list in the given order. For example,
     * decorators("A") yields [A], and passing no names gives an empty list.
     */
    static ArrayList<String> decorators(String... names) {
        ArrayList<String> list = new ArrayList<>();
        for (String name : names) list.add(name);
        return list;
    }
}
