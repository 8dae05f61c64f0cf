package fennodor.bookModule.model

import fennodor.bookModule.enums.UserCustomListActionType

/** What the user asked to do with a custom list: id is the book id (create/add) or the list id (edit). */
data class UserCustomListActionModel(val id: String?, val actionType: UserCustomListActionType)
