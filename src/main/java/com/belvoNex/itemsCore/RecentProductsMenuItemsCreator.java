/*
 * Builds the three entries of the reading-strip menu. All three use EmptyDeco, so unlike the
 * store-list menu no entry depends on the book's state. Each call returns a new list.
 */
package com.belvoNex.itemsCore;

import com.belvoNex.itemsCore.decorators.EmptyDeco;
import com.soldaria.R;

import java.util.ArrayList;

/**
 * Menu of a book in the home page's "currently reading" strip: overview page, mark as read, and
 * remove from the strip.
 */
public class RecentProductsMenuItemsCreator {

    public ArrayList<CMenuItem> getItems() {
        ArrayList<CMenuItem> items = new ArrayList<>();
        items.add(new CMenuItem(R.drawable.ic_add_to_custom_list, R.string.showOverViewPage,
                ProductsComponentMenuItemsCreator.decorators(EmptyDeco.class.getName()),
                CMenuItemAction.AboutBook));
        items.add(new CMenuItem(R.drawable.ic_add_to_custom_list, R.string.addToHasRead,
                ProductsComponentMenuItemsCreator.decorators(EmptyDeco.class.getName()),
                CMenuItemAction.AddToRead));
        // Uses RemoveFromReading, an action separate from RemoveFromRead, paired with the
        // removeFromReadingList title.
        items.add(new CMenuItem(R.drawable.ic_add_to_custom_list, R.string.removeFromReadingList,
                ProductsComponentMenuItemsCreator.decorators(EmptyDeco.class.getName()),
                CMenuItemAction.RemoveFromReading));
        return items;
    }
}
