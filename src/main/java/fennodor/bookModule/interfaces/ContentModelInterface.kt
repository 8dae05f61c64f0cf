package fennodor.bookModule.interfaces

/** An item of a content list page (book, author, publisher, news, reading list, channel...). */
interface ContentModelInterface
