/*
 * Builds the fixed list of candidate menu entries for a library item. Each CMenuItem pairs one
 * drawable and one string resource with a list of class names and a CMenuItemAction. getItems
 * makes a new ArrayList on every call and adds the entries in a fixed order, so the order of the
 * add calls is the order of the list. One action can appear more than once with different
 * class-name lists, as ShowToc does. Every entry uses the same ic_add_to_custom_list drawable.
 */
package com.belvoNex.itemsCore

import android.content.Context

import com.belvoNex.itemsCore.decorators.AddShortCutDeco
import com.belvoNex.itemsCore.decorators.AddToCustomListDeco
import com.belvoNex.itemsCore.decorators.AudioDeco
import com.belvoNex.itemsCore.decorators.DownloadDeco
import com.belvoNex.itemsCore.decorators.EmptyDeco
import com.belvoNex.itemsCore.decorators.FaveDeco
import com.belvoNex.itemsCore.decorators.FidiboxDeco
import com.belvoNex.itemsCore.decorators.HasReadDeco
import com.belvoNex.itemsCore.decorators.HaveISubDeco
import com.belvoNex.itemsCore.decorators.NotFidiBoxDeco
import com.belvoNex.itemsCore.decorators.NotPodcastDeco
import com.belvoNex.itemsCore.decorators.NotReadDeco
import com.belvoNex.itemsCore.decorators.NotSampleDeco
import com.belvoNex.itemsCore.decorators.NotSubscriptionDeco
import com.belvoNex.itemsCore.decorators.OwnerBookDeco
import com.belvoNex.itemsCore.decorators.PayedBookDeco
import com.belvoNex.itemsCore.decorators.RemoveFromCustomListDeco
import com.belvoNex.itemsCore.decorators.SampleDeco
import com.belvoNex.itemsCore.decorators.VideoBookDeco
import com.soldaria.R

import java.util.ArrayList

class CMenuItemsCreator {

