/*
 * Extensions that turn app models into analytics payloads. toViewItem maps a HoldBook onto the
 * analytics ViewItem, deriving its ownership status from the book's purchase and plan flags.
 * toAnalyticableAction returns an action as JSON with input entries keyed "ut" dropped.
 */
package fennodor.bookModule.helper

import com.galtemex.analyticsmodule.events.ProductStatusType
import com.galtemex.analyticsmodule.models.ViewItem
import com.fennodor.helpers.KeyMapper
import com.fennodor.models.ActionHandleModel
import com.google.gson.Gson
import fennodor.bookModule.model.HoldBook
import fennodor.bookModule.security.CollectionUtils
import org.json.JSONObject

/**
 * Fills the ViewItem positionally, so each argument's place must match the constructor order;
 * price goes in twice, and the rated flag is true whenever myRate is non-zero.
 */
fun HoldBook.toViewItem(): ViewItem {
    // Status is chosen by order: bought and in plan gives the combined status, then bought only
    // gives retail, then plan only, otherwise None.
    return ViewItem(
        this.bookId,
        this.bookName,
        this.price,
        null,
        this.campaignModel?.discountAmount,
        this.publisher,
        this.price,
        1,
        null,
        "https://www.bookstore.example/book/${this.bookId}",
        null,
        null,
        this.format,
        null,
        null,
        null,
        this.author,
        this.narrator,
        if (isBought() && isInMyPlan())
            ProductStatusType.Ritail_Fidiplus
        else if (isBought())
            ProductStatusType.retail
        else if (isInMyPlan())
            ProductStatusType.Fidiplus
        else
            ProductStatusType.None,
        this.contentType,
        this.favorite,
        this.authorId,
        this.narratorId,
        this.publisher,
        this.publisherId,
        this.isBought(),
        this.myRate != 0,
        KeyMapper.CDN_IMAGE_ADDRESS + this.cover
    )
}

fun ActionHandleModel.toAnalyticableAction(): String {
    // Builds a second model from this one's Gson serialization, so the key removal below runs on
    // that model rather than on the receiver.
    val newAction = ActionHandleModel(JSONObject(Gson().toJson(this)))
    // Drops every input entry whose key is "ut" before serializing.
    CollectionUtils.removeAll(newAction.input) {
        it.key == "ut"
    }
    return Gson().toJson(newAction)
}
