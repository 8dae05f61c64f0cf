/*
 * Names the kinds of result a content search can return.
 */
package fennodor.bookModule.enums

/** The search result kinds (input "type" of a search list action). */
enum class ContentSearchType {
    CONTENT, TEXT, AUDIO, VIDEO, PROFILE
}
