// Stand-in for the result type of the obfuscated runtime-permission library (com.g.a), kept
// under the package and names its callers use. Only the members the callers read.
package com.g.a;

/**
 * Stand-in: the combined result of one permission request, handed to the consumer given to
 * {@link f.Request#a(a.a.c.f)}.
 */
public final class a_2 {

    /** True when every asked permission is granted. */
    public final boolean b_3;

    /** True when some denied permission should have its reason shown (the user did not tick "never ask again"). */
    public final boolean c;

    public a_2(boolean granted, boolean shouldShowRationale) {
        this.b_3 = granted;
        this.c = shouldShowRationale;
    }
}
