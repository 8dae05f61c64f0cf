/*
 * Lists all five possible entries of a store-list book menu, and tags each one with the class name
 * of a single decorator. getItems always returns every entry in a fixed order, overview first.
 * Dropping entries for a given book happens where the decorator names are read, not here.
 */
package com.belvoNex.itemsCore;

import com.belvoNex.itemsCore.decorators.AddToCustomListDeco;
import com.belvoNex.itemsCore.decorators.EmptyDeco;
import com.belvoNex.itemsCore.decorators.FaveDeco;
import com.belvoNex.itemsCore.decorators.NotFaveDeco;
import com.belvoNex.itemsCore.decorators.SampleDeco;
import com.soldaria.R;

import java.util.ArrayList;

/**
 * Menu of a book row in a store list (ContentListFragment). ProductListActionMenuValidator keeps
 * the entries whose decorators accept the book: buy only while the user has just the sample,
 * favourite or unfavourite by the book's current state.
 */
public class ProductListMenuItemsCreator {

    /**
     * Every entry here uses the same drawable, so only the title and the action tell them apart.
     */
    public ArrayList<CMenuItem> getItems() {
        ArrayList<CMenuItem> items = new ArrayList<>();
        items.add(new CMenuItem(R.drawable.ic_add_to_custom_list, R.string.showOverViewPage,
                ProductsComponentMenuItemsCreator.decorators(EmptyDeco.class.getName()),
                CMenuItemAction.AboutBook));
        items.add(new CMenuItem(R.drawable.ic_add_to_custom_list, R.string.buyProduct,
                ProductsComponentMenuItemsCreator.decorators(SampleDeco.class.getName()),
                CMenuItemAction.AddToBasket));
        // The two favourite entries differ only in title, decorator and action; the decorator
        // alone decides which one a book sees.
        items.add(new CMenuItem(R.drawable.ic_add_to_custom_list, R.string.addToFav,
                ProductsComponentMenuItemsCreator.decorators(NotFaveDeco.class.getName()),
                CMenuItemAction.AddToFav));
        items.add(new CMenuItem(R.drawable.ic_add_to_custom_list, R.string.removeFromFav,
                ProductsComponentMenuItemsCreator.decorators(FaveDeco.class.getName()),
                CMenuItemAction.UnFav));
        items.add(new CMenuItem(R.drawable.ic_add_to_custom_list, R.string.addToCustomListLabel,
                ProductsComponentMenuItemsCreator.decorators(AddToCustomListDeco.class.getName()),
                CMenuItemAction.AddToList));
        return items;
    }
}
