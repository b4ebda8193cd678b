/*
 * Abstract base that stores a zip4j HeaderSignature assigned through its setter.
 */
package unnamed;

import net.lingala.zip4j.headers.HeaderSignature;

public abstract class HeaderHolder {

    private HeaderSignature signature;

    public void setSignature(HeaderSignature signature) {
        this.signature = signature;
    }
}
