/*
 * Answers every external entity with an empty InputSource, whatever its ids, so the SAX parser
 * reads no entity content from outside the document.
 */
package unnamed;

import java.io.StringReader;

import org.apache.tika.utils.XMLReaderUtils;
import org.slf4j.Logger;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public final class EmptyEntityResolver implements EntityResolver {
    @Override
    public final InputSource resolveEntity(String publicId, String systemId) {
        Logger logger = XMLReaderUtils.d;
        return new InputSource(new StringReader(""));
    }
}
