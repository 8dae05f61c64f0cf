/*
 * Builds a one-entry menu whose item uses EmptyDeco and the AboutBook action; each call returns a
 * fresh list, so callers may change it.
 */
package com.belvoNex.itemsCore;

import com.belvoNex.itemsCore.decorators.EmptyDeco;
import com.soldaria.R;

import java.util.ArrayList;

/** Long-press menu of a non-book item (a channel) in a flex list: open its page. */
public class GenericComponentMenuItemsCreator {

    public ArrayList<CMenuItem> getItems() {
        ArrayList<CMenuItem> items = new ArrayList<>();
        items.add(new CMenuItem(R.drawable.ic_add_to_custom_list, R.string.showOverViewPage,
                ProductsComponentMenuItemsCreator.decorators(EmptyDeco.class.getName()),
                CMenuItemAction.AboutBook));
        return items;
    }
}