    fun getItems(context: Context) : ArrayList<CMenuItem> {
        var actionItems: ArrayList<CMenuItem> = arrayListOf()
        // ::class.java.name stores the fully qualified class name as a string, so moving or
        // renaming a Deco class changes the stored value. AboutBook is listed first, with only
        // EmptyDeco.
        actionItems.add(CMenuItem(
            R.drawable.ic_add_to_custom_list,
            R.string.showOverViewPage,
            arrayListOf(EmptyDeco::class.java.name),
            CMenuItemAction.AboutBook
        ));
        // Lists five class names. A trailing comma after the last argument is allowed in Kotlin.
        actionItems.add(
            CMenuItem(
                R.drawable.ic_add_to_custom_list,
                R.string.addShortcut,
                arrayListOf(
                    AddShortCutDeco::class.java.name,
                    DownloadDeco::class.java.name,
                    NotFidiBoxDeco::class.java.name,
                    NotSubscriptionDeco::class.java.name,
                    NotSampleDeco::class.java.name,
                ),
                CMenuItemAction.AddToPhoneScreen
            )
        );
        // AddToBasket lists only SampleDeco.
        actionItems.add(
            CMenuItem(
                R.drawable.ic_add_to_custom_list,
                R.string.buyProduct,
                arrayListOf(
                    SampleDeco::class.java.name
                ),
                CMenuItemAction.AddToBasket
            )
        );
        // Differs from the RemoveFromRead entry near the end only in its second name: NotReadDeco
        // here, HasReadDeco there.
        actionItems.add(
            CMenuItem(
                R.drawable.ic_add_to_custom_list,
                R.string.addToHasRead,
                arrayListOf(
                    OwnerBookDeco::class.java.name,
                    NotReadDeco::class.java.name
                ),
                CMenuItemAction.AddToRead
            )
        );
        // This ShowToc entry and the next one share a title, an action, and NotPodcastDeco,
        // NotSampleDeco and HaveISubDeco. Only the first name differs, AudioDeco here and
        // VideoBookDeco there.
        actionItems.add(
            CMenuItem(
                R.drawable.ic_add_to_custom_list,
                R.string.showTOC,
                arrayListOf(
                    AudioDeco::class.java.name,
                    NotPodcastDeco::class.java.name,
                    NotSampleDeco::class.java.name,
                    HaveISubDeco::class.java.name
                ),
                CMenuItemAction.ShowToc
            )
        );
        actionItems.add(
            CMenuItem(
                R.drawable.ic_add_to_custom_list,
                R.string.showTOC,
                arrayListOf(
                    VideoBookDeco::class.java.name,
                    NotPodcastDeco::class.java.name,
                    NotSampleDeco::class.java.name,
                    HaveISubDeco::class.java.name
                ),
                CMenuItemAction.ShowToc
                )
            );
        // UnFav lists only FaveDeco.
        actionItems.add(
            CMenuItem(
                R.drawable.ic_add_to_custom_list,
                R.string.removeFromFav,
                arrayListOf(
                    FaveDeco::class.java.name
                ),
                CMenuItemAction.UnFav
            )
        );
        // Both this entry and the DeleteSampleFile entry after it list DownloadDeco. This one adds
        // NotSampleDeco and one more name, while the next adds SampleDeco.
        actionItems.add(
            CMenuItem(
                R.drawable.ic_add_to_custom_list,
                R.string.removeDownloadedFile,
                arrayListOf(
                    DownloadDeco::class.java.name,
                    NotSampleDeco::class.java.name,
                    NotFidiBoxDeco::class.java.name
                ),
                CMenuItemAction.DeleteFile
            )
        );
        actionItems.add(
            CMenuItem(
                R.drawable.ic_add_to_custom_list,
                R.string.removeSampleFile,
                arrayListOf(
                    DownloadDeco::class.java.name,
                    SampleDeco::class.java.name
                ),
                CMenuItemAction.DeleteSampleFile
            )
        );
        // DeleteBook lists only PayedBookDeco.
        actionItems.add(
            CMenuItem(
                R.drawable.ic_add_to_custom_list,
                R.string.removeCompleteProduct,
                arrayListOf(
                    PayedBookDeco::class.java.name
                ),
                CMenuItemAction.DeleteBook
            )
        );
        // DeletePlusBook also has a list with just one class name.
        actionItems.add(
            CMenuItem(
                R.drawable.ic_add_to_custom_list,
                R.string.removeFromFidibox,
                arrayListOf(
                            FidiboxDeco::class.java.name
                ),
                CMenuItemAction.DeletePlusBook
            )
        );
        // Lists OwnerBookDeco, as the AddToRead entry does.
        actionItems.add(
            CMenuItem(
                R.drawable.ic_add_to_custom_list,
                R.string.removeFromHasRead,
                arrayListOf(
                            OwnerBookDeco::class.java.name,
                            HasReadDeco::class.java.name
                ),
                CMenuItemAction.RemoveFromRead
            )
        );

        // AddToList and RemoveFromCustomList each have their own single Deco class.
        actionItems.add(
            CMenuItem(
                R.drawable.ic_add_to_custom_list,
                R.string.addToCustomListLabel,
                arrayListOf(
                    AddToCustomListDeco::class.java.name
                ),
                CMenuItemAction.AddToList
            )
        );
        actionItems.add(
            CMenuItem(
                R.drawable.ic_add_to_custom_list,
                R.string.removeFromCustomUserList,
                arrayListOf(
                    RemoveFromCustomListDeco::class.java.name
                ),
                CMenuItemAction.RemoveFromCustomList
            )
        );
        // Gift is the last entry and uses only EmptyDeco, the same as AboutBook at the top.
        actionItems.add(
            CMenuItem(
                R.drawable.ic_add_to_custom_list,
                R.string.sendGift,
                arrayListOf(
                    EmptyDeco::class.java.name
                ),
                CMenuItemAction.Gift
            )
        );
        // The list holds fourteen entries in the order they were added.
        return actionItems

    }
}
