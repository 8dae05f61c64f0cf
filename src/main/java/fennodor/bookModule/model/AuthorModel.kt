/*
 * Holds an author's id, name, logo and the action attached to the row; every field may be null.
 */
package fennodor.bookModule.model

import com.fennodor.models.ActionHandleModel
import fennodor.bookModule.interfaces.ContentModelInterface

/** An author (or producer) row of a content list. */
class AuthorModel : ContentModelInterface {
    var id: String? = null
    var name: String? = null
    var logo: String? = null
    var action: ActionHandleModel? = null
}
