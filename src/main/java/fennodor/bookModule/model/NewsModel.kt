/*
 * Holds one news card's nullable texts, logo and thumbnail addresses, and its action, so it can
 * sit in a ContentModelInterface list.
 */
package fennodor.bookModule.model

import com.fennodor.models.ActionHandleModel
import fennodor.bookModule.interfaces.ContentModelInterface

/** A news/article card of a content list. */
class NewsModel : ContentModelInterface {
    var id: String? = null
    var title: String? = null
    var publisherTitle: String? = null
    var publisherLogo: String? = null
    var readingDuration: String? = null
    var thumbnail: String? = null
    var action: ActionHandleModel? = null
}
