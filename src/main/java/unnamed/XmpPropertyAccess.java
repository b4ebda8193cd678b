/*
 * Cloneable XMP access that sets a property under a schema namespace and looks up or appends nodes
 * below a parent, throwing XMPException on failure.
 */
package unnamed;

import com.adobe.internal.xmp.XMPException;

public interface XmpPropertyAccess extends Cloneable {

    void setProperty(String schemaNs, String propName, String propValue, String bindingStem, String valueType, XmpOptions propOptions) throws XMPException;

    XmpEntry getNode(XmpParentNode parentNode) throws XMPException;

    XmpEntry appendNode(String namespace, String name, XmpParentNode parentNode) throws XMPException;
}
