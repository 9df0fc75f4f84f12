package unnamed;

/**
 * Every entity resolves to empty content, whatever ids are passed.
 */
public final class NoOpXmlResolver implements javax.xml.stream.XMLResolver {
    @Override
    public final Object resolveEntity(String publicId, String systemId, String baseUri, String namespace) {
        // An empty stream keeps external entities from being fetched.
        return new java.io.ByteArrayInputStream(new byte[0]);
    }
}
