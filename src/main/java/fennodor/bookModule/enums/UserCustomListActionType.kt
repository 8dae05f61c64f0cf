/*
 * Names the three custom-list dialog actions: create, add to, edit.
 */
package fennodor.bookModule.enums

enum class UserCustomListActionType {
    CreateNew, AddToExist, EditExisted
}
