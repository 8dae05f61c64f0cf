/*
 * Holds one proposed list card as nullable strings, with its item count as text, plus its action,
 * for ContentModelInterface lists.
 */
package fennodor.bookModule.model

import com.fennodor.models.ActionHandleModel
import fennodor.bookModule.interfaces.ContentModelInterface

/** A proposed reading list card of a content list. */
class ProposedListModel : ContentModelInterface {
    var id: String? = null
    var title: String? = null
    var authorTitle: String? = null
    var itemCount: String? = null
    var coverImage: String? = null
    var action: ActionHandleModel? = null
}
