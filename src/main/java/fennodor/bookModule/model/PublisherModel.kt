/*
 * Holds a publisher's id, title, logo and action as nullable properties for ContentModelInterface
 * lists.
 */
package fennodor.bookModule.model

import com.fennodor.models.ActionHandleModel
import fennodor.bookModule.interfaces.ContentModelInterface

/** A publisher row of a content list. */
class PublisherModel : ContentModelInterface {
    var id: String? = null
    var title: String? = null
    var logo: String? = null
    var action: ActionHandleModel? = null
}
