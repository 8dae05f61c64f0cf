/*
 * Parses an XML string into a DOM Document without namespace handling, so element names keep their
 * prefixes as written; malformed input throws from parse.
 */
package fennodor.bookModule.helper

import org.w3c.dom.Document
import org.xml.sax.InputSource
import java.io.StringReader
import javax.xml.parsers.DocumentBuilderFactory

/** Parses an EPUB package (.opf) document. */
class XmlParserForSpine {
    fun getDomElement(xml: String): Document {
        val factory = DocumentBuilderFactory.newInstance()
        factory.isNamespaceAware = false
        return factory.newDocumentBuilder().parse(InputSource(StringReader(xml)))
    }
}
