/*
 * Abstract subtype of BaseRequest that declares no members of its own.
 */
package unnamed;

public abstract class AbstractBaseRequest extends BaseRequest {
}
