// Stand-in for the obfuscated consumer interface of the RxJava library (its "Consumer"), kept
// under the package and names its callers use. Only what the callers use.
package a.a.c;

/**
 * Stand-in: receives one value. Implemented by PermissionResultHandler, which gets the
 * permission result ({@code com.g.a.a_2}) from {@code com.g.a.f}.
 */
public interface f {

    /** Takes the value handed on. */
    void a(Object value) throws Exception;
}
